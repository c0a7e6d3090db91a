/*
 * Opens the about screen against the local server and checks three things in turn: the version
 * line, the contact button with and without an app that takes plain-text sends, and the two legal
 * links, each read back from the next activity the app starts.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.sytenex.radio3.Screen.InfoScreen_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The about screen shows the version, writes to support through a mail app and opens the legal pages. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void versionContactAndLegalLinks() {
        // AppHost.start must come first: it starts the local server, resets shared statics and
        // registers a browser for http and https views, which the legal link clicks below resolve
        // to.
        Application app = AppHost.start();
        InfoScreen_ about = AppHost.open(InfoScreen_.intent(app).get());
        assertEquals(app.getString(R.string.version) + " 4.1.5 (76)", about.mInfoVersion.getText().toString());

        // Without a mail app the contact button does nothing; with one it gets the message.
        about.findViewById(R.id.bt_info_contactar).performClick();
        // Robolectric records each started activity, so a null here shows the first click started
        // nothing while no activity answers a plain-text send.
        assertNull(shadowOf(app).getNextStartedActivity());
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "org.example.mail";
        mailApp.activityInfo.name = "org.example.mail.Compose";
        // Registering the resolve info for an ACTION_SEND intent typed text/plain gives the second
        // click a handler, so its intent is recorded.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mailApp);
        about.findViewById(R.id.bt_info_contactar).performClick();
        Intent mail = AppHost.nextStarted(1000);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"app-support@broadcaster.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body carries the version name after a colon on its own line and ends with the
        // Android release; the assertion message prints the whole body on failure.
        assertTrue(body, body.contains(": 4.1.5\n") && body.endsWith(": " + Build.VERSION.RELEASE));

        // nextStarted takes one recorded start at a time, so the cookies check below sees only the
        // second click's intent.
        about.findViewById(R.id.privacy_link).performClick();
        assertEquals("http://www.broadcaster.example/comunes/politica_privacidad.html", AppHost.nextStarted(1000).getDataString());
        about.findViewById(R.id.cookies_link).performClick();
        assertEquals("http://www.broadcaster.example/comunes/politica_cookies.html", AppHost.nextStarted(1000).getDataString());
    }
}
