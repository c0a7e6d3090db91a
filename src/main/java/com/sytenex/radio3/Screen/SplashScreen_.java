/*
 * Concrete splash activity that wires SplashScreen into the activity lifecycle and its threads.
 * onCreate copies intent extras into the notification fields, and setting the layout triggers
 * onViewChanged, which runs afterViews. The overrides send sync and the two reporting calls to
 * BackgroundExecutor, and they post postSync and postNoInternet back to the UI thread.
 * IntentBuilder_ lets other screens start this activity with any of the five notification extras.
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

public final class SplashScreen_
    extends SplashScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The audio and video keys are the same strings SplashScreen uses when forwarding items, so an
     * item passes under one key from the caller through to the next screen.
     */
    public final static String M_NOTIFICATION_AUDIO_EXTRA = "com.sytenex.radio3.audio_notification_item";
    public final static String M_NOTIFICATION_BACKEND_SEND_STATE_EXTRA = "com.sytenex.radio3.notification_backend_send_date";
    public final static String M_NOTIFICATION_ID_EXTRA = "com.sytenex.radio3.notification_id";
    public final static String M_NOTIFICATION_SOURCE_EXTRA = "com.sytenex.radio3.notification_source";
    public final static String M_NOTIFICATION_VIDEO_EXTRA = "com.sytenex.radio3.video_notification_item";
    /**
     * Holds this instance's view-change listeners; notifyViewChanged on it is what starts
     * afterViews.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is installed while init_ runs, so the listener registration
        // lands on it. The previous notifier is restored after super.onCreate. setContentView
        // comes last, so the extras are already injected when afterViews reads them.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.splash_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type only fails, with ClassCastException, where the
        // caller assigns the result.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload notifies the listener, so setting content again would run
        // afterViews, and with it the whole startup flow, a second time.
        super.setContentView(layoutResID);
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

    public static SplashScreen_.IntentBuilder_ intent(Context context) {
        return new SplashScreen_.IntentBuilder_(context);
    }

    public static SplashScreen_.IntentBuilder_ intent(Fragment fragment) {
        return new SplashScreen_.IntentBuilder_(fragment);
    }

    public static SplashScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new SplashScreen_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void injectExtras_() {
        // Only keys that are present overwrite a field; absent keys leave the current value. That
        // matters when setIntent re-injects from a newer intent.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_NOTIFICATION_AUDIO_EXTRA)) {
                mNotificationAudio = ((ApiItem) extras_.getSerializable(M_NOTIFICATION_AUDIO_EXTRA));
            }
            if (extras_.containsKey(M_NOTIFICATION_VIDEO_EXTRA)) {
                mNotificationVideo = ((ApiItem) extras_.getSerializable(M_NOTIFICATION_VIDEO_EXTRA));
            }
            if (extras_.containsKey(M_NOTIFICATION_ID_EXTRA)) {
                mNotificationId = extras_.getString(M_NOTIFICATION_ID_EXTRA);
            }
            if (extras_.containsKey(M_NOTIFICATION_BACKEND_SEND_STATE_EXTRA)) {
                mNotificationBackendSendState = extras_.getString(M_NOTIFICATION_BACKEND_SEND_STATE_EXTRA);
            }
            if (extras_.containsKey(M_NOTIFICATION_SOURCE_EXTRA)) {
                mNotificationSource = extras_.getString(M_NOTIFICATION_SOURCE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-injecting keeps the fields in step with the new intent, but afterViews is not run
        // again, so only later readers such as postSync see the new values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    @Override
    public void postNoInternet() {
        // sync calls this from a background thread, so the dialog is posted to the UI thread with
        // no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashScreen_.super.postNoInternet();
            }
        }, 0);
    }

    @Override
    public void postSync(final boolean correcto) {
        // Posted to the UI thread for the same reason, since it starts activities and shows
        // dialogs after the background sync.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashScreen_.super.postSync(correcto);
            }
        }, 0);
    }

    @Override
    public void sync() {
        // The blocking network and storage work in sync runs off the main thread. Any Throwable is
        // passed to the default uncaught-exception handler instead of being lost inside the
        // executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SplashScreen_.super.sync();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void sendCountSuscribeNotification(final String subscribed, final String device) {
        // The subscription count is sent on the background executor, and failures are handled the
        // same way as in sync.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SplashScreen_.super.sendCountSuscribeNotification(subscribed, device);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void sendOpenNotification(final String notificationId, final String backendSendDate, final String notificationSource) {
        // The open report is sent on the background executor, and failures are forwarded the same
        // way.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SplashScreen_.super.sendOpenNotification(notificationId, backendSendDate, notificationSource);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the Intent for this activity. Its start target is a support fragment, a platform
     * fragment or the context, depending on which constructor was used.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SplashScreen_.IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, SplashScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SplashScreen_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SplashScreen_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order is support fragment, then platform fragment, then an Activity context. A
            // non-Activity context can only call startActivity, so no result is delivered for
            // requestCode. The returned starter always wraps the context.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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
         * Each setter stores one extra under the key that injectExtras_ reads and returns the
         * builder for chaining.
         */
        public SplashScreen_.IntentBuilder_ mNotificationAudio(ApiItem mNotificationAudio) {
            return super.extra(M_NOTIFICATION_AUDIO_EXTRA, mNotificationAudio);
        }

        public SplashScreen_.IntentBuilder_ mNotificationVideo(ApiItem mNotificationVideo) {
            return super.extra(M_NOTIFICATION_VIDEO_EXTRA, mNotificationVideo);
        }

        public SplashScreen_.IntentBuilder_ mNotificationId(String mNotificationId) {
            return super.extra(M_NOTIFICATION_ID_EXTRA, mNotificationId);
        }

        public SplashScreen_.IntentBuilder_ mNotificationBackendSendState(String mNotificationBackendSendState) {
            return super.extra(M_NOTIFICATION_BACKEND_SEND_STATE_EXTRA, mNotificationBackendSendState);
        }

        public SplashScreen_.IntentBuilder_ mNotificationSource(String mNotificationSource) {
            return super.extra(M_NOTIFICATION_SOURCE_EXTRA, mNotificationSource);
        }

    }

}
