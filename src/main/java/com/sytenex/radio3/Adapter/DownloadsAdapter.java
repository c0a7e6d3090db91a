/*
 * Lists downloaded podcasts held in a list supplied by the caller. Each row shows titles,
 * publication date, duration, a heard marker, a playback-progress bar from the KeepWatching record
 * and an image. Each row also carries four actions: a row click goes to the click interface with
 * the whole list, info fetches the item from the network and opens its detail screen, share goes
 * to the MediaScreen, and delete removes the file and database record after confirmation. The
 * holder keeps its bound item in a field because delete and share share one onClick, and these
 * actions cast the adapter's context to the screen classes they call.
 */
package com.sytenex.radio3.Adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sytenex.radio3.Database.Tables.KeepWatching;
import com.sytenex.radio3.Database.Tables.PodcastDownloaded;
import com.sytenex.radio3.Interfaces.IOnPodcastDownloadedClick;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3Glide;
import com.sytenex.radio3.Screen.DownloadsScreen;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Screen.ProgramDetailScreen_;
import com.sytenex.radio3.Utils.DateFormatUtils;
import com.sytenex.radio3.Utils.KeepWatchingUtils;
import com.sytenex.radio3.Utils.PodcastUtils;

import java.util.List;

import org.joda.time.DateTime;

