/*
 * Shows a list of API items for the expanded player, one row each with an image, a title and a
 * programme title, and reports taps to a listener. The adapter holds a reference to the caller's
 * list, so the row count and binding follow that list until clearItems swaps in a fresh empty one.
 * Each row's click handler is set in onBindViewHolder and passes the bound item together with the
 * list the adapter holds when the tap happens.
 */
package com.sytenex.radio3.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3Glide;
import com.sytenex.radio3.Utils.ImageUtils;
import com.sytenex.radio3.Utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The expanded player's playlist. The list is the binder's own (not a copy), so the screen only
 * notifies on changes. A tap hands the item and the whole list to the listener.
 */
public class AudioPlayerExpandedAdapter extends RecyclerView.Adapter<AudioPlayerExpandedAdapter.AudioViewHolder> {

    private Context mContext;
    /**
     * Shared with the caller, not copied; null is allowed and shows no rows.
     */
    private List<ApiItem> mItems;
    private IOnRecyclerItemClick mListener;

    public AudioPlayerExpandedAdapter(Context context, List<ApiItem> items, IOnRecyclerItemClick listener) {
        mContext = context;
        mItems = items;
        mListener = listener;
    }

    @NonNull
    @Override
    public AudioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AudioViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_player_expanded_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AudioViewHolder holder, int position) {
        ApiItem item = mItems.get(position);
        holder.mTitle.setText(TextUtils.stripHtml(item.getTitle()));
        // Text is always set, even when it is empty, because a recycled holder would otherwise
        // keep the previous row's programme title.
        holder.mText.setText(item.getProgramInfo() != null ? item.getProgramInfo().getTitle() : "");
        Radio3Glide.with(mContext).load(ImageUtils.getAudioImageUrlResizer(item.getId())).placeholder(R.drawable.placeholder).into(holder.mImage);
        // The listener is replaced on every bind, so a recycled row never reports the item it
        // showed before; mItems is read at tap time, not at bind time.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onRtveJsonItemClick(item, mItems);
        });
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Drops the rows without touching the binder's list.
     */
    public void clearItems() {
        mItems = new ArrayList<>();
        notifyDataSetChanged();
    }

    public static class AudioViewHolder extends RecyclerView.ViewHolder {

        ImageView mImage;
        TextView mTitle;
        TextView mText;

        public AudioViewHolder(@NonNull View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.image);
            mTitle = itemView.findViewById(R.id.title);
            mText = itemView.findViewById(R.id.text);
        }
    }
}
