/*
 * Opens the programme detail screen through AppHost with a programme fetched by Calls.getProgram,
 * and waits for its episode list to fill. The tests then drive the screen as a user would:
 * switching seasons through the selector screen and its result, playing an episode, toggling
 * favourite, sharing, and opening the contents, search and info screens. Episode titles are read
 * from the list rows, so assertions compare ordered title lists rendered as strings. Programme ids
 * pick fixtures with seasons in emission, without seasons, and out of emission with paged
 * episodes. One test seeds keep-watching progress before opening.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gigya.android.sdk.Gigya;
import com.gigya.android.sdk.GigyaPluginCallback;
import com.gigya.android.sdk.account.models.GigyaAccount;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.Screen.ContentsScreen_;
import com.sytenex.radio3.Screen.ProgramDetailScreen_;
import com.sytenex.radio3.Screen.ProgramInfoScreen_;
import com.sytenex.radio3.Screen.SearchScreen_;
import com.sytenex.radio3.Utils.KeepWatchingUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;

/** The programme page and its info sheet, opened as the schedule and the lists open them. */
@RunWith(RobolectricTestRunner.class)
public class ProgramDetailTest {

    /**
     * Set again for every test by AppHost.start, and used to build intents and read strings.
     */
    private Application mApp;

    @Before
    public void setUp() {
        mApp = AppHost.start();
    }

    /**
     * Waits up to ten seconds for at least one episode row, so callers can assert on the list
     * right away. The wait's result is asserted, so a timeout fails here.
     */
    private ProgramDetailScreen_ open(String programId) {
        ProgramDetailScreen_ screen = AppHost.open(ProgramDetailScreen_.intent(mApp).mProgram(Calls.getProgram(programId)).get());
        assertTrue(AppHost.waitFor(() -> episodes(screen).size() > 0, 10000));
        return screen;
    }

