// Stand-in for AndroidTweetEmbed (com.github.yashx.android_tweet_embed) for this project: nothing
// is fetched from the social network; the view shows the post's id as text.
package com.github.yashx.android_tweet_embed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AndroidTweetEmbed extends AppCompatTextView {

    public AndroidTweetEmbed(Context context) {
        super(context);
    }

    public AndroidTweetEmbed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AndroidTweetEmbed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four further options (the app passes null for each) are ignored.
     */
    public void loadTweetId(String tweetId, Object option1, Object option2, Object option3, Object option4) {
        setText("Tweet " + tweetId);
    }
}
