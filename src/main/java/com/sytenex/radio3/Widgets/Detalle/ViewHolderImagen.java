/*
 * Binds one image row of a RecyclerView. After layout it loads a resized image through the app's
 * Glide wrapper, then changes the container's constraint so the image keeps its own aspect ratio.
 * Tapping the image opens the photo gallery screen with a one-entry list and the stored title.
 * When the URL, context or image view is missing, the drawable and click listener are cleared so a
 * recycled holder shows nothing from its previous item.
 */
package com.sytenex.radio3.Widgets.Detalle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3Glide;
import com.sytenex.radio3.Screen.PhotoGalleryScreen_;
import com.sytenex.radio3.Utils.ImageUtils;

import java.util.ArrayList;

public class ViewHolderImagen extends RecyclerView.ViewHolder {

    /**
     * Títulp de la imagen
     */
    private String mTitle;

    ImageView imageView;

    ConstraintLayout imageContainer;

    public ViewHolderImagen(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.img_imagen_detalle);
        imageContainer = itemView.findViewById(R.id.img_imagen_container);
    }

    public void setImage(String imageUrl, String title, Context context) {
        // Set itemView ContentDescription
        mTitle = title;
        this.itemView.setContentDescription(title);
        if (imageUrl != null && context != null && imageView != null) {
            // Posting defers the load until the view has been laid out, so getWidth gives the
            // measured width for the resizer instead of the 0 a view reports before layout.
            imageView.post(() -> Radio3Glide
                    .with(context)
                    .load(ImageUtils.getImageUrlResizerWithCrop(imageUrl, imageView.getWidth()))
                    .error(R.drawable.placeholder)
                    .into(new SimpleTarget<Drawable>() {
                              @Override
                              public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                  int intrinsicWidth = resource.getIntrinsicWidth();
                                  int intrinsicHeight = resource.getIntrinsicHeight();
                                  // A 800 by 600 drawable gives "800:600", so the ConstraintLayout
                                  // makes the image height three quarters of its width.
                                  setDimensionRatio(intrinsicWidth + ":" + intrinsicHeight);
                                  imageView.setImageDrawable(resource);
                              }

                              @Override
                              public void onLoadFailed(Drawable errorDrawable) {
                                  imageView.setImageDrawable(errorDrawable);
                              }

                              private void setDimensionRatio(String ratio) {
                                  ConstraintSet constraintSet = new ConstraintSet();
                                  // Cloning copies the container's current constraints, so
                                  // applying the set changes only the image ratio and keeps the
                                  // rest.
                                  constraintSet.clone(imageContainer);
                                  constraintSet.setDimensionRatio(R.id.img_imagen_detalle, ratio);
                                  constraintSet.applyTo(imageContainer);
                              }
                          }
                    ));
            imageView.setOnClickListener(v -> {
                // Convert single image to list
                ArrayList<String> listImageUrl = new ArrayList<>();
                listImageUrl.add(ImageUtils.getImageUrlResizerWithCrop(imageUrl, 0, 0));

                PhotoGalleryScreen_.intent(context)
                        .mImageUrls(listImageUrl)
                        .mTitleText(mTitle != null ? mTitle : "")
                        .start();
            });
        } else if (imageView != null) {
            // Without this reset a recycled holder would keep the old image and still open the old
            // gallery on tap.
            imageView.setImageDrawable(null);
            imageView.setOnClickListener(null);
        }
    }
}
