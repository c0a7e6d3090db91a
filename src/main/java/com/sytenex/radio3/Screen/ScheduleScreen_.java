/*
 * Extends ScheduleScreen with its screen wiring: it reads two serializable ApiItem extras from the
 * launching Intent into superclass fields, inflates the schedule layout, binds the views into
 * superclass fields, hooks the back button and then hands over to afterViews. Control runs
 * onCreate, init_ (register listener, injectExtras_, afterExtras), super.onCreate, setContentView,
 * onViewChanged and finally afterViews. Several superclass UI methods are re-posted to the main
 * thread through UiThreadExecutor, and sendOpenNotification is moved to a background thread.
 * IntentBuilder_ builds the Intent that starts this screen, writing extras under the same keys
 * that injectExtras_ reads back.
 */
package com.sytenex.radio3.Screen;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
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

public final class ScheduleScreen_
    extends ScheduleScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key for the video item extra: IntentBuilder_.mNotificationVideo writes under it, and
     * injectExtras_ checks it and then reads the same string literal, so the constant and the
     * literal must stay identical.
     */
    public final static String M_NOTIFICATION_VIDEO_EXTRA = "com.sytenex.radio3.video_notification_item";
    public final static String M_AUDIO_NOTIFICATION_ITEM_EXTRA = "com.sytenex.radio3.audio_notification_item";
    /**
     * Notifier owned by this instance. onCreate installs it as the current notifier just long
     * enough for init_ to register this object, and every setContentView overload fires it so that
     * onViewChanged runs after each new content view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans for BeanHolder, stored one per class: a second putBean with the same class replaces
     * the first, and getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this instance's notifier so the registration in init_ lands on it and not on
        // whatever notifier was current; the returned notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the extras are already in their fields when the
        // superclass onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here goes through the setContentView override below, which fires
        // onViewChanged, binds the views and calls afterViews.
        setContentView(R.layout.schedule_screen);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller expects: a wrong view type fails with
        // ClassCastException at the call site, and an id absent from the layout yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notify only after the superclass has installed the content, so lookups in onViewChanged
        // see the new views; each call re-binds every field and runs afterViews again.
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

    /**
     * Entry point for launching this screen; for example,
     * intent(context).mNotificationVideo(item).start() stores item under
     * M_NOTIFICATION_VIDEO_EXTRA, and injectExtras_ then reads it into mNotificationVideo.
     */
    public static ScheduleScreen_ .IntentBuilder_ intent(Context context) {
        return new ScheduleScreen_ .IntentBuilder_(context);
    }

    public static ScheduleScreen_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ScheduleScreen_ .IntentBuilder_(supportFragment);
    }

    public static ScheduleScreen_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ScheduleScreen_ .IntentBuilder_(fragment);
    }

    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup assigns a superclass field directly; an id missing from the layout leaves
        // that field null.
        mMediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.castButton));
        mAudioPlayerView = ((AudioPlayer) hasViews.internalFindViewById(R.id.audio_player));
        mTabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.schedule_days_tab));
        mViewPager = ((ViewPager2) hasViews.internalFindViewById(R.id.schedule_viewpager));
        mAppBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_bar_layout));
        mToolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbar_title));
        mToggleButton = hasViews.internalFindViewById(R.id.toggle);
        mSearchButton = hasViews.internalFindViewById(R.id.searchButton);
        mToolbarLogo = hasViews.internalFindViewById(R.id.toolbar_logo);
        mProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.progress));
        mNoContentView = hasViews.internalFindViewById(R.id.no_content_available);
        // The back button is optional: the listener is attached only when the layout contains it,
        // and a click calls onBackClick.
        View viewById = hasViews.internalFindViewById(R.id.back_button);
        if (viewById!= null) {
            viewById.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onBackClick();
                }

            }
            );
        }
        // Runs last, so afterViews sees every field above already bound.
        afterViews();
    }

    private void injectExtras_() {
        // Only keys that are present are read; a missing key leaves its field at its previous
        // value, which matters when setIntent runs this again with a new Intent.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_AUDIO_NOTIFICATION_ITEM_EXTRA)) {
                mAudioNotificationItem = ((ApiItem) extras_.getSerializable("com.sytenex.radio3.audio_notification_item"));
            }
            if (extras_.containsKey(M_NOTIFICATION_VIDEO_EXTRA)) {
                mNotificationVideo = ((ApiItem) extras_.getSerializable("com.sytenex.radio3.video_notification_item"));
            }
        }
        // Called even when the Intent carries no extras, so afterExtras must cope with both items
        // being null.
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the extras of the new Intent and runs afterExtras again; the views are not
        // re-bound here.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ScheduleScreen_ .IntentBuilder_>
    {

        /**
         * The matching constructor sets at most one of these two, and startForResult uses
         * whichever is non-null.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ScheduleScreen_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the builder's context.
            super(fragment.getActivity(), ScheduleScreen_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ScheduleScreen_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference is support fragment, then platform fragment, then Activity, then
            // plain context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A plain context gives no result channel, so requestCode is dropped and
                        // an ordinary start is used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public ScheduleScreen_ .IntentBuilder_ mAudioNotificationItem(ApiItem mAudioNotificationItem) {
            // Stores the item under the key that injectExtras_ checks, and returns the builder so
            // calls can be chained.
            return super.extra(M_AUDIO_NOTIFICATION_ITEM_EXTRA, mAudioNotificationItem);
        }

        public ScheduleScreen_ .IntentBuilder_ mNotificationVideo(ApiItem mNotificationVideo) {
            return super.extra(M_NOTIFICATION_VIDEO_EXTRA, mNotificationVideo);
        }

    }

    @Override
    public void playLiveEstructura(final boolean autoPlay) {
        // Posts the superclass call to the main thread with no delay, so it can be called from any
        // thread; the caller does not wait for it to run.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScheduleScreen_ .super.playLiveEstructura(autoPlay);
            }

        }
        , 0);
    }

    @Override
    public void showSnackMessage(final int resouceId) {
        // Same main-thread posting as playLiveEstructura, so the snackbar appears once the queued
        // task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScheduleScreen_ .super.showSnackMessage(resouceId);
            }

        }
        , 0);
    }

    @Override
    public void showSnackMessage(final java.lang.String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScheduleScreen_ .super.showSnackMessage(message);
            }

        }
        , 0);
    }

    @Override
    public void showMessageDialog(final int resource) {
        // The dialog is shown from the main thread after the posted task runs, not during this
        // call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScheduleScreen_ .super.showMessageDialog(resource);
            }

        }
        , 0);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScheduleScreen_ .super.showIndeterminateProgressDialog(show);
            }

        }
        , 0);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScheduleScreen_ .super.showChromecastIndeterminateProgressDialog(show);
            }

        }
        , 0);
    }

    @Override
    public void initView() {
        // Runs the superclass initView on the main thread, with the same posting as the other UI
        // calls.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScheduleScreen_ .super.initView();
            }

        }
        , 0);
    }

    @Override
    public void sendOpenNotification(final java.lang.String notificationId, final java.lang.String backendSendDate, final java.lang.String source) {
        // Runs the superclass call on a BackgroundExecutor thread, so the caller returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ScheduleScreen_ .super.sendOpenNotification(notificationId, backendSendDate, source);
                } catch (Throwable e) {
                    // Any Throwable is passed to the default uncaught exception handler, so a
                    // failure is reported the same way as an uncaught one and does not end
                    // silently inside the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
