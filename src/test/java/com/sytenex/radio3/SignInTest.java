package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sytenex.radio3.Menu.RTVEMenuItemView;
import com.sytenex.radio3.Screen.MainScreen_;
import com.sytenex.radio3.Storage.MemoryStorage;
import com.sytenex.radio3.Storage.PreferencesManager;
import com.sytenex.radio3.Utils.EstructuraUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J13: signing in from the menu header shows the account and the signed-in options; logout ends it. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void loginThenLogout() {
        AppHost.start();
        MemoryStorage.setEstructura(EstructuraUtils.loadEstructuraFromAsset(Robolectric.buildActivity(Activity.class).get()));
        MainScreen_ home = Robolectric.buildActivity(MainScreen_.class).setup().get();
        assertEquals("Inicia sesión o regístrate", header(home));
        assertEquals(false, options(home).contains("Mis favoritos"));

        home.mMenuHeaderView.clickProfileUser();
        assertTrue(AppHost.waitFor(() -> header(home).equals("Oyente"), 5000));
        assertTrue(options(home).contains("Mis favoritos"));
        assertEquals(32, PreferencesManager.getString("com.sytenex.radio3.key_user_uid", "").length());

        home.clickLogout();
        assertEquals("Inicia sesión o regístrate", header(home));
        assertEquals(false, options(home).contains("Mis favoritos"));
    }

    private static String header(MainScreen_ home) {
        return home.mMenuHeaderView.mProfileUserText.getText().toString();
    }

    private static String options(MainScreen_ home) {
        StringBuilder titles = new StringBuilder();
        for (RTVEMenuItemView item : home.mMenuView.getItemList()) titles.append(item.getOption().getTitulo()).append('|');
        return titles.toString();
    }
}
