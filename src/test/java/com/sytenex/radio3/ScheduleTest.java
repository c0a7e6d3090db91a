/*
 * Opens the schedule screen and checks that its seven-day pager starts on today's page. It reads
 * each day's list through the day and slots helpers and compares start times and titles with fixed
 * expected slots. It taps a Saturday programme and expects the programme detail screen with that
 * item. Signed out, a tap on the item's favourite heart must raise the sign-in alert and leave the
 * button enabled. Finally, a tap made just before the screen is destroyed must start nothing.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.sytenex.radio3.Fragments.ScheduleDayFragment;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.Screen.ProgramDetailScreen_;
import com.sytenex.radio3.Screen.ScheduleScreen_;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The weekly schedule from the menu, day by day, opening a programme and its favourite heart. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * Selects the day's tab, then waits up to 10 s for the page fragment under the tag "f" +
     * position, the tag ViewPager2's fragment adapter gives a page by default, to have a list with
     * an adapter. The one-element array lets the lambda hand back the list it found, because a
     * lambda cannot assign a local variable.
     */
    private static RecyclerView day(ScheduleScreen_ screen, int position) {
        ((TabLayout) screen.findViewById(R.id.schedule_days_tab)).getTabAt(position).select();
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(AppHost.waitFor(() -> {
            ScheduleDayFragment page = (ScheduleDayFragment) screen.getSupportFragmentManager().findFragmentByTag("f" + position);
            return page != null && (list[0] = page.mRecyclerView) != null && list[0].getAdapter() != null;
        }, 10000));
        return list[0];
    }

    /**
     * Pairs row i's start text with row i's title text, so "10:00" and "Los Conciertos" give
     * "10:00 Los Conciertos". Titles are indexed up to the starts' size, so the two lists must
     * have the same length.
     */
    private static List<String> slots(RecyclerView day) {
        List<String> slots = new ArrayList<>();
        List<String> starts = AppHost.rowTexts(day, R.id.schedule_program_item_start);
        List<String> titles = AppHost.rowTexts(day, R.id.schedule_program_item_title);
        for (int i = 0; i < starts.size(); i++) slots.add(starts.get(i) + " " + titles.get(i));
        return slots;
    }

    @Test
    public void weekByDayOpensProgrammesAndAsksToSignInToFavourite() {
        Application app = AppHost.start();
        ActivityController<ScheduleScreen_> controller = Robolectric.buildActivity(ScheduleScreen_.class, ScheduleScreen_.intent(app).get()).setup();
        ScheduleScreen_ screen = controller.get();
        ViewPager2 pager = screen.findViewById(R.id.schedule_viewpager);
        assertTrue(AppHost.waitFor(() -> pager.getAdapter() != null, 10000));
        // There are seven pages, Monday to Sunday. Joda's getDayOfWeek runs from 1 (Monday) to 7,
        // so on a Wednesday (3) the expected current page is 2.
        assertEquals(7, pager.getAdapter().getItemCount());
        // Today's page first (Monday is the first page).
        assertEquals(DateTime.now().getDayOfWeek() - 1, pager.getCurrentItem());

        TabLayout tabs = screen.findViewById(R.id.schedule_days_tab);
        assertEquals("Lunes", tabs.getTabAt(0).getText().toString());
        assertEquals("[00:00 Música de Madrugada, 06:00 Hoy Empieza Todo, 10:00 Música de Madrugada, 20:00 Disco Grande]",
                slots(day(screen, 0)).toString());
        // With Monday at index 0, index 5 is Saturday.
        RecyclerView saturday = day(screen, 5);
        assertEquals("[00:00 Música de Madrugada, 10:00 Los Conciertos, 12:00 Música de Madrugada]", slots(saturday).toString());

        // Saturday's row 1 is "10:00 Los Conciertos", so the started detail screen must carry that
        // ApiItem in its program extra.
        AppHost.row(saturday, 1).performClick();
        Intent program = AppHost.nextStarted(10000);
        assertEquals(ProgramDetailScreen_.class.getName(), program.getComponent().getClassName());
        assertEquals("Los Conciertos", ((ApiItem) program.getSerializableExtra(ProgramDetailScreen_.M_PROGRAM_EXTRA)).getTitle());

        // Before the tap the heart reads as "add favourite", since the item is not yet a
        // favourite.
        assertEquals(app.getString(R.string.add_favorite), AppHost.row(saturday, 1).findViewById(R.id.schedule_program_item_fav_button).getContentDescription());
        AppHost.row(saturday, 1).findViewById(R.id.schedule_program_item_fav_button).performClick();
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        assertEquals(app.getString(R.string.not_logged_in), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A favourite refused for a signed-out user leaves the button enabled.
        assertTrue(AppHost.row(saturday, 1).findViewById(R.id.schedule_program_item_fav_button).isEnabled());

        // A programme tapped just before the schedule closes opens nothing once its page arrives.
        AppHost.row(saturday, 1).performClick();
        // The screen goes through pause, stop and destroy straight after the tap; nextStarted must
        // return null for 3 s, so the late result opens nothing.
        controller.pause().stop().destroy();
        assertNull(AppHost.nextStarted(3000));
    }
}
