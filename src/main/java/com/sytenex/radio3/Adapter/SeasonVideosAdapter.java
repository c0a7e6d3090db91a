/*
 * Shows the items of a season (or a plain list of items) in a RecyclerView, where a null entry in
 * the list stands for a trailing "loading more" row. Each normal row shows the title, duration,
 * publication date, resume progress from KeepWatching, a thumbnail and, for media type 1, download
 * or delete buttons. Both constructors register the adapter with the PodcastDownloader singleton,
 * whose callbacks record per-item progress in mHashMapProgress and refresh the matching row.
 * setData reads that map on every bind. For paging, callers use setLoadMore(true), then
 * setLoadMore(false), then addItems.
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
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.Season;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3Glide;
import com.sytenex.radio3.Screen.ConfigurationScreen_;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Singleton.PodcastDownloader;
import com.sytenex.radio3.Storage.PreferencesManager;
import com.sytenex.radio3.Utils.ArrayUtils;
import com.sytenex.radio3.Utils.DateFormatUtils;
import com.sytenex.radio3.Utils.ImageUtils;
import com.sytenex.radio3.Utils.InternetUtils;
import com.sytenex.radio3.Utils.KeepWatchingUtils;
import com.sytenex.radio3.Utils.PodcastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Adapter encargado de mostrar los videos de una temporada
 */
public class SeasonVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IOnPodcastDownloadListener{

    /**
     * Cast to AppCompatActivity in the completion and error callbacks and to MediaScreen for
     * sharing, so those paths need a context of those types.
     */
    private Context mContext;
    /**
     * May hold one null placeholder for the loading row. With the Season constructor this is the
     * list returned by season.getVideos(), which clear, add and remove then change in place.
     */
    private List<ApiItem> mVideos;
    private IOnVideoItemSelectedListener mOnClickListener;
    private ApiItem mProgram,mSeason;
    /**
     * Download percentage per item, keyed by the instances held in mVideos as returned by
     * getItemFromList, so setData finds the same object it binds.
     */
    private HashMap<ApiItem, Integer> mHashMapProgress;
    /**
     * Every non-null item reports -1, so only these two view types exist.
     */
    private final int VIEW_TYPE_LOADING = -100;

    //region Init
    public SeasonVideosAdapter(Context context, ApiItem progrma, Season season, IOnVideoItemSelectedListener listener) {
        mContext = context;
        mProgram = progrma;
        mSeason = season;
        mVideos = season.getVideos();
        mOnClickListener = listener;
        mHashMapProgress = new HashMap<ApiItem, Integer>();
        PodcastDownloader.getInstance().addListener(this);
    }

    /**
     * Same as the Season constructor but takes the list directly, so mSeason stays null.
     */
    public SeasonVideosAdapter(Context context, ApiItem progrma, List<ApiItem> videos, IOnVideoItemSelectedListener listener) {
        mContext = context;
        mProgram = progrma;
        mVideos = videos;
        mOnClickListener = listener;
        mHashMapProgress = new HashMap<ApiItem, Integer>();
        PodcastDownloader.getInstance().addListener(this);
    }
    //endregion

