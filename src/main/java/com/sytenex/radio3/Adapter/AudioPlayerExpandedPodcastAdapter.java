/*
 * Shows downloaded podcasts in the same row layout as the item playlist, reusing
 * AudioPlayerExpandedAdapter.AudioViewHolder. It holds the caller's list by reference, and
 * clearItems replaces it with an empty one. A tap asks the hosting MediaScreen to play the chosen
 * episode from its local file and passes the list along.
 */
package com.sytenex.radio3.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.Adapter.AudioPlayerExpandedAdapter.AudioViewHolder;
import com.sytenex.radio3.Database.Tables.PodcastDownloaded;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3Glide;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Utils.PodcastUtils;
import com.sytenex.radio3.Utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The expanded player's list of downloaded podcasts (the binder's own list). A tap plays that
 * file with the list, as the screen's next and back buttons do.
 */
public class AudioPlayerExpandedPodcastAdapter extends RecyclerView.Adapter<AudioViewHolder> {

    private Context mContext;
    private List<PodcastDownloaded> mItems;

    public AudioPlayerExpandedPodcastAdapter(Context context, List<PodcastDownloaded> items) {
        mContext = context;
        mItems = items;
    }

    @NonNull
    @Override
    public AudioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AudioViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_player_expanded_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AudioViewHolder holder, int position) {
        PodcastDownloaded podcast = mItems.get(position);
        holder.mTitle.setText(TextUtils.stripHtml(podcast.getTitle()));
        // Only the title goes through stripHtml; the long title is shown as stored.
        holder.mText.setText(podcast.getLongTitle());
        Radio3Glide.with(mContext).load(podcast.getImageUrl()).placeholder(R.drawable.placeholder).into(holder.mImage);
        holder.itemView.setOnClickListener(v -> {
            // Taps do nothing unless the adapter was built with a MediaScreen context. The file
            // path is derived from the episode's item id at tap time and is not kept in the row.
            if (mContext instanceof MediaScreen)
                ((MediaScreen) mContext).playPodcastDownloaded(podcast, PodcastUtils.getPodcastDownloadedFilePath(mContext, podcast.getItemId()), mItems);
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
}
