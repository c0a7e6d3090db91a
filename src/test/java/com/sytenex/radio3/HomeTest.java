/*
 * Drives the home screen under Robolectric on the structure the local server returns: the section
 * tabs and featured carousel, taps on rows in each section, every side-menu option, and the
 * prompts shown when the stored structure is older than the server's. setUp puts the fetched
 * structure into MemoryStorage before any screen opens, so home is built from it. The helpers find
 * a section's list by its tipo, tap a row by adapter position, read the title on a carousel's
 * current page, and report the class of the next started activity.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.sytenex.radio3.Dialog.UpdateDialog;
import com.sytenex.radio3.Fragments.PortadaSeccionesFragment;
import com.sytenex.radio3.Menu.RTVEMenuItemView;
import com.sytenex.radio3.Menu.RTVEMenuView;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.Estructura.Estructura;
import com.sytenex.radio3.Screen.MainScreen_;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Screen.NewsDetailScreen_;
import com.sytenex.radio3.Screen.PlayerCore.PlayerCoreActivity;
import com.sytenex.radio3.Screen.SplashScreen_;
import com.sytenex.radio3.Storage.MemoryStorage;
import com.sytenex.radio3.Storage.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Home, the side menu and the structure refresh, on the structure that the local server gives. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Set in setUp from AppHost.start.
     */
    private Application mApp;

    @Before
    public void setUp() {
        mApp = AppHost.start();
        // Home reads the structure from MemoryStorage, so it has to be stored before openHome.
        MemoryStorage.setEstructura(Calls.getEstructura());
    }

    private MainScreen_ openHome() {
        return AppHost.open(MainScreen_.intent(mApp).get());
    }

    /**
     * Finds the PortadaSeccionesFragment whose section argument has the given tipo and waits for
     * its list to get an adapter and at least one child. The wait's result is ignored, so the list
     * is returned even when the limit runs out. Throws AssertionError when no fragment matches.
     */
    private static RecyclerView sectionList(MainScreen_ home, String tipo) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof PortadaSeccionesFragment && f.getArguments() != null
                    && ((com.sytenex.radio3.ParseObjects.Estructura.SeccionesPortada) f.getArguments().get(PortadaSeccionesFragment.ARGUMENTS_SECTION_KEY)).getTipo().equals(tipo)) {
                RecyclerView list = ((PortadaSeccionesFragment) f).mRecyclerView;
                AppHost.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0, 10000);
                return list;
            }
        }
        throw new AssertionError("no section " + tipo);
    }

    private static void tapRow(RecyclerView list, int position) {
        // Scrolling first makes the RecyclerView bind a holder for that position; an off-screen
        // row otherwise has no view holder, and findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The title a carousel's current page shows, or null while it shows none. */
    private static String pageTitle(MainScreen_ home, int pagerId, int titleId) {
        ViewPager2 pager = home.findViewById(pagerId);
        // The first child of ViewPager2 is its internal RecyclerView, and the holder for the
        // current item is the page on screen, or null while that page is not laid out.
        RecyclerView.ViewHolder page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem());
        TextView title = page == null ? null : page.itemView.findViewById(titleId);
        // An empty title counts as none, so a non-null result means that the page has bound its
        // item.
        return title == null || title.getText().length() == 0 ? null : title.getText().toString();
    }

    private static String opened() {
        // nextStarted can give null, as the menu test allows for; here that throws and fails the
        // calling test.
        return AppHost.nextStarted(8000).getComponent().getClassName();
    }

    @Test
    public void sectionTabsFeaturedCarouselAndTapsOpenTheirScreens() {
        // With autoplay off the live radio is loaded but not playing, and the audio checks below
        // depend on that.
        PreferencesManager.setBoolean("com.sytenex.radio3.config_autoplay", false);
        MainScreen_ home = openHome();
        TabLayout tabs = home.findViewById(R.id.home_view_pager_tabs);
        // The structure gives exactly three tabs, checked by their text.
        assertTrue(AppHost.waitFor(() -> tabs.getTabCount() == 3, 10000));
        assertEquals("Lo último", tabs.getTabAt(0).getText());
        assertEquals("Directos", tabs.getTabAt(1).getText());
        assertEquals("Música", tabs.getTabAt(2).getText());
        // Home starts on index 1, "Directos", not on the first tab.
        assertEquals(1, tabs.getSelectedTabPosition());
        ViewPager2 featured = home.findViewById(R.id.featured_content_viewpager);
        assertTrue(AppHost.waitFor(() -> featured.getAdapter() != null && featured.getAdapter().getItemCount() > 0, 10000));

        // "Lo último" rows, in the feed's order: 6007 (audio) ... 7003 (video)
        RecyclerView latest = sectionList(home, "contenidos");
        List<String> ids = new ArrayList<>();
        // The expected order comes from the feed of the first home section, so indexOf maps an
        // item id to its row position.
        for (com.sytenex.radio3.ParseObjects.RtveJson.ApiItem item : Calls.getRtveJson(MemoryStorage.getEstructura().getSeccionesPortada().get(0).getFeed()).getPage().getItems()) {
            ids.add(item.getId());
        }
        // with autoplay off the live radio is loaded, not played; a tapped episode replaces it
        assertTrue(AppHost.waitFor(() -> MediaScreen.AUDIO_SERVICE_BINDER.isAudioLive(), 10000));
        // Tapping audio item 6007 replaces the live stream in the audio service; the binder then
        // reports that item and a URI ending in its media file.
        tapRow(latest, ids.indexOf("6007"));
        assertTrue(AppHost.waitFor(() -> MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem() != null
                && "6007".equals(MediaScreen.AUDIO_SERVICE_BINDER.getAudioItem().getId()), 10000));
        assertTrue(MediaScreen.AUDIO_SERVICE_BINDER.getAudioUri().endsWith("/media/6007.wav"));

        // Video item 7003 opens the player activity instead of playing in the audio service.
        tapRow(latest, ids.indexOf("7003"));
        assertEquals(PlayerCoreActivity.class.getName(), opened());
        // The first row of the directos section opens the player, and the first row of
        // scraperSeccion opens the news detail screen.
        tapRow(sectionList(home, "directos"), 0);
        assertEquals(PlayerCoreActivity.class.getName(), opened());
        tapRow(sectionList(home, "scraperSeccion"), 0);
        assertEquals(NewsDetailScreen_.class.getName(), opened());
    }

    @Test
    public void menuOptionsOpenTheirScreens() {
        MainScreen_ home = openHome();
        RTVEMenuView menu = home.findViewById(R.id.navigation_menu_view);
        Map<String, String> opened = new LinkedHashMap<>();
        // Each menu item is clicked in turn, and the next started intent is recorded under the
        // option's tipo; LinkedHashMap keeps the menu order for the string comparison.
        for (RTVEMenuItemView item : menu.getItemList()) {
            item.performClick();
            Intent next = AppHost.nextStarted(1000);
            // Three outcomes are recorded: "-" when nothing starts within the 1000 limit, the
            // short class name for an explicit intent, and action plus data for an implicit one
            // such as the html option's view intent.
            opened.put(item.getOption().getTipo(), next == null ? "-" : next.getComponent() != null
                    ? next.getComponent().getShortClassName() : next.getAction() + " " + next.getDataString());
        }
        // portada is the only option that starts nothing; every other option is mapped to its
        // screen or to its view intent.
        assertEquals("{portada=-, parrilla=.Screen.ScheduleScreen_, busquedaAlfabetica=.Screen.AZScreen_, "
                + "busquedaTematica=.Screen.ThematicSearchScreen_, feed=.Screen.ScraperFeedScreen_, "
                + "misdescargas=.Screen.DownloadsScreen_, configuracion=.Screen.ConfigurationScreen_, "
                + "html=android.intent.action.VIEW https://broadcaster.example/ayuda, acercade=.Screen.InfoScreen_}", opened.toString());
    }

    @Test
    public void newerStructureAsksToRestartAndNewerAppAsksToUpdate() throws InterruptedException {
        // The version is lowered by one, the Android version is set to 9.0.0 and the expiration
        // time to 60; together these give the restart and update prompts named in the test.
        Estructura older = Calls.getEstructura();
        older.setExpirationTime(60);   // the shortest period the app takes
        older.setVersion(older.getVersion() - 1);
        older.setVersionAndroid("9.0.0");
        MemoryStorage.setEstructura(older);

        // Built through ActivityController instead of AppHost.open so that the test can recreate,
        // pause and resume it.
        ActivityController<MainScreen_> controller = Robolectric.buildActivity(MainScreen_.class, MainScreen_.intent(mApp).get()).setup();
        // The update prompt is a fragment tagged UpdateDialog, present right after setup.
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("UpdateDialog"));
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("UpdateDialog") instanceof UpdateDialog);

        // Turned once the carousels show: the dialog and the pages come back with their items.
        assertTrue(AppHost.waitFor(() -> pageTitle(controller.get(), R.id.featured_content_viewpager, R.id.featured_content_item_title) != null
                && pageTitle(controller.get(), R.id.now_next_viewpager, R.id.now_next_title) != null, 10000));
        // The titles are captured before recreate so that the carousels can be checked to return
        // to the same pages afterwards.
        String featured = pageTitle(controller.get(), R.id.featured_content_viewpager, R.id.featured_content_item_title);
        String now = pageTitle(controller.get(), R.id.now_next_viewpager, R.id.now_next_title);
        controller.recreate();
        // After recreation exactly one UpdateDialog is present, so restoring the activity does not
        // stack a second one.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof UpdateDialog).count());
        assertTrue(AppHost.waitFor(() -> featured.equals(pageTitle(controller.get(), R.id.featured_content_viewpager, R.id.featured_content_item_title))
                && now.equals(pageTitle(controller.get(), R.id.now_next_viewpager, R.id.now_next_title)), 10000));

        // The user comes back once that period has passed.
        Thread.sleep(61000);
        // Pausing and resuming makes home check the structure again. More than the 60 s period has
        // passed, so it must ask to restart with app_estructure_has_changed.
        controller.pause().resume();
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()
                .equals(mApp.getString(R.string.app_estructure_has_changed)), 10000));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Accepting the restart starts SplashScreen_.
        assertEquals(SplashScreen_.class.getName(), AppHost.nextStarted(2000).getComponent().getClassName());
    }
}
