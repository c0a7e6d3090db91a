/*
 * Shows ApiItem search results as RecyclerView rows with a title, an image, an emission date, a
 * duration and an icon that depends on the content type. The adapter keeps the list it was given
 * and passes each row's item to the view holder's setData, which fills the views and registers the
 * holder as the row's click listener. addItems appends to that same list and redraws every row. A
 * click hides the keyboard and checks connectivity. It then either opens the item's URL in a
 * custom tab or, by content type, opens a program detail screen, launches video playback or starts
 * resolving an audio URL.
 */
package com.sytenex.radio3.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3Glide;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio3.Utils.CustomTabsUtils;
import com.sytenex.radio3.Utils.InternetUtils;
import com.sytenex.radio3.Utils.KeyboardUtils;
import com.sytenex.radio3.Utils.MultimediaLauncherUtils;
import com.sytenex.radio3.Utils.ResizerUtils;
import com.sytenex.radio3.Utils.VideoDurationUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class SearchMultimediaAdapter extends RecyclerView.Adapter<SearchMultimediaAdapter.SearchMultimediaViewHolder> {

    private Context mContext;
    /**
     * The caller's list is stored by reference, so addItems adds to that same list object.
     */
    private List<ApiItem> mItemList;
    private boolean isUseHorizontalScroll;


    public SearchMultimediaAdapter(Context context, List<ApiItem> programList, boolean useHorizontalScroll) {
        mContext = context;
        mItemList = programList;
        isUseHorizontalScroll = useHorizontalScroll;
    }

    @Override
    public SearchMultimediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever viewType is.
        return new SearchMultimediaViewHolder(inflate(R.layout.search_multimedia_viewholder, parent));
    }

    @Override
    public void onBindViewHolder(SearchMultimediaViewHolder holder, int position) {
        final ApiItem item = mItemList.get(position);

        holder.setData(item);
    }


    private View inflate(int resId, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(resId, parent, false);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list.
        return mItemList != null ? mItemList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so once the list changes the same id can refer to a
        // different item.
        return position;
    }


    /**
     * A null argument is ignored. Otherwise the items are appended and every row is redrawn
     * through notifyDataSetChanged.
     */
    public void addItems(List<ApiItem> itemList) {
        if (itemList != null) {
            mItemList.addAll(itemList);
            notifyDataSetChanged();
        }
    }


    /***********************************************************************************************
     *
     *
     * ViewHolder
     *
     *
     ***********************************************************************************************/

    class SearchMultimediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * This is the item last bound by setData, and onClick reads it. It stays null until the
         * first bind.
         */
        private ApiItem mItem;


        private TextView mTitle;
        private ImageView mImage;
        private TextView mEmissionDate;
        private TextView mDuration;
        private ImageView mMultimediaIcon;

        public SearchMultimediaViewHolder(View view) {
            super(view);

            mTitle = view.findViewById(R.id.title);
            mImage = view.findViewById(R.id.image);
            mEmissionDate = view.findViewById(R.id.emission_date);
            mDuration = view.findViewById(R.id.duration);
            mMultimediaIcon = view.findViewById(R.id.multimedia_icon);
        }

        public void setData(final ApiItem item) {
            mItem = item;

            mTitle.setText(item.getTitle());

            // The load is posted to the view so it runs after layout. Only then do getWidth and
            // getHeight report the size that is passed to ResizerUtils.
            mImage.post(() -> {
                try {
                    // A video asks for an image resized to both width and height, and any other
                    // type only by width. If that load fails, the program's background image is
                    // tried, then its poster, both keyed by getProgramIdByProgramRef. An exception
                    // thrown while building the request is caught and ignored.
                    Radio3Glide
                            .with(mContext)
                            .load(("video".equals(item.getContentType()) ?
                                    ResizerUtils.getUrlResizer(mContext, String.format("http://img.media.example/v/%s", item.getId()), mImage.getWidth(), mImage.getHeight()) :
                                    ResizerUtils.getUrlResizerWidth(mContext, String.format("http://img.media.example/a/%s", item.getId()), mImage.getWidth()))
                            )
                            .error(
                                    Radio3Glide
                                            .with(mContext)
                                            .load(String.format("http://img.media.example/p/%s?imgProgApi=imgBackground", item.getProgramIdByProgramRef()))
                                            .error(
                                                    Radio3Glide
                                                            .with(mContext)
                                                            .load(String.format("http://img.media.example/p/%s?imgProgApi=imgPoster", item.getProgramIdByProgramRef()))
                                            )
                            )
                            .centerCrop()
                            .into(mImage);
                } catch (Exception e) {

                }
            });

            // For example, "05-03-2021 10:00:00" becomes "05 MAR 2021". Month names follow the
            // default locale. If parsing fails the text is cleared.
            try {
                mEmissionDate.setText(DateTime.parse(item.getDateOfEmission(),
                        DateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss")).toString("dd MMM yyyy").toUpperCase());
            } catch (Exception e) {
                mEmissionDate.setText("");
            }

            // findViewById returns null when the inflated layout has no view with this id, so the
            // icon is set only when it exists. A video gets the video play icon, and any other
            // type, null included, gets the audio icon.
            if (mMultimediaIcon != null) {
                mMultimediaIcon.setImageResource(("video".equals(item.getContentType()) ?
                        R.drawable.search_video_play_icon :
                        R.drawable.icono_play_audio));
            }

            // VideoDurationUtils does all the formatting of the duration text.
            mDuration.setText(VideoDurationUtils.getDurationWellFormed(item.getDuration()));

            // The holder is the listener, so a rebind leaves the same listener in place. That
            // listener reads whatever mItem was bound last.
            this.itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // Clicks are ignored until an item has been bound.
            if (mItem != null && mContext != null) {
                KeyboardUtils.hideKeyboard(mContext, this.itemView);

                // If checkInternet reports no connection, the click ends here.
                if (!InternetUtils.checkInternet(mContext, true)) return;

                // A fake item is opened as a web page through its title URL and is never played.
                if (mItem.isFake()) {
                    CustomTabsUtils.launchCustomTabItem(mContext, mItem.getTitleUrl());
                } else {
                    // A null content type becomes the empty string so the switch cannot throw. An
                    // empty or unknown type matches no case, and the click does nothing more.
                    switch (mItem.getContentType() == null ? "" : mItem.getContentType()) {
                        case "programa":
                            com.sytenex.radio3.Screen.ProgramDetailScreen_.intent(mContext)
                                    .mProgram(mItem)
                                    .mDetailTitle(mItem.getShortTitle())
                                    .start();
                            break;
                        case "video":
                            // The cast means video and audio clicks need the adapter to have been
                            // built with a MediaScreen context; any other context throws
                            // ClassCastException here.
                            MultimediaLauncherUtils.launchVodVideo((MediaScreen) mContext, mItem, new ArrayList<>(), false);
                            break;
                        case "audio":
                            ((MediaScreen) mContext).showIndeterminateProgressDialog(true);
                            // The progress dialog is shown before audio URL resolution starts, and
                            // nothing in this adapter dismisses it.
                            ZtnerUtils.getInstance(mContext, ((MediaScreen) mContext)).resolveAudioUrl(mContext, mItem, null, false);
                            break;
                    }
                }
            }
        }
    }
}
