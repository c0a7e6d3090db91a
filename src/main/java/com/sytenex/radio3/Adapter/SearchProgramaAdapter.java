/*
 * Shows program search results as image tiles, each with a title label that is visible only when
 * the item has no poster or vertical preview. At construction a flag picks one of two row layouts.
 * Each bind stores the item in the holder, posts an image load with a three-step fallback and sets
 * the label's visibility. addItems appends to the caller's list and redraws everything. A click
 * first hides the keyboard and checks connectivity. It then opens a custom tab for a fake item, or
 * goes by content type to a program detail screen, video playback or audio URL resolution.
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

public class SearchProgramaAdapter extends RecyclerView.Adapter<SearchProgramaAdapter.SearchProgramaViewHolder> {

    private Context mContext;
    /**
     * This is held by reference, so items appended by addItems land in the caller's list.
     */
    private List<ApiItem> mItemList;
    /**
     * This flag is read only by onCreateViewHolder and is fixed for the adapter's lifetime.
     */
    private boolean isUseHorizontalScroll;


    public SearchProgramaAdapter(Context context, List<ApiItem> programList, boolean useHorizontalScroll) {
        mContext = context;
        mItemList = programList;
        isUseHorizontalScroll = useHorizontalScroll;
    }

    @Override
    public SearchProgramaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Without horizontal scrolling the _no_hs layout is inflated, otherwise the standard one.
        // To change layouts you need a new adapter, because the flag cannot be changed after
        // construction.
        if (!isUseHorizontalScroll) {
            return new SearchProgramaViewHolder(inflate(R.layout.search_programa_radio_viewholder_no_hs, parent));
        } else {
            return new SearchProgramaViewHolder(inflate(R.layout.search_programa_radio_viewholder, parent));
        }
    }

    @Override
    public void onBindViewHolder(SearchProgramaViewHolder holder, int position) {
        final ApiItem item = mItemList.get(position);

        holder.setData(item);
    }


    private View inflate(int resId, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(resId, parent, false);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mItemList != null ? mItemList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it names a slot and not a particular item.
        return position;
    }


    /**
     * Null is skipped. Otherwise the new items are appended and the whole list is redrawn.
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

    class SearchProgramaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * This is the item from the latest setData, and onClick uses it.
         */
        private ApiItem mItem;


        private ImageView mImage;
        private TextView mText;

        public SearchProgramaViewHolder(View view) {
            super(view);

            mImage = view.findViewById(R.id.image);
            mText = view.findViewById(R.id.text);
        }

        public void setData(final ApiItem item) {
            mItem = item;

            // Posting the load defers it until the ImageView has been laid out, so its width and
            // height give the requested image size. The order of attempts is the program
            // background image, then the poster, then the vertical video image. All three are
            // keyed by the item's own id and resized to the view. Exceptions thrown while building
            // the request are swallowed.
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


            // Visibility is decided from the item's fields, not from whether an image actually
            // loaded. A non-empty poster or vertical preview hides the label. Every branch sets
            // visibility explicitly, so a recycled holder never keeps the previous item's state.
            if (mItem.getImgPoster() != null && !mItem.getImgPoster().isEmpty()) {
                mText.setVisibility(View.GONE);
            } else {
                if (mItem.getPreviews() != null && mItem.getPreviews().getVertical() != null && !mItem.getPreviews().getVertical().isEmpty()) {
                    mText.setVisibility(View.GONE);
                } else {
                    mText.setVisibility(View.VISIBLE);
                    // Locale.ROOT keeps uppercasing independent of the device locale; for example
                    // "Clásicos" becomes "CLÁSICOS". A null title leaves the label empty.
                    mText.setText(mItem.getTitle() != null ? mItem.getTitle().toUpperCase(Locale.ROOT) : "");
                }
            }


            this.itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // A click that arrives before any bind is ignored.
            if (mItem != null && mContext != null) {
                KeyboardUtils.hideKeyboard(mContext, this.itemView);

                // The click stops here when checkInternet returns false.
                if (!InternetUtils.checkInternet(mContext, true)) return;

                // Fake items open their title URL in a custom tab instead of being handled by
                // type.
                if (mItem.isFake()) {
                    CustomTabsUtils.launchCustomTabItem(mContext, mItem.getTitleUrl());
                } else {
                    // A null type becomes "", and "" matches no case.
                    switch (mItem.getContentType() == null ? "" : mItem.getContentType()) {
                        case "programa":
                            com.sytenex.radio3.Screen.ProgramDetailScreen_.intent(mContext)
                                    .mProgram(mItem)
                                    .mDetailTitle(mItem.getShortTitle())
                                    .start();
                            break;
                        case "video":
                            // The video and audio cases cast mContext to MediaScreen, so the
                            // adapter must be created with a MediaScreen for them to work.
                            MultimediaLauncherUtils.launchVodVideo((MediaScreen) mContext, mItem, new ArrayList<>(), false);
                            break;
                        case "audio":
                            ((MediaScreen) mContext).showIndeterminateProgressDialog(true);
                            // The indeterminate progress dialog is shown first. The audio
                            // resolution call then runs with a null third argument and false.
                            ZtnerUtils.getInstance(mContext, ((MediaScreen) mContext)).resolveAudioUrl(mContext, mItem, null, false);
                            break;
                    }
                }
            }
        }
    }
}
