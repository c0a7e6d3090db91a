/*
 * Exercises favourites end to end under Robolectric: the programme page's favourite button, the
 * favourites list screen, and the list the local server stores, read back over HTTP. Each test
 * gets the application from AppHost.start in setUp. programPage opens a programme screen and waits
 * until its button can be clicked, shown turns the favourites screen into a short comparable
 * string, and onServer lists the ids the server holds for a uid. The signed-in test is one ordered
 * sequence: sign in, add two programmes, check the list screen, remove one, then log out and check
 * the refusal.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;

import com.gigya.android.sdk.Gigya;
import com.gigya.android.sdk.GigyaPluginCallback;
import com.gigya.android.sdk.account.models.GigyaAccount;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.Screen.FavoritesScreen_;
import com.sytenex.radio3.Screen.ProgramDetailScreen_;
import com.sytenex.radio3.Utils.FavoritesHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeSet;

/** The programme page's heart keeps the signed-in user's favourites on the server; the favourites screen lists them. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * Application from AppHost.start in setUp, used to build intents and look up string resources.
     */
    private Application mApp;

    @Before
    public void setUp() {
        // Runs before every test, so each test works on the application from its own start call.
        mApp = AppHost.start();
    }

    /**
     * Builds the programme screen's intent from Calls.getProgram(id), opens it, and asserts that
     * the favourite button becomes enabled within the 10000 limit. Callers rely on that before
     * they click the button or read its content description.
     */
    private ProgramDetailScreen_ programPage(String id) {
        ProgramDetailScreen_ screen = AppHost.open(ProgramDetailScreen_.intent(mApp).mProgram(Calls.getProgram(id)).get());
        assertTrue(AppHost.waitFor(() -> screen.mImgFav.isEnabled(), 10000));
        return screen;
    }

    /** The tiles the favourites screen shows ("none" when it says there is nothing). */
    private static String shown(FavoritesScreen_ screen) {
        // A hidden list gives "none" when the no-content text is showing, and an empty string when
        // neither view is showing, which no test expects.
        if (screen.mRecyclerView.getVisibility() != View.VISIBLE) return screen.mTvNoContent.getVisibility() == View.VISIBLE ? "none" : "";
        // Measuring and laying out into a 1000 by 2000 box makes the RecyclerView create its child
        // views, so the child count is the number of tiles bound; two favourites give "2 tiles".
        screen.mRecyclerView.measure(0, 0);
        screen.mRecyclerView.layout(0, 0, 1000, 2000);
        return screen.mRecyclerView.getChildCount() + " tiles";
    }

    /** The favourites the server keeps for that user, as any signed request sees them. */
    private static String onServer(String uid) throws Exception {
        // The uid is Base64 encoded without line breaks, then URL encoded, and fixed signature and
        // timestamp parameters are added, so the query has the shape of a signed request for that
        // uid.
        String query = "UID=" + URLEncoder.encode(Base64.encodeToString(uid.getBytes(), Base64.NO_WRAP), "UTF-8") + "&UIDSignature=s&signatureTimestamp=1";
        // TestServer.start() supplies the base URL; try-with-resources closes the response stream.
        try (InputStream in = new URL(TestServer.start() + "/api/favoritos.json?" + query).openStream()) {
            // The \\A delimiter makes the Scanner return the whole body as one token; ids are read
            // from page.items.
            JSONArray items = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("page").getJSONArray("items");
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) ids.add(items.getJSONObject(i).getString("id"));
            // List.toString gives the form "[1001, 1003]" that the tests compare against, in the
            // order the server returns.
            return ids.toString();
        }
    }

    /**
     * No one is signed in, so clicking the heart must show an alert with the not_logged_in
     * message, and the favourites screen then shows its no-content state.
     */
    @Test
    public void withoutSessionTheHeartAsksToSignInAndTheListIsEmpty() {
        ProgramDetailScreen_ screen = programPage("1001");
        screen.mImgFav.performClick();
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mApp.getString(R.string.not_logged_in), shadowOf(dialog).getMessage().toString());

        FavoritesScreen_ favorites = AppHost.open(FavoritesScreen_.intent(mApp).get());
        // shown is evaluated again on each check until it returns "none".
        assertTrue(AppHost.waitFor(() -> shown(favorites).equals("none"), 5000));
    }

    /**
     * Checks FavoritesHelper.getProgramsInfo on its own: of the three stored ids, 9999 has no
     * programme on the server, so only 1001 and 1003 come back.
     */
    @Test
    public void aFavouriteTheServerNoLongerHasIsLeftOutOfTheList() {
        List<ApiItem> favourites = new ArrayList<>();
        for (String id : new String[] {"9999", "1001", "1003"}) {
            ApiItem item = new ApiItem();
            item.setId(id);
            favourites.add(item);
        }
        // A TreeSet sorts the ids, so the assertion does not depend on the order in which the
        // answers arrived.
        Set<String> ids = new TreeSet<>();
        for (ApiItem program : FavoritesHelper.getProgramsInfo(favourites)) ids.add(program.getId());
        assertEquals("[1001, 1003]", ids.toString());
    }

    /**
     * Add, list, remove and sign-out run as one sequence because each step checks the server state
     * left by the step before it.
     */
    @Test
    public void addListAndRemoveUnderTheSignedInUser() throws Exception {
        // One-element array so that the anonymous callback can store the uid where the test can
        // read it.
        String[] uid = new String[1];
        // The onLogin callback stores the account's UID, which identifies the user in the server
        // queries below.
        Gigya.getInstance().showScreenSet("RTVE-RegistrationLogin-mobile", false, new HashMap<>(), new GigyaPluginCallback<GigyaAccount>() {
            @Override
            public void onLogin(GigyaAccount account) {
                uid[0] = account.getUID();
            }
        });
        // The test fails if no login arrives within the 2000 limit.
        assertTrue(AppHost.waitFor(() -> uid[0] != null, 2000));

        ProgramDetailScreen_ page = programPage("1001");
        // The content description switches from add_favorite to remove_favorite when the change is
        // done, so the waits below use it as the completion signal.
        assertEquals(mApp.getString(R.string.add_favorite), page.mImgFav.getContentDescription());
        page.mImgFav.performClick();
        assertTrue(AppHost.waitFor(() -> mApp.getString(R.string.remove_favorite).equals(page.mImgFav.getContentDescription()), 10000));
        assertEquals("[1001]", onServer(uid[0]));
        // Another uid gets an empty list, which shows that favourites are kept per user.
        assertEquals("[]", onServer("someone-else"));
        ProgramDetailScreen_ concerts = programPage("1003");
        concerts.mImgFav.performClick();
        assertTrue(AppHost.waitFor(() -> mApp.getString(R.string.remove_favorite).equals(concerts.mImgFav.getContentDescription()), 10000));
        // Adding 1003 extends the same user's list to [1001, 1003].
        assertEquals("[1001, 1003]", onServer(uid[0]));

        // one tile each, opening its programme (in the order the answers came)
        FavoritesScreen_ favorites = AppHost.open(FavoritesScreen_.intent(mApp).get());
        assertTrue(AppHost.waitFor(() -> shown(favorites).equals("2 tiles"), 10000));
        // Collected in a TreeSet because the tile order follows the order in which the programme
        // answers arrived.
        Set<String> opened = new TreeSet<>();
        for (int i = 0; i < 2; i++) {
            favorites.mRecyclerView.getChildAt(i).performClick();
            // Each tile click must start one activity, whose intent carries the programme as a
            // serializable extra.
            Intent tile = AppHost.nextStarted(2000);
            assertEquals(ProgramDetailScreen_.class.getName(), tile.getComponent().getClassName());
            opened.add(((ApiItem) tile.getSerializableExtra(ProgramDetailScreen_.M_PROGRAM_EXTRA)).getId());
        }
        assertEquals("[1001, 1003]", opened.toString());

        // a reopened page knows it is a favourite; its heart removes it
        ProgramDetailScreen_ again = programPage("1001");
        // A newly opened page reads its favourite state, so it starts on remove_favorite.
        assertEquals(mApp.getString(R.string.remove_favorite), again.mImgFav.getContentDescription());
        again.mImgFav.performClick();
        assertTrue(AppHost.waitFor(() -> mApp.getString(R.string.add_favorite).equals(again.mImgFav.getContentDescription()), 10000));
        // After the removal only 1003 is left on the server.
        assertEquals("[1003]", onServer(uid[0]));

        // once the session has ended, removing asks to sign in and the page is usable again
        Gigya.getInstance().logout();
        // After logout the concerts page still offers removal, and clicking it must bring up the
        // sign-in alert.
        concerts.mImgFav.performClick();
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && mApp.getString(R.string.not_logged_in).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 5000));
        // The progress dialog is a private field, so it is read by reflection; it must not stay
        // showing after the sign-in refusal, or the page would stay blocked.
        Dialog progress = ReflectionHelpers.getField(concerts, "mIndeterminateProgressDialog");
        assertFalse(progress.isShowing());
    }
}
