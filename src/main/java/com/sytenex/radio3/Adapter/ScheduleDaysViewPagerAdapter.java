/*
 * Supplies a ViewPager2 with one schedule fragment per day. Each fragment gets that day's data,
 * the favourite ids and, on the current day's page only, the program on air.
 */
package com.sytenex.radio3.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.sytenex.radio3.Fragments.ScheduleDayFragment_;
import com.sytenex.radio3.ParseObjects.Parrilla.DiaSemana;
import com.sytenex.radio3.ParseObjects.Parrilla.ItemDiaSemana;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.Utils.ArrayUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDaysViewPagerAdapter extends FragmentStateAdapter {
    private List<DiaSemana> mDaysOfWeek;
    private String[] mHeaders;
    private int mCurrentDayOfWeek;
    private ItemDiaSemana mCurrentProgram;
    private List<String> mFavorites = new ArrayList<>();

    public ScheduleDaysViewPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, List<DiaSemana> daysOfWeek, String[] headers, int currentDayOfWeek, ItemDiaSemana currentProgram, List<ApiItem> favorites) {
        super(fragmentManager, lifecycle);
        mDaysOfWeek = daysOfWeek;
        mHeaders = headers;
        mCurrentDayOfWeek = currentDayOfWeek;
        mCurrentProgram = currentProgram;

        // Favourites are reduced to their ids, synchronously in the constructor through
        // blockingGet. A null or empty list leaves the empty default.
        if (!ArrayUtils.isNullOrEmpty(favorites)){
            mFavorites = Observable.fromIterable(favorites)
                    .map(ApiItem::getId)
                    .toList()
                    .blockingGet();
        }
    }

    @Override
    public Fragment createFragment(int position) {
        DiaSemana diaSemana = mDaysOfWeek.get(position);
        // mCurrentDayOfWeek counts from 1, so a value of 3 passes the current program to position
        // 2 and null to every other page.
        ItemDiaSemana currentProgram = position == mCurrentDayOfWeek-1 ? mCurrentProgram : null;

        return ScheduleDayFragment_.builder().mDiaSemana(diaSemana).mCurrentItem(currentProgram).mFavorites((ArrayList<String>) mFavorites).build();
    }

    @Override
    public int getItemCount() {
        // The page count comes from the headers, not from the days, so more headers than days
        // makes createFragment's get throw.
        return mHeaders == null ? 0 : mHeaders.length;
    }
}
