/*
 * Binds an API item to a row of image, pre-title and title, and lets the owning adapter attach the
 * tap handler through setOnClickListener.
 */
package com.sytenex.radio3.Adapter.ViewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3Glide;
import com.sytenex.radio3.Utils.TextUtils;

/**
 * A scraper item row (related_scraper_item): image, ante-title and title.
 */
public class ScraperItemViewHolder extends RecyclerView.ViewHolder {

    private ImageView mImage;
    private TextView mPreTitle;
    private TextView mTitle;

    public ScraperItemViewHolder(@NonNull View itemView) {
        super(itemView);
        mImage = itemView.findViewById(R.id.image);
        mPreTitle = itemView.findViewById(R.id.pre_title);
        mTitle = itemView.findViewById(R.id.title);
    }

    /**
     * Sets the listener on the whole row and replaces any earlier one, so each rebind overwrites
     * the previous handler.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    public void setData(ApiItem item) {
        // Hidden when empty, shown again otherwise because the holder may be recycled.
        String anteTitle = TextUtils.stripHtml(item.getAnteTitle());
        mPreTitle.setVisibility(anteTitle.isEmpty() ? View.GONE : View.VISIBLE);
        mPreTitle.setText(anteTitle);
        // The long title wins whenever it is non-null; the short title shows only when the long
        // one is null.
        mTitle.setText(TextUtils.stripHtml(item.getLongTitle() != null ? item.getLongTitle() : item.getTitle()));
        // centerCrop fills the image view by cropping the SEO image to its bounds, and the
        // placeholder shows until the load finishes.
        Radio3Glide.with(itemView.getContext()).load(item.getImageSEO()).placeholder(R.drawable.placeholder).centerCrop().into(mImage);
    }
}
