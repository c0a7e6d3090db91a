/*
 * Shows a program's title and background image above a vertical list of its seasons, and returns
 * the season the user picks to the caller. afterViews expects program, seasonList and
 * selectedSeason to be set already from the launch intent by SeasonSelectorScreen_. Picking a
 * season finishes with RESULT_OK and the season under SELECTED_SEASON_EXTRA_KEY, while closing or
 * going back finishes with no result.
 */
package com.sytenex.radio3.Screen;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.Adapter.SeasonSelectorAdapter;
import com.sytenex.radio3.Interfaces.IOnSeasonSelected;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.Season;
import com.sytenex.radio3.Radio3Glide;
import com.sytenex.radio3.Utils.ImageUtils;

import java.util.ArrayList;

public class SeasonSelectorScreen
        extends MediaScreen
        implements IOnSeasonSelected {

    public final static int RESULT_REQUEST_CODE = 100;
    public final static String SELECTED_SEASON_EXTRA_KEY = "com.sytenex.radio3.season_selector_season";

    public TextView mTvTitle;

    public RecyclerView mRvSeasons;

    public ImageView mImage;

    public ArrayList<Season> seasonList;

    public Season selectedSeason;

    public ApiItem program;

    private SeasonSelectorAdapter mSeasonAdapter;


    public void afterViews() {
        initView();
        initRecyclerView();
    }

    private void initView() {
        // program must be non-null by this point.
        mTvTitle.setText(program.getShortTitle());
        // The posted task reads the image's width and height after the view has been laid out,
        // because before layout both are 0.
        mImage.post(() -> {
            String thumborImg = ImageUtils.getUrlResizerWithoutCrop(program.getImgBackground(), mImage.getWidth(), mImage.getHeight());
            Radio3Glide.with(this).load(thumborImg).centerCrop().into(mImage);
        });

    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        // This activity is passed as the IOnSeasonSelected callback, so a tap in the list arrives
        // in onSeasonSelected.
        mSeasonAdapter = new SeasonSelectorAdapter(this, this.seasonList, this.selectedSeason, this);
        mRvSeasons.setLayoutManager(layoutManager);
        mRvSeasons.setAdapter(mSeasonAdapter);
    }

    @Override
    public void onSeasonSelected(Season season){
        selectedSeason = season;
        setActivityResult();
    }

    private void setActivityResult() {
        Intent resultIntent = new Intent();
        // This key has the same string as SeasonSelectorScreen_.SELECTED_SEASON_EXTRA, so the
        // result reuses the input key.
        resultIntent.putExtra(SELECTED_SEASON_EXTRA_KEY, selectedSeason);
        setResult(RESULT_OK, resultIntent);
        this.finish();
    }

    /**
     * setResult is never called here, so the caller gets RESULT_CANCELED with no data, as it also
     * does from onBackPressed.
     */
    public void onCloseClick() {
        this.finish();
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }
}
