/*
 * Binds FeaturedContentItemFragment to its layout through the AndroidAnnotations view-notifier
 * API. onCreate registers the fragment with its own notifier, and onCreateView inflates
 * featured_content_fragment_item when the parent supplies no view. onViewCreated then fires that
 * notifier, so onViewChanged looks up the five views and calls afterViews. onDestroyView drops the
 * view references, so a later view gets fresh ones. The builder creates instances with its
 * argument bundle, and a per-instance map holds beans by class.
 */
package com.sytenex.radio3.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.radio3.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeaturedContentItemFragment_
    extends FeaturedContentItemFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object> ();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the static registration in init_ attach to
        // it. The previous notifier is restored after super.onCreate so other components keep
        // theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until onCreateView has stored the content view, and again after
        // onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The base Fragment returns no view here, so the layout is inflated without attaching it
        // to the container; the fragment manager attaches it.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.featured_content_fragment_item, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a recreated view is looked up anew and the old hierarchy is not held.
        contentView_ = null;
        mAnteTitleTextView = null;
        mTitleTextView = null;
        mImageView = null;
        mContentRoot = null;
        mPlayButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged now that internalFindViewById can reach the view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FeaturedContentItemFragment_.FragmentBuilder_ builder() {
        return new FeaturedContentItemFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mAnteTitleTextView = hasViews.internalFindViewById(R.id.featured_content_item_antetitle);
        mTitleTextView = hasViews.internalFindViewById(R.id.featured_content_item_title);
        mImageView = hasViews.internalFindViewById(R.id.featured_content_item_image);
        mContentRoot = hasViews.internalFindViewById(R.id.featured_content_root);
        mPlayButton = hasViews.internalFindViewById(R.id.featured_content_item_play);
        // afterViews runs only after all five fields are set, because initViews uses them
        // directly.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FeaturedContentItemFragment_.FragmentBuilder_, FeaturedContentItemFragment>
    {


        @Override
        public FeaturedContentItemFragment build() {
            FeaturedContentItemFragment_ fragment_ = new FeaturedContentItemFragment_();
            // args holds whatever was put on the builder; setContent later replaces it.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
