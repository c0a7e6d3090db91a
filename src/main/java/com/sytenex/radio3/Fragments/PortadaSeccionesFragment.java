/*
 * Shows one home-page section as a list whose layout and adapter depend on the section's type,
 * which is read from the fragment arguments. afterViews takes the section from the arguments and
 * calls loadItems, which fetches one or two feeds. It passes the result to postLoadItems or
 * postLoadLiveItems, which pick a layout manager and adapter or fall back to the no-content view.
 * PortadaSeccionesFragment_ runs loadItems on a background executor and reposts the post and
 * visibility methods to the UI thread. The RtveJson adapter is kept in a field so onResume can
 * refresh it and onDestroy can detach it from PodcastDownloader.
 */
package com.sytenex.radio3.Fragments;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sytenex.radio3.Adapter.LiveItemsAdapter;
import com.sytenex.radio3.Adapter.PortadaSeccionesScraperAdapter;
import com.sytenex.radio3.Adapter.RtveJsonAdapter;
import com.sytenex.radio3.Interfaces.IOnLiveItemClick;
import com.sytenex.radio3.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.Estructura.SeccionesPortada;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.Asset;
import com.sytenex.radio3.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio3.ParseObjects.Scraper.ScraperJson;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Singleton.PodcastDownloader;
import com.sytenex.radio3.Utils.DeviceUtils;
import com.sytenex.radio3.Utils.MultimediaLauncherUtils;

import java.util.ArrayList;
import java.util.List;

