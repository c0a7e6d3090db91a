/*
 * Shows a paged carousel of featured items loaded from a feed URL, with a tab strip as page
 * indicator and a progress bar during loading. The view fields are assigned from outside the class
 * before use. afterViews captures the context, and setFeedUrl fetches the feed on a pool thread,
 * then builds the pager adapter on the UI thread. The click listener must be set before the fetch
 * completes, because it is handed to the adapter when that adapter is created.
 */
package com.sytenex.radio3.Widgets;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.sytenex.radio3.Adapter.FeaturedContentViewPagerAdapter;
import com.sytenex.radio3.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio3.Screen.MediaScreen;

public class FeaturedContentView extends ConstraintLayout {

    /**
     * Public so the binding code can assign it. Null until the layout is bound.
     */
    public ViewPager2 mViewPager;

    public TabLayout mPagerIndicator;

    public ProgressBar mProgress;

    /**
     * Assigned only in afterViews. A fetch finishing before that fails in setDataSource on the
     * null context.
     */
    private Context mContext;
    private FeaturedContentViewPagerAdapter mPagerAdapter;
    private String mFeedUrl;
    private FragmentManager mFragmentManager;
    private TabLayoutMediator mTabMediator;

    private IOnRecyclerItemClick mListener;

    public FeaturedContentView(@NonNull Context context) {
        super(context);
    }

    public FeaturedContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FeaturedContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void afterViews() {
        mContext = getContext();

    }

    public void setItemsClickListener(IOnRecyclerItemClick listener) {
        mListener = listener;
    }

    /**
     * Every call starts a new fetch. Results that arrive later replace the adapter again, so the
     * last one to finish wins.
     */
    public void setFeedUrl(String url) {
        mFeedUrl = url;

        AsyncTask<Void, Void, RtveJson> task = new AsyncTask<Void, Void, RtveJson>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setProgressVisibility(true);
            }

            @Override
            protected RtveJson doInBackground(Void... voids) {
                // Runs off the UI thread. A null result leaves the current pages in place and only
                // hides the progress.
                return Calls.getRtveJson(url);
            }

            @Override
            protected void onPostExecute(RtveJson rtveJson) {
                super.onPostExecute(rtveJson);

                setDataSource(rtveJson);
                setProgressVisibility(false);
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setDataSource(RtveJson json) {
        // Requires the view's context to be a MediaScreen, since it is cast for its fragment
        // manager and lifecycle. A destroyed screen or an empty feed is skipped.
        if(json != null && json.hasItems() && !((MediaScreen) mContext).isDestroyed()) {
            FragmentManager fragmentManager = ((MediaScreen)mContext).getSupportFragmentManager();
            Lifecycle lifecycle = ((MediaScreen) mContext).getLifecycle();
            mPagerAdapter = new FeaturedContentViewPagerAdapter(fragmentManager, lifecycle, json.getPage().getItems(), mListener);
            mViewPager.setAdapter(mPagerAdapter);

            // The previous mediator is detached before a new one is attached, so the tab strip
            // follows only the current adapter.
            if (mTabMediator != null) {
                mTabMediator.detach();
            }
            // The tab configuration callback is empty, so the tabs act only as page dots.
            mTabMediator = new TabLayoutMediator(mPagerIndicator, mViewPager, (tab, position) -> {

            });
            mTabMediator.attach();
        }
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void setProgressVisibility(boolean isVisible) {
        // Errors such as a not-yet-bound progress bar are ignored.
        try {
            mProgress.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
        }
    }
}
