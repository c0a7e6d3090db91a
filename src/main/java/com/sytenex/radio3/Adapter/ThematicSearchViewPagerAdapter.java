/*
 * Feeds a two-page pager for thematic search. Position 0 builds a fragment from the option's audio
 * feed URL, titled with the latest-podcasts string. Position 1 uses its main feed URL and the
 * programs title. Each fragment also receives its position as the view type.
 */
package com.sytenex.radio3.Adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sytenex.radio3.Fragments.ThematicSearchItemFragment_;
import com.sytenex.radio3.ParseObjects.Estructura.Opcion;
import com.sytenex.radio3.R;

/**
 * Adapter para controlar los fragments de las busquedas temáticas.
 */
public class ThematicSearchViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Keeps positions to 0 and 1, the only cases getItem and getPageTitle handle. Other positions
     * would give a null feed URL and a string id of 0.
     */
    private static final int ITEMS_COUNT = 2;

    private Context mContext;
    private Opcion mMenuOption;

    public ThematicSearchViewPagerAdapter(FragmentManager fm, Context context, Opcion menuOption) {
        super(fm);
        this.mContext = context;
        this.mMenuOption = menuOption;
    }

    @Override
    public Fragment getItem(int position) {

        String feedUrl = null;
        switch (position){
            case 0:
                feedUrl = mMenuOption.getAudios();
                break;
            case 1:
                feedUrl = mMenuOption.getFeed();
                break;
        }

        // A new fragment is built on each call. FragmentStatePagerAdapter calls this when it needs
        // a page it does not hold.
        return ThematicSearchItemFragment_.builder().mViewType(position).mFeedUrl(feedUrl).build();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int stringId = 0;
        switch (position){
            case 0:
                stringId = R.string.pager_title_lastest_podcasts;
                break;
            case 1:
                stringId = R.string.pager_title_programs;
                break;
        }

        return mContext.getString(stringId);
    }

    @Override
    public int getCount() {
        return ITEMS_COUNT;
    }
}