public class PortadaSeccionesFragment
        extends Fragment
        implements IOnLiveItemClick {

    /**
     * Key under which the caller stores the SeccionesPortada. afterViews reads it with Bundle.get
     * and casts the result, so the stored value must be a SeccionesPortada.
     */
    public static final String ARGUMENTS_SECTION_KEY = "com.sytenex.radio3.arguments_section_key";

    public RecyclerView mRecyclerView;

    public ProgressBar mLoading;

    public View mNoContentView;


    private SeccionesPortada mSeccionesPortada;


    private Context mContext;

    private RtveJsonAdapter mRtveJsonAdapter;

    public IOnRecyclerItemClick mIonRecyclerItemClick;

    public void afterViews() {
        mContext = getContext();

        mRecyclerView.setHasFixedSize(false);

        // Without the section argument the method returns before loadItems, and the view stays as
        // the layout inflated it.
        if (getArguments() != null && getArguments().containsKey(ARGUMENTS_SECTION_KEY)) {
            mSeccionesPortada = (SeccionesPortada) getArguments().get(ARGUMENTS_SECTION_KEY);
        } else return;

        loadItems();
    }

    public void loadItems() {
        // A missing feed or type leaves the screen untouched. The type check also keeps null out
        // of the string switch below, where it would throw.
        if (mSeccionesPortada == null || mSeccionesPortada.getFeed() == null || mSeccionesPortada.getTipo() == null)
            return;

        switch (mSeccionesPortada.getTipo()) {
            // Live entries from the directos feed come first, each given an Asset built from its
            // idAsset and title, followed by every item of the main feed. For example, three
            // directos items of which two are live, plus a main feed of five, give a list of seven
            // with the two live ones at the top.
            case "directos":
                RtveJson feed = Calls.getRtveJson(mSeccionesPortada.getFeed());
                RtveJson feedDirectos = Calls.getRtveJson(mSeccionesPortada.getFeedDirectos());
                List<ApiItem> apiItems = new ArrayList<>();
                if (feedDirectos != null && feedDirectos.hasItems()) {
                    for (ApiItem item : feedDirectos.getItems()) {
                        try {
                            if (item.isLive()) {
                                Asset fakeAsset = new Asset();
                                fakeAsset.setId(Integer.parseInt(item.getIdAsset()));
                                fakeAsset.setName(item.getTitulo());
                                item.setAsset(fakeAsset);
                                apiItems.add(item);
                            }
                        } catch (Exception ignore) {} // Items whose asset id can't be parsed as an int are skipped.
                    }
                }
                if (feed != null && feed.hasItems()) {
                    apiItems.addAll(feed.getItems());
                }
                postLoadLiveItems(apiItems);
                break;
            case "contenidos":
                RtveJson rtveJson = Calls.getRtveJson(mSeccionesPortada.getFeed());
                postLoadItems(rtveJson);
                break;
            case "scraperSeccion":
                ScraperJson scraperJson = Calls.getScraperJson(mSeccionesPortada.getFeed());
                postLoadItems(scraperJson);
                break;
            // Any other type string shows the no-content view and hides both the list and the
            // spinner.
            default:
                setNoContentVisibility(true);
                setRecyclerVisibility(false);
                setLoadingVisibility(false);
                break;
        }
    }

    public void postLoadItems(RtveJson rtveJson) {
        // The spinner is hidden in every case. A null feed, a feed without items or a missing
        // RecyclerView shows no-content instead of the list.
        setLoadingVisibility(false);

        if (mRecyclerView != null && rtveJson != null && rtveJson.hasItems()) {

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(linearLayoutManager);

            mRtveJsonAdapter = new RtveJsonAdapter(mContext, rtveJson, mIonRecyclerItemClick);
            // The adapter stays in mRtveJsonAdapter for onResume and onDestroy. Change animations
            // are turned off next, so notifyDataSetChanged redraws rows without them; the cast
            // relies on the default animator, which extends SimpleItemAnimator.
            mRecyclerView.setAdapter(mRtveJsonAdapter);

            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            setNoContentVisibility(true);
            setRecyclerVisibility(false);
        }
    }

    public void postLoadItems(ScraperJson scraperJson) {
        setLoadingVisibility(false);

        if (mRecyclerView != null && scraperJson != null && scraperJson.hasSections()) {

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(linearLayoutManager);

            // This adapter is not stored, so onResume and onDestroy do nothing for scraper
            // sections.
            PortadaSeccionesScraperAdapter portadaSeccionesScraperAdapter = new PortadaSeccionesScraperAdapter(scraperJson.getSections(), mIonRecyclerItemClick);
            mRecyclerView.setAdapter(portadaSeccionesScraperAdapter);

            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            setNoContentVisibility(true);
            setRecyclerVisibility(false);
        }

    }

    public void postLoadLiveItems(List<ApiItem> apiItems) {
        if (apiItems != null && !apiItems.isEmpty()) {
            setLoadingVisibility(false);
            final LiveItemsAdapter adapter = new LiveItemsAdapter(apiItems, this);
            final LinearLayoutManager liveItemsLayoutManager;
            // Tablets get a two-column grid. GridLayoutManager extends LinearLayoutManager, which
            // lets one variable hold either choice.
            if (DeviceUtils.isTablet(mContext))
                liveItemsLayoutManager = new GridLayoutManager(mContext, 2);
            else {
                liveItemsLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            }

            if (mRecyclerView != null) {
                mRecyclerView.setLayoutManager(liveItemsLayoutManager);
                mRecyclerView.setAdapter(adapter);
            }
        } else {
            setNoContentVisibility(true);
        }
    }

    /**
     * Only the list and no-content views change here; the spinner keeps its current visibility.
     */
    public void resetView() {
        setNoContentVisibility(false);
        setRecyclerVisibility(true);
    }

    public void setLoadingVisibility(boolean visibility) {
        if (mLoading != null) mLoading.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setRecyclerVisibility(boolean visibility) {
        if (mRecyclerView != null)
            mRecyclerView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setNoContentVisibility(boolean visibility) {
        if (mNoContentView != null) {
            try {
                mNoContentView.setVisibility(visibility ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onResume() {
        // Rebinds the content list's rows each time the fragment resumes. Live and scraper
        // sections never set mRtveJsonAdapter, so nothing happens for them.
        if (mRtveJsonAdapter != null) {
            mRtveJsonAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Unregisters the adapter from the PodcastDownloader singleton so the singleton stops
        // referring to it once the fragment is gone.
        if (mRtveJsonAdapter != null)
            PodcastDownloader.getInstance().removeListener(mRtveJsonAdapter);
        super.onDestroy();
    }

    @Override
    public void onLiveItemClick(ApiItem item) {
        // The hosting context must be a MediaScreen; any other activity makes this cast throw.
        MultimediaLauncherUtils.launchLiveVideo((MediaScreen) getContext(), item);
    }

}
