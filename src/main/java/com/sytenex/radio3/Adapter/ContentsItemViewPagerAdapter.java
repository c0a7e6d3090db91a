/*
 * Supplies one ContentsItemFragment page per section of a program, with each section's title as
 * the tab label. getItem builds a new fragment and packs the program, the section at that position
 * and the view type into its arguments, while the selection listener is handed over by a setter
 * instead.
 */
package com.sytenex.radio3.Adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sytenex.radio3.Fragments.ContentsItemFragment;
import com.sytenex.radio3.Fragments.ContentsItemFragment_;
import com.sytenex.radio3.Interfaces.IOnContentScreenItemSelectedListener;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.Utils.ArrayUtils;

import java.util.List;

public class ContentsItemViewPagerAdapter extends FragmentStatePagerAdapter {

    private ApiItem mProgram;
    private List<ApiItem> mSections;
    private int mViewType;

    private IOnContentScreenItemSelectedListener mOnVideoSelectedListener;

    public ContentsItemViewPagerAdapter(ApiItem programToLoad,
                                        int viewType,
                                        FragmentManager childFragmentManager,
                                        List<ApiItem> sections,
                                        IOnContentScreenItemSelectedListener onVideoSelectedListener) {
        super(childFragmentManager);
        mProgram = programToLoad;
        mSections = sections;
        mViewType = viewType;

        mOnVideoSelectedListener = onVideoSelectedListener;
    }

    @Override
    public Fragment getItem(int position) {
        // Program and section are stored as Serializable, so they are written into the saved
        // fragment state along with the rest of the arguments.
        Bundle data = new Bundle();
        data.putSerializable("com.sytenex.radio3.section_program_extra", mProgram);
        data.putSerializable("com.sytenex.radio3.section_extra", mSections.get(position));
        data.putInt("com.sytenex.radio3.view_type_extra", mViewType);

        ContentsItemFragment contentsFragment = new ContentsItemFragment_();
        // The listener is set directly on the fragment rather than carried in the arguments.
        contentsFragment.setVideoClickListener(mOnVideoSelectedListener);
        contentsFragment.setArguments(data);

        return contentsFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or empty list gives an empty title instead of an index error.
        return !ArrayUtils.isNullOrEmpty(mSections) ? mSections.get(position).getTitle() : "";
    }

    @Override
    public int getCount() {
        // A null section list gives no pages.
        return mSections == null ? 0 : mSections.size();
    }

}
