/*
 * Feeds a ViewPager2 with one page per entry of a list held by reference. FragmentStateAdapter
 * calls createFragment when it needs a page and getItemCount to size the pager, and keeps the
 * fragments tied to the given FragmentManager and Lifecycle.
 */
package com.sytenex.radio3.Adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.sytenex.radio3.Fragments.FeaturedContentItemFragment;
import com.sytenex.radio3.Fragments.FeaturedContentItemFragment_;
import com.sytenex.radio3.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;

import java.util.List;

/**
 * ViewPager2 adapter with one FeaturedContentItemFragment per item. The item and listener are
 * passed through setContent, which also keeps the item in the fragment's arguments.
 */
public class FeaturedContentViewPagerAdapter extends FragmentStateAdapter {
    
    private List<ApiItem> mItemsList;
    private IOnRecyclerItemClick mListener;

    public FeaturedContentViewPagerAdapter(@NonNull FragmentManager fragmentManager,
                                           @NonNull Lifecycle lifecycle,
                                           List<ApiItem> itemsList,
                                           IOnRecyclerItemClick listener) {
        super(fragmentManager, lifecycle);
        mItemsList = itemsList;
        mListener = listener;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // A new fragment is made on every call, and every page receives the same listener.
        FeaturedContentItemFragment fragment = new FeaturedContentItemFragment_();
        fragment.setContent(mItemsList.get(position), mListener);
        return  fragment;
    }

    @Override
    public int getItemCount() {
        // A null list shows no pages.
        return mItemsList == null ? 0 : mItemsList.size();
    }

}