    //region Override Methods
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder vh;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if (viewType == VIEW_TYPE_LOADING) {
            view = inflater.inflate(R.layout.details_season_item_loading, parent, false);
            vh = new LoadingViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.details_season_item, parent, false);
            vh = new com.sytenex.radio3.Adapter.SeasonVideosAdapter.SeasonVideoViewHolder(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The loading row has nothing to bind.
        if (holder instanceof com.sytenex.radio3.Adapter.SeasonVideosAdapter.SeasonVideoViewHolder) {
            ((com.sytenex.radio3.Adapter.SeasonVideosAdapter.SeasonVideoViewHolder) holder).setData(mVideos.get(position), mOnClickListener);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mVideos == null ? 0 : mVideos.size();
    }

    //endregion

    //region Public Methods
    public void removeAllItems() {
        if (!ArrayUtils.isNullOrEmpty(mVideos)) {
            mVideos.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * true appends the null placeholder. For example, with 10 items it goes at index 10 and
     * insertion at 10 is notified. false removes the first null found, if any. The true branch has
     * no null check, so mVideos must already exist.
     */
    public void setLoadMore(boolean start) {
        if (start) {
            mVideos.add(null);
            notifyItemInserted(mVideos.size() - 1);
        } else if (mVideos.size() > 0) {
            int index = mVideos.indexOf(null);
            if (index != -1) {
                mVideos.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    /**
     * New items go after whatever is already in the list, so call setLoadMore(false) first or the
     * placeholder stays in front of them. For example, with 10 present and 5 new, the range
     * notified is start 10, count 5.
     */
    public void addItems(List<ApiItem> items) {
        if (mVideos == null)
            mVideos = new ArrayList<ApiItem>();
        int currentCount = mVideos.size();
        int diff = items.size();
        mVideos.addAll(items);
        notifyItemRangeInserted(currentCount, diff);
    }

    @Override
    public int getItemViewType(int position) {
        return mVideos.get(position) == null ? VIEW_TYPE_LOADING : -1;
    }
    //endregion

    //region Interfaces
    public interface IOnVideoItemSelectedListener {
        void onSeasonVideoInfoClick(ApiItem item);
        void onSeasonVideoPlayClick(ApiItem item);
    }
    //endregion

    //region ViewHolder
    public class SeasonVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View mRootView;

        private TextView mTvTitle,mTvDuration,mTvDate;
        private CircularProgressBar mProgress;
        private ProgressBar mItemProgress;
        private ImageView mImageView,mImgSeasonItem,mImgPlaySeasonItem;
        private View mBottomContainer,mPodcastDownload,mPodcastDelete,mShareButton;
        /**
         * Item from the latest bind; onClick and the delete dialog act on it.
         */
        private ApiItem mApiItem;

        public SeasonVideoViewHolder(View rootView) {
            super(rootView);
            mRootView = rootView;
            // mImageView and mImgSeasonItem both look up R.id.img_season_item, so they are the
            // same view: it gets the thumbnail and the play click.
            mImageView = (ImageView) rootView.findViewById(R.id.img_season_item);
            mTvTitle = (TextView) rootView.findViewById(R.id.tv_season_title);
            mTvDuration = (TextView) rootView.findViewById(R.id.tv_season_time);
            mTvDate = (TextView) rootView.findViewById(R.id.tv_season_date);
            mProgress = (CircularProgressBar) rootView.findViewById(R.id.podcast_progress);
            mItemProgress = (ProgressBar) rootView.findViewById(R.id.v_season_item_progress);


            mBottomContainer = rootView.findViewById(R.id.v_season_bottom_container);

            mImgSeasonItem = (ImageView) rootView.findViewById(R.id.img_season_item);
            mImgPlaySeasonItem = (ImageView) rootView.findViewById(R.id.img_play_season_item);

            mPodcastDownload = rootView.findViewById(R.id.podcast_download);
            mPodcastDelete = rootView.findViewById(R.id.podcast_delete);
            mShareButton = rootView.findViewById(R.id.podcast_share);
        }

        public void setData(ApiItem item, IOnVideoItemSelectedListener listener) {
            mApiItem = item;
            // A null title becomes empty, and the same text becomes the content description of
            // both images.
            String title = item.getTitle() != null ? item.getTitle() : "";
            mTvTitle.setText(title);
            mImgSeasonItem.setContentDescription(title);
            mImgPlaySeasonItem.setContentDescription(title);

            try {
                // The play icon depends on whether the media type is 1, and any Glide exception
                // here is ignored.
                Radio3Glide.with(mImgPlaySeasonItem)
                        .load(item.getMediaType() == 1 ? R.drawable.btn_play_audio : R.drawable.btn_play)
                        .into(mImgPlaySeasonItem);
            }catch (Exception ex){
            }

            String dur = DateFormatUtils.getFormattedAudioDuration(item.getDuration());
            mTvDuration.setText(dur);

            // Parsed as "dd-MM-yyyy HH:mm:ss" and shown upper-cased in the default locale, e.g.
            // "05-03-2021 10:00:00" gives "05 MAR 2021" in English. A null parse result clears the
            // text.
            DateTime dateTime = DateFormatUtils.getDateFromString(item.getPublicationDate(), "dd-MM-yyyy HH:mm:ss");
            if (dateTime != null) {
                mTvDate.setText(dateTime.toString("dd MMM yyyy").toUpperCase());
            } else {
                mTvDate.setText("");
            }


            // Reset first because holders are recycled and could otherwise keep the previous
            // item's progress.
            mItemProgress.setProgress(0);

            //Comprobamos si hay que pintar el porcentaje de progreso en el item de temporada
            int isAudio = "audio".equals(item.getContentType()) ? 1 : 0;
            // The lookup uses the item id plus 1 when the content type is exactly "audio",
            // otherwise 0.
            KeepWatching keepWatching = KeepWatchingUtils.getKeepWatching(mContext, item.getId(), isAudio);
            if (keepWatching != null){
                mItemProgress.setProgress(keepWatching.getPercent());
            }


            // The ring shows only while the downloader reports this item as downloading. Its value
            // comes from the map, defaulting to 0 before any progress event.
            mProgress.setVisibility(PodcastDownloader.getInstance().isPodcastItemDownload(item) ? View.VISIBLE : View.GONE);
            mProgress.setProgressValue(mHashMapProgress.containsKey(item) ? mHashMapProgress.get(item) : 0);

            //Si es un video, no mostraremos las opciones descargar y borrar podcast
            if (item.getMediaType() == 1) {
                // Download and delete are shown as opposites, depending on whether both the file
                // and its database entry exist. Every other media type hides both.
                mPodcastDownload.setVisibility(PodcastUtils.existPodcastDownloadedFileAndDatabase(mContext, mApiItem.getId()) ? View.GONE : View.VISIBLE);
                mPodcastDelete.setVisibility(PodcastUtils.existPodcastDownloadedFileAndDatabase(mContext, mApiItem.getId()) ? View.VISIBLE : View.GONE);
            }
            else{
                mPodcastDownload.setVisibility(View.GONE);
                mPodcastDelete.setVisibility(View.GONE);
            }



            // post defers the work until the view is laid out, so getWidth and getHeight give the
            // measured size used in the resizer URL. The URL kind depends on getItemContentType
            // being "video". On a load error Glide falls back to the program image at the same
            // size.
            mImageView.post(() -> {
                String urlImage = "video".equals(item.getItemContentType()) ?
                        ImageUtils.getVideoImageUrlResizer(item.getId(), mImageView.getWidth(), mImageView.getHeight()) :
                        ImageUtils.getAudioImageUrlResizer(item.getId(), mImageView.getWidth(), mImageView.getHeight());
                try {
                    Radio3Glide.with(mContext)
                            .load(urlImage)
                            .error(Radio3Glide.with(mContext).load(ImageUtils.getProgramaImageUrlResizer(item.getProgramId(), mImageView.getWidth(), mImageView.getHeight())))
                            .centerCrop().into(mImageView);
                }catch (Exception ex){
                }
            });

            setClickListeners(item, listener);
        }

        /**
         * Reattached on each bind so the lambdas capture the current item. Download, delete and
         * share go through onClick, which reads mApiItem instead.
         */
        private void setClickListeners(final ApiItem item, final IOnVideoItemSelectedListener listener){

            mBottomContainer.setOnClickListener(v -> listener.onSeasonVideoInfoClick(item));

            View.OnClickListener playClick = v -> listener.onSeasonVideoPlayClick(item);

            mImgSeasonItem.setOnClickListener(playClick);
            mPodcastDownload.setOnClickListener(this);
            mPodcastDelete.setOnClickListener(this);
            mShareButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Every button, share included, is ignored unless the bound item's content type is
            // "audio", compared case-insensitively.
            if (mApiItem == null || mApiItem.getContentType() == null || !mApiItem.getContentType().equalsIgnoreCase("audio")){
                return;
            }

            switch (v.getId()) {
                //Pulsado botón de descarga
                case R.id.podcast_download:
                    //Si está descargando, cancela la descarga
                    if (PodcastDownloader.getInstance().isPodcastItemDownload(mApiItem)) {
                        // A tap during a download cancels it. The ring is hidden at once, and
                        // onCancelDownloadPodcast later clears the map entry.
                        mProgress.setVisibility(View.GONE);
                        PodcastDownloader.getInstance().cancelDownloadPodcast(mApiItem);
                    } else {

                        if (InternetUtils.checkInternet(mContext, true)) {
                            //Si se ha superado el límite de descargas
                            if (PodcastDownloader.getInstance().isDownloadLimitExceded()) {
                                // Shown instead of starting a download when the downloader reports
                                // its limit exceeded.
                                new MaterialDialog.Builder(mContext)
                                        .title(R.string.alert)
                                        .content(R.string.download_podcast_max_request)
                                        .positiveText(R.string.accept)
                                        .cancelable(false)
                                        .show();
                            } else { //Si no se ha superado el límite de descargar
                                // The preference defaults to true. While it is true and the
                                // connection uses mobile data, the download is blocked by a dialog
                                // that can open the configuration screen. Otherwise the ring is
                                // shown and the download starts, with progress arriving through
                                // the listener callbacks.
                                boolean storeDownloadValue = PreferencesManager.getBoolean("com.sytenex.radio3.config_downloads", true);
                                //Si el usuario está usando datos moviles
                                if (InternetUtils.checkInternetWithMobileData(mContext) && storeDownloadValue) {
                                    new MaterialDialog.Builder(mContext)
                                            .title(R.string.alert)
                                            .cancelable(false)
                                            .content(R.string.download_podcast_with_mobile_data_alert)
                                            .positiveText(R.string.config)
                                            .negativeText(R.string.cancel)
                                            .onPositive((dialog, which) -> ConfigurationScreen_.intent(mContext).start())
                                            .show();
                                } else {
                                    mProgress.setVisibility(View.VISIBLE);
                                    PodcastDownloader.getInstance().downloadPodcast(mApiItem, mContext);
                                }
                            }


                        }
                    }
                    break;
                    //Borrar podcast descargado
                case R.id.podcast_delete:
                    // After confirmation the file is removed first. Only if that succeeds is the
                    // database row deleted and the row rebound, so setData recomputes the button
                    // visibility. Otherwise an error dialog appears and the database entry is
                    // kept.
                    new MaterialDialog.Builder(mContext)
                            .title(R.string.alert)
                            .cancelable(false)
                            .content(R.string.delete_podcast_alert)
                            .positiveText(R.string.accept)
                            .negativeText(R.string.cancel)
                            .onPositive((dialog, which) -> {

                                if (PodcastUtils.removePodcastDownloadedFile(mContext, mApiItem.getId())) {
                                    //Borrado de base de datos
                                    PodcastUtils.deletePodcastBatabaseItem(mContext, mApiItem.getId());
                                    notifyItemChanged(mVideos.indexOf(mApiItem));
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
                    break;
                // Requires the context to be a MediaScreen.
                case R.id.podcast_share:
                    ((MediaScreen)mContext).shareItem(mApiItem);
                    break;
            }
        }
    }
    //endregion

    //region PodcastDownload
    @Override
    public void onStartPodcastDownload(ApiItem apiItem) {
        // Each callback resolves the incoming item by id to the instance in mVideos, so map keys
        // and indexOf use the same object. Items not in this list are ignored. A start records 0%.
        ApiItem item = getItemFromList(apiItem);
        if (item != null) {
            mHashMapProgress.put(item, 0);
            notifyItemChanged(mVideos.indexOf(item));
        }
    }

    @Override
    public void onCancelDownloadPodcast(ApiItem apiItem) {

        ApiItem item = getItemFromList(apiItem);
        if (item != null) {

            // Removing the entry makes the next bind show 0.
            mHashMapProgress.remove(item);
            notifyItemChanged(mVideos.indexOf(item));
        }
    }

    @Override
    public void onProgressUpdate(ApiItem apiItem, int progress) {

        ApiItem item = getItemFromList(apiItem);
        if (item != null) {

            // Stores the percentage, then rebinds the row so setData draws it on the ring.
            mHashMapProgress.put(item, progress);
            notifyItemChanged(mVideos.indexOf(item));
        }
    }

    @Override
    public void onCompleteDownloadPodcast(ApiItem apiItem) {

        ApiItem item = getItemFromList(apiItem);
        if (item != null) {

            // The entry is dropped, and the refresh goes through runOnUiThread on the activity.
            // Start, cancel and progress notify directly instead.
            mHashMapProgress.remove(item);
            ((AppCompatActivity) mContext).runOnUiThread(() -> {
                notifyItemChanged(mVideos.indexOf(item));
            });

        }
    }

    @Override
    public void onErrorDownloadPodcast(ApiItem apiItem, com.downloader.Error error) {
        ApiItem item = getItemFromList(apiItem);
        if (item != null) {

            // Same handling as completion: the progress is discarded and the row redrawn on the UI
            // thread.
            mHashMapProgress.remove(item);
            ((AppCompatActivity) mContext).runOnUiThread(() -> {
                notifyItemChanged(mVideos.indexOf(item));
            });

        }
    }
    //endregion

    //region Utils
    private ApiItem getItemFromList(ApiItem apiItem) {
        // Linear search that skips null placeholders and null ids and stops at the first id match.
        // It returns null when the list, the item or its id is null, or when nothing matches.
        ApiItem item = null;
        if (mVideos != null && apiItem != null && apiItem.getId() != null) {
            boolean exist = false;
            for (int i = 0; i < mVideos.size() && !exist; i++) {
                ApiItem tmpItem = mVideos.get(i);
                if (tmpItem != null
                        && tmpItem.getId() != null
                        && tmpItem.getId().equals(apiItem.getId())){
                    item = mVideos.get(i);
                    exist = true;
                }
            }
        }
        return item;
    }
    //endregion

    /**
     * ViewHolder para mostrar loading al pedir más resultados.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
