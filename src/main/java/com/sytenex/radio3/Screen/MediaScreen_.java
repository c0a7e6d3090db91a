/*
 * Activity subclass of MediaScreen that fills its fields from the launching intent, binds its
 * views once content is set, offers a builder for launching it, and reroutes several parent
 * methods onto the main thread or a background thread. onCreate makes onViewChangedNotifier_ the
 * current notifier, registers this screen on it and reads the extras before the parent's onCreate
 * runs, then restores the previous notifier. Each setContentView override notifies that same
 * notifier, which calls onViewChanged to look up the cast button and audio player. IntentBuilder_
 * writes extras under the same keys that injectExtras_ reads back.
 */
package com.sytenex.radio3.Screen;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;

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

public final class MediaScreen_
    extends MediaScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key shared by IntentBuilder_.mAudioNotificationItem and injectExtras_; both sides must use
     * this exact string or the item is not injected.
     */
    public final static String M_AUDIO_NOTIFICATION_ITEM_EXTRA = "com.sytenex.radio3.audio_notification_item";
    public final static String M_NOTIFICATION_VIDEO_EXTRA = "com.sytenex.radio3.video_notification_item";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class for BeanHolder; one instance per class, so putBean with a class already
     * present replaces the earlier bean, and getBean returns null for a class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current so it can be put back after
        // creation; between these two calls any listener registration goes to
        // onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the extras fields are set and the view listener is
        // registered by the time the parent's onCreate executes; if the parent sets content there,
        // onViewChanged already binds the views.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked, so a view of the wrong type fails at the caller's assignment
        // rather than here, and an id absent from the layout yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView means the views exist before onViewChanged looks
        // them up; the two overloads below follow the same order.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MediaScreen_.IntentBuilder_ intent(Context context) {
        return new MediaScreen_.IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both lookups return null if the current layout lacks these ids.
        mMediaRouteButton = hasViews.internalFindViewById(R.id.castButton);
        mAudioPlayerView = hasViews.internalFindViewById(R.id.audio_player);
    }

    private void injectExtras_() {
        // getExtras returns null for an intent with no extras; then neither field changes, but
        // afterExtras still runs.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Fields change only for keys present, so an absent key keeps the earlier value; e.g.
            // after setIntent with only the video extra, the audio item from the first intent
            // stays.
            if (extras_.containsKey(M_AUDIO_NOTIFICATION_ITEM_EXTRA)) {
                mAudioNotificationItem = ((ApiItem) extras_.getSerializable(M_AUDIO_NOTIFICATION_ITEM_EXTRA));
            }
            if (extras_.containsKey(M_NOTIFICATION_VIDEO_EXTRA)) {
                mNotificationVideo = ((ApiItem) extras_.getSerializable(M_NOTIFICATION_VIDEO_EXTRA));
            }
        }
        afterExtras();
    }

    /**
     * Override {@link android.app.Activity#setIntent(android.content.Intent)} in order to call
     * {@link #injectExtras_()} (which will inject the activity's extras in its annotated fields) when the intent is changed after the activity creation.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MediaScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as context and keeps the fragment so
            // startForResult can deliver the result to it; a fragment not attached to an activity
            // gives a null context.
            super(fragment.getActivity(), MediaScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MediaScreen_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then an Activity context;
            // only a non-Activity context falls through to startActivity, which ignores
            // requestCode.
            if (fragmentSupport_ != null) {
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

        public IntentBuilder_ mAudioNotificationItem(ApiItem mAudioNotificationItem) {
            // Stores the item under M_AUDIO_NOTIFICATION_ITEM_EXTRA and returns the builder for
            // chaining; injectExtras_ reads it back with getSerializable and casts it to ApiItem.
            return super.extra(M_AUDIO_NOTIFICATION_ITEM_EXTRA, mAudioNotificationItem);
        }

        public IntentBuilder_ mNotificationVideo(ApiItem mNotificationVideo) {
            return super.extra(M_NOTIFICATION_VIDEO_EXTRA, mNotificationVideo);
        }

    }

    @Override
    public void playLiveEstructura(final boolean goToRadioLive) {
        // Posts the parent's implementation to the main thread with no delay, so the call returns
        // before it runs even when made on the main thread; the five methods below wrap their
        // parent calls the same way.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MediaScreen_.super.playLiveEstructura(goToRadioLive);
            }

        }
        , 0L);
    }

    @Override
    public void showSnackMessage(final int stringRsId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MediaScreen_.super.showSnackMessage(stringRsId);
            }

        }
        , 0L);
    }

    @Override
    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MediaScreen_.super.showSnackMessage(message);
            }

        }
        , 0L);
    }

    @Override
    public void showMessageDialog(final int stringRsId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MediaScreen_.super.showMessageDialog(stringRsId);
            }

        }
        , 0L);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean isVideo) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MediaScreen_.super.showIndeterminateProgressDialog(isVideo);
            }

        }
        , 0L);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MediaScreen_.super.showChromecastIndeterminateProgressDialog(show);
            }

        }
        , 0L);
    }

    @Override
    public void sendOpenNotification(final String pushId, final String backendSendDate, final String source) {
        // Runs the parent's sendOpenNotification on a background thread; any Throwable is handed
        // to the default uncaught-exception handler instead of staying inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MediaScreen_.super.sendOpenNotification(pushId, backendSendDate, source);
                } catch (final Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

}
