/*
 * Glide target that puts the featured image into the detail screen's header: the placeholder is
 * shown as soon as loading starts, and a failed load falls back to the screen's default header
 * image.
 */
package com.sytenex.radio3.Screen;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sytenex.radio3.Radio3Glide;

class FeaturedContentTarget extends SimpleTarget<Drawable> {

    final NewsDetailScreen screen;

    FeaturedContentTarget(NewsDetailScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        this.screen.headerImageView.setImageDrawable(placeholder);
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // The finished drawable is loaded again through Glide so that it is centre-cropped into
        // the header view.
        Radio3Glide.with(this.screen).load(resource).centerCrop().into(this.screen.headerImageView);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        this.screen.loadDefaultHeaderImage();
    }
}
