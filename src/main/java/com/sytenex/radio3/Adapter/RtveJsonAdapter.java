/*
 * Binds a list of ApiItem entries into a RecyclerView row by row, showing title, publication date,
 * duration, image, keep-watching progress and podcast download, delete, share and info controls. A
 * null entry in the list is a "loading more" row: setLoadMore adds and removes it, and every
 * lookup skips it. Each adapter registers with the PodcastDownloader singleton when it is built.
 * The download callbacks find the matching row by id, record its progress in mHashMapProgress and
 * request a rebind, so setData redraws the progress ring. Row clicks go to the supplied
 * IOnRecyclerItemClick, and button clicks go to the view holder's onClick.
 */
package com.sytenex.radio3.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brkckr.circularprogressbar.CircularProgressBar;
import com.sytenex.radio3.Database.Tables.KeepWatching;
import com.sytenex.radio3.Interfaces.IOnPodcastDownloadListener;
import com.sytenex.radio3.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio3.Interfaces.IRecyclerViewAdapter;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3Glide;
import com.sytenex.radio3.Screen.ConfigurationScreen_;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Screen.MultimediaInfoScreen_;
import com.sytenex.radio3.Screen.ProgramDetailScreen_;
import com.sytenex.radio3.Singleton.PodcastDownloader;
import com.sytenex.radio3.Storage.PreferencesManager;
import com.sytenex.radio3.Utils.DateFormatUtils;
import com.sytenex.radio3.Utils.ImageUtils;
import com.sytenex.radio3.Utils.InternetUtils;
import com.sytenex.radio3.Utils.KeepWatchingUtils;
import com.sytenex.radio3.Utils.PodcastUtils;

import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Uses two view types, an item row and a loading row, and receives podcast download events for the
 * items it shows.
 */
public class RtveJsonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IRecyclerViewAdapter, IOnPodcastDownloadListener {

    /**
     * The share button casts this to MediaScreen, and the completion and error callbacks cast it
     * to AppCompatActivity, so those paths need it to be such an activity.
     */
    private Context mContext;
    /**
     * The list is held by reference, not copied, and addItems and setLoadMore change it in place,
     * so the caller's list changes too.
     */
    private List<ApiItem> mItems;
    private static final int TYPE_ITEM = 1;
    /**
     * True only with the List constructor; it sets the first visibility of each new row's progress
     * ring, which setData then recomputes.
     */
    private boolean mShowProgress;
    /**
     * True only with the List constructor; it makes every row show a play button.
     */
    private boolean mIsKeepWatchingScreen;
    private boolean mIsLoadedFromSearch;
    /**
     * View type reported for null entries, which setLoadMore uses as the loading placeholder.
     */
    private final int VIEW_TYPE_LOADING = -1;
    private boolean mIsLoadingMore = false;
    private IOnRecyclerItemClick mIonRecyclerItemClick;
    /**
     * Download progress per item, keyed by the list's own instances as returned by
     * getItemFromList, so setData can find an entry with the item it binds. An entry is set to 0
     * on start, updated on progress and removed on cancel, completion or error.
     */
    private HashMap<ApiItem, Integer> mHashMapProgress;

    /**
     * Used with a fetched page; mShowProgress and mIsKeepWatchingScreen stay false here.
     */
    public RtveJsonAdapter(Context context, RtveJson data, IOnRecyclerItemClick iOnRecyclerItemClick) {
        this.mItems = data.getPage().getItems();
        this.mIonRecyclerItemClick = iOnRecyclerItemClick;
        this.mHashMapProgress = new HashMap<>();
        this.mContext = context;

        // Registration lets download events for any item reach the callbacks below, including
        // downloads started from other screens.
        PodcastDownloader.getInstance().addListener(this);
    }

