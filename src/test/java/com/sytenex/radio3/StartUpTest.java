/*
 * Launches SplashScreen_ with different intents and reads which activity it starts through launch,
 * while counters reads the server's notification counters. The first test checks that a launch
 * from a notification is reported once for its id and that the install's subscription is counted
 * once. It also checks that a launcher screen recreated while waiting opens home a single time.
 * The second primes the stored launch count so that three launches straddle the rating banner. The
 * third clears all networks and expects the offline dialog to lead to downloads with the
 * no-internet flag.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sytenex.radio3.Screen.DownloadsScreen_;
import com.sytenex.radio3.Screen.MainScreen_;
import com.sytenex.radio3.Screen.MarkAppActivity_;
import com.sytenex.radio3.Screen.SplashScreen_;
import com.sytenex.radio3.Storage.PreferencesManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** The launcher screen loads the structure and routes to home, the rating banner or, offline, the downloads. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private String mServer;

    /**
     * TestServer.start sets the app's server property before AppHost.start, and its URL is kept
     * for counters.
     */
    @Before
    public void setUp() {
        mServer = TestServer.start();
        AppHost.start();
    }

    /**
     * Builds and sets up the launcher screen, waits up to 10 s for the activity it starts, and
     * returns that class name, or null if none started.
     */
    private String launch(Intent intent) {
        Robolectric.buildActivity(SplashScreen_.class, intent).setup();
        Intent next = AppHost.nextStarted(10000);
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * The "\\A" delimiter makes Scanner return the whole body as one token for JSONObject.
     */
    private JSONObject counters() throws Exception {
        try (InputStream in = new URL(mServer + "/api/notificaciones.json").openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    @Test
    public void routesToHomeAndReportsSubscriptionAndNotificationOpen() throws Exception {
        // A baseline is needed because the one server for the JVM keeps its subscription counter
        // across tests.
        int subscribed = counters().getJSONObject("suscripciones").optInt("android.subscribe");
        Intent fromNotification = new Intent()
                .putExtra(SplashScreen_.M_NOTIFICATION_ID_EXTRA, "n-77")
                .putExtra(SplashScreen_.M_NOTIFICATION_BACKEND_SEND_STATE_EXTRA, "2026-12-16 10:00:00")
                .putExtra(SplashScreen_.M_NOTIFICATION_SOURCE_EXTRA, "news");

        assertEquals(MainScreen_.class.getName(), launch(fromNotification));
        // The open of notification "n-77" is counted exactly once.
        assertEquals(1, counters().getJSONObject("aperturas").optInt("n-77"));
        assertEquals(subscribed + 1, counters().getJSONObject("suscripciones").optInt("android.subscribe"));

        // the subscription is counted once per install
        assertEquals(MainScreen_.class.getName(), launch(new Intent()));
        assertEquals(subscribed + 1, counters().getJSONObject("suscripciones").optInt("android.subscribe"));

        // Turned while it waits, the launcher screen opens home once.
        Robolectric.buildActivity(SplashScreen_.class).setup().recreate();
        assertEquals(MainScreen_.class.getName(), AppHost.nextStarted(10000).getComponent().getClassName());
        assertNull(AppHost.nextStarted(4000));
    }

    @Test
    public void launchCounterOpensTheRatingBanner() {
        // the structure's banner is active: each launch counts, and the 5th opens the banner
        PreferencesManager.setInt("com.sytenex.radio3.app_execution_succesdull", 3);
        assertEquals(MainScreen_.class.getName(), launch(new Intent()));
        assertEquals(MarkAppActivity_.class.getName(), launch(new Intent()));
        assertEquals(MainScreen_.class.getName(), launch(new Intent()));
    }

    @Test
    public void offlineGoesToDownloadsAfterTheDialog() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With every network cleared there is no active connection, so the launcher screen takes
        // its offline path.
        shadowOf(connectivity).clearAllNetworks();

        Robolectric.buildActivity(SplashScreen_.class).setup();
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MaterialDialog && dialog.isShowing());
        ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();

        // The positive button leads to downloads; the extra defaults to false, so it must be set
        // explicitly to true.
        Intent next = AppHost.nextStarted(2000);
        assertEquals(DownloadsScreen_.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(DownloadsScreen_.M_NO_INTERNET_CREATE_EXTRA, false));
    }
}
