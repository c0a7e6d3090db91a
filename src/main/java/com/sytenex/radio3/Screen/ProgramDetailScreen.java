/*
 * Shows a program's detail screen: a featured episode at the top with its title, description,
 * artwork and play button, and below it a horizontal, paged list of the program's episodes, split
 * by season when the program has seasons. Opening with a featured item first fetches the program
 * through GetProgramInfoTask; opening with only a program picks the featured episode from the
 * user's keep-watching record or from the first loaded episode. Episode loading runs in
 * GetProgramVideosTask, which is given mCurrentSeason and a copy of mCurrentPage when created and
 * reports back on the UI thread through listener callbacks that update mPlayList, the adapter and
 * mFeaturedItem. Scrolling near the list end, picking another season and a new intent each start a
 * new task, and a result for a season no longer selected is dropped. Favorite toggling, sharing,
 * playback and the links to other content screens all act on mProgram and mFeaturedItem.
 */
package com.sytenex.radio3.Screen;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.transition.TransitionManager;

import com.bumptech.glide.Glide;
import com.sytenex.radio3.Adapter.SeasonVideosAdapter;
import com.sytenex.radio3.Database.Tables.KeepWatching;
import com.sytenex.radio3.Interfaces.IOnDetailsVideosReceivedListener;
import com.sytenex.radio3.Interfaces.IOnProgramInfoReceivedListener;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.Page;
import com.sytenex.radio3.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio3.ParseObjects.RtveJson.Season;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3Glide;
import com.sytenex.radio3.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio3.Singleton.KeepWatchingReferences;
import com.sytenex.radio3.Singleton.PodcastDownloader;
import com.sytenex.radio3.Tasks.GetProgramInfoTask;
import com.sytenex.radio3.Utils.AgeRangeUtils;
import com.sytenex.radio3.Utils.AlertDialogHelper;
import com.sytenex.radio3.Utils.ArrayUtils;
import com.sytenex.radio3.Utils.FavoritesHelper;
import com.sytenex.radio3.Utils.ImageUtils;
import com.sytenex.radio3.Utils.InternetUtils;
import com.sytenex.radio3.Utils.KeepWatchingUtils;
import com.sytenex.radio3.Utils.MultimediaLauncherUtils;
import com.sytenex.radio3.Utils.StatsManagerUtils;
import com.sytenex.radio3.Utils.StringUtils;
import com.sytenex.radio3.Utils.TextUtils;
import com.sytenex.radio3.Widgets.SeasonSelectorView;
import com.thekhaeng.recyclerviewmargin.LayoutMarginDecoration;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@EActivity(R.layout.activity_program_details)
public class ProgramDetailScreen extends MediaScreen implements SeasonVideosAdapter.IOnVideoItemSelectedListener {

    /**
     * Episode shown at the top. When present at launch the screen opens in MULTIMEDIA mode; later
     * it is replaced by row taps, keep-watching lookups and new intents.
     */
    @Extra
    @Nullable
    public ApiItem mFeaturedItem;

    /**
     * Overwritten by setViewType from mFeaturedItem in afterViews, so a value passed in does not
     * survive.
     */
    @Extra
    public int mViewType;

    /**
     * Program whose episodes are listed; in MULTIMEDIA mode it is replaced by the result of
     * GetProgramInfoTask.
     */
    @Extra
    public ApiItem mProgram;
    private LinearLayoutManager mLayoutManager;
    /**
     * Episodes of the shown list in load order, with later pages appended by initSeasonData;
     * getPlaylist derives the play queue from it.
     */
    private List<ApiItem> mPlayList;
    public String mDetailTitle;

    /**
     * True while a page request from the scroll listener is running, which blocks further requests
     * until onPageUpdate or onError clears it.
     */
    private boolean isLoading;
    private int totalItemCount;
    private int lastVisibleItem;

    /**
     * View mode chosen by setViewType: PROGRAMA when only a program is known, MULTIMEDIA when a
     * featured item was passed.
     */
    @IntDef({TIPO_VISTA.PROGRAMA, TIPO_VISTA.MULTIMEDIA})
    public @interface TIPO_VISTA {
        int PROGRAMA = 0;
        int MULTIMEDIA = 1;
    }

    /**
     * Index of the keep-watching item in the loaded list, written by the background task;
     * initSeasonData scrolls to it once and resets it to 0. A match at index 0 leaves it at 0, so
     * no scroll happens.
     */
    private int itemFoundListPosition = 0;
    /**
     * Set by the background task once the keep-watching search is over (item found, no record, or
     * no more pages); while it is false the task keeps paging.
     */
    private boolean foundKeepWatching = false;
    /**
     * Passed as the media type argument of every season items request made by the task.
     */
    private int mMediaType = 1;
    private ArrayList<Season> mSeasons;
    /**
     * Season being shown; null until seasons arrive, and stays null for a program without seasons.
     * A task whose season differs from it when it finishes is dropped.
     */
    private Season mCurrentSeason = null;
    /**
     * Last page received. Number 0 means nothing is loaded yet, so the next request asks for page
     * 1.
     */
    private Page mCurrentPage = new Page();
    @ViewById(R.id.toolbar_search_button)
    public ImageView mToolbarSearchButton;

    @ViewById(R.id.toolbar_logo)
    public ImageView mToolbarLogo;

    @ViewById(R.id.toolbar_titulo)
    public TextView mToolbarTitle;
    @ViewById(R.id.toggle_button)
    public View mToggleButton;
    @ViewById(R.id.tv_details_program_title)
    public TextView mTvProgramTitle;
    @ViewById(R.id.tv_details_featured_content_title)
    public TextView mTvFeaturedContentTitle;
    @ViewById(R.id.tv_details_program_description)
    public TextView mTvDescription;
    @ViewById(R.id.constraint_layout_program_details)
    public ConstraintLayout mConstraintLayout;
    @ViewById(R.id.img_play_button)
    public ImageView mPlayButton;
    @ViewById(R.id.view_gradient)
    public View mTextGradient;
    @ViewById(R.id.img_details_featured_content_header)
    public ImageView mImgHeader;
    @ViewById(R.id.img_age_rating)
    public ImageView mImgAgeRate;
    @ViewById(R.id.img_fav_icon)
    public ImageView mImgFav;
    @ViewById(R.id.img_share_icon)
    public ImageView mImgShare;
    @ViewById(R.id.dropdown_icon_view)
    public View mDropdownView;
    @ViewById(R.id.details_dropdown_icon)
    public ImageView mDropdownImage;
    /**
     * Views that only make sense with seasons; showHideSeasonSelectorViews toggles them together.
     */
    public List<View> mSeasonSelectorViews;
    private boolean mIsFavorite = false;
    private boolean mIsDescriptionCollapsed = true;
    /**
     * Views hidden together by hideSeasonViews when a first page brings no episodes.
     */
    public List<View> mSeasonViews;
    @ViewById(R.id.scrollView)
    public ScrollView mScrollView;
    @ViewById(R.id.scroll_text_view)
    public NestedScrollView mTextScroll;
    @ViewById(R.id.list_videos)
    public RecyclerView mRvVideos;