    /**
     * Used for keep-watching lists, so rows get the progress ring and play button.
     */
    public RtveJsonAdapter(Context context, List<ApiItem> data, IOnRecyclerItemClick iOnRecyclerItemClick) {
        this.mItems = data;
        this.mIonRecyclerItemClick = iOnRecyclerItemClick;
        this.mHashMapProgress = new HashMap<>();
        this.mContext = context;
        this.mShowProgress = true;
        this.mIsKeepWatchingScreen = true;

        PodcastDownloader.getInstance().addListener(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);

        switch (viewType) {
            case TYPE_ITEM:

                viewHolder = new ReducidoViewHolder(inflater.inflate(R.layout.rtve_json_adapter_item, parent, false), mShowProgress);
                break;
            case VIEW_TYPE_LOADING:
                viewHolder = new LoadingViewHolder(inflater.inflate(R.layout.rtve_json_adapter_loading, parent, false));
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows carry no data, so only item rows are bound.
        if (holder instanceof ReducidoViewHolder) {
            ReducidoViewHolder viewHolder = (ReducidoViewHolder) holder;
            viewHolder.setData(mItems.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position) == null ? VIEW_TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Fake items use their SEO image as it is. Other items build a resized URL from their id,
     * picked by content type. A null or unlisted content type gives null, which setData turns into
     * the placeholder.
     */
    private String getImageUrl(ApiItem apiItem, int width, int height) {
        String imageUrl = null;
        if (apiItem.isFake()) {
            imageUrl = apiItem.getImageSEO();
        } else {
            // A switch on a null String throws NullPointerException, so a null content type is
            // mapped to "" and falls through every case.
            switch (apiItem.getContentType() == null ? "" : apiItem.getContentType()) {
                case "audio":
                    imageUrl = ImageUtils.getAudioImageUrlResizer(apiItem.getId(), width, height);
                    break;
                case "video":
                    imageUrl = ImageUtils.getVideoImageUrlResizer(apiItem.getId(), width, height);
                    break;
                case "link":
                    imageUrl = ImageUtils.getImagePosterLink(apiItem.getId(), width, height);
                    break;
                case "noticia":
                    imageUrl = ImageUtils.getNoticiaImageUrlResizer(apiItem.getId(), width, height);
                    break;
                case "programa":
                    imageUrl = ImageUtils.getImagePoster(apiItem.getId(), width, height);
                    break;
            }
        }
        return imageUrl;
    }

    @Override
    public void addItems(List<ApiItem> items) {
        // Null or empty input changes nothing and sends no notification.
        if (items != null && items.size() > 0) {
            int oldSize = getItemCount();
            this.mItems.addAll(items);
            // Notifies only the appended range; for example, 20 rows plus 10 new items gives
            // notifyItemRangeInserted(20, 10). If the loading placeholder is still last, the new
            // items land after it.
            notifyItemRangeInserted(oldSize, items.size());
        }
    }

    @Override
    public void setLoadMore(boolean isLoadingMore) {
        this.mIsLoadingMore = isLoadingMore;
        // True appends a null placeholder at the end; false removes whatever is last, on the
        // assumption that it is that placeholder.
        if (isLoadingMore) {
            //ProgressBar
            this.mItems.add(null);
            notifyItemInserted(this.mItems.size() - 1);
        } else {
            //remove
            this.mItems.remove(this.mItems.size() - 1);
            // After the removal the size equals the index the placeholder had. For example, 21
            // entries with the placeholder at 20 become 20, so index 20 is reported. Calling with
            // false when no placeholder was added removes a real item, and on an empty list
            // remove(-1) throws IndexOutOfBoundsException.
            notifyItemRemoved(this.mItems.size());
        }
    }

    @Override
    public boolean isLoadingMore() {
        return this.mIsLoadingMore;
    }

    /**
     * Chooses which screen the info button opens.
     */
    public void setIsLoadedFromSearchScreen(boolean isLoadedFromSearch) {
        this.mIsLoadedFromSearch = isLoadedFromSearch;
    }

    @Override
    public void onStartPodcastDownload(ApiItem tag) {
        // The event's item may be a different instance from the list's, so the row is found by id.
        // Events for items not in this list are ignored.
        ApiItem item = getItemFromList(tag);

        if (item != null) {
            // Zero makes the ring start empty as soon as the row rebinds.
            mHashMapProgress.put(item, 0);
            notifyItemChanged(mItems.indexOf(item));
        }
    }

    @Override
    public void onCancelDownloadPodcast(ApiItem tag) {
        ApiItem item = getItemFromList(tag);

        if (item != null) {
            mHashMapProgress.remove(item);
            notifyItemChanged(mItems.indexOf(item));
        }
    }

    @Override
    public void onProgressUpdate(ApiItem tag, int progress) {
        ApiItem item = getItemFromList(tag);

        if (item != null) {
            // Stores the latest value only; setData reads it into the ring on the rebind.
            mHashMapProgress.put(item, progress);
            notifyItemChanged(mItems.indexOf(item));
        }
    }

    @Override
    public void onCompleteDownloadPodcast(ApiItem tag) {
        ApiItem item = getItemFromList(tag);
        if (item != null) {
            // The map entry is removed at once, while the rebind is posted with runOnUiThread,
            // which needs mContext to be an AppCompatActivity.
            mHashMapProgress.remove(item);
            ((AppCompatActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(mItems.indexOf(item));
                }
            });

        }
    }

    @Override
    public void onErrorDownloadPodcast(ApiItem tag, com.downloader.Error error) {
        ApiItem item = getItemFromList(tag);
        if (item != null) {
            // Same handling as completion: the ring state is dropped, and the rebind on the UI
            // thread shows the download button again.
            mHashMapProgress.remove(item);
            ((AppCompatActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(mItems.indexOf(item));
                }
            });

        }
    }

    /**
     * Get the item that has the same id.
     */
    private ApiItem getItemFromList(ApiItem item) {
        // Returns the first entry whose id equals the given item's id. The result is null when the
        // list, the item or its id is null, or when nothing matches.
        ApiItem returnItem = null;

        if (mItems != null && item != null && item.getId() != null) {
            boolean found = false;
            //find the item by its id, skipping the loading placeholder.
            for (int i = 0; i < mItems.size() && !found; i++) {
                // Null placeholders and entries with no id are skipped, so they never match.
                if (mItems.get(i) != null && mItems.get(i).getId() != null) {
                    if (mItems.get(i).getId().equals(item.getId())) {
                        found = true;
                        returnItem = mItems.get(i);
                    }
                }
            }
        }

        return returnItem;
    }

    /**
     * Inner, not static, so it reads the adapter's context, list, flags and progress map directly.
     */
    public class ReducidoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mImage;
        private TextView mText;
        private TextView mTitle;
        private TextView mDuration;
        private TextView mPubDate;
        private CircularProgressBar mProgress;
        private View mPodcastDownload;
        private View mPodcastDelete;
        private View mShareButton;
        private View mInfoButton;

        private ProgressBar mProgressBar;
        private ImageView mPlayButton;

        /**
         * The last item bound, which onClick acts on; it is null until setData first runs.
         */
        private ApiItem mApiItem;

        public ReducidoViewHolder(View itemView, boolean showProgress) {
            super(itemView);

            mImage = itemView.findViewById(R.id.image);
            mText = itemView.findViewById(R.id.text);
            mTitle = itemView.findViewById(R.id.title);
            mDuration = itemView.findViewById(R.id.duration);
            mPubDate = itemView.findViewById(R.id.pub_date);
            mProgress = itemView.findViewById(R.id.podcast_progress);
            mPodcastDownload = itemView.findViewById(R.id.podcast_download);
            mPodcastDelete = itemView.findViewById(R.id.podcast_delete);
            mShareButton = itemView.findViewById(R.id.podcast_share);
            mInfoButton = itemView.findViewById(R.id.podcast_info);
            mProgressBar = itemView.findViewById(R.id.v_season_item_progress);
            mPlayButton = itemView.findViewById(R.id.play_image);
            mProgress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        }

        public void setData(ApiItem data) {
            mApiItem = data;
            mTitle.setText(data.getProgramInfo() != null && data.getProgramInfo().getTitle() != null ? data.getProgramInfo().getTitle() : "");
            mText.setText(data.getLongTitle() != null ? data.getLongTitle() : "");

            // Rows are recycled, and the parse branch below may set nothing, so the old date is
            // cleared first.
            mPubDate.setText("");
            // A non-zero numeric timestamp, read as epoch milliseconds by Joda's DateTime, is
            // preferred. Otherwise the text date is parsed with the pattern "dd-MM-yyyy HH:mm:ss".
            // Both are shown as "dd MMM yyyy" in upper case.
            if (0 != data.getPublicationDateTimestamp()) {
                mPubDate.setText(new DateTime(data.getPublicationDateTimestamp()).toString("dd MMM yyyy").toUpperCase());
            } else if (data.getPublicationDate() != null && !data.getPublicationDate().isEmpty()) {
                DateTime dateTime = DateFormatUtils.getDateFromString(data.getPublicationDate(), "dd-MM-yyyy HH:mm:ss");
                if (dateTime != null) {
                    mPubDate.setText(dateTime.toString("dd MMM yyyy").toUpperCase());
                }
            }

            // Zero or negative durations hide the field, so a recycled row doesn't keep an old
            // value.
            if (data.getDuration() > 0) {
                mDuration.setText(DateFormatUtils.getFormattedAudioDuration(data.getDuration()));
                mDuration.setVisibility(View.VISIBLE);
            } else {
                mDuration.setVisibility(View.GONE);
            }

            // Posting waits until the view has been laid out, so the resizer URLs get the measured
            // width and height rather than 0.
            mImage.post(() -> {
                int imageWidth = mImage.getWidth();
                int imageHeight = mImage.getHeight();

                String imageUrl = getImageUrl(data, imageWidth, imageHeight);

                if (itemView != null && imageUrl != null) {
                    try {
                        // If loading fails, it falls back to the program's image at the same size.
                        // A null imageUrl, from a content type not listed in getImageUrl, shows
                        // the placeholder.
                        Radio3Glide.with(mContext)
                                .load(imageUrl)
                                .placeholder(R.drawable.placeholder)
                                .error(Radio3Glide.with(mContext).load(ImageUtils.getProgramaImageUrlResizer(data.getProgramId(), mImage.getWidth(), mImage.getHeight())))
                                .centerCrop()
                                .into(mImage);
                    } catch (Exception e) {

                    }
                } else if (imageUrl == null) {
                    // Clearing cancels any earlier Glide request for this recycled view, so a late
                    // load for a previous item can't replace the placeholder.
                    Radio3Glide.with(mContext).clear(mImage);
                    mImage.setImageResource(R.drawable.placeholder);
                }
            });

            itemView.setOnClickListener(view -> {
                if (mIonRecyclerItemClick != null) {
                    // The whole list is passed along with the clicked item, and it may include the
                    // null loading placeholder.
                    mIonRecyclerItemClick.onRtveJsonItemClick(data, mItems);
                }
            });

            // Podcast download progress
            mProgress.setVisibility(PodcastDownloader.getInstance().isPodcastItemDownload(data) ? View.VISIBLE : View.GONE);
            // Items with no map entry show 0.
            mProgress.setProgressValue(mHashMapProgress.containsKey(data) ? mHashMapProgress.get(data) : 0);

            // Podcast download
            mPodcastDownload.setVisibility(PodcastUtils.existPodcastDownloadedFileAndDatabase(mContext, mApiItem.getId()) ? View.GONE : View.VISIBLE);
            mPodcastDelete.setVisibility(PodcastUtils.existPodcastDownloadedFileAndDatabase(mContext, mApiItem.getId()) ? View.VISIBLE : View.GONE);
            mPodcastDownload.setOnClickListener(this);
            mPodcastDelete.setOnClickListener(this);
            mShareButton.setOnClickListener(this);
            // From search, the item opens in the multimedia info screen; otherwise it opens in the
            // program detail screen, titled with its short title.
            mInfoButton.setOnClickListener(view -> {
                if (mIsLoadedFromSearch){
                    MultimediaInfoScreen_.intent(mContext).mMultimedia(data).start();
                }else{
                    ProgramDetailScreen_.intent(mContext).mFeaturedItem(data).mDetailTitle(data.getShortTitle()).start();
                }
            });

            // KeepWaching
            int isAudio = "audio".equals(data.getContentType()) ? 1 : 0;
            // Keep-watching records are looked up by id, with 1 for "audio" content and 0
            // otherwise. Without a record the bar shows 0.
            KeepWatching keepWatching = KeepWatchingUtils.getKeepWatching(mContext, data.getId(), isAudio);
            if (keepWatching != null) {
                mProgressBar.setProgress(keepWatching.getPercent());
            } else {
                mProgressBar.setProgress(0);
            }

            // On the keep-watching screen the play icon is chosen by media type: 1 gives the audio
            // icon, and anything else gives the standard one.
            if (mIsKeepWatchingScreen) {
                mPlayButton.setVisibility(View.VISIBLE);
                Radio3Glide.with(itemView.getContext())
                        .load(data.getMediaType() == 1 ? R.drawable.btn_play_audio : R.drawable.btn_play)
                        .into(mPlayButton);
            } else {
                mPlayButton.setVisibility(View.GONE);
            }

            // Runs after the downloaded check, so the download button shows only for items that
            // are not downloaded and have qualities.
            if (mPodcastDownload.getVisibility() == View.VISIBLE) {
                mPodcastDownload.setVisibility(mApiItem.getQualities() == null ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            if (mApiItem != null) {
                // Share works for every content type. Download and delete act only on "audio"
                // items, compared without case, and other types ignore those taps.
                if (R.id.podcast_share == view.getId()) {
                    ((MediaScreen)mContext).shareItem(mApiItem);
                } else if (mApiItem.getContentType() != null && mApiItem.getContentType().equalsIgnoreCase("audio")) {
                    if (R.id.podcast_download == view.getId()) {
                        // A second tap while a download is running cancels it.
                        if (PodcastDownloader.getInstance().isPodcastItemDownload(mApiItem)) {
                            mProgress.setVisibility(View.GONE);
                            PodcastDownloader.getInstance().cancelDownloadPodcast(mApiItem);
                        } else {
                            if (InternetUtils.checkInternet(mContext, true)) {
                                // check if download limit is exceded.
                                if (PodcastDownloader.getInstance().isDownloadLimitExceded()) {
                                    new MaterialDialog.Builder(mContext)
                                            .title(R.string.alert)
                                            .content(R.string.download_podcast_max_request)
                                            .positiveText(R.string.accept)
                                            .cancelable(false)
                                            .show();
                                } else {
                                    // check if download podcast with mobile data config is activated.
                                    boolean download = PreferencesManager.getBoolean("com.sytenex.radio3.config_downloads", true);

                                    if (InternetUtils.checkInternetWithMobileData(mContext) && download) {
                                        new MaterialDialog.Builder(mContext)
                                                .title(R.string.alert)
                                                .cancelable(false)
                                                .content(R.string.download_podcast_with_mobile_data_alert)
                                                .positiveText(R.string.config)
                                                .negativeText(R.string.cancel)
                                                .onPositive((dialog, which) -> ConfigurationScreen_.intent(mContext).start())
                                                .show();
                                    } else {
                                        // The ring is shown at once, before the start callback
                                        // resets it to 0 and rebinds.
                                        mProgress.setVisibility(View.VISIBLE);
                                        PodcastDownloader.getInstance().downloadPodcast(mApiItem, mContext);
                                    }
                                }
                            }
                        }
                    } else if (R.id.podcast_delete == view.getId()) {
                        new MaterialDialog.Builder(mContext)
                                .title(R.string.alert)
                                .cancelable(false)
                                .content(R.string.delete_podcast_alert)
                                .positiveText(R.string.accept)
                                .negativeText(R.string.cancel)
                                .onPositive((dialog, which) -> {
                                    // The database record is deleted only after the file is
                                    // removed, and the rebind then swaps delete back to download.
                                    // If the file removal fails, the record is kept and an error
                                    // dialog is shown.
                                    if (PodcastUtils.removePodcastDownloadedFile(mContext, mApiItem.getId())) {
                                        // delete downloaded podcast database item.
                                        PodcastUtils.deletePodcastBatabaseItem(mContext, mApiItem.getId());
                                        notifyItemChanged(mItems.indexOf(mApiItem));
                                    } else {
                                        new MaterialDialog.Builder(mContext)
                                                .title(R.string.alert)
                                                .cancelable(false)
                                                .content(R.string.error_delete_podcast)
                                                .positiveText(R.string.accept)
                                                .show();
                                    }
                                })
                                .show();
                    }
                }
            }
        }
    }

    /**
     * Holder for null placeholder rows; its layout needs no binding.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View view) {
            super(view);
        }

    }
}
