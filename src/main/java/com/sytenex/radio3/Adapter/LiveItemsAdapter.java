/*
 * Shows live channels in a RecyclerView. Each row has a title, a thumbnail built from the
 * channel's asset, a small overlay image, and a click that passes the item to the listener. Both
 * images are loaded with Glide's disk and memory caches turned off, so every bind fetches them
 * from the network again instead of reusing a cached copy.
 */
package com.sytenex.radio3.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sytenex.radio3.Interfaces.IOnLiveItemClick;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3Glide;
import com.sytenex.radio3.Utils.ImageUtils;

import java.util.List;

public class LiveItemsAdapter extends RecyclerView.Adapter<LiveItemsAdapter.LiveItemViewHolder> {

    private List<ApiItem> mLiveItems;
    private IOnLiveItemClick mClickListener;

    public LiveItemsAdapter(List<ApiItem> liveItems, IOnLiveItemClick clickListener) {
        mLiveItems = liveItems;
        mClickListener = clickListener;
    }

    @Override
    public LiveItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder keeps the parent's context for its Glide loads.
        return new LiveItemViewHolder(inflate(R.layout.live_item, parent), parent.getContext());
    }

    @Override
    public void onBindViewHolder(LiveItemViewHolder holder, int position) {
        holder.setData(mLiveItems.get(position), mClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mLiveItems == null ? 0 : mLiveItems.size() ;
    }

    private View inflate(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
    }

    public class LiveItemViewHolder extends RecyclerView.ViewHolder {

        private Context mContext;
        private View rootView;
        private ImageView imageView;
        private ImageView mImageViewMosca;
        private TextView tvTitle;

        public LiveItemViewHolder(View itemView, Context context) {
            super(itemView);

            mContext = context;
            rootView = itemView;
            imageView = itemView.findViewById(R.id.live_item_img);
            mImageViewMosca = itemView.findViewById(R.id.live_item_image_mosca);
            tvTitle = itemView.findViewById(R.id.live_item_title);
        }

        public void setData(ApiItem item, IOnLiveItemClick clickListener) {
            // Uses the short title when present, otherwise getTitulo.
            String title = item.getShortTitle() == null ? item.getTitulo() : item.getShortTitle();
            tvTitle.setText(title);

            mImageViewMosca.post(() -> {
                // The item's image URL is treated as a path and prefixed with a fixed host.
                String imageUrl = "http://img.irtve.es" + item.getImageUrl();
                Radio3Glide.with(mContext)
                        .load(imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .centerCrop()
                        .into(mImageViewMosca);
            });

            imageView.post(() -> {
                // A missing asset falls back to ID 0 in the resizer URL.
                String imageUrl = ImageUtils.getVideoLiveImageUrlResizer(String.valueOf(item.getAsset() != null ? item.getAsset().getId() : 0));
                Radio3Glide.with(mContext)
                        .load(imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .centerCrop()
                        .into(imageView);
            });

            // The listener is null-checked at click time, so a null listener leaves the row doing
            // nothing.
            itemView.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onLiveItemClick(item);
                }
            });
        }
    }

}
