/*
 * Shows a photo gallery as one cover image that opens the full gallery on tap. setFotoGaleria
 * starts GetFotoGaleriaTask with the gallery id, and the task fetches the gallery off the UI
 * thread. Back on the UI thread, it hides the progress bar, loads the first photo into the row,
 * and sets a click handler that starts the gallery screen with all the photo URLs. Missing inputs
 * or an empty result hide the whole row.
 */
package com.sytenex.radio3.Widgets.Detalle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3Glide;
import com.sytenex.radio3.Screen.PhotoGalleryScreen_;
import com.sytenex.radio3.Utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewHolderFotoGaleria extends RecyclerView.ViewHolder {
    private ImageView imageView;
    private ProgressBar mProgress;
    private Context mContext;
    /**
     * Filled by the task and read by both the image load and the click handler.
     */
    private List<ApiItem> mItems;
    private String mTitle;
    /**
     * Kept so that a rebind can cancel the fetch started by the previous bind.
     */
    private GetFotoGaleriaTask mTask;

    public ViewHolderFotoGaleria(View itemView) {
        super(itemView);
        this.imageView = itemView.findViewById(R.id.img_fotogaleria_detalle);
        this.mProgress = itemView.findViewById(R.id.progress_fotogaleria_detalle);
    }

    public void setFotoGaleria(String idFotoGaleria, String title, Context context) {
        mContext = context;
        mTitle = title;
        if (null != mContext && idFotoGaleria != null && this.imageView != null && mProgress != null) {
            // Each bind starts a new fetch off the UI thread; a fetch from an earlier bind is
            // cancelled so its result never reaches this row.
            if (mTask != null)
                mTask.cancel(false);
            // Made visible again because a recycled holder may have been hidden by an earlier
            // empty result.
            itemView.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.VISIBLE);
            mTask = new GetFotoGaleriaTask();
            mTask.execute(idFotoGaleria);
        } else {
            if (itemView != null)
                itemView.setVisibility(View.GONE);
        }
    }

    @SuppressLint("StaticFieldLeak")
    class GetFotoGaleriaTask extends AsyncTask<String, Void, RtveJson> {

        @Override
        protected RtveJson doInBackground(String... strings) {
            if (null != strings && strings.length > 0) {
                // A blocking network fetch. A missing id gives null, which hides the row.
                return Calls.getFotoGaleria(strings[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(RtveJson rtveJson) {
            mProgress.setVisibility(View.GONE);
            if (null != rtveJson && rtveJson.getPage() != null && rtveJson.getPage().getItems() != null && !rtveJson.getPage().getItems().isEmpty()) {
                mItems = rtveJson.getPage().getItems();
                // Posted so the image view has been measured when its size is read for the resized
                // crop URL.
                imageView.post(() -> {
                    if (mItems != null && mItems.get(0).getId() != null) {
                        // isDestroyed exists only from API 17, so older releases load without that
                        // check, while newer ones skip loading into a destroyed activity. mContext
                        // must be an Activity for the cast.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (mContext != null && !((Activity) mContext).isDestroyed()) {
                                Radio3Glide.with(mContext)
                                        .load(ImageUtils.getImageUrlResizerWithCrop(mItems.get(0).getId(), imageView.getWidth(), imageView.getHeight()))
                                        .error(R.drawable.placeholder)
                                        .into(imageView);
                            }
                        } else {
                            if (mContext != null)
                                Radio3Glide.with(mContext)
                                        .load(ImageUtils.getImageUrlResizerWithCrop(mItems.get(0).getId(), imageView.getWidth(), imageView.getHeight()))
                                        .error(R.drawable.placeholder)
                                        .into(imageView);
                        }

                    }
                });
                imageView.setOnClickListener(v -> {
                    ArrayList<String> imagenesFotogaleria = new ArrayList<>();
                    for (ApiItem item : mItems) {
                        if (item.getId() != null) {
                            // Width and height 0 are passed for the gallery screen's URLs instead
                            // of the view's size.
                            imagenesFotogaleria.add(ImageUtils.getImageUrlResizerWithCrop(item.getId(), 0, 0));
                        }
                    }
                    // The title falls back to empty text when it is null.
                    PhotoGalleryScreen_.intent(mContext)
                            .mImageUrls(imagenesFotogaleria)
                            .mTitleText(mTitle != null ? mTitle : "")
                            .start();

                });
            } else {
                // An empty or failed result hides the row.
                if (itemView != null)
                    itemView.setVisibility(View.GONE);
            }
            super.onPostExecute(rtveJson);
        }
    }
}
