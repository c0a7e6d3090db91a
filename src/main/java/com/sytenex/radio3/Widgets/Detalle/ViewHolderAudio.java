/*
 * Shows one audio entry from the RTVE API as a row and passes it on when tapped. setAudio fills
 * the title, image, duration text and program title from the ApiItem, and keeps the item and
 * context for the click handler. onClick hands the item to ZtnerUtils.resolveAudioUrl only when
 * the context is a MediaScreen.
 */
package com.sytenex.radio3.Widgets.Detalle;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3Glide;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Screen.PlayerCore.ZtnerUtils;
import com.sytenex.radio3.Utils.DateFormatUtils;
import com.sytenex.radio3.Utils.ImageUtils;

public class ViewHolderAudio extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView mTitle;
    private TextView mSubtitle;
    private TextView mDateTime;
    private ImageView mImage;
    private View mPlay;

    /**
     * Set by each bind and read by onClick, so a recycled row acts on the item it currently shows.
     */
    private ApiItem mItem;
    private Context mContext;

    public ViewHolderAudio(View itemView) {
        super(itemView);
        this.mTitle = itemView.findViewById(R.id.title);
        this.mImage = itemView.findViewById(R.id.image);
        this.mSubtitle = itemView.findViewById(R.id.subtitle);
        this.mDateTime = itemView.findViewById(R.id.datetime);
        this.mPlay = itemView.findViewById(R.id.play);
        // The whole row is the click target.
        itemView.setOnClickListener(this);
    }

    public void setAudio(Context context, ApiItem mediaApi) {
        mItem = mediaApi;
        mContext = context;
        if (mItem != null && mContext != null) {

            // A missing title shows as empty text rather than leaving a recycled row's old title.
            mTitle.setText(mItem.getTitle() != null ? mItem.getTitle() : "");

            // The load is posted so it runs after layout, when getWidth and getHeight give the
            // measured size used to request a resized image. If that load fails, the program image
            // at the same size is tried instead.
            if (mImage != null && mItem.getId() != null)
                mImage.post(() ->
                        Radio3Glide.with(mContext)
                                .load(ImageUtils.getAudioImageUrlResizer(mItem.getId(), mImage.getWidth(), mImage.getHeight()))
                                .error(Radio3Glide.with(mContext).load(ImageUtils.getProgramaImageUrlResizer(mItem.getProgramId(), mImage.getWidth(), mImage.getHeight())))
                                .into(mImage)
                );

            // The date field shows text formatted from the item's duration.
            mDateTime.setText(DateFormatUtils.getMultimediaFormattedDate(mItem.getDuration()));
            // When there is no program title, the subtitle is cleared.
            if (mItem.getProgramInfo() != null && mItem.getProgramInfo().getTitle() != null)
                mSubtitle.setText(mItem.getProgramInfo().getTitle());
            else
                mSubtitle.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before the first bind, or in a context that is not a MediaScreen, do nothing.
        if (mContext != null && mItem != null && mContext instanceof MediaScreen) {
            ZtnerUtils.getInstance(mContext, (MediaScreen) mContext).resolveAudioUrl(mContext, mItem, null, false);
        }
    }
}
