/*
 * Lets the user search one program's content by keyword and date range, then opens the result
 * list. The program comes in as a launch extra, and the screen finishes itself when it is missing.
 * A click on the search button checks the fields. Only a passing check starts search on a
 * background thread, which turns the typed dates into milliseconds, calls the search service and
 * then either shows a no-match dialog or opens SearchResultScreen with the returned page. Both
 * date fields open a picker that writes the chosen day back in the same dd/MM/yyyy text form that
 * search reads.
 */
package com.sytenex.radio3.Screen;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sytenex.radio3.Fragments.DatePickerFragment;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.Page;
import com.sytenex.radio3.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Utils.AlertDialogHelper;
import com.sytenex.radio3.Utils.DateFormatUtils;
import com.sytenex.radio3.Utils.StringUtils;
import com.sytenex.radio3.Widgets.SearchOption;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@EActivity(R.layout.search_screen)
public class SearchScreen extends MediaScreen {

    /**
     * Keywords need at least this many characters: "ab" is rejected, "abc" passes.
     */
    private static final int SEARCH_MIN_CHARS_COUNT = 3;

    @Extra public ApiItem mProgram;

    @ViewById(R.id.toolbar) public Toolbar mToolbar;
    @ViewById(R.id.toggle) public View mToggleButton;
    @ViewById(R.id.app_bar_layout) public AppBarLayout mAppBarLayout;
    @ViewById(R.id.toolbar_overlay) public ConstraintLayout mToolbarOverlay;
    @ViewById(R.id.toolbar_title) public TextView mToolbarTitle;
    @ViewById(R.id.toolbar_logo) public ImageView mToolbarLogo;
    @ViewById(R.id.searchButton) public View mSearchButton;
    @ViewById(R.id.search_keyword) public SearchOption mSearchKeyword;
    @ViewById(R.id.start_date) public SearchOption mSearchStartDate;
    @ViewById(R.id.end_date) public SearchOption mSearchEndDate;


    /**
     * The views are set up before the program check, so finish comes after the toolbar and dates
     * are initialised. search needs mProgram to read the program id.
     */
    @AfterViews
    public void afterViews() {
        initToolbar();
        initDateViews();
        if (mProgram == null) {
            finish();
        }
    }

    /**
     * Pre-fills the range from one year before now up to now, both as dd/MM/yyyy text.
     */
    private void initDateViews() {

        DateTime nowDate = DateTime.now();
        DateTime yearBeforeDate = DateTime.now().minusYears(1);
        String nowFormatted = DateFormatUtils.getFormattedDate(nowDate.getMillis(), "dd/MM/yyyy");
        String yearBeforeFormatted = DateFormatUtils.getFormattedDate(yearBeforeDate.getMillis(), "dd/MM/yyyy");

        mSearchStartDate.setText(yearBeforeFormatted);
        mSearchEndDate.setText(nowFormatted);
    }


    /**
     * Same toolbar setup as the result screen: the toggle is hidden but keeps its space, and the
     * view with id searchButton is set to GONE. The logo and overlay alpha follow the app bar
     * offset, so an offset of -28 on a 56 px toolbar gives 0.5.
     */
    private void initToolbar() {
        mToggleButton.setVisibility(View.INVISIBLE);
        mSearchButton.setVisibility(View.GONE);
        setSupportActionBar(mToolbar);

        final int maxRightMargin = (int) getResources().getDimension(R.dimen.toolbar_max_right_margin);
        final int toolbarHeight = getActionBarHeight();
        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) mToolbar.getLayoutParams();
        layoutParams.rightMargin = maxRightMargin;
        mToolbar.setLayoutParams(layoutParams);