    @ViewById(R.id.tv_season)
    public TextView mTvSeason;
    @ViewById(R.id.progress)
    public ProgressBar mProgress;
    @ViewById(R.id.sb_season_selector)
    public SeasonSelectorView mSeasonSelectorView;
    /**
     * Set by refreshSeason so the next season result rebuilds the adapter and replaces the
     * featured item; cleared when that result, an empty result or a failure arrives.
     */
    private boolean refreshVideoData = false;
    /**
     * Item of the user's last keep-watching record for this program; used once as featured item in
     * place of the first episode, then cleared.
     */
    private ApiItem mKeepWatchingItem;
    /**
     * Number of rows beyond the last visible one at which the next page is requested.
     */
    private int visibleThreshold = 5;
    /**
     * Stops initVideoData from sending the screen-view stat when one has been sent already.
     */
    private boolean areScreenStatsSent = false;
    private SeasonVideosAdapter mSeasonVideosAdapter;

    @Extra
    public String mNotificationId;

    @Extra
    public String mNotificationBackendSendState;

    @Extra
    public String mNotificationSource;

    /**
     * When true, leaving the screen with back also starts the splash screen.
     */
    @Extra
    public boolean mLoadedFromNotification;

    /**
     * Runs after view injection, and again from onNewIntent when a different program arrives.
     * setViewType must run before initData, which branches on mViewType.
     */
    @AfterViews
    public void afterViews() {
        // The notification open is reported only when all three notification extras are present.
        if (mNotificationId != null && mNotificationBackendSendState != null && mNotificationSource != null)
            sendOpenNotification(mNotificationId, mNotificationBackendSendState, mNotificationSource);

        setViewType();
        initToolbar();
        initView();
        initData();
        mMediaRouteButton = findViewById(R.id.castButton);
        setupCasty();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sent here only when program name and featured item are both known; on a first PROGRAMA
        // open the featured item is still null, and initVideoData sends the stat later.
        if (mProgram != null && mProgram.getName() != null && mFeaturedItem != null) {
            areScreenStatsSent = true;
            StatsManagerUtils.sendScreenView(this, mProgram.getShortTitle(), mFeaturedItem);
        }

        // Favorite state is reloaded on every resume.
        setFavoriteState();

        // Redraws the featured item's row half a second after resume.
        new Handler().postDelayed(() -> {
            setKeepWatching();
        }, 500);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            if (bundle.containsKey("com.sytenex.radio3.program_extra_key")) {
                ApiItem program = (ApiItem) bundle.get("com.sytenex.radio3.program_extra_key");
                // Same program: only the featured item changes and the list is kept. Different
                // program: season, page and adapter are reset, the old adapter is removed as a
                // downloader listener, and afterViews reruns for the new program.
                if (program.getId().equals(mProgram.getId())) {
                    if (bundle.containsKey("com.sytenex.radio3.audio_notification_item")) {
                        mFeaturedItem = (ApiItem) bundle.get("com.sytenex.radio3.audio_notification_item");
                        initVideoData();
                    }
                } else {
                    mProgram = program;
                    mFeaturedItem = (ApiItem) bundle.get("com.sytenex.radio3.audio_notification_item");
                    mCurrentSeason = null;
                    mCurrentPage = new Page();
                    if (mSeasonVideosAdapter != null)
                        PodcastDownloader.getInstance().removeListener(mSeasonVideosAdapter);
                    mSeasonVideosAdapter = null;
                    afterViews();
                }
            }
        }
    }

    @Click(R.id.toolbar_search_button)
    public void onSearchClick() {
        // Search is scoped by passing the current program.
        SearchScreen_.intent(this).mProgram(mProgram).start();
    }

    private void initToolbar() {
        // Shows the logo and search button in place of the toggle and title.
        mToggleButton.setVisibility(View.INVISIBLE);
        mToolbarSearchButton.setVisibility(View.VISIBLE);
        mToolbarLogo.setVisibility(View.VISIBLE);
        mToolbarTitle.setVisibility(View.INVISIBLE);
    }

    private void setViewType() {
        // Mode follows the featured item alone; for example, an intent carrying only a program
        // gives PROGRAMA.
        mViewType = (mFeaturedItem != null) ? TIPO_VISTA.MULTIMEDIA : TIPO_VISTA.PROGRAMA;
    }

    public void initData() {
        // PROGRAMA requests seasons straight away. MULTIMEDIA shows the passed item first and
        // fetches its program, and that callback then requests seasons.
        switch (mViewType) {
            case TIPO_VISTA.PROGRAMA: {
                showIndeterminateProgressDialog(true);
                if (mProgram == null) {
                    showErrorDialog();
                } else {
                    // A keep-watching record for this program makes its item the featured one once
                    // episodes arrive, instead of the first episode.
                    KeepWatching keepWatching = KeepWatchingUtils.getLastKeepWatchingByProgramId(this, mProgram.getId());
                    if (keepWatching != null)
                        mKeepWatchingItem = Calls.getAudioItem(keepWatching.getItemId());

                    requestProgramSeasons(mProgram);
                }
                break;
            }
            case TIPO_VISTA.MULTIMEDIA: {
                initVideoData();
                requestProgramInfo(mFeaturedItem);
                break;
            }
        }

    }

    private void initView() {
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        int spacing = (int) getResources().getDimension(R.dimen.season_items_margin);
        // The decoration is added only when none exists, because initView runs again each time
        // onNewIntent reruns afterViews; without the check, margins would stack.
        LayoutMarginDecoration itemDecoration = new LayoutMarginDecoration(1, spacing);
        itemDecoration.setPadding(mRvVideos, 0, 0, spacing, spacing);
        if (mRvVideos.getItemDecorationCount() == 0)
            mRvVideos.addItemDecoration(itemDecoration);
    }

    private void requestProgramInfo(ApiItem item) {
        // On success mProgram is replaced and seasons are requested for it; on failure an error
        // dialog closes the screen.
        new GetProgramInfoTask(item, new IOnProgramInfoReceivedListener() {
            @Override
            public void onPreExectue() {
                showIndeterminateProgressDialog(true);
            }

            @Override
            public void onProgramInfoReceived(ApiItem program) {
                // mProgram is set before requestProgramSeasons because the background task reads
                // mProgram, not the passed program.
                mProgram = program;
                initProgramData();
                requestProgramSeasons(program);
                showIndeterminateProgressDialog(false);

                if (mProgram != null && mProgram.getName() != null) {
                    areScreenStatsSent = true;
                    StatsManagerUtils.sendScreenView(ProgramDetailScreen.this, mProgram.getShortTitle(), mFeaturedItem);
                }
            }

            @Override
            public void onError() {
                showIndeterminateProgressDialog(false);
                showErrorDialog();
            }
        }).execute();
    }

    private void requestProgramSeasons(ApiItem program) {
        // The task gets the current season and a copy of mCurrentPage, and its callbacks arrive
        // from onPostExecute on the UI thread.
        new GetProgramVideosTask(program, mCurrentSeason, new IOnDetailsVideosReceivedListener() {

            @Override
            public void onVideosReceived(List<ApiItem> items) {
                switch (mViewType) {
                    case TIPO_VISTA.PROGRAMA: {
                        // In PROGRAMA mode a featured item is picked on the first page, or when
                        // none is set: the keep-watching item first, else the first episode. items
                        // is never empty here, since onPostExecute only calls this with a
                        // non-empty list, so get(0) holds.
                        if (mCurrentPage.getNumber() == 1 || mFeaturedItem == null) {
                            if (mKeepWatchingItem != null) {
                                mFeaturedItem = mKeepWatchingItem;
                                mKeepWatchingItem = null;
                            } else {
                                mFeaturedItem = items.get(0);
                            }
                            initVideoData();
                            initProgramData();
                        }
                        initSeasonData(mCurrentSeason, items);
                        break;
                    }
                    // In MULTIMEDIA mode the passed item stays featured and only the list is
                    // filled.
                    case TIPO_VISTA.MULTIMEDIA: {
                        initSeasonData(null, items);
                        break;
                    }
                }

                showIndeterminateProgressDialog(false);
            }

            @Override
            public void onSeasonVideosReceived(Season season, List<ApiItem> items) {
                // Cleared on a season switch so initSeasonData builds a new adapter over this
                // list; a next page of the same season is appended to the shown adapter.
                if (refreshVideoData)
                    mSeasonVideosAdapter = null;

                // The page is stored on the season only when it has no list yet, so a later page
                // does not replace the list kept there.
                if (!season.hasVideos())
                    season.setVideos(items);
                initSeasonData(season, items);

                // Only on a season switch: the keep-watching item or first episode becomes
                // featured, and mPlayList restarts with this page.
                if (refreshVideoData && items != null) {
                    refreshVideoData = false;
                    if (mKeepWatchingItem != null) {
                        mFeaturedItem = mKeepWatchingItem;
                        mKeepWatchingItem = null;
                    } else {
                        mFeaturedItem = items.get(0);
                    }
                    mPlayList = items;
                    initVideoData();
                }

                showIndeterminateProgressDialog(false);
            }

            @Override
            public void onSeasonsReceived(List<Season> seasons, int position) {
                mSeasons = (ArrayList<Season>) seasons;
                // position is the index the task picked: the keep-watching season, else the first
                // season for programs out of emission and the last one otherwise.
                mCurrentSeason = seasons.get(position);
                initProgramData();
                if (mCurrentSeason != null) {
                    showHideSeasonSelectorViews(true);
                    if (mViewType != TIPO_VISTA.MULTIMEDIA) {
                        // hasVideos is true when the task stored the loaded page on the season;
                        // onSeasonVideosReceived follows with the same items.
                        if (mCurrentSeason.hasVideos()) {
                            if (mKeepWatchingItem != null) {
                                mFeaturedItem = mKeepWatchingItem;
                                mKeepWatchingItem = null;
                            } else {
                                mFeaturedItem = mCurrentSeason.getVideos().get(0);
                            }
                        }

                        initVideoData();
                    }
                }
                showIndeterminateProgressDialog(false);
            }

            @Override
            public void onNoVideosReceived() {
                // An empty first page hides the season views and drops any pending season switch.
                hideSeasonViews();
                refreshVideoData = false;
                showIndeterminateProgressDialog(false);
            }

            @Override
            public void onNoSeasonsReceived() {
                showHideSeasonSelectorViews(false);
                refreshVideoData = false;
                showIndeterminateProgressDialog(false);
            }

            @Override
            public void onError() {
                showIndeterminateProgressDialog(false);

                // Only PROGRAMA mode shows the dialog that closes the screen; in MULTIMEDIA mode
                // the passed item stays on screen.
                if (mViewType == TIPO_VISTA.PROGRAMA)
                    showErrorDialog();

                refreshVideoData = false;
                // Clearing isLoading lets the next scroll request the page again.
                isLoading = false;

            }

            @Override
            public void onPageUpdate(Page page) {
                // Turns off the adapter's load-more state that the scroll listener turned on.
                if (mSeasonVideosAdapter != null)
                    mSeasonVideosAdapter.setLoadMore(false);

                // A null page, when the last response was missing, leaves isLoading true, so the
                // scroll listener makes no further requests.
                if (page == null) {
                    isLoading = true;
                } else {
                    mCurrentPage = page;
                    isLoading = false;
                }
            }

        }).execute();

    }

    /**
     * Fills the header from mFeaturedItem; any missing text field is shown as empty.
     */
    public void initVideoData() {
        try {
            String programName = "";
            if (mFeaturedItem.getProgramInfo() != null && mFeaturedItem.getProgramInfo().getTitle() != null)
                programName = mFeaturedItem.getProgramInfo().getTitle();

            String videoTitle = "";
            if (mFeaturedItem.getTitle() != null)
                videoTitle = mFeaturedItem.getTitle();

            String description = "";
            if (mFeaturedItem.getDescription() != null)
                description = TextUtils.stripHtml(mFeaturedItem.getDescription());

            mTvProgramTitle.setText(programName);
            mTvFeaturedContentTitle.setText(videoTitle);
            mTvDescription.setText(description);

            // Media type 1 gets the audio play button, any other value the video one.
            int buttonResourceId = (mFeaturedItem.getMediaType() == 1
                    ? R.drawable.btn_play_audio : R.drawable.btn_play);
            Radio3Glide.with(this).load(buttonResourceId).into(mPlayButton);
            // Redraws the list row of the new featured item.
            setKeepWatching();
            // Posted so the header has been measured, since its width and height size the image
            // request; the program image loads if the item image fails.
            mImgHeader.post(() -> {
                if (mImgHeader != null) {
                    // Items whose content type is "video" use the video image resizer; all others
                    // use the audio one.
                    String imageUrl = ("video".equals(mFeaturedItem.getItemContentType())) ?
                            ImageUtils.getVideoImageUrlResizer(mFeaturedItem.getId(), mImgHeader.getWidth(), mImgHeader.getHeight())
                            : ImageUtils.getAudioImageUrlResizer(mFeaturedItem.getId(), mImgHeader.getWidth(), mImgHeader.getHeight());
                    Radio3Glide.with(this).load(imageUrl).error(Radio3Glide.with(this).load(ImageUtils.getProgramaImageUrlResizer(mFeaturedItem.getProgramId(),
                            mImgHeader.getWidth(), mImgHeader.getHeight()))).centerCrop().into(mImgHeader);
                }
            });
        } catch (Exception e) {

            // Any failure here, such as a null featured item, is only logged, and the stats step
            // below still runs.
            Log.d("ProgramDetailScreen", e.getMessage());
        }

        // Sends the screen view once, for opens where onResume ran before program and featured
        // item were both known.
        if (!areScreenStatsSent && mProgram != null && mProgram.getName() != null) {
            areScreenStatsSent = true;
            StatsManagerUtils.sendScreenView(ProgramDetailScreen.this, mProgram.getShortTitle(), mFeaturedItem);
        }
    }

    public void initProgramData() {
        // Posted to the view's queue. An id of -1 means no age icon, so the view is hidden and its
        // description cleared.
        mImgAgeRate.post(() -> {
            int ageRangeDrawableId = AgeRangeUtils.getImageRageByUid(mProgram.getAgeRangeUid());
            if (ageRangeDrawableId == -1) {
                mImgAgeRate.setVisibility(View.GONE);
                mImgAgeRate.setContentDescription("");
            } else {
                mImgAgeRate.setVisibility(View.VISIBLE);
                Glide.with(this).load(ageRangeDrawableId).into(mImgAgeRate);
                mImgAgeRate.setContentDescription((mProgram.getAgeRange() != null) ? mProgram.getAgeRange() : "");
            }
        });
    }

    public void setFavoriteState() {
        // The icon is disabled until the favorites list answers, so a tap cannot toggle against a
        // stale state.
        mIsFavorite = false;
        setFavIconEnabled(false);
        FavoritesHelper.getFavorites(this, new FavoritesHelper.IFavoritesListener() {
            @Override
            public void onSuccess(ArrayList<ApiItem> favorites) {
                if (favorites != null) {
                    for (ApiItem item : favorites) {
                        // Matched by id; the loop goes on after a match, which changes nothing.
                        if (mProgram != null && mProgram.getId() != null && item.getId() != null) {
                            if (item.getId().equals(mProgram.getId())) {
                                mIsFavorite = true;
                            }
                        }
                    }
                }
                setFavIconEnabled(true);
                setFavIcon(mIsFavorite);
            }

            @Override
            public void onError() {
                setFavIconEnabled(true);
                setFavIcon(mIsFavorite);
            }

            @Override
            public void onNotLoggedIn() {
                // Not logged in: the icon is enabled again but left as drawn.
                setFavIconEnabled(true);
            }
        });
    }

    private void setKeepWatching() {
        // The row index is found by id in mPlayList, which initSeasonData keeps in step with the
        // items given to the adapter.
        if (mSeasonVideosAdapter != null) {
            int position = indexOfFeaturedItem(mPlayList);
            if (position != -1)
                mSeasonVideosAdapter.notifyItemChanged(position);
        }
    }

    @UiThread
    public void initSeasonData(Season season, List<ApiItem> items) {
        // mPlayList is set before the isFinishing check, so getPlaylist and setKeepWatching always
        // see the latest list. A page appended to the shown adapter is appended here too.
        if (mSeasonVideosAdapter == null || mPlayList == null || mCurrentPage.getNumber() == 1 || itemFoundListPosition > 0) {
            mPlayList = items;
        } else if (items != null) {
            // A new list is built so the earlier list object stays as it was. Example: 20 episodes
            // loaded and page 2 brings 20 more, so mPlayList becomes a new 40-item list.
            List<ApiItem> playList = new ArrayList<>(mPlayList);
            playList.addAll(items);
            mPlayList = playList;
        }
        // Returns after mPlayList is updated but before any view is touched when the activity is
        // closing.
        if (isFinishing())
            return;

        if (season != null && season.getLongTitle() != null)
            mTvSeason.setText(season.getLongTitle());

        // The adapter is built on the first result, or after onNewIntent or a season switch
        // cleared it. Change animations are turned off so notifyItemChanged from setKeepWatching
        // redraws a row without a cross-fade.
        if (mSeasonVideosAdapter == null) {
            mSeasonVideosAdapter = new SeasonVideosAdapter(this, mProgram, items, this);
            ((SimpleItemAnimator) mRvVideos.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        // The adapter is attached on the first page, when a keep-watching position must be
        // scrolled to, or when none is attached yet (a keep-watching search that paged to the end
        // without finding its item). Other pages are appended to the attached adapter.
        if (mCurrentPage.getNumber() == 1 || itemFoundListPosition > 0 || mRvVideos.getAdapter() == null) {
            mRvVideos.setAdapter(mSeasonVideosAdapter);
            mRvVideos.setLayoutManager(mLayoutManager);
            // Old scroll listeners are removed first, so re-attaching does not stack listeners
            // that each request pages.
            mRvVideos.clearOnScrollListeners();
            mRvVideos.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Example: 20 rows with row 15 the last visible gives 20 <= 15 + 5, so the
                    // next page is requested if the current page has more. Page number 0 means
                    // nothing is loaded yet, and no request is made.
                    totalItemCount = mLayoutManager.getItemCount();
                    lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)
                            && mCurrentPage.getNumber() > 0 && mCurrentPage.hasMorePages()) {
                        isLoading = true;
                        if (mSeasonVideosAdapter != null) {
                            mSeasonVideosAdapter.setLoadMore(true);
                        }
                        // requestProgramSeasons passes mCurrentSeason, so the task fetches the
                        // next page of the same season, or of the program when it has no seasons.
                        requestProgramSeasons(mProgram);
                    }
                }
            });
            // Scrolls once to the keep-watching row and resets the index, so later pages do not
            // scroll again.
            if (itemFoundListPosition > 0) {
                mRvVideos.scrollToPosition(itemFoundListPosition);
                itemFoundListPosition = 0;
            }
        } else if (mRvVideos != null) {
            // Later pages are appended to the adapter already attached.
            mSeasonVideosAdapter.addItems(items);
        }
    }

    @Click(R.id.img_fav_icon)
    public void onFavClick() {
        // Nothing happens without a connection; otherwise the tap toggles from the last known
        // state.
        if (InternetUtils.checkInternet(this, true)) {
            if (mIsFavorite) {
                removeFavorite();
            } else {
                addFavorite();
            }
        }
    }

    public void addFavorite() {
        showIndeterminateProgressDialog(true);
        setFavIconEnabled(false);
        // ADD adds the program to favorites here; removeFavorite passes REMOVE. mIsFavorite only changes
        // on success, so errors restore the previous icon.
        FavoritesHelper.updateFavorite(this, FavoritesHelper.OPERATION.ADD, mProgram.getId(), new FavoritesHelper.IUpdateFavoriteListener() {
            @Override
            public void onSuccess() {
                mIsFavorite = true;
                showIndeterminateProgressDialog(false);
                setFavIconEnabled(true);
                setFavIcon(mIsFavorite);
                StatsManagerUtils.sendRFStats(ProgramDetailScreen.this, "favorito", mProgram);
            }

            @Override
            public void onError() {
                showIndeterminateProgressDialog(false);
                setFavIconEnabled(true);
                setFavIcon(mIsFavorite);
            }

            @Override
            public void onNotLoggedIn() {
                showIndeterminateProgressDialog(false);
                setFavIconEnabled(true);
                AlertDialogHelper.showGeneralAlertDialog(ProgramDetailScreen.this, R.string.not_logged_in);
            }
        });
    }

    public void removeFavorite() {
        showIndeterminateProgressDialog(true);
        setFavIconEnabled(false);
        // Same flow as addFavorite with REMOVE; no stat is sent on removal.
        FavoritesHelper.updateFavorite(this, FavoritesHelper.OPERATION.REMOVE, mProgram.getId(), new FavoritesHelper.IUpdateFavoriteListener() {
            @Override
            public void onSuccess() {
                mIsFavorite = false;
                showIndeterminateProgressDialog(false);
                setFavIconEnabled(true);
                setFavIcon(mIsFavorite);
            }

            @Override
            public void onError() {
                showIndeterminateProgressDialog(false);
                setFavIconEnabled(true);
                setFavIcon(mIsFavorite);
            }

            @Override
            public void onNotLoggedIn() {
                showIndeterminateProgressDialog(false);
                setFavIconEnabled(true);
                AlertDialogHelper.showGeneralAlertDialog(ProgramDetailScreen.this, R.string.not_logged_in);
            }
        });
    }

    @Click(R.id.btn_season_selector)
    public void onClickSeasonSelector() {
        // With no seasons the button does nothing. isTablet returns false, so the selector screen
        // opens and its choice comes back through onActivityResult.
        if (!ArrayUtils.isNullOrEmpty(mSeasons)) {
            if (isTablet()) {
                mSeasonSelectorView.initList(this, mSeasons, mCurrentSeason);
            } else
                SeasonSelectorScreen_.intent(this).selectedSeason(mCurrentSeason)
                        .program(mProgram)
                        .seasonList(mSeasons)
                        .startForResult(SeasonSelectorScreen.RESULT_REQUEST_CODE);
        }
    }

    @Click(R.id.info_view)
    public void onInfoClick() {
        ProgramInfoScreen_.intent(this).mProgram(mProgram).mIsFavorite(mIsFavorite).start();
    }

    @Click(R.id.body_view)
    public void onSectionsContentClick() {
        if (InternetUtils.checkInternet(this, true)) {
            // Featured item and season are stored in KeepWatchingReferences before the contents
            // screen opens; only the program and view type go into the intent.
            KeepWatchingReferences.setApiItem(mFeaturedItem);
            KeepWatchingReferences.setSEASON(mCurrentSeason);
            ContentsScreen_.intent(this).program(mProgram).viewType(ContentsScreen.VIEW_TYPE.SECTION_CONTENT).start();
        }
    }

    @Click(R.id.other_content_view)
    public void onOtherContentClick() {
        if (InternetUtils.checkInternet(this, true)) {
            KeepWatchingReferences.setApiItem(mFeaturedItem);
            KeepWatchingReferences.setSEASON(mCurrentSeason);
            // This link also stores the play queue from getPlaylist.
            KeepWatchingReferences.setPLAYLIST(getPlaylist());
            ContentsScreen_.intent(this).program(mProgram).viewType(ContentsScreen.VIEW_TYPE.OTHER_CONTENT).start();
        }
    }

    @Click(R.id.news_view)
    public void onNewsClick() {
        if (InternetUtils.checkInternet(this, true)) {
            ContentsScreen_.intent(this).program(mProgram).viewType(ContentsScreen.VIEW_TYPE.NOTICIAS).start();
        }
    }

    @Click(R.id.img_share_icon)
    public void onShareClick() {
        // Shares the featured item, not the program.
        if (InternetUtils.checkInternet(this, true))
            shareItem(mFeaturedItem);
    }

    private boolean isTablet() {
        // Returns false, so the phone paths run: the season selector opens as a screen and the
        // description can collapse.
        return false;
    }

    @Click(R.id.img_play_button)
    public void onPlayClick() {
        if (InternetUtils.checkInternet(this, true)) {
            if (mFeaturedItem != null) {
                // A null content type maps to the empty string so the switch does not throw; types
                // other than audio and video do nothing.
                switch (mFeaturedItem.getContentType() == null ? "" : mFeaturedItem.getContentType()) {
                    case "audio":
                        // Audio is resolved and played with the queue that starts at the featured
                        // item.
                        ZtnerUtils.getInstance(this, this).resolveAudioUrl(ProgramDetailScreen.this, mFeaturedItem, getPlaylist(), false);
                        break;
                    case "video":
                        // Video stores the item, season and queue in KeepWatchingReferences before
                        // launching.
                        KeepWatchingReferences.setApiItem(mFeaturedItem);
                        KeepWatchingReferences.setSEASON(mCurrentSeason);
                        KeepWatchingReferences.setPLAYLIST(getPlaylist());
                        MultimediaLauncherUtils.launchVodVideo(ProgramDetailScreen.this, mFeaturedItem, mProgram, getPlaylist(), mCurrentSeason, true);
                        break;
                }
            }
        }
    }

    /**
     * The featured item's position in a list, by id: a keep-watching item is fetched on its own, so
     * it is not the list's object. -1 when the list does not hold it.
     */
    private int indexOfFeaturedItem(List<ApiItem> list) {
        // Stops at the first match by id. A null featured item or id gives -1, and list entries
        // must not be null.
        for (int i = 0; mFeaturedItem != null && mFeaturedItem.getId() != null && i < list.size(); i++) {
            if (mFeaturedItem.getId().equals(list.get(i).getId()))
                return i;
        }
        return -1;
    }

    /**
     * Builds the play queue: a copy of mPlayList in oldest-first order that starts at the featured
     * item. Season episodes of a program still in emission are requested newest first and are
     * reversed here. Example: loaded [E5, E4, E3, E2, E1] with E3 featured is reversed to [E1 …
     * E5], E3 sits at index 2, and the queue is [E3, E4, E5]. A featured item not in the list
     * gives an empty queue, and a null mPlayList gives null.
     */
    private ArrayList<ApiItem> getPlaylist() {

        if (mPlayList != null) {
            ArrayList<ApiItem> newPlaylist = new ArrayList<>(mPlayList);
            if (!mProgram.getOutOfEmission()) {
                Collections.reverse(newPlaylist);
            }
            int listSize = newPlaylist.size();
            int position = indexOfFeaturedItem(newPlaylist);
            if (position > listSize || position == -1) {
                newPlaylist.clear();
            } else {
                List sublist = newPlaylist.subList(position, listSize);
                // The sublist is copied into a new ArrayList so the result stands on its own
                // rather than as a view of the reversed copy.
                newPlaylist = new ArrayList<>(sublist);
            }
            return newPlaylist;
        }
        return null;
    }

    @UiThread
    public void showSeasonProgress(boolean show) {
        // Spinner shown during a season switch; every task hides it when it finishes.
        if (mProgress != null)
            mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads one page of episodes in the background: the season list and a season's page, or the
     * program's items when it has no seasons. While a keep-watching record exists it keeps paging
     * until that record's item appears. It reads outer fields such as mProgram and mMediaType and
     * writes foundKeepWatching and itemFoundListPosition from the background thread.
     */
    public class GetProgramVideosTask extends AsyncTask<Void, Void, Void> {

        private IOnDetailsVideosReceivedListener mOnVideosReceivedListener;
        /**
         * Last response; its page is passed to onPageUpdate, where null stops further paging.
         */
        private RtveJson rtveJson;
        /**
         * All items loaded by this run; several pages when the keep-watching search paged on.
         */
        private List<ApiItem> programVideos;
        private Season selectedSeason;
        /**
         * Index in seasons of the season chosen on a first load, reported through
         * onSeasonsReceived.
         */
        private int seasonIndex;
        private List<Season> seasons;
        /**
         * Starts as the copy of mCurrentPage and is replaced by each response's page, so it ends
         * as the last page fetched.
         */
        private Page page;

        public GetProgramVideosTask(ApiItem program, Season selectedSeason, IOnDetailsVideosReceivedListener listener) {
            this.selectedSeason = selectedSeason;
            mOnVideosReceivedListener = listener;
            // The page is copied when the task is made; the background work only touches this copy.
            page = new Page();
            page.setNumber(mCurrentPage.getNumber());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Snapshot of mMediaType for this run.
            final int mAudioVideo = mMediaType;

            // No season yet means a first load or a program without seasons; otherwise the next
            // page of the selected season is fetched.
            if (selectedSeason == null) {
                getProgramSeasons(mAudioVideo);
            } else {
                getSeasonChapters(selectedSeason, mAudioVideo);
            }

            return null;
        }

        private void getSeasonChapters(Season season, int mAudioVideo) {

            String order;

            // Programs out of emission list oldest first and the rest newest first; getPlaylist
            // reverses the latter.
            if (mProgram.getOutOfEmission()) {
                order = "multimedia_date_emission,asc";
            } else {
                order = "multimedia_date_emission,desc";
            }

            // Asks for the page after the copied one: copied number 0 requests page 1, and the
            // response's page then replaces the copy.
            rtveJson = Calls.getSeasonItems(mProgram.getId(), season.getId(), mAudioVideo, page.getNumber() + 1, order);
            if (rtveJson != null && rtveJson.hasItems()) {
                page = rtveJson.getPage();
                programVideos = rtveJson.getPage().getItems();

                // The lookup uses mProgram's content type; with no record the search is over at
                // once.
                KeepWatching keepWatching = getKeepWatchingForItem(mProgram);
                if (keepWatching == null) {
                    foundKeepWatching = true;
                    if (!season.hasVideos()) {
                        season.setVideos(programVideos);
                    }
                } else {
                    // If an id repeats, the last match wins.
                    for (int i = 0; i < programVideos.size(); i++) {
                        if (programVideos.get(i).getId() != null
                                && keepWatching.getItemId() != null)
                            if (programVideos.get(i).getId().equals(keepWatching.getItemId())) {
                                foundKeepWatching = true;
                                itemFoundListPosition = i;
                            }
                    }
                    // Keep loading pages until the last watched item appears or there are no more pages
                    while (!foundKeepWatching) {
                        // Continues from the returned page's number, one page at a time.
                        page.setNumber(page.getNumber() + 1);
                        rtveJson = Calls.getSeasonItems(mProgram.getId(), season.getId(), mAudioVideo, page.getNumber(), order);
                        if (rtveJson != null && rtveJson.hasItems()) {
                            page = rtveJson.getPage();
                            programVideos.addAll(rtveJson.getPage().getItems());

                            for (int i = 0; i < programVideos.size(); i++) {
                                if (programVideos.get(i).getId() != null
                                        && keepWatching.getItemId() != null)
                                    if (programVideos.get(i).getId().equals(keepWatching.getItemId())) {
                                        foundKeepWatching = true;
                                        itemFoundListPosition = i;
                                    }
                            }

                        } else {
                            // An empty or failed response ends the search; the item is then not in
                            // the list and itemFoundListPosition keeps its earlier value.
                            foundKeepWatching = true;
                        }
                    }
                    // The whole searched list, every page fetched, replaces the season's videos.
                    season.setVideos(programVideos);
                }
            }
        }

        private void getProgramSeasons(int mAudioVideo) {
            // Seasons are fetched only for page 0; later pages of a program without seasons leave
            // seasons null and go to program items.
            if (page.getNumber() == 0 && mProgram.getId() != null) {
                seasons = Calls.getProgramSeasons(mProgram.getId());
            }
            if (ArrayUtils.isNullOrEmpty(seasons)) {
                // As with seasons, the page after the copied one is requested.
                rtveJson = Calls.getProgramItems(mProgram.getId(), page.getNumber() + 1);
                if (rtveJson != null && rtveJson.hasItems()) {
                    page = rtveJson.getPage();
                    programVideos = rtveJson.getPage().getItems();
                }

                KeepWatching keepWatching = getKeepWatchingForItem(mProgram);
                if (keepWatching != null) {
                    if (programVideos != null)
                        for (int i = 0; i < programVideos.size(); i++) {
                            if (programVideos.get(i).getId() != null
                                    && keepWatching.getItemId() != null)
                                if (programVideos.get(i).getId().equals(keepWatching.getItemId())) {
                                    foundKeepWatching = true;
                                    itemFoundListPosition = i;
                                }
                        }
                    while (!foundKeepWatching) {
                        page.setNumber(page.getNumber() + 1);
                        rtveJson = Calls.getProgramItems(mProgram.getId(), page.getNumber());
                        if (rtveJson != null && rtveJson.hasItems()) {
                            page = rtveJson.getPage();
                            if (programVideos == null)
                                programVideos = new ArrayList<ApiItem>();

                            programVideos.addAll(rtveJson.getPage().getItems());

                            for (int i = 0; i < programVideos.size(); i++) {
                                if (programVideos.get(i).getId() != null
                                        && keepWatching.getItemId() != null)
                                    if (programVideos.get(i).getId().equals(keepWatching.getItemId())) {
                                        foundKeepWatching = true;
                                        itemFoundListPosition = i;
                                    }
                            }
                        } else {
                            foundKeepWatching = true;
                        }
                    }
                } else {
                    // No record means there is nothing to search for.
                    foundKeepWatching = true;
                }
            } else {

                // Position in seasons of the keep-watching record's season, or -1 when none
                // matches.
                int episodeTemporade = -1;
                KeepWatching keepWatching = getKeepWatchingForItem(mProgram);

                if (keepWatching != null && keepWatching.getSeasonId() != null) {
                    for (int i = 0; i < seasons.size() && episodeTemporade == -1; i++) {
                        if (seasons.get(i).getId() != null
                                && seasons.get(i).getId().equals(keepWatching.getSeasonId())) {
                            episodeTemporade = i;
                            seasonIndex = episodeTemporade;
                        }
                    }
                }

                // Without a matching season, programs out of emission start at season 0 and others
                // at the last index, for example 3 of 4.
                if (episodeTemporade == -1) {
                    foundKeepWatching = true;
                    if (mProgram.getOutOfEmission()) {
                        seasonIndex = 0;
                    } else {
                        seasonIndex = seasons.size() - 1;
                    }

                }

                // Loads the chosen season's first page; mCurrentSeason is still null here and is
                // set by onSeasonsReceived.
                getSeasonChapters(seasons.get(seasonIndex), mAudioVideo);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A task for a season that is no longer selected is dropped.
            if (isFinishing() || selectedSeason != mCurrentSeason)
                return;
            // mCurrentPage takes the last fetched page, so the next scroll request continues after
            // it.
            mCurrentPage = page;

            if (mOnVideosReceivedListener != null) {
                // onPageUpdate goes first so isLoading is settled before the item callbacks run.
                mOnVideosReceivedListener.onPageUpdate((rtveJson == null) ? null : rtveJson.getPage());
                // A selected season gets its page; no seasons gets the program list; a new season
                // list is announced with its chosen index and then its page. An empty result
                // counts as an error only on the first page, and is silent on later ones.
                if (mCurrentSeason != null) {
                    if (!ArrayUtils.isNullOrEmpty(programVideos))
                        mOnVideosReceivedListener.onSeasonVideosReceived(mCurrentSeason, programVideos);
                } else if (ArrayUtils.isNullOrEmpty(seasons)) {
                    mOnVideosReceivedListener.onNoSeasonsReceived();
                    if (!ArrayUtils.isNullOrEmpty(programVideos)) {
                        mOnVideosReceivedListener.onVideosReceived(programVideos);
                    } else if (mCurrentPage.getNumber() <= 1) {
                        mOnVideosReceivedListener.onNoVideosReceived();
                        mOnVideosReceivedListener.onError();
                    }
                } else {
                    mOnVideosReceivedListener.onSeasonsReceived(seasons, (seasonIndex));
                    if (!ArrayUtils.isNullOrEmpty(programVideos)) {
                        mOnVideosReceivedListener.onSeasonVideosReceived(seasons.get(seasonIndex), programVideos);
                    } else if (mCurrentPage.getNumber() <= 1) {
                        mOnVideosReceivedListener.onNoVideosReceived();
                        mOnVideosReceivedListener.onError();
                    }
                }
            }
            // Spinners are hidden even when the listener callbacks were skipped.
            showSeasonProgress(false);
            showIndeterminateProgressDialog(false);
        }
    }

    private void showErrorDialog() {
        // Confirming the dialog closes the screen through onBackPressed.
        AlertDialogHelper.showGeneralAlertDialog(this, R.string.program_load_error, false, (dialog, which) -> {
            dialog.dismiss();
            onBackPressed();
        });
    }

    /**
     * Picks the keep-watching record by content type: a program looks up its latest record, audio
     * uses type 1 and anything else type 0. A null or empty content type gives null, which is
     * treated as no record.
     */
    private KeepWatching getKeepWatchingForItem(ApiItem item) {
        KeepWatching keepWatching = null;
        if (!StringUtils.isNullOrEmpty(item.getContentType())) {
            switch (item.getContentType()) {
                case "programa":
                    keepWatching = KeepWatchingUtils.getLastKeepWatchingByProgramId(this, item.getId());
                    break;
                case "audio":
                    keepWatching = KeepWatchingUtils.getKeepWatching(this, item.getId(), 1);
                    break;
                default:
                    keepWatching = KeepWatchingUtils.getKeepWatching(this, item.getId(), 0);
                    break;
            }
        }
        return keepWatching;
    }

    public void setFavIcon(boolean isFav) {
        try {
            int favIcon;
            // Skipped once the activity is destroyed, since Glide rejects loads into a destroyed
            // activity; any exception here is swallowed.
            if (!isDestroyed() && mImgFav != null) {
                if (isFav)
                    favIcon = R.drawable.icono_favorito_activado;
                else
                    favIcon = R.drawable.icono_favorito_desactivado;

                Glide.with(this).load(favIcon).into(mImgFav);
                mImgFav.setContentDescription(getString((isFav) ? R.string.remove_favorite : R.string.add_favorite));
            }
        } catch (Exception exception) {
        }
    }

    @UiThread
    public void setFavIconEnabled(boolean enabled) {
        if (mImgFav != null) {
            this.mImgFav.setEnabled(enabled);
        }
    }

    @Click(R.id.dropdown_icon_view)
    public void onDropdownViewClick() {
        // Toggles the description between collapsed and expanded.
        collapseDescriptionWithAnimation(!mIsDescriptionCollapsed);
    }

    @Override
    public void onSeasonVideoPlayClick(ApiItem videoItem) {
        // A row's play tap runs the row's info-click handling and then onPlayClick.
        onSeasonVideoInfoClick(videoItem);
        onPlayClick();
    }

    @UiThread
    @Override
    public void onSeasonVideoInfoClick(ApiItem videoItem) {
        // The featured item is replaced at once; the header refresh is posted below.
        mFeaturedItem = videoItem;
        if (mScrollView != null) {
            // waits for the layout to update with the new data and then initializes the video data
            mScrollView.post(() -> {
                mScrollView.smoothScrollTo(0, 0);
                // Each newly selected item starts with its description collapsed.
                collapseDescriptionWithAnimation(true);
                initVideoData();
            });
        }

        if (mTextScroll != null) {
            mTextScroll.post(() -> mTextScroll.scrollTo(0, 0));
        }
    }

    private void collapseDescriptionWithAnimation(boolean collapse) {

        if (!isTablet()) {
            // Kept so the dropdown click knows which way to toggle next.
            mIsDescriptionCollapsed = collapse;
            int height;
            int icon;
            String label;
            if (collapse) {
                height = (int) getResources().getDimension(R.dimen.details_view_collapsed_text_height);
                icon = R.drawable.down;
                label = getString(R.string.expand_button);
            } else {
                // WRAP_CONTENT lets the text take its full height.
                height = ConstraintSet.WRAP_CONTENT;
                icon = R.drawable.up;
                label = getString(R.string.collapse_button);
            }

            mDropdownView.setContentDescription(label);

            if (mDropdownImage != null) {

                Glide.with(this).load(icon).into(mDropdownImage);

                mDropdownImage.setContentDescription(label);
            }

            // The current constraints are cloned and only the description height changes;
            // beginDelayedTransition animates the change applied next.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(mConstraintLayout);
            constraintSet.constrainHeight(R.id.tv_details_program_description, height);

            TransitionManager.beginDelayedTransition(mConstraintLayout);
            constraintSet.applyTo(mConstraintLayout);

            // The gradient over the text shows at once when collapsing and hides after 100 ms when
            // expanding.
            mTextGradient.postDelayed(() -> {
                mTextGradient.setVisibility(collapse ? View.VISIBLE : View.INVISIBLE);
            }, collapse ? 0 : 100);
        }
    }

    private void showHideSeasonSelectorViews(boolean show) {
        int visibility = (show ? View.VISIBLE : View.GONE);
        // Every view in the list gets the same visibility.
        Observable.fromIterable(mSeasonSelectorViews).forEach(v -> v.setVisibility(visibility));
    }

    private void hideSeasonViews() {
        Observable.fromIterable(mSeasonViews).forEach(v -> v.setVisibility(View.GONE));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the screen closes, a launch from a notification also starts the splash screen.
        if (mLoadedFromNotification) {
            SplashScreen_.intent(this)
                    .start();
        }
    }

    @UiThread
    public void refreshSeason(Season season) {
        // A new Page makes the next request fetch the first page of the new season.
        // refreshVideoData makes the result replace the featured item. The adapter may not exist
        // yet.
        mCurrentPage = new Page();
        mCurrentSeason = season;
        showSeasonProgress(true);
        // Old-season rows are cleared at once while the new season's first page loads.
        if (mSeasonVideosAdapter != null)
            mSeasonVideosAdapter.removeAllItems();
        refreshVideoData = true;
        requestProgramSeasons(mProgram);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SeasonSelectorScreen.RESULT_REQUEST_CODE: {
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    Season season = (Season) extras.get("com.sytenex.radio3.season_selector_season");
                    // A season equal to the shown one is ignored; any other triggers a reload.
                    if (season != null && !season.equals(mCurrentSeason)) {
                        refreshSeason(season);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the adapter from the downloader singleton so the singleton no longer holds
        // it.
        if (mSeasonVideosAdapter != null) {
            PodcastDownloader.getInstance().removeListener(mSeasonVideosAdapter);
        }
        super.onDestroy();
    }

}
