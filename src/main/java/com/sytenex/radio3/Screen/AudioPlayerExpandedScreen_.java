/*
 * Extends AudioPlayerExpandedScreen, filling its view fields, click listeners and intent extras,
 * and moving some of its calls onto the UI thread or a background executor. onCreate registers
 * this instance for view-change callbacks and reads the extras before the parent's onCreate runs.
 * It then sets the layout, and the setContentView override fires onViewChanged. onViewChanged
 * looks up every view, attaches the click listeners and finally calls afterViews. IntentBuilder_
 * builds launch intents that carry the two ApiItem extras under the same keys that injectExtras_
 * reads back.
 */
package com.sytenex.radio3.Screen;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Widgets.AudioPlayer;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AudioPlayerExpandedScreen_ extends AudioPlayerExpandedScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These key values are also written out as literals in the builder's extra methods and in
     * injectExtras_, so changing a key means changing it in all three places.
     */
    public final static String M_AUDIO_NOTIFICATION_ITEM_EXTRA = "com.sytenex.radio3.audio_notification_item";
    public final static String M_NOTIFICATION_VIDEO_EXTRA = "com.sytenex.radio3.video_notification_item";
    /**
     * Owned by this instance: init_ registers the listener while this notifier is the current one,
     * and every setContentView overload notifies it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * A plain HashMap keyed by class, so getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object > beans_ = new HashMap< Class<?> , Object > (); 

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier current and returns the old one. init_
        // must run inside this window so its registration lands on onViewChangedNotifier_, and
        // restoring the old notifier afterwards limits that to this call.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the ApiItem fields are already filled, and afterExtras
        // has already run, when the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // View fields stay null until this call, because the overridden setContentView is what
        // triggers onViewChanged.
        setContentView(R.layout.audio_player_expanded_screen);
    }

    /**
     * The cast is unchecked: asking for the wrong T fails with ClassCastException at the caller's
     * assignment. An id missing from the layout yields null.
     */
    public final<T extends View> T internalFindViewById(int id) {
        return ((T)(findViewById(id)));
    }

    /**
     * savedInstanceState is not used here; only the listener registration and the extra injection
     * happen.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after super.setContentView so the inflated views exist when onViewChanged looks
        // them up; the other two overloads follow the same order.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Static factories for IntentBuilder_; the fragment variants take the fragment's activity as
     * the context, so the fragment has to be attached when they are called.
     */
    public static AudioPlayerExpandedScreen_.IntentBuilder_ intent(Context context) {
        return new AudioPlayerExpandedScreen_.IntentBuilder_(context);
    }

    public static AudioPlayerExpandedScreen_.IntentBuilder_ intent(Fragment fragment) {
        return new AudioPlayerExpandedScreen_.IntentBuilder_(fragment);
    }

    public static AudioPlayerExpandedScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AudioPlayerExpandedScreen_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Only one of the two fragment fields is ever set, chosen by the constructor used;
     * startForResult checks them to pick the launcher.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AudioPlayerExpandedScreen_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AudioPlayerExpandedScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AudioPlayerExpandedScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AudioPlayerExpandedScreen_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the item under the key that injectExtras_ reads back with getSerializable, so it
         * must survive being serialized into the Bundle.
         */
        public AudioPlayerExpandedScreen_.IntentBuilder_ mAudioNotificationItem(ApiItem mAudioNotificationItem) {
            return super.extra("com.sytenex.radio3.audio_notification_item", mAudioNotificationItem);
        }

        public AudioPlayerExpandedScreen_.IntentBuilder_ mNotificationVideo(ApiItem mNotificationVideo) {
            return super.extra("com.sytenex.radio3.video_notification_item", mNotificationVideo);
        }

    }

    /**
     * Runs on every setContentView call, re-reading all views. A view id absent from the layout
     * leaves its field null and gets no listener. afterViews is called last so it sees every field
     * assigned; a second setContentView would attach the listeners again and rerun afterViews.
     */
    public void onViewChanged(HasViews hasViews) {
        mMediaRouteButton = hasViews.internalFindViewById(R.id.castButton);
        mAudioPlayerView = hasViews.internalFindViewById(R.id.audio_player);
        mImage = hasViews.internalFindViewById(R.id.audio_player_expanded_image);
        mTitle = hasViews.internalFindViewById(R.id.audio_player_expanded_title);
        mSubtitle = hasViews.internalFindViewById(R.id.audio_player_expanded_subtitle);
        mCurrentTime = hasViews.internalFindViewById(R.id.audio_player_expanded_current_time);
        mInLiveLayout = hasViews.internalFindViewById(R.id.in_live_layout);
        mTotalTime = hasViews.internalFindViewById(R.id.audio_player_expanded_total_time);
        mSeekBar = hasViews.internalFindViewById(R.id.audio_player_expanded_seekbar);
        mBack = hasViews.internalFindViewById(R.id.audio_player_expanded_back);
        mMinus = hasViews.internalFindViewById(R.id.audio_player_expanded_minus);
        mBtnPlayPause = hasViews.internalFindViewById(R.id.audio_player_expanded_play_pause);
        mPlus = hasViews.internalFindViewById(R.id.audio_player_expanded_plus);
        mNext = hasViews.internalFindViewById(R.id.audio_player_expanded_next);
        mShare = hasViews.internalFindViewById(R.id.audio_detail_expanded_share);
        mErrorConnectionView = hasViews.internalFindViewById(R.id.audio_player_expanded_error_connection);
        mLoading = hasViews.internalFindViewById(R.id.audio_player_expanded_loading);
        mRecycler = hasViews.internalFindViewById(R.id.audio_player_expanded_recycler);
        mBackScreen = hasViews.internalFindViewById(R.id.audio_player_expanded_back_screen);
        mNowPlayingLayout = hasViews.internalFindViewById(R.id.now_playing_layout);
        mNowPlayingTitle = hasViews.internalFindViewById(R.id.now_playing_title);
        mNowPlayingSubtitle = hasViews.internalFindViewById(R.id.now_playing_subtitle);
        mToContinueLayout = hasViews.internalFindViewById(R.id.audio_player_expanded_to_continue_layout);
        mToContinueImg = hasViews.internalFindViewById(R.id.audio_player_expanded_to_continue_img);
        mToContinueTxt1 = hasViews.internalFindViewById(R.id.audio_player_expanded_to_continue_txt1);
        mToContinueTxt2 = hasViews.internalFindViewById(R.id.audio_player_expanded_to_continue_txt2);
        mToContinueTxt3 = hasViews.internalFindViewById(R.id.audio_player_expanded_to_continue_txt3);
        mLiveShare = hasViews.internalFindViewById(R.id.audio_player_expanded_live_share);
        mInfo = hasViews.internalFindViewById(R.id.audio_player_expanded_info);
        // Each block copies the field into a local, checks it for null and forwards clicks to a
        // parent handler, so a layout may omit any of these views.
        View view_back_screen = mBackScreen;
        if (view_back_screen!= null) {
            view_back_screen.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Unlike the other handlers, clickFinishPlayback receives no view argument.
                    AudioPlayerExpandedScreen_.this.clickFinishPlayback();
                }

            }
            );
        }
        // Next, back, minus, plus and play/pause each pass the clicked view to their own parent
        // method.
        View view_next = mNext;
        if (view_next!= null) {
            view_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AudioPlayerExpandedScreen_.this.clickNext(view);
                }

            }
            );
        }
        View view_back = mBack;
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AudioPlayerExpandedScreen_.this.clickBack(view);
                }

            }
            );
        }
        View view_minus = mMinus;
        if (view_minus!= null) {
            view_minus.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AudioPlayerExpandedScreen_.this.clickMinus(view);
                }

            }
            );
        }
        View view_plus = mPlus;
        if (view_plus!= null) {
            view_plus.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AudioPlayerExpandedScreen_.this.clickPlus(view);
                }

            }
            );
        }
        View view_btn_play_pause = mBtnPlayPause;
        if (view_btn_play_pause!= null) {
            view_btn_play_pause.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AudioPlayerExpandedScreen_.this.clickBtnPlayPause(view);
                }

            }
            );
        }
        // The two share controls are wired to different handlers: mShare goes to
        // onShareButtonClick and mLiveShare goes to clickLiveShare.
        View view_share = mShare;
        if (view_share!= null) {
            view_share.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AudioPlayerExpandedScreen_.this.onShareButtonClick(view);
                }

            }
            );
        }
        View view_to_continue_layout = mToContinueLayout;
        if (view_to_continue_layout!= null) {
            view_to_continue_layout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AudioPlayerExpandedScreen_.this.clickToContinueLayout(view);
                }

            }
            );
        }
        View view_info = mInfo;
        if (view_info!= null) {
            view_info.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AudioPlayerExpandedScreen_.this.clickInfo(view);
                }

            }
            );
        }
        View view_live_share = mLiveShare;
        if (view_live_share!= null) {
            view_live_share.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AudioPlayerExpandedScreen_.this.clickLiveShare(view);
                }

            }
            );
        }
        afterViews();
    }

    /**
     * Overwrites a field only when its key is present, so an intent lacking a key keeps the
     * field's previous value. For example, after setIntent with only the audio extra,
     * mNotificationVideo keeps the earlier item. afterExtras runs even when there are no extras at
     * all.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("com.sytenex.radio3.audio_notification_item")) {
                mAudioNotificationItem = ((ApiItem) extras_.getSerializable("com.sytenex.radio3.audio_notification_item"));
            }
            if (extras_.containsKey("com.sytenex.radio3.video_notification_item")) {
                mNotificationVideo = ((ApiItem) extras_.getSerializable("com.sytenex.radio3.video_notification_item"));
            }
        }
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void playLiveEstructura(final boolean autoplay) {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                AudioPlayerExpandedScreen_.super.playLiveEstructura(autoplay);
            }

        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public void showSnackMessage(final int resId) {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                AudioPlayerExpandedScreen_.super.showSnackMessage(resId);
            }

        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public void showSnackMessage(final String msg) {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                AudioPlayerExpandedScreen_.super.showSnackMessage(msg);
            }

        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public void showMessageDialog(final int resId) {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                AudioPlayerExpandedScreen_.super.showMessageDialog(resId);
            }

        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean show) {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                AudioPlayerExpandedScreen_.super.showIndeterminateProgressDialog(show);
            }

        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean show) {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                AudioPlayerExpandedScreen_.super.showChromecastIndeterminateProgressDialog(show);
            }

        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public void setBackEnabled(final boolean enabled) {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                AudioPlayerExpandedScreen_.super.setBackEnabled(enabled);
            }

        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public void setMinusPlusButtonVisibility(final boolean visible) {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                AudioPlayerExpandedScreen_.super.setMinusPlusButtonVisibility(visible);
            }

        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public void setNextEnabled(final boolean enabled) {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                AudioPlayerExpandedScreen_.super.setNextEnabled(enabled);
            }

        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public void setLoadingVisibility(final boolean visibility) {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                AudioPlayerExpandedScreen_.super.setLoadingVisibility(visibility);
            }

        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public void sendOpenNotification(final String idNotification, final String fechaHora, final String plataformaOrigen) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AudioPlayerExpandedScreen_.super.sendOpenNotification(idNotification, fechaHora, plataformaOrigen);
                } catch (Throwable e) {
                    // Any Throwable from the parent call is passed to the default
                    // uncaught-exception handler instead of disappearing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

}
