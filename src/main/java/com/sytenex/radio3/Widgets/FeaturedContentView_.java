/*
 * Extends FeaturedContentView to inflate R.layout.featured_content_view once and bind the pager,
 * indicator and progress bar into its public fields. A per-instance notifier is registered in the
 * constructors and fired from onFinishInflate. That runs onViewChanged, which assigns the views
 * and then calls afterViews so the context is captured. The build methods serve code-created views
 * by calling onFinishInflate themselves, and progress changes are routed to the UI thread.
 */
package com.sytenex.radio3.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.sytenex.radio3.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeaturedContentView_
    extends FeaturedContentView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice when onFinishInflate runs from both build and XML
     * inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FeaturedContentView_(Context context) {
        super(context);
        init_();
    }

    public FeaturedContentView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FeaturedContentView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Returns a view that is already inflated and bound. Without the onFinishInflate call,
     * mViewPager and the other fields would stay null.
     */
    public static FeaturedContentView build(Context context) {
        FeaturedContentView_ instance = new FeaturedContentView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates before notifying, so the lookups in onViewChanged find the children.
            inflate(getContext(), R.layout.featured_content_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this view on its own notifier by swapping it in as current, then restores the
        // previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static FeaturedContentView build(Context context, AttributeSet attrs) {
        FeaturedContentView_ instance = new FeaturedContentView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static FeaturedContentView build(Context context, AttributeSet attrs, int defStyleAttr) {
        FeaturedContentView_ instance = new FeaturedContentView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mViewPager = ((ViewPager2) hasViews.internalFindViewById(R.id.featured_content_viewpager));
        mPagerIndicator = ((TabLayout) hasViews.internalFindViewById(R.id.featured_content_indicator));
        mProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.featured_content_progress));
        // afterViews comes last, once all three fields are set.
        afterViews();
    }

    @Override
    public void setProgressVisibility(final boolean isVisible) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FeaturedContentView_.super.setProgressVisibility(isVisible);
            }

        }, 0L);
    }

}
