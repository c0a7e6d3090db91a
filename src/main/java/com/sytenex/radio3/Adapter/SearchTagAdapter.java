/*
 * Shows tag search results as image tiles and, when the item has no poster or vertical preview
 * art, an uppercase title label over them. The constructor flag decides which of two row layouts
 * is inflated. On bind the holder keeps the item, posts an image request that falls back through
 * three sources and updates the label. addItems adds to the list passed in and refreshes all rows.
 * Clicking a tile hides the keyboard and checks the connection. It then either opens a fake item's
 * URL in a custom tab or acts on the content type: program detail, video playback or audio URL
 * resolution.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchTagAdapter extends RecyclerView.Adapter<SearchTagAdapter.SearchTagViewHolder> {

    private Context mContext;
    /**
     * This is the caller's own list object, which addItems also changes.
     */
    private List<ApiItem> mItemList;
    private boolean isUseHorizontalScroll;


    public SearchTagAdapter(Context context, List<ApiItem> programList, boolean useHorizontalScroll) {
        mContext = context;
        mItemList = programList;
        isUseHorizontalScroll = useHorizontalScroll;
    }

    @Override
    public SearchTagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The _no_hs layout is used when horizontal scrolling is off. The choice is made per
        // holder but depends only on the constructor flag.
        if (!isUseHorizontalScroll) {
            return new SearchTagViewHolder(inflate(R.layout.search_tag_radio_viewholder_no_hs, parent));
        } else {
            return new SearchTagViewHolder(inflate(R.layout.search_tag_radio_viewholder, parent));
        }
    }

    @Override
    public void onBindViewHolder(SearchTagViewHolder holder, int position) {
        // The holder receives the item at this position and does all the view work in setData.
        holder.setData(mItemList.get(position));
    }


    private View inflate(int resId, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(resId, parent, false);
    }

    @Override
    public int getItemCount() {
        // The count is zero when the list is null.
        return mItemList != null ? mItemList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // This returns the position itself, so ids follow slots and not items.
        return position;
    }


    /**
     * Null is ignored. Otherwise all rows are refreshed after the append, not only the new range.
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

    class SearchTagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * This holds the most recently bound item for onClick.
         */
        private ApiItem mItem;


        private ImageView mImage;
        private TextView mText;

        public SearchTagViewHolder(View view) {
            super(view);

            mImage = view.findViewById(R.id.image);
            mText = view.findViewById(R.id.text);
        }

        public void setData(final ApiItem item) {
            mItem = item;

            // The request waits for layout through post, so the measured width and height can size
            // the image URLs. It tries the background image, the poster and the vertical video
            // image in turn, each built from item.getId(). A failure while building the request is
            // silently caught.
            mImage.post(() -> {
                try {
                    Radio3Glide
                            .with(mContext)
                            .load(ResizerUtils.getUrlResizer(mContext, String.format("http://img.media.example/p/%s?imgProgApi=imgBackground", item.getId()), mImage.getWidth(), mImage.getHeight()))
                            .error(
                                    Radio3Glide
                                            .with(mContext)
                                            .load(ResizerUtils.getUrlResizer(mContext, String.format("http://img.media.example/p/%s?imgProgApi=imgPoster", item.getId()), mImage.getWidth(), mImage.getHeight()))
                                            .error(
                                                    Radio3Glide
                                                            .with(mContext)
                                                            .load(ResizerUtils.getUrlResizer(mContext, String.format("http://img.media.example/v/%s/vertical", item.getId()), mImage.getWidth(), mImage.getHeight()))
                                            )
                            )
                            .into(mImage);
                } catch (Exception e) {
                }
            });


            // The label is hidden when getImgPoster is non-empty, or else when there is a
            // non-empty vertical preview. If neither exists, it shows the title uppercased with
            // Locale.ROOT, or an empty string when the title is null. Setting visibility on every
            // path resets recycled holders.
            if (mItem.getImgPoster() != null && !mItem.getImgPoster().isEmpty()) {
                mText.setVisibility(View.GONE);
            } else {
                if (mItem.getPreviews() != null && mItem.getPreviews().getVertical() != null && !mItem.getPreviews().getVertical().isEmpty()) {
                    mText.setVisibility(View.GONE);
                } else {
                    mText.setVisibility(View.VISIBLE);
                    mText.setText(mItem.getTitle() != null ? mItem.getTitle().toUpperCase(Locale.ROOT) : "");
                }
            }


            this.itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // Nothing happens unless an item has been bound.
            if (mItem != null && mContext != null) {
                KeyboardUtils.hideKeyboard(mContext, this.itemView);

                // No connection means no navigation.
                if (!InternetUtils.checkInternet(mContext, true)) return;

                // A fake item leads to its title URL in a custom tab.
                if (mItem.isFake()) {
                    CustomTabsUtils.launchCustomTabItem(mContext, mItem.getTitleUrl());
                } else {
                    // A null content type is treated as "" and, like any other unlisted type,
                    // triggers nothing.
                    switch (mItem.getContentType() == null ? "" : mItem.getContentType()) {
                        case "programa":
                            com.sytenex.radio3.Screen.ProgramDetailScreen_.intent(mContext)
                                    .mProgram(mItem)
                                    .mDetailTitle(mItem.getShortTitle())
                                    .start();
                            break;
                        case "video":
                            // Both playback cases require mContext to be a MediaScreen because of
                            // the casts.
                            MultimediaLauncherUtils.launchVodVideo((MediaScreen) mContext, mItem, new ArrayList<>(), false);
                            break;
                        case "audio":
                            ((MediaScreen) mContext).showIndeterminateProgressDialog(true);
                            // A progress dialog appears before the audio URL for mItem is
                            // resolved.
                            ZtnerUtils.getInstance(mContext, ((MediaScreen) mContext)).resolveAudioUrl(mContext, mItem, null, false);
                            break;
                    }
                }
            }
        }
    }
}
