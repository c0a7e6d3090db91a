/*
 * Shows a page of search results in a vertical list and routes taps on them to the video player,
 * the audio resolver or the news detail screen. The page arrives as a launch extra and must be
 * present before the views are set up, because the list adapter is built straight from its items.
 * afterViews sets up the toolbar and then the list. The activity is itself the adapter's click
 * listener, so every tap comes back through the callbacks below.
 */
package com.sytenex.radio3.Screen;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sytenex.radio3.Adapter.RtveJsonAdapter;
import com.sytenex.radio3.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio3.ParseObjects.Directos.Directo;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.Page;
import com.sytenex.radio3.ParseObjects.Search.SearchParams;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio3.Singleton.RelatedNewsSingleton;
import com.sytenex.radio3.Utils.DeviceUtils;
import com.sytenex.radio3.Utils.MultimediaLauncherUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.search_result_screen)
public class SearchResultScreen extends MediaScreen implements IOnRecyclerItemClick {

    @Extra
    public Page mCurrentPage;

    @Extra
    public SearchParams mSearchParams;

    @ViewById(R.id.toolbar) public Toolbar mToolbar;
    @ViewById(R.id.app_bar_layout) public AppBarLayout mAppBarLayout;
    @ViewById(R.id.toolbar_overlay) public ConstraintLayout mToolbarOverlay;
    @ViewById(R.id.toolbar_title) public TextView mToolbarTitle;
    @ViewById(R.id.toolbar_logo) public ImageView mToolbarLogo;
    @ViewById(R.id.toggle) public View mToggleButton;
    @ViewById(R.id.no_content_available) public TextView mTvNoContent;
    @ViewById(R.id.searchButton)
    public View mSearchButton;

    @ViewById(R.id.search_result_recyclerview)
    public RecyclerView mRecyclerView;


    private RtveJsonAdapter mAdapter;
    private boolean mIsLoading;
    private LinearLayoutManager mLayoutManager;

    /**
     * Runs once the layout's views are bound, and sets up the toolbar before the list.
     */
    @AfterViews
    public void afterViews() {
        initToolbar();
        initRecyclerView();
    }

    /**
     * Hides the toggle while keeping its space (INVISIBLE) and takes the search button out of the
     * layout (GONE). It then installs the toolbar as the action bar and sets its right margin to
     * the toolbar_max_right_margin dimension.
     */
    private void initToolbar() {
        mToggleButton.setVisibility(View.INVISIBLE);
        mSearchButton.setVisibility(View.GONE);
        setSupportActionBar(mToolbar);

        final int maxRightMargin = (int) getResources().getDimension(R.dimen.toolbar_max_right_margin);
        final int toolbarHeight = getActionBarHeight();
        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) mToolbar.getLayoutParams();
        layoutParams.rightMargin = maxRightMargin;
        mToolbar.setLayoutParams(layoutParams);

        // Fade the logo and overlay out as the app bar collapses
        mAppBarLayout.addOnOffsetChangedListener((appBarLayout, offset) -> {
            if (offset == 0) {
                mToolbarLogo.setAlpha(1.0f);
                mToolbarOverlay.setAlpha(1.0f);

            } else {
                // The app bar offset is zero when fully expanded and grows negative as the bar
                // collapses, so alpha falls linearly with the scrolled distance: a 56 px toolbar
                // at offset -28 gives (56 - 28) / 56 = 0.5. A zero height is skipped so the
                // division never runs on it.
                if (toolbarHeight > 0) {
                    float alpha = (float) (toolbarHeight + offset) / toolbarHeight;
                    mToolbarLogo.setAlpha(alpha);
                    mToolbarOverlay.setAlpha(alpha);
                }
            }
        });
    }

    /**
     * Builds the adapter over the current page's items with this activity as click target, so
     * mCurrentPage must not be null here. The adapter is flagged as running on the search screen.
     * Change animations are turned off so an item updated in place is redrawn without the default
     * crossfade.
     */
    private void initRecyclerView() {
        mAdapter = new RtveJsonAdapter(this, mCurrentPage.getItems(), this);
        mAdapter.setIsLoadedFromSearchScreen(true);
        mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onApiVideoClick(ApiItem apiItem) {
        // Plays the item as on-demand video with an empty list of related items.
        MultimediaLauncherUtils.launchVodVideo(this, apiItem, new ArrayList<>(), false);
    }

    @Override
    public void onApiProgramClick(ApiItem apiItem) {
    }

    @Override
    public void onScraperItemClick(ApiItem apiItem, List<ApiItem> list) {

    }

    @Override
    public void onLiveClick(Directo directo) {

    }


    @Override
    public void onRtveJsonItemClick(ApiItem item, List<ApiItem> relatedNews) {
        String contentType = item.getContentType();
        // A null content type is switched on as empty, because switching on a null String throws
        // NullPointerException. Matching is case-sensitive, and any value other than "video" or
        // "audio" opens the news detail screen.
        switch (contentType == null ? "" : contentType) {
            case "video":
                onApiVideoClick(item);
                break;
            case "audio":
                // Collects each related item typed audio, compared without regard to case, and
                // hands them to the audio resolver with the tapped item. For related items typed
                // video, Audio and audio, the list holds the last two.
                List<ApiItem> audioList = new ArrayList<>();
                for (ApiItem apiItem : relatedNews) {
                    if (apiItem.getContentType() != null && apiItem.getContentType().equalsIgnoreCase("audio")) {
                        audioList.add(apiItem);
                    }
                }

                ZtnerUtils.getInstance(this, this).resolveAudioUrl(this, item, audioList, false);
                break;
            default:
                NewsDetailScreen_.IntentBuilder_ intent = NewsDetailScreen_.intent(this);
                intent.mItem(item);
                // Only on tablets are the related items put into the shared holder before the
                // detail screen starts; on phones nothing is stored.
                if (DeviceUtils.isTablet(this)) {
                    RelatedNewsSingleton.setRaletadNews(relatedNews);
                }
                intent.start();
                break;
        }
    }
}
