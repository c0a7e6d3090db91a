/*
 * Shows one image from mImageUrl with pinch-to-zoom through PhotoViewAttacher, using a placeholder
 * while loading and on error.
 */
package com.sytenex.radio3.Fragments;

import android.content.Context;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3Glide;

public class FragmentImageZoom extends FragmentBase {
    /**
     * Same text as the argument key that FragmentImageZoom_ reads mImageUrl from.
     */
    private final String KEY_FRAGMENT_IMAGE_URL = "com.sytenex.mas24.KEY_FRAGMENT_IMAGE_URL";
    public String mImageUrl;
    private Context mContext;

    public ImageView mImageZoom;

    private PhotoViewAttacher mAttacher;

    public void afterViews() {
        mContext = getContext();
        // Nothing loads when the URL or the context is null, and the zoom attacher is then not
        // created either.
        if (mImageUrl != null && mContext != null) {
            Radio3Glide.with(mContext).load(mImageUrl).error(R.drawable.placeholder).placeholder(R.drawable.placeholder).into(mImageZoom);
            mAttacher = new PhotoViewAttacher(mImageZoom);
            mAttacher.update();
        }
    }

}