public class DownloadsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static int TYPE_ITEM = 1;
    private final int VIEW_TYPE_LOADING = -1;

    private Context mContext;
    private List<PodcastDownloaded> mItems;
    private IOnPodcastDownloadedClick mIOnPodcastDownloadedClick;

    public DownloadsAdapter(Context context, List<PodcastDownloaded> items, IOnPodcastDownloadedClick iOnPodcastDownloadedClick) {
        mItems = items;
        mContext = context;
        mIOnPodcastDownloadedClick = iOnPodcastDownloadedClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case TYPE_ITEM:
                viewHolder = new ReducidoViewHolder(inflater.inflate(R.layout.downloads_adapter_item, parent, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ReducidoViewHolder)
            ((ReducidoViewHolder) holder).setData(mItems.get(position));

    }

    @Override
    public int getItemViewType(int position) {
        PodcastDownloaded itemObj = mItems.get(position);
        return itemObj == null ? VIEW_TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the list passed to the constructor or to setItems must
        // not be null.
        return mItems.size();
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<PodcastDownloaded> getItems() {
        return mItems;
    }

    /**
     * Replaces the list reference and rebinds every row, since no finer change information is
     * given.
     */
    public void setItems(List<PodcastDownloaded> podcast) {
        mItems = podcast;
        notifyDataSetChanged();
    }

    public class ReducidoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mImage;
        private TextView mText;
        private TextView mTitle;
        private TextView mDuration;
        private TextView mPubDate;
        private ProgressBar mProgressBar;
        private TextView mHeartYet;
        private View mPodcastDelete;
        private View mShareButton;
        private View mInfoButton;
        /**
         * The item bound last; the delete and share handlers read it at click time.
         */
        private PodcastDownloaded mPodcastDownloaded;

        public ReducidoViewHolder(View v) {
            super(v);
            mImage = v.findViewById(R.id.image);
            mText = v.findViewById(R.id.text);
            mTitle = v.findViewById(R.id.title);
            mDuration = v.findViewById(R.id.duration);
            mPubDate = v.findViewById(R.id.pub_date);
            mPodcastDelete = v.findViewById(R.id.podcast_delete);
            mShareButton = v.findViewById(R.id.podcast_share);
            mInfoButton = v.findViewById(R.id.podcast_info);
            mProgressBar = v.findViewById(R.id.v_season_item_progress);
            mHeartYet = v.findViewById(R.id.hear_yet);
        }

        public void setData(PodcastDownloaded podcastDownloaded) {
            mPodcastDownloaded = podcastDownloaded;

            // A null long title or title becomes an empty string, so a recycled row never keeps
            // the previous item's text.
            mText.setText(podcastDownloaded.getLongTitle() != null ? podcastDownloaded.getLongTitle() : "");

            mTitle.setText(podcastDownloaded.getTitle() != null ? podcastDownloaded.getTitle() : "");

            // A timestamp of 0 means no date, and the text is cleared.
            if (0 != podcastDownloaded.getPublicationDateTimestamp()) {
                DateTime dayDate = new DateTime(podcastDownloaded.getPublicationDateTimestamp());
                // The timestamp is read as milliseconds since the epoch in the default time zone.
                // The month is written as an abbreviated name in the default locale and
                // upper-cased.
                mPubDate.setText(dayDate.toString("dd MMM yyyy").toUpperCase());
            } else {
                mPubDate.setText("");
            }

            // A zero or negative duration hides the view instead of showing a formatted zero.
            if (podcastDownloaded.getDuration() > 0) {
                mDuration.setText(DateFormatUtils.getMultimediaFormattedDate(podcastDownloaded.getDuration()));
                mDuration.setVisibility(View.VISIBLE);
            } else {
                mDuration.setVisibility(View.GONE);
            }

            mHeartYet.setVisibility(podcastDownloaded.isHear() ? View.VISIBLE : View.GONE);

            // Posting defers the load until after layout. An item with no image URL shows the
            // placeholder.
            mImage.post(() -> {
                String imageUrl = podcastDownloaded.getImageUrl();

                if (itemView != null && imageUrl != null) {
                    Context context = itemView.getContext();
                    Radio3Glide.with(context)
                            .load(imageUrl)
                            .placeholder(R.drawable.placeholder)
                            .centerCrop()
                            .into(mImage);
                } else if (imageUrl == null) {
                    Radio3Glide.with(itemView.getContext()).clear(mImage);
                    mImage.setImageResource(R.drawable.placeholder);
                }
            });

            // The progress bar shows the KeepWatching percent, or zero when no record exists for this item.
            KeepWatching keepWatching = KeepWatchingUtils.getKeepWatching(mContext, podcastDownloaded.getItemId(),1);
            if (keepWatching != null){
                mProgressBar.setProgress(keepWatching.getPercent());
            } else {
                mProgressBar.setProgress(0);
            }

            // The click interface receives both the chosen podcast and the whole list.
            itemView.setOnClickListener(v -> mIOnPodcastDownloadedClick.onPodcastDownloadedClick(podcastDownloaded, mItems));

            // The downloaded item's own ID is passed to requestProgram, which looks it up with
            // Calls.getAudioItem.
            mInfoButton.setOnClickListener(v -> requestProgram(mPodcastDownloaded.getItemId()));
            // Delete and share use the holder's onClick and are told apart there by view ID.
            mPodcastDelete.setOnClickListener(this);
            mShareButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Ignores clicks that arrive before any setData.
            if (mPodcastDownloaded != null) {
                switch (v.getId()) {
                    case R.id.podcast_delete:
                        // The dialog cannot be dismissed by back or an outside touch, only by its
                        // two buttons.
                        new MaterialDialog.Builder(mContext)
                                .title(R.string.alert)
                                .cancelable(false)
                                .content(R.string.delete_podcast_alert)
                                .positiveText(R.string.accept)
                                .negativeText(R.string.cancel)
                                .onPositive((dialog, which) -> {
                                    // The database record is deleted only when removing the file
                                    // succeeds; otherwise both stay and an error dialog is shown.
                                    if (PodcastUtils.removePodcastDownloadedFile(mContext, mPodcastDownloaded.getItemId())) {
                                        PodcastUtils.deletePodcastBatabaseItem(mContext, mPodcastDownloaded.getItemId());
                                        ((DownloadsScreen) mContext).getPodcastDownloaded();
                                        // After the list is reloaded through the DownloadsScreen,
                                        // playback is switched to live only when the context is a
                                        // MediaScreen and the bound audio service holds a
                                        // downloaded podcast with this item's ID, compared
                                        // case-insensitively. Every link of that chain is
                                        // null-checked first.
                                        if (mPodcastDownloaded != null && mPodcastDownloaded.getItemId() != null &&
                                                MediaScreen.AUDIO_SERVICE_BINDER != null &&
                                                MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloaded() != null &&
                                                MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloaded().getItemId() != null &&
                                                MediaScreen.AUDIO_SERVICE_BINDER.getPodcastDownloaded().getItemId().equalsIgnoreCase(mPodcastDownloaded.getItemId()) &&
                                                mContext instanceof MediaScreen) {
                                            ((MediaScreen) mContext).playLiveEstructura(true);
                                        }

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
                    // Share hands the bound item to the context cast to MediaScreen.
                    case R.id.podcast_share:
                        ((MediaScreen) mContext).shareItem(mPodcastDownloaded);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Looks up the item on a background thread while the progress dialog is shown.
         * onPreExecute and onPostExecute run on the main thread, so the dialog turns on before the
         * call and off after it whatever the result. A null result opens nothing.
         */
        private void requestProgram(String programId) {
            new AsyncTask<Void, Void, ApiItem>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    ((DownloadsScreen) mContext).showIndeterminateProgressDialog(true);
                }

                @Override
                protected ApiItem doInBackground(Void... params) {
                    // Runs off the main thread, where the network call is allowed.
                    return Calls.getAudioItem(programId);
                }

                @Override
                protected void onPostExecute(ApiItem apiItem) {
                    super.onPostExecute(apiItem);

                    ((DownloadsScreen) mContext).showIndeterminateProgressDialog(false);

                    if (apiItem != null) {
                        // Opens the detail screen with the fetched item, using its short title as
                        // the screen title.
                        ProgramDetailScreen_.intent(mContext).mFeaturedItem(apiItem).mDetailTitle(apiItem.getShortTitle()).start();
                    }
                }
            }.execute();
        }

    }

}
