/*
 * Shows a tweet in a row by passing its id to the AndroidTweetEmbed view from the row layout.
 */
package com.sytenex.radio3.Widgets.Detalle;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.yashx.android_tweet_embed.AndroidTweetEmbed;
import com.sytenex.radio3.R;

public class ViewHolderTwitter extends RecyclerView.ViewHolder {

    private AndroidTweetEmbed mAndroidTweetEmbed;

    public ViewHolderTwitter(View view) {
        super(view);

        mAndroidTweetEmbed = view.findViewById(R.id.android_tweet_embed);
    }

    /**
     * Pinta el tweet según su id
     *
     * @param id Id del tweet
     * @param context Contexto
     */
    public void setTweetId(String id, Context context) {
        try {
            if (mAndroidTweetEmbed != null && id != null && context != null) {
                // Only the id is given, the four other arguments are null; any exception while
                // loading is ignored, leaving the row as it was.
                mAndroidTweetEmbed.loadTweetId(id, null, null, null, null);
            }
        } catch (Exception ignored) {

        }
    }
}
