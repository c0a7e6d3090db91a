/*
 * Wires InfoScreen to the AndroidAnnotations runtime: it reads intent extras into inherited
 * fields, binds views and click listeners once a layout is set, and then calls afterViews.
 * onCreate installs this instance's notifier while init and the parent onCreate run, and then sets
 * the info_screen layout. Every setContentView variant notifies listeners, and that leads to
 * onViewChanged. Callers start the screen through IntentBuilder_, whose extra keys match the
 * constants read back by injectExtras_. Several parent UI methods are handed to the UI thread
 * executor, and sendOpenNotification runs on a background executor.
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

public final class InfoScreen_ extends InfoScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * This key must equal the literal used in IntentBuilder_.mAudioNotificationItem, because
     * injectExtras_ reads the value back under it.
     */
    public static final String M_AUDIO_NOTIFICATION_ITEM_EXTRA = "com.sytenex.radio3.audio_notification_item";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity store behind BeanHolder, keyed by class, so putting a second value for the same
     * class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    public static final String M_NOTIFICATION_VIDEO_EXTRA = "com.sytenex.radio3.video_notification_item";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current while init_ and the parent onCreate run, so
        // listeners registered then attach to onViewChangedNotifier_. The previous notifier is
        // then restored so other instances are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the parent's creation code already sees
        // mAudioNotificationItem and mNotificationVideo.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout goes through the overridden setContentView, which fires onViewChanged
        // to bind views and finally call afterViews.
        setContentView(R.layout.info_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whatever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout change rebinds all view fields and listeners and runs afterViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InfoScreen_.IntentBuilder_ intent(Context context) {
        return new InfoScreen_.IntentBuilder_(context);
    }

    public static InfoScreen_.IntentBuilder_ intent(Fragment fragment) {
        return new InfoScreen_.IntentBuilder_(fragment);
    }

    public static InfoScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new InfoScreen_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Returns null when no bean was stored for that class.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    /**
     * The Intent Builder for the "com.sytenex.radio3.Screen.InfoScreen" component.
     * Will generate an intent which could be started with the <code>start()</code> method.
     * You could also directly called the methods of <code>org.androidannotations.api.builder.ActivityIntentBuilder</code>
     * if you want to customize some aspect of the intent.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<InfoScreen_.IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, InfoScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), InfoScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), InfoScreen_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order is: support fragment first, then framework fragment, then an Activity
            // context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot deliver a result, so requestCode is
                        // dropped and the activity is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public InfoScreen_.IntentBuilder_ mAudioNotificationItem(ApiItem audioNotificationItem) {
            // The item travels as an extra and is read back with getSerializable, so it must be
            // Serializable.
            return super.extra("com.sytenex.radio3.audio_notification_item", audioNotificationItem);
        }

        public InfoScreen_.IntentBuilder_ mNotificationVideo(ApiItem notificationVideo) {
            return super.extra("com.sytenex.radio3.video_notification_item", notificationVideo);
        }

    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up in the current layout, and an id absent from it leaves the field
        // null.
        mMediaRouteButton = hasViews.internalFindViewById(R.id.castButton);
        mAudioPlayerView = hasViews.internalFindViewById(R.id.audio_player);
        mInfoVersion = hasViews.internalFindViewById(R.id.tv_info_version);
        mToolbarTitle = hasViews.internalFindViewById(R.id.toolbar_title);
        mToggleButton = hasViews.internalFindViewById(R.id.toggle);
        mSearchButton = hasViews.internalFindViewById(R.id.searchButton);
        mToolbarLogo = hasViews.internalFindViewById(R.id.toolbar_logo);
        // The clickable views stay local, and each listener is attached only when its view exists,
        // so a layout that lacks one of them is tolerated.
        View contactButton = hasViews.internalFindViewById(R.id.bt_info_contactar);
        View privacyLink = hasViews.internalFindViewById(R.id.privacy_link);
        View cookiesLink = hasViews.internalFindViewById(R.id.cookies_link);
        View backButton = hasViews.internalFindViewById(R.id.back_button);
        if (contactButton!= null) {
            contactButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InfoScreen_.this.onButtonClick();
                }
            });
        }
        if (privacyLink!= null) {
            privacyLink.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InfoScreen_.this.onPrivacyClick();
                }
            });
        }
        if (cookiesLink!= null) {
            cookiesLink.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InfoScreen_.this.onCookiesClick();
                }
            });
        }
        if (backButton!= null) {
            backButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The back button goes through onBackPressed, which InfoScreen overrides only
                    // to defer to its parent.
                    InfoScreen_.this.onBackPressed();
                }
            });
        }
        // afterViews runs last because it touches the toolbar and version fields bound above
        // without checking them for null.
        afterViews();
    }

    private void injectExtras_() {
        // With no extras, or a missing key, the fields keep their earlier values, but afterExtras
        // still runs.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_AUDIO_NOTIFICATION_ITEM_EXTRA)) {
                // The cast throws ClassCastException if the extra under this key holds another
                // type.
                mAudioNotificationItem = ((ApiItem) extras_.getSerializable(M_AUDIO_NOTIFICATION_ITEM_EXTRA));
            }
            if (extras_.containsKey(M_NOTIFICATION_VIDEO_EXTRA)) {
                mNotificationVideo = ((ApiItem) extras_.getSerializable(M_NOTIFICATION_VIDEO_EXTRA));
            }
        }
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Replacing the intent reads the extras again, so the fields follow the new intent
        // wherever it carries the keys.
        injectExtras_();
    }

    @Override
    public void playLiveEstructura(final boolean isVideoPlayer) {
        // The parent call is wrapped and handed to the UI thread executor with an empty id and
        // zero delay, so callers on any thread can use it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InfoScreen_.super.playLiveEstructura(isVideoPlayer);
            }
        }, 0);
    }

    @Override
    public void showSnackMessage(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InfoScreen_.super.showSnackMessage(resString);
            }
        }, 0);
    }

    @Override
    public void showSnackMessage(final String textString) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InfoScreen_.super.showSnackMessage(textString);
            }
        }, 0);
    }

    @Override
    public void showMessageDialog(final int resString) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InfoScreen_.super.showMessageDialog(resString);
            }
        }, 0);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InfoScreen_.super.showIndeterminateProgressDialog(show);
            }
        }, 0);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InfoScreen_.super.showChromecastIndeterminateProgressDialog(show);
            }
        }, 0);
    }

    @Override
    public void sendOpenNotification(final String notifId, final String dateNotif, final String source) {
        // The parent call is handed to the background executor with an empty id and serial and no
        // delay, keeping this work off the caller's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    InfoScreen_.super.sendOpenNotification(notifId, dateNotif, source);
                } catch (Throwable e) {
                    // Any throwable goes to the default uncaught handler instead of being lost
                    // inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
