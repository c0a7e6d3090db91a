/*
 * Opens ContentsScreen_ for a programme fetched by id with a view type, waits for the list in the
 * pager's current page, and compares its rows as "title date" strings and its tabs as a
 * pipe-joined string. View type 0 gives one tab per section, type 1 one tab per content type, and
 * type 3 the news list, which is checked again after the activity is recreated and then tapped
 * into the article screen. A programme without sections is opened on a short screen so loading the
 * next page on scroll can be seen.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sytenex.radio3.Fragments.ContentsItemFragment;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.Screen.ContentsScreen_;
import com.sytenex.radio3.Screen.NewsDetailScreen_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A programme's contents by section, by content type and its news, as the programme page opens them. */
@RunWith(RobolectricTestRunner.class)
public class ContentsTest {

    private Application mApp;

    @Before
    public void setUp() {
        mApp = AppHost.start();
    }

    /**
     * Each call opens a new screen; the program is fetched from Calls by id.
     */
    private ContentsScreen_ open(String programId, int viewType) {
        return AppHost.open(ContentsScreen_.intent(mApp).program(Calls.getProgram(programId)).viewType(viewType).get());
    }

    /** Titles and dates of the page the pager shows, once its list has loaded. */
    private static List<String> shownPage(ContentsScreen_ screen) {
        List<String> rows = new ArrayList<>();
        // The wait's result is not checked, so a list that never loads shows up in the lines below
        // rather than here.
        AppHost.waitFor(() -> currentList(screen) != null && currentList(screen).getAdapter() != null, 10000);
        RecyclerView list = currentList(screen);
        List<String> titles = AppHost.rowTexts(list, R.id.contents_item_title);
        List<String> dates = AppHost.rowTexts(list, R.id.contents_item_date);
        // Titles and dates are paired by index, giving rows such as "Nuevos grupos 07/10/2024".
        for (int i = 0; i < titles.size(); i++) rows.add(titles.get(i) + " " + dates.get(i));
        return rows;
    }

    private static RecyclerView currentList(ContentsScreen_ screen) {
        ViewPager pager = screen.findViewById(R.id.contents_view_pager);
        if (pager.getAdapter() == null) return null;
        // Asks the adapter for the fragment at the pager's current item and reads its list; null
        // while the pager has no adapter yet, which the wait in shownPage relies on.
        return ((ContentsItemFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).mRecyclerView;
    }

    private static String tabs(ContentsScreen_ screen) {
        TabLayout tabs = screen.findViewById(R.id.contents_tab_layout);
        StringBuilder titles = new StringBuilder();
        // Each tab's text is followed by '|', so two tabs read "Sesiones|Entrevistas|" and no tabs
        // give an empty string, which is what the wait below polls for.
        for (int i = 0; i < tabs.getTabCount(); i++) titles.append(tabs.getTabAt(i).getText()).append('|');
        return titles.toString();
    }

    @Test
    public void sectionsTypesAndNews() {
        ContentsScreen_ sections = open("1001", 0);
        AppHost.waitFor(() -> tabs(sections).length() > 0, 10000);
        assertEquals("Sesiones|Entrevistas|", tabs(sections));
        assertEquals("[Fragmento en directo 21/10/2024, Nuevos grupos 07/10/2024, Especial jazz 11/03/2024, Sesión de otoño 04/03/2024]",
                shownPage(sections).toString());
        ((TabLayout) sections.findViewById(R.id.contents_tab_layout)).getTabAt(1).select();
        assertEquals("[Entrevista con Los Planetas 14/10/2024]", shownPage(sections).toString());

        ContentsScreen_ types = open("1001", 1);
        assertEquals("COMPLETOS|FRAGMENTOS|AVANCE|ENTREVISTA|", tabs(types));
        assertEquals("[Nuevos grupos 07/10/2024, Especial jazz 11/03/2024, Sesión de otoño 04/03/2024]", shownPage(types).toString());

        // The news page taps through once the screen has turned too.
        ActivityController<ContentsScreen_> turned = Robolectric.buildActivity(ContentsScreen_.class,
                ContentsScreen_.intent(mApp).program(Calls.getProgram("1001")).viewType(3).get()).setup();
        assertEquals("[Los Planetas presentan disco 15/10/2024]", shownPage(turned.get()).toString());
        // recreate() destroys the activity and builds a new instance, which must show the same
        // news page.
        ContentsScreen_ news = turned.recreate().get();
        assertEquals("[Los Planetas presentan disco 15/10/2024]", shownPage(news).toString());
        // Tapping the first news row starts NewsDetailScreen_ with the tapped item as its extra.
        AppHost.row(currentList(news), 0).performClick();
        Intent article = AppHost.nextStarted(2000);
        assertEquals(NewsDetailScreen_.class.getName(), article.getComponent().getClassName());
        assertEquals("8001", ((ApiItem) article.getSerializableExtra(NewsDetailScreen_.M_ITEM_EXTRA)).getId());
    }

    @Test
    @Config(qualifiers = "h320dp")
    public void withoutSectionsOnePageOfAllMultimediaPagedToTheEnd() {
        // No sections: one untabbed page of all the programme's audio and video; its server pages by
        // two, more than this short screen shows, and scrolling to the end asks for the next page.
        ContentsScreen_ screen = open("1004", 0);
        // At least 2 because the first server page holds two; how many rows show before scrolling
        // depends on layout.
        assertTrue(shownPage(screen).size() >= 2);
        // Scrolls the list 1000 pixels down to reach its end.
        currentList(screen).scrollBy(0, 1000);
        // Four rows means two server pages of two.
        assertTrue(AppHost.waitFor(() -> shownPage(screen).size() == 4, 10000));
        assertEquals(View.GONE, screen.findViewById(R.id.contents_tab_layout).getVisibility());
        assertEquals("[Madrugada de otoño 07/10/2019, Tercera madrugada 15/10/2018, Segunda madrugada 08/10/2018, Primera madrugada 01/10/2018]",
                shownPage(screen).toString());
    }
}
