/*
 * Sets the launch counter preference to 4 and launches the splash screen, which is expected to
 * start the rating banner. The test checks the banner's text, button label and loaded image. It
 * then reopens the same intent for each exit path, and every path must start the home screen and
 * finish the banner.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sytenex.radio3.Screen.MainScreen_;
import com.sytenex.radio3.Screen.MarkAppActivity_;
import com.sytenex.radio3.Screen.SplashScreen_;
import com.sytenex.radio3.Storage.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The fifth launch opens the rating banner with the structure's text and image; the review
 * request, cancel, close and back each go on to home.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingBannerTest {

    /**
     * Preference key of the launch counter that the splash screen reads.
     */
    private static final String COUNTER = "com.sytenex.radio3.app_execution_succesdull";

    @Test
    public void bannerShowsTheStructuresTextAndEveryExitGoesHome() {
        // No Play Store on this host: its review service can't be bound, so the review request fails.
        shadowOf(AppHost.start()).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        PreferencesManager.setInt(COUNTER, 4);
        Robolectric.buildActivity(SplashScreen_.class, new Intent()).setup();
        Intent banner = AppHost.nextStarted(10000);
        assertEquals(MarkAppActivity_.class.getName(), banner.getComponent().getClassName());

        MarkAppActivity_ screen = AppHost.open(banner);
        assertEquals("Cuéntanos qué te parece", screen.mText.getText().toString());
        assertEquals("Puntuar", screen.mButton.getText().toString());
        assertTrue(AppHost.waitFor(() -> screen.mImage.getDrawable() != null, 5000));
        // By the time the banner is shown, the counter holds -9999999.
        assertEquals(-9999999, PreferencesManager.getInt(COUNTER, 1));

        screen.mButton.performClick();
        assertGoesHome(screen);
        // In this loop, 0 means the back button; the other values are view ids to click.
        for (int exit : new int[] {R.id.mark_app_cancel, R.id.mark_app_close, 0}) {
            MarkAppActivity_ again = AppHost.open(banner);
            if (exit == 0) again.onBackPressed(); else again.findViewById(exit).performClick();
            assertGoesHome(again);
        }
    }

    /**
     * Waits up to ten seconds for the next started activity, then requires it to be the main
     * screen and the banner to be finishing.
     */
    private static void assertGoesHome(MarkAppActivity_ screen) {
        Intent next = AppHost.nextStarted(10000);
        assertNotNull(next);
        assertEquals(MainScreen_.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
