/*
 * Opens the thematic search screen for the fourth option of the structure's first menu block,
 * taken in setUp. The first test checks the podcasts tab's rows and that tapping one starts its
 * audio. It checks that the info button opens the programme page on that episode and that the
 * programme rows open ids 1001 to 1004 in order. The second shrinks the page size to two and
 * scrolls until the feed's third podcast appears.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sytenex.radio3.Fragments.ThematicSearchItemFragment;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.Estructura.Opcion;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.Screen.ProgramDetailScreen_;
import com.sytenex.radio3.Screen.ThematicSearchScreen_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A themed collection from the menu, its latest podcasts and programmes tabs. */
@RunWith(RobolectricTestRunner.class)
public class ThematicSearchTest {

    private Application mApp;
    private Opcion mOption;

    @Before
    public void setUp() {
        mApp = AppHost.start();
        mOption = Calls.getEstructura().getMenu().getBloques().get(0).getOpciones().get(3);
    }

    /**
     * Gets the page's fragment from the pager's adapter for that position and waits up to 10 s for
     * its list to get an adapter.
     */
    private static RecyclerView tab(ThematicSearchScreen_ screen, int position) {
        ViewPager pager = screen.findViewById(R.id.thematic_search_viewpager);
        RecyclerView list = ((ThematicSearchItemFragment) pager.getAdapter().instantiateItem(pager, position)).mRecyclerView;
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null, 10000));
        return list;
    }

    @Test
    public void podcastsPlayAndOpenTheirProgrammeProgrammesOpenTheirPage() {
        ThematicSearchScreen_ screen = AppHost.open(ThematicSearchScreen_.intent(mApp).mMenuOption(mOption).get());
        RecyclerView podcasts = tab(screen, 0);
        assertEquals("Búsqueda temática", AppHost.barTitle(screen));
        assertEquals("[Disco Grande: Entrevista con Los Planetas, Disco Grande: Nuevos grupos, Disco Grande: Sesión de otoño]",
                AppHost.rowTexts(podcasts, R.id.text).toString());

        // The list of started audio ids is taken before the tap, so the start of row 1's audio, id
        // 6003, is caught.
        List<String> played = AppHost.audioStarts();
        AppHost.row(podcasts, 1).performClick();
        assertTrue(AppHost.waitFor(() -> played.contains("6003"), 10000));

        // The info button opens the programme page on that episode.
        AppHost.row(podcasts, 0).findViewById(R.id.podcast_info).performClick();
        ProgramDetailScreen_ episode = AppHost.open(AppHost.nextStarted(2000));
        TextView program = episode.findViewById(R.id.details_program_title);
        // The wait is on the season text, which the page fills in once loaded; the titles are then
        // read without waiting.
        assertTrue(AppHost.waitFor(() -> episode.mTvSeason.getText().toString().equals("Disco Grande - Temporada 2024-2025"), 10000));
        assertEquals("Entrevista con Los Planetas", ((TextView) episode.findViewById(R.id.details_content_title)).getText().toString());
        assertEquals("Disco Grande", program.getText().toString());

        ((TabLayout) screen.findViewById(R.id.thematic_search_tabs)).getTabAt(1).select();
        RecyclerView programs = tab(screen, 1);
        List<String> opened = new ArrayList<>();
        // Each row's tap must start a detail screen within 2 s; the ids are collected in row
        // order.
        for (int i = 0; i < programs.getAdapter().getItemCount(); i++) {
            AppHost.row(programs, i).performClick();
            opened.add(((ApiItem) AppHost.nextStarted(2000).getSerializableExtra(ProgramDetailScreen_.M_PROGRAM_EXTRA)).getId());
        }
        assertEquals("[1001, 1002, 1003, 1004]", opened.toString());
    }

    @Test
    @Config(qualifiers = "h400dp")
    public void podcastsPageOnToTheEndOfTheFeed() {
        // The feed's "page=1&" is dropped and pages are asked for by number, two podcasts each.
        mOption.setAudios(mOption.getAudios().replace("size=5", "size=2"));
        ThematicSearchScreen_ screen = AppHost.open(ThematicSearchScreen_.intent(mApp).mMenuOption(mOption).get());
        RecyclerView podcasts = tab(screen, 0);
        // Only the first page has loaded before the scroll.
        assertEquals(2, podcasts.getAdapter().getItemCount());
        podcasts.scrollBy(0, 2000);
        // The scroll must fetch page 2, which adds the one remaining podcast as a third row.
        assertTrue(AppHost.waitFor(() -> AppHost.rowTexts(podcasts, R.id.text).size() == 3, 10000));
        assertEquals("Disco Grande: Sesión de otoño", AppHost.rowTexts(podcasts, R.id.text).get(2));
    }
}
