/*
 * Checks the order in which SplashScreen.sync picks the structure. With the server setting pointed
 * at a stopped local server, sync must give the bundled asset's version both in memory and in the
 * Storo copy. A stored version-7 copy must then win over the asset. Finally, with the test server
 * started, its fresh version must win and replace the stored copy. syncedVersion reads the
 * in-memory result of a sync and storedVersion the Storo copy under KEY.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.Estructura.Estructura;
import com.sytenex.radio3.Screen.SplashScreen;
import com.sytenex.radio3.Storage.MemoryStorage;
import com.sytenex.radio3.Utils.EstructuraUtils;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import st.lowlevel.storo.Storo;

/** The structure comes from the server, else from the stored copy, else from the bundled asset. */
@RunWith(RobolectricTestRunner.class)
public class StructureFallbackTest {

    /**
     * Storo key for the stored structure copy, read by storedVersion and written when version 7 is
     * put.
     */
    private static final String KEY = "com.sytenex.radio3.estructura";

    private static SplashScreen splash() {
        return Robolectric.buildActivity(SplashScreen.class).get();
    }

    private static int syncedVersion() {
        splash().sync();
        return MemoryStorage.getEstructura().getVersion();
    }

    private static int storedVersion() {
        return Storo.get(KEY, Estructura.class).execute().getVersion();
    }

    @Test
    public void serverThenStoredCopyThenBundledAsset() {
        // Starting on port 0 and stopping at once gives a URL that nothing listens on, so the
        // structure request fails.
        LocalServer down = LocalServer.start(0);
        down.stop();
        System.setProperty("radio3.server", down.getUrl());

        int bundled = EstructuraUtils.loadEstructuraFromAsset(splash()).getVersion();
        assertEquals(bundled, syncedVersion());   // bundled asset, then kept
        assertEquals(bundled, storedVersion());

        Estructura previous = new Estructura();
        previous.setVersion(7);
        Storo.put(KEY, previous).execute();
        assertEquals(7, syncedVersion());    // stored copy wins over the asset
        assertEquals(7, storedVersion());

        // TestServer.start points radio3.server back at the running server, replacing the stopped
        // one.
        TestServer.start();
        int fresh = Calls.getEstructura().getVersion();
        // The fresh version must differ from the asset's, so the last checks cannot pass through a
        // fallback.
        assertNotEquals(bundled, fresh);
        assertEquals(fresh, syncedVersion());   // a fresh copy wins and replaces the stored one
        assertEquals(fresh, storedVersion());
    }
}
