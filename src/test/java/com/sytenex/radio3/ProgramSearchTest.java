/*
 * Drives the search screen for one programme. An empty keyword is refused, the date range is set
 * through date picker dialogs, and a keyword search either opens the results screen or shows a
 * no-match dialog. The search helper tells these outcomes apart by waiting for either a started
 * activity or a new dialog that is not an indeterminate progress dialog. From the results, the
 * test opens a result's info sheet, shares it and plays it.
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.Screen.MultimediaInfoScreen_;
import com.sytenex.radio3.Screen.SearchResultScreen_;
import com.sytenex.radio3.Screen.SearchScreen_;
import com.sytenex.radio3.Widgets.SearchOption;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import java.util.List;

/**
 * Searching one programme by keyword and days (both included), then the results screen and
 * the info sheet of a result.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramSearchTest {

    /**
     * The search screen under test, opened at the start of the test. Both helpers read it, so they
     * must only be called after it is set.
     */
    private SearchScreen_ mSearch;

    /**
     * month is 1-based and is converted to the picker's 0-based month, so 10 becomes 9 for
     * October. The looper is idled after the click so the dialog appears, and after confirming so
     * the chosen date reaches the field.
     */
    private void pickDate(SearchOption field, int year, int month, int day) {
        field.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Searches and returns the screen opened, or null after showing the "no match" dialog. */
    private Intent search(String keyword) {
        // Kept to detect a newly shown dialog by identity.
        Dialog before = ShadowDialog.getLatestDialog();
        mSearch.mSearchKeyword.setText(keyword);
        mSearch.findViewById(R.id.search_button).performClick();
        Intent[] next = new Intent[1];
        // next is an array so the lambda can store the started intent. The wait ends on a started
        // activity, or on a dialog other than the earlier one that is not an indeterminate
        // progress dialog.
        AppHost.waitFor(() -> (next[0] = shadowOf(mSearch).getNextStartedActivity()) != null
                || ShadowDialog.getLatestDialog() != before && !((MaterialDialog) ShadowDialog.getLatestDialog()).isIndeterminateProgress(), 10000);
        // No started activity means a dialog ended the wait, so that dialog must carry the
        // no-match text. A timeout also reaches this check.
        if (next[0] == null) {
            MaterialDialog noMatch = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals(mSearch.getString(R.string.search_result_no_match), noMatch.getContentView().getText().toString());
        }
        return next[0];
    }

    @Test
    public void keywordAndDaysThenResultsAndInfoSheet() {
        Application app = AppHost.start();
        mSearch = AppHost.open(SearchScreen_.intent(app).mProgram(Calls.getProgram("1001")).get());

        // Clicking search before any keyword is typed shows an alert with the minimum-characters
        // message.
        mSearch.findViewById(R.id.search_button).performClick();
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.search_min_characters), shadowOf(refused).getMessage().toString());

        // The days default to the last year.
        assertEquals(DateTime.now().minusYears(1).toString("dd/MM/yyyy"), mSearch.mSearchStartDate.getText());
        assertEquals(DateTime.now().toString("dd/MM/yyyy"), mSearch.mSearchEndDate.getText());
        pickDate(mSearch.mSearchStartDate, 2024, 10, 1);
        pickDate(mSearch.mSearchEndDate, 2024, 10, 13);
        assertEquals("01/10/2024", mSearch.mSearchStartDate.getText());
        // With the range ending on the 13th nothing matches. Moving the end to the 14th brings in
        // the interview, which shows that the end day is included.
        assertNull(search("entrevista"));
        pickDate(mSearch.mSearchEndDate, 2024, 10, 14);
        Intent found = search("entrevista");
        assertEquals(SearchResultScreen_.class.getName(), found.getComponent().getClassName());

        SearchResultScreen_ results = AppHost.open(found);
        // There is one result row, with the programme as its title and the episode as its text.
        assertEquals("[Disco Grande]", AppHost.rowTexts(results.mRecyclerView, R.id.title).toString());
        assertEquals("[Disco Grande: Entrevista con Los Planetas]", AppHost.rowTexts(results.mRecyclerView, R.id.text).toString());

        // The row's info icon opens the info sheet instead of playing.
        AppHost.row(results.mRecyclerView, 0).findViewById(R.id.podcast_info).performClick();
        MultimediaInfoScreen_ info = AppHost.open(AppHost.nextStarted(2000));
        assertEquals("Disco Grande: Entrevista con Los Planetas", ((TextView) info.findViewById(R.id.details_content_title)).getText().toString());
        assertEquals("Disco Grande", ((TextView) info.findViewById(R.id.details_program_title)).getText().toString());
        assertEquals("Entrevista con Los Planetas, en Disco Grande", ((TextView) info.findViewById(R.id.tv_details_program_description)).getText().toString());
        info.findViewById(R.id.img_details_share).performClick();
        // As on the detail screen, sharing goes through a chooser whose EXTRA_INTENT carries the
        // text.
        Intent share = AppHost.nextStarted(5000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Disco Grande: Entrevista con Los Planetas"));

        List<String> played = AppHost.audioStarts();
        // Clicking the row itself must start audio 6004.
        AppHost.row(results.mRecyclerView, 0).performClick();
        assertTrue(AppHost.waitFor(() -> played.contains("6004"), 10000));
    }
}