        // Fade the logo and overlay out as the app bar collapses
        mAppBarLayout.addOnOffsetChangedListener((appBarLayout, offset) -> {
            if (offset == 0) {
                mToolbarLogo.setAlpha(1.0f);
                mToolbarOverlay.setAlpha(1.0f);

            } else {
                if (toolbarHeight > 0) {
                    float alpha = (float) (toolbarHeight + offset) / toolbarHeight;
                    mToolbarLogo.setAlpha(alpha);
                    mToolbarOverlay.setAlpha(alpha);
                }
            }
        });
    }


    /**
     * Reads the three fields and parses both dates with the same pattern they are shown in before
     * checking them. Only OK proceeds; each of the other two statuses shows an alert naming the
     * rule that failed.
     */
    @Click(R.id.searchButton)
    public void onSearchButtonClick() {
        String keyword = mSearchKeyword.getText();
        String startDate = mSearchStartDate.getText();
        String endDate = mSearchEndDate.getText();

        @FieldsStatus int checkStatus = checkFields(keyword, DateFormatUtils.getDateFromString(startDate, "dd/MM/yyyy"), DateFormatUtils.getDateFromString(endDate, "dd/MM/yyyy"));

        switch (checkStatus){
            case FieldsStatus.OK:
                search();
                break;
            case FieldsStatus.MIN_CHARS_COUNT_NOT_REACHED:
                AlertDialogHelper.showGeneralAlertDialog(this, R.string.search_min_characters);
                break;
            case FieldsStatus.DATES_ERROR:
                AlertDialogHelper.showGeneralAlertDialog(this, R.string.search_result_dates_error);
                break;
        }
    }

    /**
     * Runs off the UI thread. Each dd/MM/yyyy text is parsed as midnight UTC and sent as its
     * millisecond value in text form, so both bounds are whole multiples of 86,400,000. The
     * progress dialog is shown before the blocking service call and hidden after it.
     */
    @Background
    public void search()
    {
        String keyword = mSearchKeyword.getText();
        String idPrograma = mProgram.getId();
        String startDayMillis = mSearchStartDate.getText();
        String endDayMillis = mSearchEndDate.getText();

        DateTimeFormatter formatter = DateTimeFormat.forPattern("dd/MM/yyyy").withZoneUTC();
        DateTime startDate =  formatter.parseDateTime(startDayMillis);
        DateTime endDate =  formatter.parseDateTime(endDayMillis);

        startDayMillis = String.valueOf(startDate.getMillis());
        endDayMillis = String.valueOf(endDate.getMillis());

        showIndeterminateProgressDialog(true);
        RtveJson page = Calls.search(keyword, idPrograma, startDayMillis, endDayMillis);
        showIndeterminateProgressDialog(false);

        // A null response and a response without items are treated alike as no match.
        if(page == null || !page.hasItems()) {
            showNoResultError();
        } else {
            Page currentPage = page.getPage();
            // The result screen is started from the UI thread and receives only the page, not any
            // search parameters.
            runOnUiThread(() -> SearchResultScreen_.intent(SearchScreen.this)
                    .mCurrentPage(currentPage)
                    .start());
        }
    }

    @UiThread
    public void showNoResultError()
    {
        new MaterialDialog.Builder(this)
                .title(R.string.alert)
                .content(R.string.search_result_no_match)
                .positiveText(R.string.accept)
                .cancelable(false)
                .show();
    }

    /**
     * Shared by both date fields. A tap while a picker is already showing is ignored. Otherwise
     * the picker opens on the field's current date, and the chosen date is written back to the
     * field that was tapped.
     */
    @Click({R.id.start_date, R.id.end_date})
    public void onDatePickerClick(View view)
    {
        if (DatePickerFragment.isShowing()) {
            return;
        }

        SearchOption searchOption = (SearchOption)view;
        DateTime dateTime = DateFormatUtils.getDateFromString(searchOption.getText(), "dd/MM/yyyy");
        DatePickerFragment fragment = DatePickerFragment.newInstance(dateTime,
                date -> searchOption.setText(DateFormatUtils.getFormattedDate(date.getMillis(), "dd/MM/yyyy")));
        if (fragment != null) {
            fragment.show(getSupportFragmentManager(), "datePicker");
        }
    }


    @Override
    public void onBackPressed() {
            super.onBackPressed();
    }

    /**
     * Result codes for checkFields; the switch in onSearchButtonClick handles exactly these three.
     */
    @IntDef({FieldsStatus.OK, FieldsStatus.MIN_CHARS_COUNT_NOT_REACHED, FieldsStatus.DATES_ERROR})
    public @interface FieldsStatus
    {
        int OK = 1;
        int MIN_CHARS_COUNT_NOT_REACHED = 2;
        int DATES_ERROR = 3;
    }

    /**
     * Checks the keyword before the dates, so when both are wrong only the length alert appears.
     * The date test uses a strict isBefore, so equal start and end dates pass, while an end one
     * day earlier than the start gives DATES_ERROR.
     */
    @FieldsStatus private int checkFields(String keyword, DateTime startDate, DateTime endDate)
    {
        if(StringUtils.isNullOrEmpty(keyword) || keyword.length() < SEARCH_MIN_CHARS_COUNT) {
            return FieldsStatus.MIN_CHARS_COUNT_NOT_REACHED;
        }
        else if(endDate.isBefore(startDate.getMillis())){
            return FieldsStatus.DATES_ERROR;
        }

        return FieldsStatus.OK;
    }
}