    /**
     * Titles of the rows in the episodes list, in display order.
     */
    private static List<String> episodes(ProgramDetailScreen_ screen) {
        return AppHost.rowTexts(screen.mRvVideos, R.id.tv_season_title);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void seasonsEpisodesSelectorPlayFavouriteShareAndContents() {
        Gigya.getInstance().showScreenSet("RTVE-RegistrationLogin-mobile", true, new HashMap<>(), new GigyaPluginCallback<GigyaAccount>() { });
        ProgramDetailScreen_ screen = open("1001");
        // In emission: the last season, newest first, its first episode featured.
        assertEquals("Disco Grande - Temporada 2024-2025", screen.mTvSeason.getText().toString());
        assertEquals("[Fragmento en directo, Entrevista con Los Planetas, Nuevos grupos]", episodes(screen).toString());
        assertEquals("Fragmento en directo", text(screen, R.id.details_content_title));

        screen.findViewById(R.id.detail_season_selector_background).performClick();
        // The selector is started for a result with request code 100. The test opens that intent
        // itself and feeds the selector's result back to the screen with receiveResult.
        ShadowActivity.IntentForResult forResult = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(100, forResult.requestCode);
        Activity selector = AppHost.open(forResult.intent);
        RecyclerView seasons = selector.findViewById(R.id.season_selector_recycler_view);
        // Picking the first row selects the earlier season, as the titles asserted next show, and
        // finishes the selector.
        seasons.getChildAt(0).performClick();
        assertTrue(selector.isFinishing());
        shadowOf(screen).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        assertTrue(AppHost.waitFor(() -> episodes(screen).toString().equals("[Especial jazz, Sesión de otoño]"), 10000));
        assertEquals("Disco Grande - Temporada 2023-2024", screen.mTvSeason.getText().toString());
        assertEquals("Especial jazz", text(screen, R.id.details_content_title));

        // Collects the ids of audio started from this point on.
        List<String> played = AppHost.audioStarts();
        // Row 1 is the second episode of the new season. Clicking its image plays id 6001 and
        // makes that episode the featured item.
        AppHost.row(screen.mRvVideos, 1).findViewById(R.id.img_season_item).performClick();
        assertTrue(AppHost.waitFor(() -> played.contains("6001"), 10000));
        assertEquals("Sesión de otoño", text(screen, R.id.details_content_title));

        // The favourite button's content description changes from add to remove after the click,
        // and the test waits for that change.
        assertEquals(mApp.getString(R.string.add_favorite), screen.mImgFav.getContentDescription());
        screen.mImgFav.performClick();
        assertTrue(AppHost.waitFor(() -> mApp.getString(R.string.remove_favorite).equals(screen.mImgFav.getContentDescription()), 5000));

        screen.mImgShare.performClick();
        // Sharing starts a chooser. The actual share intent is its EXTRA_INTENT, and its text must
        // name the featured episode; the assertion message shows that text on failure.
        Intent chooser = AppHost.nextStarted(5000);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("Sesión de otoño"));

        // Each button opens the contents screen with its own view type, 0, 1 and 3 in this order,
        // matched by index i. A default of -1 makes a missing extra fail.
        int[] buttons = {R.id.detail_sections_content_background, R.id.detail_other_content_background, R.id.detail_news_background};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            Intent contents = AppHost.nextStarted(2000);
            assertEquals(ContentsScreen_.class.getName(), contents.getComponent().getClassName());
            assertEquals(new int[]{0, 1, 3}[i], contents.getIntExtra(ContentsScreen_.VIEW_TYPE_EXTRA, -1));
        }
        screen.findViewById(R.id.searchButton).performClick();
        assertEquals(SearchScreen_.class.getName(), AppHost.nextStarted(2000).getComponent().getClassName());
    }

    @Test
    public void infoSheetShowsTheProgramme() {
        ProgramDetailScreen_ screen = open("1002");
        // No seasons: the programme's own episodes, newest first, and no season selector.
        assertEquals("[Entrevista: el festival de otoño, El martes en la radio, El lunes en la radio]", episodes(screen).toString());
        // With no seasons, the selector is hidden as GONE rather than just emptied.
        assertEquals(View.GONE, screen.findViewById(R.id.detail_season_selector_background).getVisibility());
        screen.findViewById(R.id.details_info_button).performClick();
        Intent intent = AppHost.nextStarted(2000);
        assertEquals(ProgramInfoScreen_.class.getName(), intent.getComponent().getClassName());
        ProgramInfoScreen_ info = AppHost.open(intent);
        assertEquals("Hoy Empieza Todo", text(info, R.id.title));
        // Only the end of the description text is checked.
        assertTrue(text(info, R.id.text).endsWith("actualidad. Presenta: Luis Gil."));
    }

    @Test
    public void outOfEmissionOpensTheFirstSeasonOldestFirstAndPagesOnScroll() {
        // The server pages this programme's episodes two by two; the list's scrolling asks for the next.
        ProgramDetailScreen_ screen = open("1004");
        assertEquals("Música de Madrugada - Temporada 2018-2019", screen.mTvSeason.getText().toString());
        assertTrue(AppHost.waitFor(() -> episodes(screen).toString().equals("[Primera madrugada, Segunda madrugada, Tercera madrugada]"), 10000));
        assertEquals("Primera madrugada", text(screen, R.id.details_content_title));
        // Playing the featured episode queues the scrolled-in page too.
        assertEquals(3, ReflectionHelpers.<List<?>>callInstanceMethod(screen, "getPlaylist").size());
    }

    @Test
    public void keepWatchingItemIsFeaturedAfterPagingToIt() {
        // Seeds keep-watching for episode 6103 in programme 1004 and season 2401. That is the
        // third episode, which sits on the second page.
        KeepWatchingUtils.insertOrUpdateKeepWatching(mApp, "6103", "1004", "2401", 40, 1000, 10, 1);
        ProgramDetailScreen_ screen = open("1004");
        // The featured title changes only after paging reaches the episode, so the test waits
        // instead of asserting at once.
        assertTrue(AppHost.waitFor(() -> text(screen, R.id.details_content_title).equals("Tercera madrugada"), 10000));
        assertEquals("[Primera madrugada, Segunda madrugada, Tercera madrugada]", episodes(screen).toString());
        // Playing it plays on from it.
        assertEquals("6103", ((ApiItem) ReflectionHelpers.<List<?>>callInstanceMethod(screen, "getPlaylist").get(0)).getId());

        // The last episode listened to is no longer listed: the programme's episodes show once each.
        KeepWatchingUtils.insertOrUpdateKeepWatching(mApp, "6099", "1002", null, 40, 1000, 10, 1);
        // The titles match those in infoSheetShowsTheProgramme, so the resumed episode 6099 is not
        // added a second time.
        assertEquals("[Entrevista: el festival de otoño, El martes en la radio, El lunes en la radio]", episodes(open("1002")).toString());
    }
}
