/*
 * Adds view binding, launch-extra injection, click wiring and thread dispatch on top of
 * ConfigurationScreen. onCreate makes viewChangedNotifier_ the current notifier while init_ and
 * super.onCreate run, so this activity registers as its listener, then restores the previous
 * notifier. init_ reads the two ApiItem extras from the launching Intent and calls afterExtras.
 * setContentView then inflates the layout and notifies, which runs onViewChanged: it looks up the
 * views, attaches click handlers and calls afterViews. Some base methods are re-routed onto the
 * main thread or a background executor, and IntentBuilder_ builds the Intent that carries the two
 * extras.
 */
package com.sytenex.radio3.Screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.material.appbar.AppBarLayout;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Widgets.AudioPlayer;
import com.sytenex.radio3.Widgets.ConfigItemView;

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

public final class ConfigurationScreen_
    extends ConfigurationScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The same literal is also written out in injectExtras_ and in the builder's setter, so all
     * three must change together.
     */
    public final static String M_AUDIO_NOTIFICATION_ITEM_EXTRA = "com.sytenex.radio3.audio_notification_item";
    public final static String M_NOTIFICATION_VIDEO_EXTRA = "com.sytenex.radio3.video_notification_item";
    /**
     * Receives this activity as its listener in init_ and is notified after every setContentView
     * variant.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class, so a second putBean for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beanHolder = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before, so it can be put back once
        // this activity has registered with its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        // Runs before super.onCreate, so the extras fields are set and afterExtras has run before
        // the base onCreate body executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring here means later registerOnViewChangedListener calls go to the previous
        // notifier and not to this activity's.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the restore; the override below notifies viewChangedNotifier_, which calls
        // onViewChanged.
        setContentView(R.layout.configuration_screen);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a wrong type surfaces as a ClassCastException where the caller
        // assigns the result, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Attaches to whatever notifier is current, which is viewChangedNotifier_ only because
        // onCreate swapped it in first.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView call ends in a notification, so a second call rebinds every view
        // field, adds new click listeners and runs afterViews again.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public static ConfigurationScreen_ .IntentBuilder_ intent(Context context) {
        return new ConfigurationScreen_ .IntentBuilder_(context);
    }

    public static ConfigurationScreen_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ConfigurationScreen_ .IntentBuilder_(fragment);
    }

    public static ConfigurationScreen_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ConfigurationScreen_ .IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put.
        return ((T) beanHolder.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beanHolder.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup returns null when the inflated layout has no view with that id; the field is
        // still assigned, and only non-null views get listeners.
        mMediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.castButton));
        mAudioPlayerView = ((AudioPlayer) hasViews.internalFindViewById(R.id.audio_player));
        mAppBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_bar_layout));
        mToolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbar_title));
        // These three have no cast, so the view type is inferred from the field's declared type.
        mToggleButton = hasViews.internalFindViewById(R.id.toggle);
        mSearchButton = hasViews.internalFindViewById(R.id.searchButton);
        mToolbarLogo = hasViews.internalFindViewById(R.id.toolbar_logo);
        mAutoplay = ((ConfigItemView) hasViews.internalFindViewById(R.id.config_autoplay));
        mDownloads = ((ConfigItemView) hasViews.internalFindViewById(R.id.config_downloads));
        mTimerView = ((ConfigItemView) hasViews.internalFindViewById(R.id.config_countdown));
        mPlayback = ((ConfigItemView) hasViews.internalFindViewById(R.id.config_playback));
        mNotifications = ((ConfigItemView) hasViews.internalFindViewById(R.id.config_notifications));
        mTimerText = ((TextView) hasViews.internalFindViewById(R.id.config_timer));
        // The back button is kept only in this local variable; it needs nothing beyond its click
        // handler.
        View view_back_button = hasViews.internalFindViewById(R.id.back_button);
        if (mAutoplay!= null) {
            mAutoplay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConfigurationScreen_.this.onAutoplayClick(view);
                }

            }
            );
        }
        if (mDownloads!= null) {
            mDownloads.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConfigurationScreen_.this.onDownloadsClick(view);
                }

            }
            );
        }
        if (mNotifications!= null) {
            mNotifications.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConfigurationScreen_.this.onNotificationsClick(view);
                }

            }
            );
        }
        if (mTimerView!= null) {
            mTimerView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConfigurationScreen_.this.onTimerClick(view);
                }

            }
            );
        }
        if (mPlayback!= null) {
            mPlayback.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConfigurationScreen_.this.onPlaybackClick(view);
                }

            }
            );
        }
        if (view_back_button!= null) {
            view_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConfigurationScreen_.this.onBackClick();
                }

            }
            );
        }
        // Called last, so afterViews sees every field bound and every listener attached, and it
        // runs even when some lookups returned null.
        afterViews();
    }

    private void injectExtras_() {
        // getExtras is null when the Intent has no extras; then both fields keep their current
        // values, and afterExtras still runs.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("com.sytenex.radio3.audio_notification_item")) {
                // If the stored value is not an ApiItem, this cast throws ClassCastException.
                mAudioNotificationItem = ((ApiItem) extras_.getSerializable("com.sytenex.radio3.audio_notification_item"));
            }
            if (extras_.containsKey("com.sytenex.radio3.video_notification_item")) {
                mNotificationVideo = ((ApiItem) extras_.getSerializable("com.sytenex.radio3.video_notification_item"));
            }
        }
        afterExtras();
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Re-reads the extras from the new Intent; a key missing from it leaves the matching field
        // at its old value.
        injectExtras_();
    }

    @Override
    public void playLiveEstructura(boolean autoPlay) {
        // Queues the base call for the main thread with no delay, so the base method is not
        // guaranteed to have run when this one returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConfigurationScreen_ .super.playLiveEstructura(autoPlay);
            }

        }
        , 0);
    }

    @Override
    public void showSnackMessage(int message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConfigurationScreen_ .super.showSnackMessage(message);
            }

        }
        , 0);
    }

    @Override
    public void showSnackMessage(String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConfigurationScreen_ .super.showSnackMessage(message);
            }

        }
        , 0);
    }

    @Override
    public void showMessageDialog(int res) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConfigurationScreen_ .super.showMessageDialog(res);
            }

        }
        , 0);
    }

    @Override
    public void showIndeterminateProgressDialog(boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConfigurationScreen_ .super.showIndeterminateProgressDialog(show);
            }

        }
        , 0);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConfigurationScreen_ .super.showChromecastIndeterminateProgressDialog(show);
            }

        }
        , 0);
    }

    @Override
    public void sendOpenNotification(final String notificationId, final String backendSendDate, final String source) {
        // The base call runs on the background executor and not on the caller's thread; any
        // Throwable goes to the default uncaught exception handler rather than back to the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ConfigurationScreen_.super.sendOpenNotification(notificationId, backendSendDate, source);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendCountSuscribeNotification(final String action, final String type) {
        // Same background dispatch and error forwarding as sendOpenNotification.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ConfigurationScreen_.super.sendCountSuscribeNotification(action, type);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * A class to create starting intents to launch ConfigurationScreen_.
     * 
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ConfigurationScreen_ .IntentBuilder_>
    {

        /**
         * At most one of these two is set, depending on which constructor built the builder; the
         * Context constructor sets neither.
         */
        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ConfigurationScreen_ .class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The launching context is the fragment's host activity as it stands when the builder
            // is constructed.
            super(fragment.getActivity(), ConfigurationScreen_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), ConfigurationScreen_ .class);
            fragmentSupport_ = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting through a fragment delivers the result to that fragment; the support
            // fragment is tried first, then the platform fragment, then the context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the
                        // activity is started plainly and requestCode is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so callers can chain steps after the start on the same context.
            return new PostActivityStarter(context);
        }

        public ConfigurationScreen_ .IntentBuilder_ mAudioNotificationItem(ApiItem value) {
            // Puts the value under the key that injectExtras_ reads into mAudioNotificationItem.
            return super.extra("com.sytenex.radio3.audio_notification_item", value);
        }

        public ConfigurationScreen_ .IntentBuilder_ mNotificationVideo(ApiItem value) {
            // Puts the value under the key that injectExtras_ reads into mNotificationVideo.
            return super.extra("com.sytenex.radio3.video_notification_item", value);
        }

    }

}
