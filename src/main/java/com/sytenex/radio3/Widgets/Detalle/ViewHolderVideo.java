/*
 * Binds a video row by storing the id, title and context and building the preview image URL from
 * the id and the view size. The image load runs after the view posts, only while the activity is
 * alive where the SDK can tell. The holder is the click listener of the whole row; a tap runs the
 * internet check with the stored context once an id has been bound. The title is set on every
 * bind, as an empty string when null.
 */
package com.sytenex.radio3.Widgets.Detalle;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3Glide;
import com.sytenex.radio3.Utils.ImageUtils;
import com.sytenex.radio3.Utils.InternetUtils;

public class ViewHolderVideo extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * id del video de rtve
     */
    private String mVideoId;
    /**
     * Url de la imagen preview del video
     */
    private String mVideoImg;
    /**
     * Título del video
     */
    private String mVideoTitle;
    /**
     * Context
     */
    private Context mContext;

    ImageView imageVideo;

    TextView titleTextView;


    public ViewHolderVideo(View itemView) {
        super(itemView);
        imageVideo = itemView.findViewById(R.id.img_video_detalle);
        titleTextView =itemView.findViewById(R.id.news_detail_featured_content_title);
        // Set on click listener
        itemView.setOnClickListener(this);
    }

    public void setVideo(String videoId, String videoTitle, Context context) {
        if (videoId != null) {
            mVideoId = videoId;
            mVideoTitle = videoTitle;
            // The size is read here at bind time, outside the posted callback.
            mVideoImg = ImageUtils.getVideoImageUrlResizer(videoId, imageVideo.getWidth(), imageVideo.getHeight());
            // A local copy lets the posted lambda load the URL of this bind even if a later bind
            // changes mVideoImg before it runs.
            String videoImg = mVideoImg;
            mContext = context;
            imageVideo.post(() -> {

                // isDestroyed exists from API 17; from there the load runs only when the context
                // is an AppCompatActivity that is not destroyed, and any other context skips it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // Check the activity isn't destroyed on an SDK which uses that information
                    if (context != null && (context instanceof AppCompatActivity) && !((AppCompatActivity) context).isDestroyed()) {
                        Radio3Glide
                                .with(context)
                                .load(videoImg)
                                .error(R.drawable.placeholder)
                                .into(imageVideo);
                    }
                } else {
                    // Older SDKs cannot check for a destroyed activity, so they load without the
                    // check.
                    Radio3Glide
                            .with(context)
                            .load(videoImg)
                            .error(R.drawable.placeholder)
                            .into(imageVideo);
                }


            });
        }

        // Runs even when videoId is null, so the title is always refreshed.
        titleTextView.setText(videoTitle!=null?videoTitle:"");

    }

    @Override
    public void onClick(View view) {
        // Before any setVideo with an id, mVideoId and mContext are null and a tap does nothing.
        if (mVideoId != null) {
            // Check internet connection
            InternetUtils.checkInternet(mContext, true);
        }
    }

}
