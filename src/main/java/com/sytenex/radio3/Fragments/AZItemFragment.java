/*
 * Shows a list of programs in a two-column grid with margins, and opens the detail screen of a
 * tapped program. afterViews runs once the views are bound: it builds the grid when items were
 * supplied, or shows the no-content view. The items must be a List of ApiItem, and the adapter
 * reports clicks back through this fragment. Only program clicks are handled; the other click
 * callbacks do nothing.
 */
package com.sytenex.radio3.Fragments;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sytenex.radio3.Adapter.ProgramsAdapter;
import com.sytenex.radio3.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio3.ParseObjects.Directos.Directo;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Screen.ProgramDetailScreen_;
import com.sytenex.radio3.Utils.AlertDialogHelper;
import com.thekhaeng.recyclerviewmargin.LayoutMarginDecoration;

import java.io.Serializable;
import java.util.List;

public class AZItemFragment extends Fragment implements IOnRecyclerItemClick {

    /**
     * Read as List<ApiItem> in initRecyclerView; null means no list is built at all.
     */
    public Serializable mItems;
    public RecyclerView mRecyclerView;
    public View mNoContentView;

    private Context mContext;

    public void afterViews() {
        mContext = getContext();
        if (mItems != null) {
            initRecyclerView();
        } else {
            setNoContentVisibility(true);
        }
    }

    private void initRecyclerView() {
        ProgramsAdapter adapter = new ProgramsAdapter((List<ApiItem>) mItems, this);
        mRecyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        int margin = (int) getResources().getDimension(R.dimen.program_items_margin);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // The decoration's span count of 2 matches the grid's two columns, and the same margin is
        // used for spacing between items and for the list's padding.
        LayoutMarginDecoration layoutMarginDecoration = new LayoutMarginDecoration(2, margin);
        layoutMarginDecoration.setPadding(mRecyclerView, margin);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(layoutMarginDecoration);
    }

    public void setNoContentVisibility(boolean isVisible) {
        mNoContentView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onApiProgramClick(ApiItem program) {
        // A program without an id cannot open its detail screen, so a general alert is shown
        // instead; the short title becomes the detail screen's title.
        if (program != null && program.getId() != null) {
            ProgramDetailScreen_.intent(this).
                    mProgram(program)
                    .mDetailTitle(program.getShortTitle())
                    .start();
        } else {
            AlertDialogHelper.showGeneralAlertDialog(getContext(), R.string.program_without_id_error);
        }
    }

    /**
     * Left empty: this screen lists programs only, so these kinds of items never need handling
     * here.
     */
    @Override
    public void onRtveJsonItemClick(ApiItem item, List<ApiItem> moreContents) {

    }

    @Override
    public void onLiveClick(Directo directo) {

    }

    @Override
    public void onApiVideoClick(ApiItem item) {

    }

    @Override
    public void onScraperItemClick(ApiItem item, List<ApiItem> recommendations) {
    }
}
