/*
 * Full-screen activity that pages through a list of image URLs, one zoom fragment per page, under
 * a title, with a close button that ends it. The URL list and title survive configuration changes,
 * and the pager is only given an adapter when the list is non-empty.
 */
package com.sytenex.radio3.Screen;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sytenex.radio3.Fragments.FragmentImageZoom_;
import com.sytenex.radio3.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NonConfigurationInstance;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;

@EActivity
public class PhotoGalleryScreen extends MediaScreen {

    /**
     * Kept across configuration changes instead of being rebuilt, and expected to be set before
     * afterViews runs.
     */
    @NonConfigurationInstance public ArrayList<String> mImageUrls;
    @NonConfigurationInstance public String mTitleText;

    @ViewById public ViewPager mPager;
    @ViewById public TextView mTitle;

    private final String KEY_PHOTO_GALLERY_SCREEN_IMAGE_URLS = "com.sytenex.mas24.KEY_PHOTO_GALLERY_SCREEN_IMAGE_URLS";
    private final String KEY_PHOTO_GALLERY_SCREEN_TITLE = "com.sytenex.mas24.KEY_PHOTO_GALLERY_SCREEN_TITLE";

    @AfterViews
    public void afterViews(){
        // A null title is shown as an empty string.
        mTitle.setText(mTitleText == null ? "" : mTitleText);

        // With a null or empty list the pager gets no adapter, so getCount is never reached with a
        // null list.
        if(mImageUrls != null && !mImageUrls.isEmpty()){
            // The offscreen limit equals the number of images, so every page stays alive; with 5
            // URLs the limit is 5.
            mPager.setOffscreenPageLimit(mImageUrls.size());
            mPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.photo_gallery_screen_pager_separator));
            mPager.setAdapter(new GalleryPagerAdapter(getSupportFragmentManager()));
        }
    }

    @Click
    public void clickClose(View view){
        finish();
    }

    private class GalleryPagerAdapter extends FragmentStatePagerAdapter {

        public GalleryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new zoom fragment for the URL at that position.
            return FragmentImageZoom_.builder().mImageUrl(mImageUrls.get(position)).build();
        }

        @Override
        public int getCount() {
            return mImageUrls.size();
        }
    }
}
