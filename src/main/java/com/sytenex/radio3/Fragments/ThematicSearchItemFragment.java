/*
 * Loads a paged feed of API items in the background and shows it either as a vertical podcast list
 * or as a two-column program grid, chosen by mViewType. afterViews resets state and requests the
 * first page. requestFeed runs an AsyncTask whose result goes to initRecyclerView, which builds
 * the adapter from the first response and appends the items of later ones. Scrolling to the end
 * requests the next page, while mIsLoading blocks overlapping requests. Item clicks lead to audio
 * playback, a custom tab, a news detail screen or a program detail screen.
 */
package com.sytenex.radio3.Fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sytenex.radio3.Adapter.ProgramsAdapter;
import com.sytenex.radio3.Adapter.RtveJsonAdapter;
import com.sytenex.radio3.Interfaces.IEndlessRecyclerScrollListener;
import com.sytenex.radio3.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio3.Interfaces.IRecyclerViewAdapter;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.Directos.Directo;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.Page;
import com.sytenex.radio3.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Screen.NewsDetailScreen_;
import com.sytenex.radio3.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio3.Screen.ProgramDetailScreen_;
import com.sytenex.radio3.Singleton.PodcastDownloader;
import com.sytenex.radio3.Singleton.RelatedNewsSingleton;
import com.sytenex.radio3.Utils.AlertDialogHelper;
import com.sytenex.radio3.Utils.CustomTabsUtils;
import com.sytenex.radio3.Utils.DeviceUtils;
import com.sytenex.radio3.Utils.InternetUtils;
import com.thekhaeng.recyclerviewmargin.LayoutMarginDecoration;

import java.util.List;

public class ThematicSearchItemFragment extends Fragment implements IOnRecyclerItemClick{

    /**
     * Feed address and layout choice, both filled from fragment arguments before afterViews runs;
     * mViewType takes a VIEW_TYPE value.
     */
    public String mFeedUrl;
    public int mViewType;

    private RecyclerView.LayoutManager mLayoutManager;
    public RecyclerView mRecyclerView;
    public ProgressBar mProgress;
    public View mNoContentView;
    private IRecyclerViewAdapter mRecyclerViewAdapter;
    /**
     * Page metadata of the last response that carried a page; its number and hasMorePages decide
     * the next request.
     */
    private Page mCurrentPage = new Page();
    /**
     * True while a next-page request is in flight. It suppresses the full progress bar and further
     * end-of-list requests, and initRecyclerView clears it.
     */
    private boolean mIsLoading;

    private AsyncTask<Void, Void, RtveJson> mFeedTask;
    private Context mContext;

    /**
     * Holds constants only; the switch cases in initRecyclerView compare mViewType against them.
     */
    public @interface VIEW_TYPE {
      int PROGRAMS      = 1;
      int LASTEST_PODCASTS  = 0;
    }


    public void afterViews(){
        // Kept for the click handlers and refreshed each time the view is created.
        mContext = getContext();
        // A recreated view starts from a fresh adapter and page, since the previous list was bound
        // to the old view.
        if(mRecyclerViewAdapter instanceof RtveJsonAdapter)
            PodcastDownloader.getInstance().removeListener((RtveJsonAdapter)mRecyclerViewAdapter);
        mRecyclerViewAdapter = null;
        mCurrentPage = new Page();
        mIsLoading = false;
        // Removes the page parameter from the base URL because requestFeed passes the page number
        // separately; for example "...?page=1&size=20" becomes "...?size=20". Only that exact
        // substring is removed.
        mFeedUrl = mFeedUrl.replace("page=1&","");
        requestFeed(mFeedUrl, 1);
    }

