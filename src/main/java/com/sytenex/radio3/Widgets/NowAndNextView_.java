/*
 * Inflates now_and_next_layout into a NowAndNextView, binds its pager and indicator fields, then
 * runs afterViews. Each constructor registers the instance as a listener on its own notifier.
 * onFinishInflate inflates once and fires that notifier, which calls back into onViewChanged to
 * look up the views. The static build methods construct the view and call onFinishInflate
 * themselves, for views created in code. When the view comes from XML, the framework's inflater
 * calls onFinishInflate instead.
 */
package com.sytenex.radio3.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.sytenex.radio3.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("ALL")
public final class NowAndNextView_
        extends NowAndNextView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice when onFinishInflate is called both by a build
     * method and by the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NowAndNextView_(Context context) {
        super(context);
        init_();
    }

    public NowAndNextView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public NowAndNextView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static NowAndNextView build(Context context) {
        NowAndNextView_ instance = new NowAndNextView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.now_and_next_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to whichever notifier is currently installed. This
        // instance's notifier is swapped in for the call and the previous one restored, so other
        // views' registrations are untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static NowAndNextView build(Context context, AttributeSet attrs) {
        NowAndNextView_ instance = new NowAndNextView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static NowAndNextView build(Context context, AttributeSet attrs, int defStyleAttr) {
        NowAndNextView_ instance = new NowAndNextView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both fields are assigned before afterViews runs, so afterViews and every later call can
        // rely on them.
        mViewPager = hasViews.internalFindViewById(R.id.now_next_viewpager);
        mPagerIndicator = hasViews.internalFindViewById(R.id.now_next_indicator);
        afterViews();
    }

}
