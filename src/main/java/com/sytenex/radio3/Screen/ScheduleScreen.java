/*
 * Shows the weekly programme schedule as one swipeable page per day, with matching tabs.
 * afterViews prepares the toolbar and placeholder tabs, then starts two independent loads: the
 * user's favourites through FavoritesHelper and the schedule through an AsyncTask. Each completion
 * calls initView, which builds the pager only once both have finished. The adapter is given
 * today's day number and the program airing now.
 */
package com.sytenex.radio3.Screen;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.sytenex.radio3.Adapter.ScheduleDaysViewPagerAdapter;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.Parrilla.DiaSemana;
import com.sytenex.radio3.ParseObjects.Parrilla.ItemDiaSemana;
import com.sytenex.radio3.ParseObjects.Parrilla.Parrilla;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Utils.ArrayUtils;
import com.sytenex.radio3.Utils.DateFormatUtils;
import com.sytenex.radio3.Utils.FavoritesHelper;
import com.sytenex.radio3.Utils.StatsManagerUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class ScheduleScreen extends MediaScreen {
    public ViewPager2 mViewPager;
    public TabLayout mTabLayout;
    public AppBarLayout mAppBarLayout;
    public TextView mToolbarTitle;
    public View mToolbarLogo;
    public View mSearchButton;
    public View mToggleButton;
    public View mNoContentView;
    public ProgressBar mProgress;

    /**
     * Stays null when the request returns nothing; mScheduleLoaded, not this field, marks the
     * request as finished.
     */
    private Parrilla mSchedule;
    /**
     * Null until the favourites request answers; every outcome then sets a list, so non-null also
     * serves as the completion flag.
     */
    private ArrayList<ApiItem> mFavorites;
    private boolean mScheduleLoaded;

    public void afterViews() {
        initToolbar();
        setupCasty();
        initDayTabs();
        loadFavorites();
        requestScheduleItems();
    }

    private void initToolbar() {
        mToolbarLogo.setVisibility(View.GONE);
        mToggleButton.setVisibility(View.INVISIBLE);
        mSearchButton.setVisibility(View.GONE);
        mToolbarTitle.setVisibility(View.VISIBLE);
        mToolbarTitle.setText(R.string.schedule_screen);
    }

    private void initDayTabs() {
        // These are placeholder tabs shown while loading; TabLayoutMediator.attach later clears
        // them and rebuilds the tabs from the adapter.
        String[] daysOfWeek = getResources().getStringArray(R.array.schedule_days);
        for (String dayTitle : daysOfWeek) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setText(dayTitle);
            mTabLayout.addTab(tab);
        }
    }

    private void requestScheduleItems() {
        // onPreExecute and onPostExecute run on the main thread and doInBackground on the pool;
        // the thread-pool executor keeps this task from queueing behind other AsyncTasks on the
        // serial default.
        new AsyncTask<Void, Void, Parrilla>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mProgress.setVisibility(View.VISIBLE);
            }

            @Override
            protected Parrilla doInBackground(Void... params) {
                return Calls.getParrilla();
            }

            @Override
            protected void onPostExecute(Parrilla parrilla) {
                super.onPostExecute(parrilla);
                mSchedule = parrilla;
                // Set even when parrilla is null, so a failed request still lets initView finish
                // and show the no-content view.
                mScheduleLoaded = true;
                initView();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void loadFavorites() {
        FavoritesHelper.getFavorites(this, new FavoritesHelper.IFavoritesListener() {
            @Override
            public void onSuccess(ArrayList<ApiItem> items) {
                // Null or empty results become an empty list, so the completion check treats the
                // request as done.
                if (ArrayUtils.isNullOrEmpty(items)) {
                    mFavorites = new ArrayList<>();
                } else {
                    mFavorites = items;
                }
                initView();
            }

            @Override
            public void onError() {
                mFavorites = new ArrayList<>();
                initView();
            }

            @Override
            public void onNotLoggedIn() {
                mFavorites = new ArrayList<>();
                initView();
            }
        });
    }

    public void initView() {
        // Example: if favourites answer first, this returns without building; when the schedule
        // arrives, the second call sees both results and builds the pager, whatever the order of
        // arrival. The progress bar is hidden even when initViewPager shows the no-content view.
        boolean requestsCompleted = mScheduleLoaded && (mFavorites != null);
        if (requestsCompleted) {
            initViewPager(mSchedule, mFavorites);
            mProgress.setVisibility(View.GONE);
        }
    }

    private void initViewPager(Parrilla schedule, ArrayList<ApiItem> favorites) {
        if (schedule == null) {
            mNoContentView.setVisibility(View.VISIBLE);
            return;
        }
        List<DiaSemana> daysOfWeek = schedule.getDaysOfWeekList();
        String[] daysString = getResources().getStringArray(R.array.schedule_days);
        // Joda's day of week runs from 1 for Monday to 7 for Sunday.
        int currentDayOfWeek = getCurrentDayOfWeek();
        ItemDiaSemana currentProgram = getCurrentProgram(schedule, currentDayOfWeek);
        ScheduleDaysViewPagerAdapter viewPagerAdapter = new ScheduleDaysViewPagerAdapter(
                getSupportFragmentManager(), getLifecycle(), daysOfWeek, daysString, currentDayOfWeek, currentProgram, favorites
        );
        mViewPager.setAdapter(viewPagerAdapter);
        new TabLayoutMediator(mTabLayout, mViewPager, (tab, position) -> {
            try {
                // A page beyond the end of the day-name array leaves its tab without text instead
                // of failing.
                tab.setText(daysString[position]);
            } catch (Exception e) {
                // Do nothing
            }
        }).attach();
        // Converts the 1-based day to a 0-based page; for example, Wednesday (3) opens page 2.
        mViewPager.setCurrentItem(currentDayOfWeek - 1);

    }

    private ItemDiaSemana getCurrentProgram(Parrilla parrilla, int position) {
        ItemDiaSemana currentProgram = null;
        DiaSemana diaSemana = parrilla.getDayOfWeek(position);
        // The current time is reduced to hours and minutes and parsed with the same HH:mm pattern
        // as the items, so only time of day is compared. Locale.ROOT keeps ASCII digits, so 9:05
        // becomes "09:05".
        DateTime currentTime = DateFormatUtils.getDateFromString(String.format(Locale.ROOT, "%02d:%02d", DateTime.now().getHourOfDay(), DateTime.now().getMinuteOfHour()), "HH:mm");
        if (!ArrayUtils.isNullOrEmpty(diaSemana.getItems())) {
            currentProgram = Observable.fromIterable(diaSemana.getItems()).filter(itemDiaSemana -> {
                boolean isBetween = false;
                try {
                    // An item whose times fail to parse counts as not airing, so one bad entry
                    // does not stop the search.
                    isBetween = DateFormatUtils.isDateBetweenDates(currentTime,
                            DateFormatUtils.getDateFromString(itemDiaSemana.getHora(), "HH:mm"),
                            DateFormatUtils.getDateFromString(itemDiaSemana.getHoraFin(), "HH:mm")
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return isBetween;
            }).first(new ItemDiaSemana()).blockingGet();

            // The fallback item has no id: no program is airing now
            if (currentProgram != null && currentProgram.getId() == null) {
                currentProgram = null;
            }
        }

        return currentProgram;
    }

    private int getCurrentDayOfWeek() {
        return DateTime.now().getDayOfWeek();
    }

    public void onBackClick() {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen name is fixed, independent of the selected day.
        StatsManagerUtils.sendScreenView(this, "Parrilla de programación",null);
    }
}
