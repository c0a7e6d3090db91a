/*
 * Supplies ViewPager2 with one page fragment per scheduled program and marks the page whose
 * program is currently on air. The constructor stores the list, the current program and a
 * reference time through setData. createFragment later reads those fields for each position and
 * hands them to a new generated item fragment. The caller's list is kept by reference, so later
 * changes to it show up in pages created afterwards.
 */
package com.sytenex.radio3.Adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.sytenex.radio3.Fragments.NowAndNextItemFragment;
import com.sytenex.radio3.Fragments.NowAndNextItemFragment_;
import com.sytenex.radio3.ParseObjects.NowAndNext.Programa;

import java.util.List;

import org.joda.time.DateTime;

public class NowAndNextViewPagerAdapter extends FragmentStateAdapter {

    private List<Programa> mItems;
    private Programa mCurrentProgram;
    private DateTime mCurrentDateTime;

    public NowAndNextViewPagerAdapter(@NonNull FragmentManager fragmentManager,
                                      @NonNull Lifecycle lifecycle,
                                      @NonNull List<Programa> programas,
                                      @NonNull Programa currentProgram,
                                      @NonNull DateTime currentDateTime) {
        super(fragmentManager, lifecycle);
        this.setData(programas, currentProgram, currentDateTime);
        this.mCurrentDateTime = currentDateTime;
    }

    /**
     * Stores all three inputs, then asks the pager to rebuild every page, because any position may
     * now map to a different program or a different current flag.
     */
    private void setData(@NonNull List<Programa> programas, @NonNull Programa currentProgram, @NonNull DateTime currentDateTime) {
        this.mItems = programas;
        this.mCurrentProgram = currentProgram;
        this.mCurrentDateTime = currentDateTime;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        NowAndNextItemFragment nowAndNextItemFragment = new NowAndNextItemFragment_();

        // A position past the list end yields an empty fragment instead of throwing. The current
        // flag relies on Programa.equals, so two equal entries would both be marked current.
        if (mItems.size() > position) {
            Programa program = mItems.get(position);
            nowAndNextItemFragment.setProgram(mItems.get(position), program.equals(mCurrentProgram));
            nowAndNextItemFragment.setCurrentDateTime(mCurrentDateTime);
        }

        return nowAndNextItemFragment;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero pages.
        return (mItems == null) ? 0 : mItems.size();
    }


}
