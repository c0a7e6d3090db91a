/*
 * Loads a paged list of ApiItem content for a section or program and shows it as a vertical list
 * on phones or a five-column grid on tablets. afterViews resets the paging state and calls
 * requestData, which starts one of three tasks chosen by viewType. Each task reports back through
 * onItemsReceived (the first batch creates the adapter, later ones are appended), onPageUpdated
 * (stores the next page and clears the loading flag) or onNothingReceived. Scrolling to the end
 * requests the next page while mCurrentPage reports more pages and no request is running.
 */
package com.sytenex.radio3.Fragments;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.Adapter.ContentsItemAdapter;
import com.sytenex.radio3.Interfaces.IEndlessRecyclerScrollListener;
import com.sytenex.radio3.Interfaces.IOnContentScreenItemSelectedListener;
import com.sytenex.radio3.Interfaces.IOnItemsReceivedListener;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.Page;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Tasks.GetMultimediasTask;
import com.sytenex.radio3.Tasks.GetNewsTask;
import com.sytenex.radio3.Tasks.GetSectionVideosTask;
import com.sytenex.radio3.Utils.DeviceUtils;
import com.thekhaeng.recyclerviewmargin.LayoutMarginDecoration;

import java.util.List;

public class ContentsItemFragment extends Fragment implements IOnItemsReceivedListener {

    /**
     * The same strings serve as argument keys in ContentsItemFragment_.
     */
    public final static String VIEW_TYPE_EXTRA = "com.sytenex.radio3.view_type_extra";
    public final static String PROGRAM_EXTRA = "com.sytenex.radio3.section_program_extra";
    public final static String SECTION_EXTRA = "com.sytenex.radio3.section_extra";

    /**
     * Supplies the videos URL for view type 0 and its id for view type 1; it is also passed to the
     * adapter.
     */
    public ApiItem section;

    public ApiItem program;

    /**
     * Chooses the request: 0 loads section videos by URL, 1 loads a program section's videos, 2
     * loads multimedia and 3 loads news; any other value starts no request.
     */
    public int viewType;

    public RecyclerView mRecyclerView;
    public ProgressBar mProgress;
    public TextView mTvNoContent;

    private Context mContext;
    private ContentsItemAdapter mContentsItemAdapter;
    private List<ApiItem> mItems;
    private IOnContentScreenItemSelectedListener mOnContentScreenItemSelectedListener;
    /**
     * Passed to every task so it can ask for the next page; onPageUpdated replaces it with the
     * page each response returns.
     */
    private Page mCurrentPage = new Page();
    /**
     * Set when the scroll listener starts a page request and cleared by onPageUpdated, so one
     * scroll to the end starts only one request.
     */
    private boolean isLoading;

    public void afterViews() {
        mContext = getContext();
        // A page the fragment manager recreated (turned screen, restored process) was handed no
        // listener; its clicks go to the host screen, as the pager's do.
        if (mOnContentScreenItemSelectedListener == null)
            mOnContentScreenItemSelectedListener = (IOnContentScreenItemSelectedListener) getActivity();
        // A recreated view starts from a fresh adapter and the first page, since the old adapter
        // was bound to the destroyed view.
        mContentsItemAdapter = null;
        // Example: with viewType 3, afterViews starts GetNewsTask with this empty page, and its
        // result later arrives in onItemsReceived.
        mCurrentPage = new Page();
        isLoading = false;
        requestData();
    }

    private void requestData() {
        switch (viewType) {
            case 0:
                requestSectionVideos();
                break;
            case 2:
                requestMultimediaContent();
                break;
            case 3:
                requestNewsContent();
                break;
            case 1:
                requestOtherContentSectionVideos();
                break;
        }
    }

    private void requestSectionVideos() {
        String url = section.getLinks().getVideosRef();
        new GetSectionVideosTask(url, mCurrentPage, this).execute();
    }

    private void requestOtherContentSectionVideos() {
        new GetSectionVideosTask(program, section.getId(), mCurrentPage, 1, this).execute();
    }

    private void requestNewsContent() {
        new GetNewsTask(program, mCurrentPage, this).execute();
    }

    private void requestMultimediaContent() {
        new GetMultimediasTask(program, mCurrentPage, this).execute();
    }


    private void initRecyclerView(ApiItem section, List<ApiItem> items) {

        // Only the first batch builds the adapter and layout; a later batch, as for the second
        // page, goes to addItems so the list grows in place.
        if (mContentsItemAdapter == null) {
            RecyclerView.LayoutManager layoutManager;
            if (DeviceUtils.isTablet(mContext)) {
                // Five columns on tablets, matching the span count of 5 given to the decoration
                // below.
                layoutManager = new GridLayoutManager(mContext, 5);
            } else {
                layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            }
            mContentsItemAdapter = new ContentsItemAdapter(mContext, section, items, mOnContentScreenItemSelectedListener);
            // Without a view the adapter is still created but never attached; the next afterViews
            // discards it anyway.
            if (mRecyclerView != null) {
                if (DeviceUtils.isTablet(mContext)) {
                    int margin = (int) mContext.getResources().getDimension(R.dimen.season_items_margin);
                    LayoutMarginDecoration layoutMarginDecoration = new LayoutMarginDecoration(5, margin);
                    layoutMarginDecoration.setPadding(mRecyclerView, margin, margin, margin, margin);
                    mRecyclerView.addItemDecoration(layoutMarginDecoration);
                }
                mRecyclerView.setAdapter(mContentsItemAdapter);
                mRecyclerView.setLayoutManager(layoutManager);
                // The cast holds for both layouts, as GridLayoutManager is a LinearLayoutManager.
                mRecyclerView.addOnScrollListener(new IEndlessRecyclerScrollListener((LinearLayoutManager) layoutManager) {
                    @Override
                    public void onScrolledToEnd() {
                        if (mCurrentPage.hasMorePages() && !isLoading) {
                            isLoading = true;
                            // The load-more state is switched on before the next request, and the
                            // list is scrolled down by one seasons_item_height; onPageUpdated
                            // switches it off.
                            mContentsItemAdapter.setLoadMore(true);
                            mRecyclerView.scrollBy(0, (int) mContext.getResources().getDimension(R.dimen.seasons_item_height));
                            requestData();
                        }
                    }
                });
            }
        } else {
            mContentsItemAdapter.addItems(items);
        }
    }

    private void setProgressVisibility(boolean visible) {
        if (mProgress != null) {
            mProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setVideoClickListener(IOnContentScreenItemSelectedListener videoClickListener) {
        mOnContentScreenItemSelectedListener = videoClickListener;
    }

    @Override
    public void onItemsReceived(List<ApiItem> items) {
        // Holds only the most recent batch, not the whole list shown.
        mItems = items;
        initRecyclerView(section, items);
        setProgressVisibility(false);
    }

    @Override
    public void onNothingReceived() {
        // The task can report back after the fragment was detached or its view destroyed; in that
        // case nothing is changed.
        if (isAdded() && mTvNoContent != null && mRecyclerView != null) {
            setProgressVisibility(false);
            mTvNoContent.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageUpdated(Page page) {
        // A null page leaves the old page and isLoading unchanged, so a request in flight keeps
        // later scrolls from asking again.
        if (page != null) {
            mCurrentPage = page;
            isLoading = false;
        }
        // The load-more state is cleared on every page update, even a null one.
        if (mContentsItemAdapter != null) {
            mContentsItemAdapter.setLoadMore(false);
        }
    }
}
