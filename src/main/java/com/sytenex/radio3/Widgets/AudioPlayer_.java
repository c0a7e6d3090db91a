/*
 * Extends AudioPlayer to inflate R.layout.audio_player, bind its child views into the superclass
 * fields, and route some state updates onto the UI thread. Each constructor registers this object
 * as the view-changed listener of its own notifier. onFinishInflate inflates the layout once and
 * fires that notifier. onViewChanged then looks up the views, wires the image click and calls
 * init(). The static build methods run construction and onFinishInflate together for views created
 * in code.
 */
package com.sytenex.radio3.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sytenex.radio3.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AudioPlayer_
    extends AudioPlayer
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice when onFinishInflate is called by both build and
     * the framework.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier, so firing it reaches only this view's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AudioPlayer_(Context context) {
        super(context);
        init_();
    }

    public AudioPlayer_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public AudioPlayer_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Views made in code never get onFinishInflate from the framework, so build calls it to
     * inflate and bind before returning.
     */
    public static AudioPlayer build(Context context) {
        AudioPlayer_ instance = new AudioPlayer_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The layout is inflated before notifying, so the lookups in onViewChanged can find the
        // child views.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.audio_player, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this one is swapped in for the
        // call. The previous one is restored afterwards so other views are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static AudioPlayer build(Context context, AttributeSet attrs) {
        AudioPlayer_ instance = new AudioPlayer_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static AudioPlayer build(Context context, AttributeSet attrs, int defStyleAttr) {
        AudioPlayer_ instance = new AudioPlayer_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTitle = ((TextView) hasViews.internalFindViewById(R.id.title));
        mSubtitle = ((TextView) hasViews.internalFindViewById(R.id.subtitle));
        mLiveText = ((TextView) hasViews.internalFindViewById(R.id.live_text1));
        mInLiveLayout = hasViews.internalFindViewById(R.id.in_live_layout);
        mImage = ((ImageView) hasViews.internalFindViewById(R.id.image1));
        mRoot = hasViews.internalFindViewById(R.id.player_root);
        mBtn = ((ImageView) hasViews.internalFindViewById(R.id.player_btn));
        mProgress = ((SeekBar) hasViews.internalFindViewById(R.id.player_progress));
        if (mImage!= null) {
            mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AudioPlayer_.this.clickImage(view);
                }
            });
        }
        // init() runs after every field above is assigned, so it can use them.
        init();
    }

    /**
     * This method and the two overrides below hand the superclass call to UiThreadExecutor with an
     * empty id and no delay, so the view work runs on the UI thread whatever thread calls them.
     */
    @Override
    public void setCurrentTimeAudioInfo() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                AudioPlayer_.super.setCurrentTimeAudioInfo();
            }

        }, 0L);
    }

    @Override
    public void removeAudioPlayerListener() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                AudioPlayer_.super.removeAudioPlayerListener();
            }

        }, 0L);
    }

    @Override
    public void refreshState() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                AudioPlayer_.super.refreshState();
            }

        }, 0L);
    }

}
