/*
 * Lists items the user can resume. On every resume it loads stored records off the main thread,
 * fetches each record's audio or video item, and shows the results in a vertical list, or an
 * empty-state view when there are none. Tapping an item either resolves its audio through the
 * player utilities or launches video playback with the list as its playlist. The toolbar takes its
 * title and icon from mOption when that is set, and fades the logo and overlay as the app bar
 * collapses. afterViews must run after the view fields are bound.
 */
package com.sytenex.radio3.Screen;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sytenex.radio3.Adapter.RtveJsonAdapter;
import com.sytenex.radio3.Database.Tables.KeepWatching;
import com.sytenex.radio3.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.Directos.Directo;
import com.sytenex.radio3.ParseObjects.Estructura.Opcion;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3Glide;
import com.sytenex.radio3.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio3.Singleton.KeepWatchingReferences;
import com.sytenex.radio3.Utils.InternetUtils;
import com.sytenex.radio3.Utils.KeepWatchingUtils;
import com.sytenex.radio3.Utils.MultimediaLauncherUtils;
import com.sytenex.radio3.Utils.StatsManagerUtils;

import java.util.ArrayList;
import java.util.List;

public class KeepWatchingScreen extends MediaScreen
    implements IOnRecyclerItemClick {

  public RecyclerView mRecyclerView;
  public View mNoContentAvaliable;
  public View mToggleButton;
  public View mSearchButton;
  public Toolbar mToolbar;
  public ConstraintLayout mToolbarOverlay;
  public ImageView mToolbarIcon;
  public ImageView mToolbarLogo;
  public AppBarLayout mAppBarLayout;

  public Opcion mOption;

  public void afterViews() {
    initToolbar();
    setupCasty();
  }

  private void initToolbar() {
    mToggleButton.setVisibility(View.INVISIBLE);
    mSearchButton.setVisibility(View.GONE);
    // With no mOption the title is empty and no icon is loaded.
    mToolbar.setTitle(mOption != null ? mOption.getTitulo() : "");
    setSupportActionBar(mToolbar);
    if (mOption != null) {
      Radio3Glide.with(this).load(mOption.getIcono()).into(mToolbarIcon);
    }
    final int toolbarMaxRightMargin =
        (int) getResources().getDimension(R.dimen.toolbar_max_right_margin);
    final int toolbarMinRightMargin =
        (int) getResources().getDimension(R.dimen.toolbar_min_right_margin);
    final int toolbarHeight = getActionBarHeight();
    // verticalOffset is 0 when the bar is expanded and negative while it collapses. For example, a
    // height of 168 and an offset of -84 give a percentage of 0.5, which sets the alpha to 0.5 and
    // the right margin to half the maximum plus the minimum.
    mAppBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
      if (verticalOffset == 0) {
        mToolbarLogo.setAlpha(1);
        mToolbarOverlay.setAlpha(1);
      } else if (toolbarHeight > 0) {
        float percentage = (float) (verticalOffset + toolbarHeight) / toolbarHeight;
        mToolbarLogo.setAlpha(percentage);
        mToolbarOverlay.setAlpha(percentage);
        CollapsingToolbarLayout.LayoutParams params =
            (CollapsingToolbarLayout.LayoutParams) mToolbar.getLayoutParams();
        params.rightMargin =
            (int) (toolbarMaxRightMargin * (1 - percentage) + toolbarMinRightMargin);
        mToolbar.setLayoutParams(params);
      }
    });
  }

  private void getKeepWatchingItems() {
    new AsyncTask<Void, Void, List<ApiItem>>() {
      @Override protected void onPreExecute() {
        showIndeterminateProgressDialog(true);
        super.onPreExecute();
      }

      @Override protected List<ApiItem> doInBackground(Void... params) {
        List<ApiItem> items = new ArrayList<>();
        // The database read and each item lookup run on the worker thread, so they may block
        // without freezing the UI.
        List<KeepWatching> keepWatchingList =
            KeepWatchingUtils.getHomeKeepWatching(KeepWatchingScreen.this);
        if (!keepWatchingList.isEmpty()) {
          for (KeepWatching keepWatching : keepWatchingList) {
            ApiItem item = null;
            // App mode 0 is video, 1 is audio
            switch (keepWatching.getAppMode()) {
              case 0:
                item = Calls.getVideoItem(keepWatching.getItemId());
                break;
              case 1:
                item = Calls.getAudioItem(keepWatching.getItemId());
                break;
            }
            // Items whose lookup returns null, or whose app mode is neither 0 nor 1, are skipped,
            // so the list can be shorter than the stored records.
            if (item != null) {
              items.add(item);
            }
          }
        }

        return items;
      }

      @Override protected void onPostExecute(List<ApiItem> items) {
        // Runs on the main thread, where changing the adapter and view visibility is allowed.
        handleKeepWatchingResult(items);
        super.onPostExecute(items);
      }
    }.execute();
  }

  private void handleKeepWatchingResult(List<ApiItem> keepWatchingItems) {
    showIndeterminateProgressDialog(false);

    if (keepWatchingItems == null || keepWatchingItems.isEmpty()) {
      // Clearing the adapter removes rows left over from an earlier load.
      mRecyclerView.setAdapter(null);
      mNoContentAvaliable.setVisibility(View.VISIBLE);
    } else {
      mNoContentAvaliable.setVisibility(View.GONE);
      RtveJsonAdapter mAdapter = new RtveJsonAdapter(this, keepWatchingItems, this);
      mRecyclerView.setAdapter(mAdapter);
      // The layout manager is set again on every load, and change animations are then turned off.
      // The cast assumes the item animator is a SimpleItemAnimator.
      mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
      ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }
  }

  public void onBackClick() {
    onBackPressed();
  }

  /**
   * Only onRtveJsonItemClick reacts to clicks; these other callbacks are no-ops on this screen.
   */
  @Override public void onLiveClick(Directo live) {

  }

  @Override public void onApiVideoClick(ApiItem apiItem) {

  }

  @Override public void onApiProgramClick(ApiItem apiItem) {

  }

  @Override public void onRtveJsonItemClick(ApiItem apiItem, List<ApiItem> playlist) {
    // Nothing plays when checkInternet returns false.
    if (InternetUtils.checkInternet(this, true)) {
      // Content types other than "audio" and "video" are ignored, a null one too.
      switch (apiItem.getContentType() == null ? "" : apiItem.getContentType()) {
        case "audio":
          ZtnerUtils.getInstance(this, this).resolveAudioUrl(this, apiItem,
              null, false);
          break;
        case "video":
          // The item and playlist are stored in the KeepWatchingReferences singleton before the
          // video is launched.
          KeepWatchingReferences.setApiItem(apiItem);
          KeepWatchingReferences.setPLAYLIST(playlist);
          MultimediaLauncherUtils.launchVodVideo(this, apiItem, playlist, true);
          break;
      }
    }
  }

  @Override public void onScraperItemClick(ApiItem apiItem, List<ApiItem> playlist) {

  }

  @Override protected void onResume() {
    super.onResume();

    // Reloading on every resume picks up progress saved while another screen was in front, and
    // each resume starts a new AsyncTask.
    getKeepWatchingItems();
    StatsManagerUtils.sendScreenView(this, "Seguir escuchando", null);
  }
}
