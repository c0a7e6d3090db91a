/*
 * Shows search result items as image tiles, printing the upper-cased title on tiles whose item
 * lists neither a poster nor a vertical preview, and opens the tapped item. setData loads the
 * image once the view is laid out, trying three image addresses built from the item id in turn.
 * onClick hides the keyboard, checks connectivity, then opens a custom tab for items whose isFake
 * is true or dispatches on content type to the audio resolver, the video launcher or the program
 * detail screen.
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
import com.sytenex.radio3.Screen.ProgramDetailScreen_;
import com.sytenex.radio3.Utils.CustomTabsUtils;
import com.sytenex.radio3.Utils.InternetUtils;
import com.sytenex.radio3.Utils.KeyboardUtils;
import com.sytenex.radio3.Utils.MultimediaLauncherUtils;
import com.sytenex.radio3.Utils.ResizerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchLoMasBuscadoAdapter extends RecyclerView.Adapter<SearchLoMasBuscadoAdapter.SearchLoMasBuscadoViewHolder> {

    private List<ApiItem> mItemList;
    /**
     * Used for inflation, image loading and launching; onClick casts it to MediaScreen for audio
     * and video, so it must be one there.
     */
    private Context mContext;

    public SearchLoMasBuscadoAdapter(Context context, List<ApiItem> items) {
        this.mContext = context;
        this.mItemList = items;
    }

    @Override
    public SearchLoMasBuscadoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchLoMasBuscadoViewHolder(inflate(R.layout.search_lomasbuscado_radio_viewholder, parent));
    }

    @Override
    public void onBindViewHolder(SearchLoMasBuscadoViewHolder holder, int position) {
        ApiItem item = mItemList.get(position);
        holder.setData(item);
    }

    private View inflate(int mLayoutResId, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
    }

    @Override
    public int getItemCount() {
        return mItemList != null ? mItemList.size() : 0;
    }

    /**
     * Appends to the list given to the constructor, so that list must be non-null and modifiable;
     * a null argument is ignored.
     */
    public void addItems(List<ApiItem> items) {
        if (items != null) {
            mItemList.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class SearchLoMasBuscadoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView mImage;
        private TextView mText;
        private ApiItem mItem;

        public SearchLoMasBuscadoViewHolder(View itemView) {
            super(itemView);
            this.mImage = itemView.findViewById(R.id.image);
            this.mText = itemView.findViewById(R.id.text);
        }

        public void setData(ApiItem item) {
            mItem = item;
            // Posting waits until the view is measured, so getWidth and getHeight give real sizes
            // for the resize call instead of zero before layout. Each error builder holds the next
            // address, so the second is tried only if the first fails and the third only if the
            // second fails. Exceptions thrown while building the request are caught and dropped.
            mImage.post(() -> {
                try{
                    Radio3Glide.with(mContext)
                            .load(ResizerUtils.getUrlResizer(mContext, String.format("http://img.rtve.es/p/%s?imgProgApi=imgBackground", item.getId()), mImage.getWidth(), mImage.getHeight()))
                            .error(Radio3Glide.with(mContext).load(ResizerUtils.getUrlResizer(mContext, String.format("http://img.rtve.es/p/%s?imgProgApi=imgPoster", item.getId()), mImage.getWidth(), mImage.getHeight()))
                                    .error(Radio3Glide.with(mContext).load(ResizerUtils.getUrlResizer(mContext, String.format("http://img.rtve.es/v/%s/vertical", item.getId()), mImage.getWidth(), mImage.getHeight())))
                            ).into(mImage);
                }catch(Exception ex) {

                }
            });
            // The caption depends on the item's own poster and vertical-preview fields, not on
            // which image address actually loaded.
            if (item.getImgPoster() != null && !item.getImgPoster().isEmpty()) {
                mText.setVisibility(View.GONE);
            } else if (item.getPreviews() != null && item.getPreviews().getVertical() != null && !item.getPreviews().getVertical().isEmpty()) {
                mText.setVisibility(View.GONE);
            } else {
                mText.setVisibility(View.VISIBLE);
                // Locale.ROOT keeps upper-casing identical whatever the device language, avoiding
                // language-specific rules such as the Turkish dotted i.
                mText.setText(item.getTitle() != null ? item.getTitle().toUpperCase(Locale.ROOT) : "");
            }
            // The holder is its own listener and reads mItem at tap time, so a rebind points taps
            // at the new item.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The keyboard is hidden before the connectivity check, so it closes even when the tap
            // goes no further.
            if (mItem != null && mContext != null) {
                KeyboardUtils.hideKeyboard(mContext, itemView);
                if (InternetUtils.checkInternet(mContext, true)) {
                    if (mItem.isFake()) {
                        CustomTabsUtils.launchCustomTabItem(mContext, mItem.getTitleUrl());
                    } else {
                        // A null content type is switched on as empty. Types other than the three
                        // below do nothing.
                        switch (mItem.getContentType() == null ? "" : mItem.getContentType()) {
                            case "audio":
                                ((MediaScreen) mContext).showIndeterminateProgressDialog(true);
                                // The progress dialog is shown first, then the audio address is
                                // resolved for this item.
                                ZtnerUtils.getInstance(mContext, (MediaScreen) mContext).resolveAudioUrl(mContext, mItem, null, false);
                                break;
                            case "video":
                                // The launcher gets the item with an empty list alongside it.
                                MultimediaLauncherUtils.launchVodVideo((MediaScreen) mContext, mItem, new ArrayList<>(), false);
                                break;
                            case "programa":
                                // The detail screen receives the whole item and uses its short
                                // title as the heading.
                                ProgramDetailScreen_.intent(mContext)
                                        .mProgram(mItem)
                                        .mDetailTitle(mItem.getShortTitle())
                                        .start();
                                break;
                        }
                    }
                }
            }
        }
    }
}
