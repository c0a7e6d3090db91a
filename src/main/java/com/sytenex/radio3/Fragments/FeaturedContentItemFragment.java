/*
 * Shows one featured item as a carousel page: short title, ante-title, a 16:9 image sized to the
 * screen width and a play icon chosen by item type. The item and a click listener arrive through
 * setContent, which also stores the item in the arguments. afterViews runs once the views are
 * bound and restores the item from those arguments when the field is empty. initViews draws only
 * when both the item and the view exist, so whichever of setContent and afterViews comes second
 * does the drawing. A tap on the page reports the item to the listener.
 */
package com.sytenex.radio3.Fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.sytenex.radio3.Interfaces.IOnRecyclerItemClick;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3Glide;
import com.sytenex.radio3.Utils.ImageUtils;
import com.sytenex.radio3.Utils.StatsManagerUtils;

public class FeaturedContentItemFragment extends Fragment implements View.OnClickListener {

    private static final String ITEM_ARGUMENT = "featured_content_item";

    public View mContentRoot;

    public TextView mAnteTitleTextView;

    public TextView mTitleTextView;

    public ImageView mImageView;

    public ImageView mPlayButton;

    private ApiItem mFeaturedContent;
    private IOnRecyclerItemClick mListener;

    public void afterViews() {
        if (mFeaturedContent == null && getArguments() != null) {
            // A page the fragment manager recreated (turned screen, restored process) has only its
            // arguments; its clicks go to the host screen, as the carousel's do.
            mFeaturedContent = (ApiItem) getArguments().getSerializable(ITEM_ARGUMENT);
            // The cast throws ClassCastException if the host activity does not implement
            // IOnRecyclerItemClick.
            mListener = (IOnRecyclerItemClick) getActivity();
        }
        initViews();
    }

    /**
     * Views may not exist yet; initViews then does nothing and afterViews binds the content once
     * the layout is ready. The item is kept in the arguments too.
     */
    public void setContent(ApiItem apiItem, IOnRecyclerItemClick listener) {
        mListener = listener;
        mFeaturedContent = apiItem;
        Bundle arguments = new Bundle();
        arguments.putSerializable(ITEM_ARGUMENT, apiItem);
        // This new bundle replaces any earlier arguments, including those set through the builder.
        setArguments(arguments);
        initViews();
    }

    private void initViews() {
        if (mFeaturedContent != null && getView() != null) {
            mTitleTextView.setText(mFeaturedContent.getShortTitle());
            mAnteTitleTextView.setText(mFeaturedContent.getAnteTitle());
            int deviceWidth = ImageUtils.getScreenWidth((AppCompatActivity) getContext());
            // Integer math: a width of 1080 gives 1080 * 9 / 16 = 607 pixels, with 607.5
            // truncated.
            int imageHeight = deviceWidth * 9 / 16;
            String imageResizerUrl = ImageUtils.getUrlResizerWithoutCrop(mFeaturedContent.getImageSEO(), deviceWidth, imageHeight);
            Radio3Glide.with(mImageView).load(imageResizerUrl).centerCrop().into(mImageView);
            // Items of type "audio" get the audio play icon; every other type gets the dark one.
            int playImageResource = mFeaturedContent.isType("audio") ? R.drawable.audio_btn_play_audio : R.drawable.btn_play_dark;
            Radio3Glide.with(mPlayButton).load(playImageResource).into(mPlayButton);
            // The click listener is attached only after content is bound, so a tap before then
            // does nothing.
            mContentRoot.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        if (mListener != null && mFeaturedContent != null) {
            // Both the listener and the item must be set, and the screen name is set before the
            // click is passed on. The second argument passed to the listener is always null.
            StatsManagerUtils.setScreenName("RADIO3_EXTRA");
            mListener.onRtveJsonItemClick(mFeaturedContent, null);
        }
    }
}
