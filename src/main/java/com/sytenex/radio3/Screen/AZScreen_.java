/*
 * Extends AZScreen with AndroidAnnotations wiring. onCreate reads intent extras into fields before
 * the parent's onCreate, then inflates az_screen, whose change notification binds the views and
 * calls afterViews. UI overrides are posted to the main thread, while the feed and notification
 * calls run on a background thread. IntentBuilder_ writes the same extra keys that injectExtras_
 * reads, and setIntent re-reads them.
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

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.sytenex.radio3.ParseObjects.Estructura.Opcion;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Widgets.AudioPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AZScreen_ extends AZScreen implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These extra keys are shared by IntentBuilder_ when writing and by injectExtras_ when
     * reading; renaming one side leaves the field unset.
     */
    public static final String M_AUDIO_NOTIFICATION_ITEM_EXTRA = "com.sytenex.radio3.audio_notification_item";

    public static final String M_MENU_OPTION_EXTRA = "mMenuOption";

    public static final String M_NOTIFICATION_VIDEO_EXTRA = "com.sytenex.radio3.video_notification_item";

    /**
     * Notifier owned by this activity; every setContentView fires it, so onViewChanged runs after
     * each content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Holds one bean per class: putBean replaces any earlier bean for the same class, and getBean
     * returns null when none was stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier as the current one while init_ and the parent's
        // onCreate run, so listeners registered in that window attach here, including this
        // activity in init_; the previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier .replaceNotifier(onViewChangedNotifier_);
        // Extras are injected, and afterExtras runs, before the parent's onCreate, so the parent's
        // code can already read them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflation happens only after the parent's onCreate returns, so view fields are still
        // null during it; this call triggers onViewChanged.
        setContentView(R.layout.az_screen);
    }

    @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a view of another type fails with ClassCastException where the
        // result is assigned, not here.
        return (T)findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier .registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies after the super call, so the views exist when
     * onViewChanged looks them up.
     */
    @Override
    public void setContentView(int layoutResID) {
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

    public static AZScreen_.IntentBuilder_ intent(Context context) {
        return new AZScreen_.IntentBuilder_(context);
    }

    public static AZScreen_.IntentBuilder_ intent(Fragment fragment) {
        return new AZScreen_.IntentBuilder_(fragment);
    }

    public static AZScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new AZScreen_.IntentBuilder_(fragment);
    }

    /**
     * The cast is unchecked; it relies on putBean having stored a bean of the matching class under
     * that key.
     */
    @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the current layout has no view with that id, and these fields
        // are assigned regardless.
        mMediaRouteButton = hasViews.internalFindViewById(R.id.castButton);
        mAudioPlayerView = hasViews.internalFindViewById(R.id.audio_player);
        mAppBarLayout = hasViews.internalFindViewById(R.id.app_bar_layout);
        mToolbar = hasViews.internalFindViewById(R.id.toolbar);
        mToolbarLogo = hasViews.internalFindViewById(R.id.toolbar_logo);
        mToolbarOverlay = hasViews.internalFindViewById(R.id.toolbar_overlay);
        mTabLayout = hasViews.internalFindViewById(R.id.az_tabs);
        mViewPager = hasViews.internalFindViewById(R.id.az_viewpager);
        mToggleButton = hasViews.internalFindViewById(R.id.toggle);
        mSearchButton = hasViews.internalFindViewById(R.id.searchButton);
        mToolbarIcon = hasViews.internalFindViewById(R.id.toolbar_icon);
        View view_back_button = hasViews.internalFindViewById(R.id.back_button);
        // The back button is optional; its click listener is attached only when the layout
        // contains it.
        if (view_back_button!= null) {
            view_back_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onBackClick();
                }
            });
        }
        // Runs last, so every field above is bound before the parent's setup code uses it.
        afterViews();
    }

    private void injectExtras_() {
        // Only keys that are present overwrite fields, so after setIntent a key missing from the
        // new intent leaves the earlier value in place.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_AUDIO_NOTIFICATION_ITEM_EXTRA)) {
                // Each value is cast from Serializable; a value of another type under this key
                // throws ClassCastException here.
                mAudioNotificationItem = (ApiItem) extras_.getSerializable(M_AUDIO_NOTIFICATION_ITEM_EXTRA);
            }
            if (extras_.containsKey(M_NOTIFICATION_VIDEO_EXTRA)) {
                mNotificationVideo = (ApiItem) extras_.getSerializable(M_NOTIFICATION_VIDEO_EXTRA);
            }
            if (extras_.containsKey(M_MENU_OPTION_EXTRA)) {
                mMenuOption = (Opcion) extras_.getSerializable(M_MENU_OPTION_EXTRA);
            }
        }
        // Called even when there are no extras, and again on every setIntent.
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so a new intent replaces the injected values, subject to the present-key
        // rule in injectExtras_.
        injectExtras_();
    }

    @Override
    public void playLiveEstructura(final boolean imsradio) {
        // Hands the parent call to UiThreadExecutor with no delay, so it runs on the main thread
        // whichever thread calls it; every override down to postGetAllFeedItems follows this
        // pattern.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AZScreen_.super.playLiveEstructura(imsradio);
            }
        }
        , 0);
    }

    @Override
    public void showSnackMessage(final int resource) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AZScreen_.super.showSnackMessage(resource);
            }
        }
        , 0);
    }

    @Override
    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AZScreen_.super.showSnackMessage(message);
            }
        }
        , 0);
    }

    @Override
    public void showMessageDialog(final int resource) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AZScreen_.super.showMessageDialog(resource);
            }
        }
        , 0);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean updating_image) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AZScreen_.super.showIndeterminateProgressDialog(updating_image);
            }
        }
        , 0);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean connecting_to_chromecast) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AZScreen_.super.showChromecastIndeterminateProgressDialog(connecting_to_chromecast);
            }
        }
        , 0);
    }

    @Override
    public void postGetAllFeedItems(final HashMap<Integer, List<ApiItem>> feedItems) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AZScreen_.super.postGetAllFeedItems(feedItems);
            }
        }
        , 0);
    }

    @Override
    public void sendOpenNotification(final String notificationId, final String backendSendDate, final String source) {
        // Runs the parent method on a background thread through BackgroundExecutor, so the call
        // returns at once and the work must not touch views directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    AZScreen_.super.sendOpenNotification(notificationId, backendSendDate, source);
                } catch (Throwable e) {
                    // Any Throwable goes to the default uncaught-exception handler, so a failure
                    // surfaces as it would on an ordinary thread instead of ending silently inside
                    // the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getAllFeedItems() {
        // Uses the same background pattern as sendOpenNotification; results meant for the screen
        // have to reach the main thread, as postGetAllFeedItems does.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    AZScreen_.super.getAllFeedItems();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Collects extras into an Intent for AZScreen_ and remembers which fragment, if any, should
     * receive the result.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<AZScreen_.IntentBuilder_> {

        private Fragment fragment_;

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AZScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AZScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AZScreen_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then an Activity context, so
            // the result reaches the caller's onActivityResult.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive results, so the activity is
                        // started plainly and requestCode is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the key that injectExtras_ reads, and extra() returns
         * the builder for chaining.
         */
        public AZScreen_.IntentBuilder_ mAudioNotificationItem(ApiItem mAudioNotificationItem) {
            return super.extra(M_AUDIO_NOTIFICATION_ITEM_EXTRA, mAudioNotificationItem);
        }

        public AZScreen_.IntentBuilder_ mNotificationVideo(ApiItem mNotificationVideo) {
            return super.extra(M_NOTIFICATION_VIDEO_EXTRA, mNotificationVideo);
        }

        public AZScreen_.IntentBuilder_ mMenuOption(Opcion mMenuOption) {
            return super.extra(M_MENU_OPTION_EXTRA, mMenuOption);
        }
    }
}
