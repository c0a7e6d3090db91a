/*
 * Starts home with the bundled structure and reads the drawer through two helpers, one for the
 * header text and one for the option titles. Tapping the header signs in: the header shows
 * "Oyente", "Mis favoritos" appears and a 32-character uid is stored. Tapping it again opens the
 * profile panel, whose my_profile action must restore a stale stored name. The favourites option
 * starts FavoritesScreen_, and close_session restores the signed-out header, drops the option and
 * hides the panel.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.sytenex.radio3.Menu.RTVEMenuItemView;
import com.sytenex.radio3.Screen.FavoritesScreen_;
import com.sytenex.radio3.Screen.MainScreen_;
import com.sytenex.radio3.Storage.MemoryStorage;
import com.sytenex.radio3.Storage.PreferencesManager;
import com.sytenex.radio3.Utils.EstructuraUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Signing in from the menu header shows the account and the signed-in options, the profile panel refreshes it, logout ends it. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void loginThenLogout() {
        AppHost.start();
        MemoryStorage.setEstructura(EstructuraUtils.loadEstructuraFromAsset(Robolectric.buildActivity(Activity.class).get()));
        MainScreen_ home = Robolectric.buildActivity(MainScreen_.class).setup().get();
        assertEquals("Inicia sesión o regístrate", header(home));
        assertEquals(false, options(home).contains("Mis favoritos"));

        home.mMenuHeaderView.mProfileUserText.performClick();
        assertTrue(AppHost.waitFor(() -> header(home).equals("Oyente"), 5000));
        assertTrue(options(home).contains("Mis favoritos"));
        // The uid stored under this key must be exactly 32 characters long.
        assertEquals(32, PreferencesManager.getString("com.sytenex.radio3.key_user_uid", "").length());

        // signed in, the header opens the profile panel; its profile form refreshes the stored name
        home.mMenuHeaderView.mProfileUserText.performClick();
        assertEquals(View.VISIBLE, home.mProfileContainer.getVisibility());
        // The stored name is overwritten so that the wait below can only pass if the profile
        // action sets the name back.
        PreferencesManager.setString("com.sytenex.radio3.key_user_name", "stale");
        home.findViewById(R.id.my_profile).performClick();
        assertTrue(AppHost.waitFor(() -> header(home).equals("Oyente"), 5000));
        // Clicks every item titled "Mis favoritos"; the next check expects FavoritesScreen_ to
        // start within 2 s.
        for (RTVEMenuItemView item : home.mMenuView.getItemList()) {
            if (item.getOption().getTitulo().equals("Mis favoritos")) item.performClick();
        }
        assertEquals(FavoritesScreen_.class.getName(), AppHost.nextStarted(2000).getComponent().getClassName());

        home.findViewById(R.id.close_session).performClick();
        assertEquals("Inicia sesión o regístrate", header(home));
        assertEquals(false, options(home).contains("Mis favoritos"));
        assertEquals(View.GONE, home.mProfileContainer.getVisibility());
    }

    private static String header(MainScreen_ home) {
        return home.mMenuHeaderView.mProfileUserText.getText().toString();
    }

    /**
     * Appends '|' after each title, so "Portada" then "Parrilla" give "Portada|Parrilla|".
     */
    private static String options(MainScreen_ home) {
        StringBuilder titles = new StringBuilder();
        for (RTVEMenuItemView item : home.mMenuView.getItemList()) titles.append(item.getOption().getTitulo()).append('|');
        return titles.toString();
    }
}
