/*
 * A slide-in panel that lists a programme's seasons in a vertical RecyclerView. initList fills the
 * list and shows the panel. The panel hides again when its shadow is tapped or a season is chosen.
 * The adapter reports the choice through onSeasonSelected, which asks the ProgramDetailScreen to
 * load that season. afterViews must run before initList, because the layout manager, adapter and
 * animations all use mContext.
 */
package com.sytenex.radio3.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.Adapter.SeasonSelectorAdapter;
import com.sytenex.radio3.Interfaces.IOnSeasonSelected;
import com.sytenex.radio3.ParseObjects.RtveJson.Season;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Screen.ProgramDetailScreen;

import java.util.List;

public class SeasonSelectorView extends RelativeLayout implements IOnSeasonSelected {

    public RecyclerView mRvSeasons;

    private Context                mContext;
    private SeasonSelectorAdapter  mSeasonAdapter;
    private List<Season>           mSeasonList;
    private Season                 mSeason;
    private ProgramDetailScreen    mProgramDetailScreen;

    public SeasonSelectorView(Context context) {
        super(context);
    }

    public SeasonSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeasonSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void afterViews () {
        mContext = getContext();
    }

    public void initList (ProgramDetailScreen programDetailScreen, List<Season> seasonList, Season selectedSeason) {
        // Every call builds a new layout manager and adapter, replacing any earlier list.
        LinearLayoutManager layoutManager = new LinearLayoutManager (mContext, LinearLayoutManager.VERTICAL, false);
        mSeasonAdapter = new SeasonSelectorAdapter(mContext, seasonList, selectedSeason, this);
        mSeason = selectedSeason;
        mSeasonList = seasonList;
        mRvSeasons.setLayoutManager(layoutManager);
        mRvSeasons.setAdapter(mSeasonAdapter);
        mProgramDetailScreen = programDetailScreen;
        showView (true);
    }

    /**
     * Invoked by the shadow's click listener and closes the panel without changing the season.
     */
    public void clickShadow (View view) {
        showView (false);
    }

    @Override
    public void onSeasonSelected(Season season) {
        // A null season just closes the panel. mProgramDetailScreen comes from initList, which
        // must have run first.
        if (season != null)
            mProgramDetailScreen.refreshSeason(season);
        showView (false);
    }

    /**
     * Visibility is set first, then the slide animation for that direction starts.
     */
    private void showView (boolean show) {
        setVisibility(show ? VISIBLE : GONE);
        startAnimation (AnimationUtils.loadAnimation(mContext, show ? R.anim.slide_x_in_from_left : R.anim.slide_x_out_from_left));
    }
}
