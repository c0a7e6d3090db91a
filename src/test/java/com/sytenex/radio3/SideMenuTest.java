/*
 * Inflates main_screen inside a bare activity themed with Material Components, with the structure
 * from the bundled asset loaded into MemoryStorage. It calls refreshLateralMenu on the menu view
 * and compares the option titles in order. No user is signed in, so the expected list leaves out
 * the signed-in blocks.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.sytenex.radio3.Menu.RTVEMenuItemView;
import com.sytenex.radio3.Menu.RTVEMenuView;
import com.sytenex.radio3.Storage.MemoryStorage;
import com.sytenex.radio3.Utils.EstructuraUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer of main_screen lists the structure's options, block by block in order, without the
 * blocks that need a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    @Test
    public void drawerListsTheStructuresOptions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before inflating because Material Components widgets in the layout need
        // a MaterialComponents theme to inflate.
        activity.setTheme(R.style.Theme_MaterialComponents_Light_NoActionBar);
        // The structure is stored before the layout is inflated and the menu refreshed; the
        // expected titles below come from this bundled asset.
        MemoryStorage.setEstructura(EstructuraUtils.loadEstructuraFromAsset(activity));
        View screen = LayoutInflater.from(activity).inflate(R.layout.main_screen, null);
        RTVEMenuView menu = screen.findViewById(R.id.navigation_menu_view);

        menu.refreshLateralMenu();

        List<String> titles = new ArrayList<>();
        for (RTVEMenuItemView item : menu.getItemList()) titles.add(item.getOption().getTitulo());
        assertEquals("[Portada, Parrilla, Programas A-Z, Búsqueda temática, Noticias, Mis descargas, Ajustes, Ayuda, Acerca de]", titles.toString());
    }
}