    private void requestFeed(final String feedUrl, final int pageNumber){
        mFeedTask = new AsyncTask<Void, Void, RtveJson>() {
            @Override
            protected void onPreExecute(){
                super.onPreExecute();
                // The full progress bar shows only for a first load; during paging the adapter's
                // load-more indicator is used instead.
                if(!mIsLoading)
                    mProgress.setVisibility(View.VISIBLE);
            }

            @Override
            protected RtveJson doInBackground(Void... voids) {
                // Runs on the shared thread pool rather than the serial executor, so this
                // fragment's load does not wait behind other AsyncTasks.
                return Calls.getRtveJson(feedUrl, pageNumber);
            }

            @Override
            protected void onPostExecute(RtveJson rtveJson) {
                super.onPostExecute(rtveJson);
                mProgress.setVisibility(View.GONE);

                // A failed or page-less response keeps the previous page, so paging resumes from
                // the last good page number.
                if(rtveJson != null && rtveJson.getPage() != null)
                    mCurrentPage = rtveJson.getPage();

                // Called even for a null result, so the empty state and the mIsLoading reset still
                // happen.
                initRecyclerView(rtveJson);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    private void initRecyclerView(RtveJson rtveJson){

        // Content is shown when this response has items or when a non-zero page number is already
        // recorded. Once such a page has loaded, a later empty or failed response does not switch
        // to the no-content view.
        if((rtveJson != null && rtveJson.hasItems() || mCurrentPage.getNumber() != 0)){

            // The first usable response builds the adapter directly from its items; later
            // responses go to the else branch and are appended.
            if(mRecyclerViewAdapter == null){
                LayoutMarginDecoration itemDecor = null;

                // Any mViewType other than the two VIEW_TYPE values leaves the adapter null, so no
                // adapter is attached.
                switch (mViewType) {
                    case VIEW_TYPE.LASTEST_PODCASTS:
                        mRecyclerViewAdapter = new RtveJsonAdapter(getContext(), rtveJson, this);
                        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                        break;
                    case VIEW_TYPE.PROGRAMS:
                        mRecyclerViewAdapter = new ProgramsAdapter(rtveJson, this);

                        // The two columns here must match the span count given to
                        // LayoutMarginDecoration below, which spaces the items of this grid.
                        mLayoutManager = new GridLayoutManager(getContext(), 2);
                        int margin = (int) getResources().getDimension(R.dimen.program_items_margin);
                        // Add decorations
                        itemDecor = new LayoutMarginDecoration(
                                2
                                , margin
                        );

                        // Add padding to the list
                        itemDecor.setPadding(
                                mRecyclerView
                                , margin
                        );
                        break;
                }

                if(mRecyclerViewAdapter != null) {
                    mRecyclerView.setAdapter((RecyclerView.Adapter) mRecyclerViewAdapter);
                    // Change animations are turned off so that items updated in place redraw
                    // without the default cross-fade.
                    mRecyclerView.setLayoutManager(mLayoutManager);
                    ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                }

                if(itemDecor != null)
                    mRecyclerView.addItemDecoration(itemDecor);

                // The listener is added only together with the first adapter, so one view gets one
                // listener rather than one per page.
                setRecyclerViewScrollListener();

            }else{
                // Hides the load-more indicator that onScrolledToEnd turned on, before the new
                // items are appended.
                if(mRecyclerViewAdapter.isLoadingMore())
                    mRecyclerViewAdapter.setLoadMore(false);

                if(rtveJson != null && rtveJson.getPage() != null)
                    mRecyclerViewAdapter.addItems(rtveJson.getPage().getItems());
            }
        }else{
            mNoContentView.setVisibility(View.VISIBLE);
        }

        // Cleared on every path, including the no-content one, so the next end-of-list scroll can
        // request again.
        mIsLoading = false;
    }


    private void setRecyclerViewScrollListener(){
        mRecyclerView.addOnScrollListener(new IEndlessRecyclerScrollListener(mLayoutManager) {

            @Override
            public void onScrolledToEnd() {
                // Example: with page 2 loaded and more pages reported, one request for page 3 goes
                // out, and further scroll events are ignored until initRecyclerView clears
                // mIsLoading.
                if(!mIsLoading && (mCurrentPage != null && mCurrentPage.hasMorePages())){
                    mIsLoading = true;
                    mRecyclerViewAdapter.setLoadMore(true);
                    requestFeed(mFeedUrl, mCurrentPage.getNumber()+1);
                }
            }
        });
    }

    @Override
    public void onLiveClick(Directo directo) {

    }

    @Override
    public void onRtveJsonItemClick(ApiItem rtveJsonItem, List<ApiItem> relatedItems) {
        // Nothing happens when the connectivity check fails.
        if(InternetUtils.checkInternet(mContext, true)){

            // Items flagged as fake open their title URL in a custom tab instead of any in-app
            // screen.
            if(rtveJsonItem.isFake()){
                CustomTabsUtils.launchCustomTabItem(mContext, rtveJsonItem.getTitleUrl());
            }else{
                // A null content type is treated as empty and therefore falls to the default news
                // detail branch.
                switch(rtveJsonItem.getContentType() == null ? "" : rtveJsonItem.getContentType()){
                    case "audio":
                        ((MediaScreen) getContext()).showIndeterminateProgressDialog(true);
                        // The host is cast to MediaScreen here and on the previous line, so this
                        // fragment must sit in that activity; the progress dialog is shown before
                        // URL resolution starts.
                        ZtnerUtils.getInstance(mContext, (MediaScreen) mContext).resolveAudioUrl(
                                getContext()
                                , rtveJsonItem
                                , relatedItems
                                , false
                        );
                        break;

                    case "video":
                        onApiVideoClick(rtveJsonItem);
                        break;

                    default:
                        NewsDetailScreen_.IntentBuilder_ intentBuilder = NewsDetailScreen_.intent(this).mItem(rtveJsonItem);

                        // On tablets the related news are kept in memory
                        if(DeviceUtils.isTablet(mContext))
                            RelatedNewsSingleton.setRaletadNews(relatedItems);

                        intentBuilder.start();
                        break;
                }
            }
        }
    }

    @Override
    public void onApiProgramClick(ApiItem program) {
        // A program without an id cannot open the detail screen, so an alert is shown instead.
        if(program == null || program.getId() == null)
            AlertDialogHelper.showGeneralAlertDialog(getContext(), R.string.program_without_id_error);
        else
            ProgramDetailScreen_.intent(this).mProgram(program).mDetailTitle(program.getShortTitle()).start();
    }


    @Override
    public void onScraperItemClick(ApiItem scraperItem, List<ApiItem> relatedItems) {}


    @Override
    public void onApiVideoClick(ApiItem video) {}

    @Override
    public void onDestroyView() {
        // The views are released here, so a running request must not deliver into them.
        if(mFeedTask != null)
            try{
                mFeedTask.cancel(true);
            }catch(Exception e){}

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregisters the list adapter from the PodcastDownloader singleton so that it stops
        // holding and notifying this fragment's adapter.
        if(mRecyclerViewAdapter != null && mRecyclerViewAdapter instanceof RtveJsonAdapter)
            PodcastDownloader.getInstance().removeListener((RtveJsonAdapter)mRecyclerViewAdapter);

        if(mFeedTask != null)
            try{
                // Cancelling here covers a task still running at destruction; any exception from
                // cancel is ignored.
                mFeedTask.cancel(true);
            }catch(Exception e){}

        super.onDestroy();
    }

}
