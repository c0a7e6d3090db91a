/*
 * Shows one news or media item in detail. afterViews reports a notification open when one applies,
 * sets up the collapsing toolbar, may fetch the full news item, and then calls initScreen to fill
 * the header, text, summary and, on tablets, a related-news list. The header shows either the
 * item's own image or a featured audio, video or image entry. That entry is fetched in the
 * background from a reference URL, and its image is loaded through FeaturedContentTarget. mItem
 * and mFeaturedContent are the shared state: tapping a related news item replaces mItem and
 * rebuilds the header and text, while the play button acts on mFeaturedContent.
 */
package com.sytenex.radio3.Screen;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.sytenex.radio3.Adapter.ScraperItemsAdapter;
import com.sytenex.radio3.Database.Tables.PodcastDownloaded;
import com.sytenex.radio3.GlideRequests;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3Glide;
import com.sytenex.radio3.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio3.Singleton.RelatedNewsSingleton;
import com.sytenex.radio3.Utils.ArrayUtils;
import com.sytenex.radio3.Utils.DateFormatUtils;
import com.sytenex.radio3.Utils.DeviceUtils;
import com.sytenex.radio3.Utils.ImageUtils;
import com.sytenex.radio3.Utils.InternetUtils;
import com.sytenex.radio3.Utils.MultimediaLauncherUtils;
import com.sytenex.radio3.Utils.PodcastUtils;
import com.sytenex.radio3.Utils.StatsManagerUtils;
import com.sytenex.radio3.Utils.StringUtils;
import com.sytenex.radio3.Widgets.CenterLayoutManager;
import com.sytenex.radio3.Widgets.Detalle.DetalleRecyclerView;
import com.sytenex.radio3.Widgets.NewsSummaryView;
import com.thekhaeng.recyclerviewmargin.LayoutMarginDecoration;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailScreen extends MediaScreen {

    /**
     * Item on screen. It is replaced by the result of getNoticiaItem when that call returns one,
     * and on tablets by a tapped related news item. The default header, sharing and the
     * screen-view stat all read it.
     */
    public ApiItem mItem;

    /**
     * When true, leaving through onBackPressed also starts the splash screen.
     */
    public boolean mLoadedFromNotification;

    /**
     * The open is reported in afterViews only when this field and the two that follow are all
     * non-null.
     */
    public String mNotificationId;

    public String mNotificationBackendSendState;

    public String mNotificationSource;

    public ConstraintLayout mRootView;

    public View mToggleButton;

    public AppBarLayout mAppBarLayout;

    public CoordinatorLayout mCoordinatorLayout;

    public TextView tvDate;

    public TextView tvAuthor;

    public DetalleRecyclerView mDetailsText;

    public ImageView headerImageView;

    public TextView tvFeaturedContentTitle;

    public TextView tvCategory;

    public TextView tvTitle;

    public ImageView mFeaturedContentMultimediaIcon;

    public ImageView mFeaturedContentPlayBig;

    public NewsSummaryView mSummaryView;

    public ImageView mShareButton;

    public NestedScrollView mNestedScrollView;

    public View mTopDivider;

    public View mSearchButton;

    /**
     * Set only when onFeaturedContentReceived gets a non-null item. The header image is loaded
     * from it, and clickPlayIcon does nothing while it is null.
     */
    private ApiItem mFeaturedContent;

    public RecyclerView mRelatedNewsRecyclerView;

    /**
     * Taken from RelatedNewsSingleton in afterViews. The tablet list shows it, and scroll
     * positions are looked up in it with indexOf.
     */
    public List<ApiItem> mRelatedNews;

    private ScraperItemsAdapter mRelatedNewsAdapter;

    /**
     * Views shown or hidden together, depending on whether featured content exists.
     */
    public List<View> mFeaturedContentViews;

    /**
     * Made visible only on tablets by showTabletViews and not hidden anywhere in this class.
     */
    public List<View> mTabletViews;


    public void afterViews() {
        // Reports the notification open before anything else, and only when all three notification
        // values were supplied.
        if (this.mNotificationId != null && mNotificationBackendSendState != null && mNotificationSource != null)
            sendOpenNotification(this.mNotificationId, this.mNotificationBackendSendState, this.mNotificationSource);

        // Read before initScreen, which builds the related list from it.
        mRelatedNews = RelatedNewsSingleton.getRelatedNews();
        initToolbar();

        // With no item there is nothing to show, so an error dialog appears and the base back
        // handling closes the screen. Calling super bypasses this class's override, so the splash
        // screen is not started here.
        if (mItem == null) {
            showMessageDialog(R.string.scraper_load_error);
            super.onBackPressed();
        } else {

            // Only news items are fetched again in full; every other type is drawn from the item
            // as received.
            if (mItem.getContentType() != null && mItem.getContentType().equals("noticia")) {
                getNoticiaItem();
            } else {
                initScreen();
            }
        }
        // Runs on both paths, including after the error close.
        setupCasty();
    }

    /**
     * Looks the item up by id. A null result keeps the item as received, and initScreen runs
     * either way.
     */
    public void getNoticiaItem() {
        ApiItem noticia = Calls.getNoticia(mItem.getId());
        if (noticia != null) {
            mItem = noticia;
        }
        initScreen();
    }

    /**
     * Builds the whole screen from mItem. The final scrollToTop is posted, so it runs after this
     * pass has filled the views.
     */
    public void initScreen() {
        initFeaturedContentData(mItem);
        initNewsData(mItem);
        initRelatedNewsRecyclerView();
        showTabletViews();
        scrollToTop();

    }

    private void showTabletViews() {
        if (DeviceUtils.isTablet(this)) {
            Observable.fromIterable(mTabletViews).forEach(view -> view.setVisibility(View.VISIBLE));
        }
    }


    private void initToolbar() {
        mToggleButton.setVisibility(View.INVISIBLE);
        mSearchButton.setVisibility(View.GONE);
        // Fades the divider and share button as the app bar collapses. Example: with a scroll
        // range of 200, offset -100 gives 0.5, which the boost raises to 0.65; offset 0 keeps 1.0
        // and offset -200 gives 0.
        mAppBarLayout.addOnOffsetChangedListener((appBarLayout, offset) -> {
            //<=0 - 1.0 * desplegado a 0.0 - replegado
            float alpha = 1.0f - (float) Math.abs(offset) / appBarLayout.getTotalScrollRange();
            // Partly collapsed values are scaled up by 1.3, so the views stay more opaque than the
            // raw ratio.
            if (alpha < 1f) {
                alpha = (float) (alpha * 1.3);
            }

            mTopDivider.setAlpha(alpha);
            mShareButton.setAlpha(alpha);
        });
    }

    /**
     * Fills title, author, category, date, body and summary from the given item. The screen-view
     * stat is sent each time this runs, including for tapped related items.
     */
    private void initNewsData(ApiItem item) {
        String title = StringUtils.isNullOrEmpty(item.getTitle()) ? "" : item.getTitle();
        this.tvTitle.setText(title);
        StatsManagerUtils.sendScreenView(this, title, mItem);
        this.tvAuthor.setText(item.getAuthor());

        if (StringUtils.isNullOrEmpty(item.getMainCategory())) {
            tvCategory.setVisibility(View.GONE);
        } else {
            // Only the second path segment is shown, so "a/b/c" shows "b". A category without a
            // second segment leaves the label's text and visibility untouched.
            if (item.getMainCategory().contains("/")) {
                String[] split = item.getMainCategory().split("/");
                if (split.length > 1) {
                    tvCategory.setText(split[1]);
                }
            }
        }

        // Converts from the backend's "dd-MM-yyyy HH:mm:ss" form to day, short month name and
        // year.
        String date = DateFormatUtils.getFormattedDate(item.getPublicationDate(), "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy");
        this.tvDate.setText(date);

        // Falls back to the description when the item has no body text.
        String text = item.getText() != null ? item.getText() : item.getDescription();

        mDetailsText.setContenido(text, title);

        ArrayList<String> summaryItems = getSummaryItems(item.getSummary());

        // The summary block is hidden when no <li> entries were found.
        if (ArrayUtils.isNullOrEmpty(summaryItems)) {
            mSummaryView.setVisibility(View.GONE);
        } else {
            mSummaryView.setVisibility(View.VISIBLE);
            mSummaryView.setItems(summaryItems);
        }

    }

    /**
     * Turns an HTML list into the texts of its entries; a null or empty summary gives an empty
     * list.
     */
    private ArrayList<String> getSummaryItems(String summary) {
        ArrayList<String> items = new ArrayList<>();
        if (StringUtils.isNullOrEmpty(summary)) return items;

        boolean ready = false;
        // Removes list wrappers, tabs and newlines so that only the <li> entries are left to scan.
        summary = summary.replace("<ul>", "").replace("</ul>", "").replace("<ul/>", "").replace("\t", "").replace("\n", "");
        // Extracts the text of each <li>...</li> entry in order
        do {
            try {
                int start = summary.indexOf("<li>");
                int end = summary.indexOf("</li>");
                // Stops when either tag is missing or when the close tag comes first.
                if (start != -1 && end != -1 && start < end) {
                    String item = summary.substring(start, end).replace("<li>", "");
                    items.add(item);
                    // Skips past the entry just read. Example: for "<li>A</li><li>BC</li>", start
                    // 0 and end 5 give item "A", and next = 1 + 4 + 5 = 10 leaves "<li>BC</li>".
                    // The next pass reads "BC" and leaves an empty string, which ends the loop.
                    int next = item.length() + "<li>".length() + "</li>".length();
                    summary = summary.substring(start);
                    summary = summary.substring(next);
                } else {
                    ready = true;
                }
            } catch (Exception e) {
                ready = true;
            }
        } while (!ready);

        return items;
    }

    private void initRelatedNewsRecyclerView() {

        // The related list exists only on tablets; on phones no adapter is set.
        if (DeviceUtils.isTablet(this)) {
            mRelatedNewsAdapter = new ScraperItemsAdapter(mRelatedNews, null, mItem -> {
                // The lambda parameter shadows the mItem field, so the field is reached through
                // NewsDetailScreen.this. Only news items react to a tap; other types are ignored.
                switch (mItem.getContentType() == null ? "" : mItem.getContentType()) {
                    case "noticia":
                        NewsDetailScreen.this.mItem = mItem;
                        initFeaturedContentData(mItem);
                        initNewsData(NewsDetailScreen.this.mItem);

                        // After the header and text are rebuilt, the page returns to the top, and
                        // 250 ms later the list scrolls to the tapped entry.
                        scrollToTop();
                        mRelatedNewsRecyclerView.postDelayed(() -> {
                            mRelatedNewsRecyclerView.smoothScrollToPosition(mRelatedNews.indexOf(mItem));
                        }, 250);
                        break;
                }
            });
            mRelatedNewsRecyclerView.addItemDecoration(new LayoutMarginDecoration(0));
            mRelatedNewsRecyclerView.setLayoutManager(new CenterLayoutManager(this, RecyclerView.VERTICAL, false));
            mRelatedNewsRecyclerView.setAdapter(mRelatedNewsAdapter);
            ((SimpleItemAnimator) mRelatedNewsRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            // Posted so that it runs after the current pass. The contains check keeps indexOf from
            // returning -1.
            mRelatedNewsRecyclerView.post(() -> {
                if (mRelatedNewsRecyclerView != null && mItem != null && mRelatedNews != null && mRelatedNews.contains(mItem)) {
                    mRelatedNewsRecyclerView.smoothScrollToPosition(mRelatedNews.indexOf(mItem));
                }
            });
        }
    }

    private void scrollToTop() {
        // Posted so the reset runs after the content just set. The app bar is expanded without
        // animation, and both the outer scroll view and the detail text go back to the top.
        if (mAppBarLayout != null)
            mAppBarLayout.post(() -> {
                mAppBarLayout.setExpanded(true, false);
                mNestedScrollView.scrollTo(0, 0);
                mDetailsText.scrollTo(0, 0);
            });
    }


    /**
     * Picks the header source. An audio or video item is its own featured content. An item without
     * a featured reference gets its default image with the featured views hidden. Otherwise the
     * reference is fetched.
     */
    private void initFeaturedContentData(ApiItem item) {
        if (item.getContentType() != null && (item.getContentType().equalsIgnoreCase("audio") ||
                item.getContentType().equalsIgnoreCase("video"))) {
            onFeaturedContentReceived(item);
        } else if (StringUtils.isNullOrEmpty(item.getMultimediaDestacadoRef())) {
            loadDefaultHeaderImage();
            Observable.fromIterable(mFeaturedContentViews).forEach(view -> view.setVisibility(View.GONE));
        } else {
            requestFeaturedContent(item.getMultimediaDestacadoRef());
        }
    }

    /**
     * Always builds the header from mItem, not from any featured item, using a URL sized to the
     * header view's current width and height. If that image fails, the program's image is loaded
     * instead. FeaturedContentTarget calls this when the featured image fails.
     */
    final void loadDefaultHeaderImage() {
        String contentImageUrl = getContentImageUrl(mItem);
        headerImageView.setContentDescription(mItem.getTitle());
        Radio3Glide.with(this)
                .load(contentImageUrl)
                .placeholder(R.drawable.placeholder)
                .error(Radio3Glide.with(this).load(ImageUtils.getProgramaImageUrlResizer(mItem.getProgramId(), headerImageView.getWidth(), headerImageView.getHeight())))
                .centerCrop()
                .into(headerImageView);
    }


    /**
     * The progress dialog opened here is closed at the end of onFeaturedContentReceived.
     */
    private void requestFeaturedContent(final String featuredContentUrl) {
        new AsyncTask<Void, Void, ApiItem>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showIndeterminateProgressDialog(true);
            }

            @Override
            protected ApiItem doInBackground(Void... voids) {
                RtveJson json = Calls.getRtveJson(featuredContentUrl);
                // Only the first item of the returned page is used. A missing response or an empty
                // page gives null, which onFeaturedContentReceived treats as no featured content.
                return json != null && json.hasItems() ? json.getPage().getItems().get(0) : null;
            }

            @Override
            protected void onPostExecute(ApiItem item) {
                super.onPostExecute(item);
                // Skips UI work once the activity is finishing or destroyed. isDestroyed needs API
                // 17, so older devices check only isFinishing.
                if ((Build.VERSION.SDK_INT < 17 || !isDestroyed()) && !isFinishing()) {
                    onFeaturedContentReceived(item);
                }
            }
        }.execute();
    }

    /**
     * Either falls back to the default header, or shows the featured views and fills them from the
     * item, storing it in mFeaturedContent for the play button. Both paths close the progress
     * dialog.
     */
    public void onFeaturedContentReceived(ApiItem item) {
        if (item == null) {
            loadDefaultHeaderImage();
            Observable.fromIterable(mFeaturedContentViews).forEach(view -> view.setVisibility(View.GONE));
        } else {
            Observable.fromIterable(mFeaturedContentViews).forEach(view -> view.setVisibility(View.VISIBLE));

            final GlideRequests glide = Radio3Glide.with(this);
            final int mediaType = item.getMediaType();
            Integer res;
            // Media type 1 gets the related-style icons in both switches; every other value gets
            // the standard ones.
            switch (mediaType) {
                case 1:
                    res = R.drawable.audio_btn_play_related;
                    break;
                default:
                    res = R.drawable.audio_btn_play;
                    break;
            }
            glide.load(res).into(mFeaturedContentMultimediaIcon);

            final GlideRequests playGlide = Radio3Glide.with(this);
            final int playMediaType = item.getMediaType();
            Integer playButtonRes;
            switch (playMediaType) {
                default:
                    playButtonRes = R.drawable.btn_play;
                    break;
                case 1:
                    playButtonRes = R.drawable.btn_play_audio;
                    break;
            }
            playGlide.load(playButtonRes).into(mFeaturedContentPlayBig);
            mFeaturedContent = item;

            // Posted so that the header has been laid out and getContentImageUrl sees its real
            // size rather than 0. FeaturedContentTarget then shows the placeholder, the result or
            // the default header.
            headerImageView.post(() -> {
                String contentImageUrl = getContentImageUrl(mFeaturedContent);
                Radio3Glide.with(this)
                        .load(contentImageUrl)
                        .placeholder(R.drawable.placeholder)
                        .into(new FeaturedContentTarget(this));
            });
            String featuredTitle = mFeaturedContent.getTitle() == null ? "" : mFeaturedContent.getTitle();
            tvFeaturedContentTitle.setText(featuredTitle);
            headerImageView.setContentDescription(featuredTitle);

            // Audio and video show both play views and image hides them; any other type leaves
            // their visibility as it was.
            switch (mFeaturedContent.getContentType() == null ? "" : mFeaturedContent.getContentType()) {
                case "audio":
                    mFeaturedContentMultimediaIcon.setBackgroundResource(R.drawable.audio_btn_play);
                    mFeaturedContentPlayBig.setVisibility(View.VISIBLE);
                    mFeaturedContentMultimediaIcon.setVisibility(View.VISIBLE);
                    break;
                case "video":
                    mFeaturedContentMultimediaIcon.setBackgroundResource(R.drawable.audio_btn_play);
                    mFeaturedContentPlayBig.setVisibility(View.VISIBLE);
                    mFeaturedContentMultimediaIcon.setVisibility(View.VISIBLE);
                    break;
                case "imagen":
                    mFeaturedContentPlayBig.setVisibility(View.GONE);
                    mFeaturedContentMultimediaIcon.setVisibility(View.GONE);
                    break;
            }
        }
        showIndeterminateProgressDialog(false);
    }

    /**
     * Builds a resized image URL from the item's id and the header's current size, choosing the
     * resizer by content type. Any other type leaves the URL empty.
     */
    private String getContentImageUrl(ApiItem item) {
        String resId = item.getId();
        int width = headerImageView.getWidth();
        int height = headerImageView.getHeight();
        String contentImageUrl = "";
        switch (item.getContentType() == null ? "" : item.getContentType()) {
            case "audio":
                contentImageUrl = ImageUtils.getAudioImageUrlResizer(resId, width, height);
                break;
            case "video":
                contentImageUrl = ImageUtils.getVideoImageUrlResizer(resId, width, height);
                break;
            case "noticia":
                contentImageUrl = ImageUtils.getNoticiaImageUrlResizer(resId, width, height);
                break;
        }
        return contentImageUrl;
    }


    public void onShareClick(View v) {

        // The app bar listener fades this button as the bar collapses, so taps are ignored once
        // its alpha is 0.1 or lower. Sharing also needs a connection.
        if (v.getAlpha() > 0.1 && InternetUtils.checkInternet(this, true)) {
            shareItem(mItem);
        }
    }

    public void clickPlayIcon() {
        // Acts on the featured item rather than mItem, and switches on getItemContentType. Types
        // other than audio and video do nothing.
        if (mFeaturedContent != null && mFeaturedContent.getItemContentType() != null) {
            final String itemContentType = mFeaturedContent.getItemContentType();
            switch (itemContentType) {
                case "audio":
                    // Online, the audio URL is resolved through ZtnerUtils. Offline, a downloaded
                    // copy is played only when both its file and its database record exist;
                    // otherwise a non-cancellable alert is shown.
                    if (InternetUtils.checkInternet(this)) {
                        ZtnerUtils.getInstance(this, this).resolveAudioUrl(this, mFeaturedContent, null, false);
                    } else {
                        if (PodcastUtils.existPodcastDownloadedFileAndDatabase(this, mFeaturedContent.getId())) {
                            final PodcastDownloaded item = PodcastUtils.getPodcastDastabaseItem(this, mFeaturedContent.getId());
                            if (item != null) {
                                playPodcastDownloaded(item, PodcastUtils.getPodcastDownloadedFilePath(this, item.getItemId()), null);
                            }
                        } else {
                            new MaterialDialog.Builder(this)
                                    .title(R.string.alert)
                                    .cancelable(false)
                                    .content(R.string.error_internet)
                                    .positiveText(R.string.accept)
                                    .show();
                        }
                    }
                    break;
                case "video":
                    MultimediaLauncherUtils.launchVodVideo(this, mFeaturedContent, new ArrayList<>(), false);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the normal back handling, a screen opened from a notification also starts the
        // splash screen.
        if (mLoadedFromNotification)
            SplashScreen_.intent(this).start();
    }
}
