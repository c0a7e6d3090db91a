/*
 * Shows one feed of ApiItems as a vertical list and routes item clicks to video playback, audio
 * resolution, an in-app browser tab or the news detail screen. Once the views are bound,
 * afterViews uses mOption to set up the toolbar, calls setupCasty and fetches the feed on a
 * background thread. The result fills a single section of PortadaSeccionesScraperAdapter, which
 * receives this screen as its click listener, or else reveals the no-content view. onResume
 * reports a screen view named after the option title.
 */
package com.sytenex.radio3.Screen;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.Adapter.PortadaSeccionesScraperAdapter;
import com.sytenex.radio3.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.Directos.Directo;
import com.sytenex.radio3.ParseObjects.Estructura.Opcion;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio3.ParseObjects.Scraper.Section;
import com.sytenex.radio3.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio3.Singleton.RelatedNewsSingleton;
import com.sytenex.radio3.Utils.CustomTabsUtils;
import com.sytenex.radio3.Utils.DeviceUtils;
import com.sytenex.radio3.Utils.InternetUtils;
import com.sytenex.radio3.Utils.MultimediaLauncherUtils;
import com.sytenex.radio3.Utils.StatsManagerUtils;
import com.sytenex.radio3.Utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ScraperFeedScreen extends MediaScreen implements IOnRecyclerItemClick {

    /**
     * Feed option: getFeed() is what gets fetched, and getTitulo() titles the toolbar and the
     * screen-view stat.
     */
    public Opcion mOption;

    public TextView mToolbarTitle;

    public View mToggleButton;

    public View mSearchButton;

    public View mToolbarLogo;

    public ProgressBar mProgress;

    public View mNoContentView;

    public RecyclerView mRecyclerView;

    /**
     * With a null mOption nothing runs, which leaves an empty screen; otherwise the toolbar and
     * setupCasty are done before the request starts.
     */
    public void afterViews() {
        if (mOption != null) {
            initToolbar();
            setupCasty();
            requestScraperFeed();
        }
    }

    private void requestScraperFeed() {
        // Uses THREAD_POOL_EXECUTOR and not AsyncTask's default serial executor, so this fetch
        // does not queue behind other AsyncTasks.
        new AsyncTask<Void, Void, RtveJson>(){

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress(true);
            }

            @Override
            protected RtveJson doInBackground(Void... voids) {
                // Runs off the main thread; a null result is handled downstream as no content.
                return Calls.getRtveJson(mOption.getFeed());
            }

            @Override
            protected void onPostExecute(RtveJson rtveJson) {
                super.onPostExecute(rtveJson);
                // Back on the main thread, so views may be touched; the progress bar is hidden
                // whether or not content arrived.
                showProgress(false);
                initScraperRecyclerView(rtveJson);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initScraperRecyclerView(RtveJson rtveJson){
        if(rtveJson != null && rtveJson.hasItems()) {
            // Every page item goes into one Section, so the adapter gets a list holding a single
            // section.
            List<Section> sections = new ArrayList<>();

            Section section = new Section();
            section.setItems(rtveJson.getPage().getItems());
            sections.add(section);

            mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            PortadaSeccionesScraperAdapter adapter = new PortadaSeccionesScraperAdapter (sections, this);

            mRecyclerView.setAdapter(adapter);
        } else {
            // Covers both a null response and one without items; the list is left with no adapter.
            mNoContentView.setVisibility(View.VISIBLE);
        }
    }

    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onLiveClick(Directo directo) { }

    @Override
    public void onApiProgramClick(ApiItem apiItem) { }

    @Override
    public void onApiVideoClick(ApiItem apiItem) {
        // Passes an empty related list, so the video is launched without related items.
        MultimediaLauncherUtils.launchVodVideo(this, apiItem, new ArrayList<>(), false);
    }

    @Override
    public void onRtveJsonItemClick(ApiItem apiItem, List<ApiItem> relatedItems) {
        // When the connectivity check fails, the click is ignored.
        if (InternetUtils.checkInternet(this, true)) {
            if(apiItem.isFake()) {
                CustomTabsUtils.launchCustomTabItem(this, apiItem.getTitleUrl());
            } else {
                String type = apiItem.getContentType();
                // A null content type is switched on as empty, because a switch on a null String throws
                // NullPointerException. The cases are case-sensitive, so "Audio" falls through to
                // the detail screen.
                switch (type == null ? "" : type){
                    case "video":
                        onApiVideoClick(apiItem);
                        break;
                    case "audio":
                        // Only related items whose type equals "audio", ignoring case, are kept;
                        // for example, related types [audio, video, AUDIO, null] keep the first
                        // and the third.
                        List<ApiItem> mRelatedItems = new ArrayList<>();
                        for(ApiItem item : relatedItems) {
                            if(item.getContentType() != null && item.getContentType().equalsIgnoreCase("audio")) {
                                mRelatedItems.add(item);
                            }
                        }

                        ZtnerUtils.getInstance(this, this).resolveAudioUrl(this, apiItem, mRelatedItems, false);
                        break;
                    default:
                        NewsDetailScreen_.IntentBuilder_ builder = NewsDetailScreen_.intent(this);
                        builder.mItem(apiItem);
                        if (DeviceUtils.isTablet(this)) {
                            // On tablets the related items are handed over through
                            // RelatedNewsSingleton before the detail screen starts; on phones only
                            // the item goes into the Intent.
                            RelatedNewsSingleton.setRaletadNews(relatedItems);
                        }
                        builder.start();
                }
            }

        }
    }

    @Override
    public void onScraperItemClick(ApiItem apiItem, List<ApiItem> relatedItems) {
        NewsDetailScreen_.IntentBuilder_ builder = NewsDetailScreen_.intent(this);
        builder.mItem(apiItem);
        if (DeviceUtils.isTablet(this)) {
            RelatedNewsSingleton.setRaletadNews(relatedItems);
        }
        builder.start();
    }

    private void initToolbar() {
        // A null or empty title shows the logo and search button instead of a text title; the
        // toggle is INVISIBLE in both branches, so it keeps its space in the layout.
        if (StringUtils.isNullOrEmpty(mOption.getTitulo())) {
            mToolbarLogo.setVisibility(View.VISIBLE);
            mToggleButton.setVisibility(View.INVISIBLE);
            mSearchButton.setVisibility(View.VISIBLE);
            mToolbarTitle.setVisibility(View.GONE);
        } else {
            mToolbarLogo.setVisibility(View.GONE);
            mToggleButton.setVisibility(View.INVISIBLE);
            mSearchButton.setVisibility(View.GONE);
            mToolbarTitle.setVisibility(View.VISIBLE);
            mToolbarTitle.setText(mOption.getTitulo());
        }
    }

    private void showProgress(boolean show) {
        mProgress.setVisibility(show? View.VISIBLE: View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only a null title skips the report; an empty title is still sent, although initToolbar
        // treats it as missing.
        if(mOption != null && mOption.getTitulo() != null) {
            StatsManagerUtils.sendScreenView(this, mOption.getTitulo(), null);
        }
    }
}
