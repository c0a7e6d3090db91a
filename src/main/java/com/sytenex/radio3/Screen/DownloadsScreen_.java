/*
 * Adds view binding, intent-extra injection, thread routing and a typed launch builder on top of
 * DownloadsScreen. onCreate swaps in this instance's OnViewChangedNotifier so that init_ can
 * register the activity as a listener and read the intent extras before super.onCreate runs. It
 * then restores the previous notifier and sets the layout. Each setContentView fires
 * onViewChanged, which looks up the views, attaches click handlers and finally calls afterViews.
 * UI-facing overrides re-post their superclass call to the main thread through UiThreadExecutor,
 * sendOpenNotification and getPodcastDownloaded run theirs on BackgroundExecutor, and
 * IntentBuilder_ writes the same extra keys that injectExtras_ reads back.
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
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.sytenex.radio3.Database.Tables.PodcastDownloaded;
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

public final class DownloadsScreen_
    extends DownloadsScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. onCreate makes it the current one only while init_ and super.onCreate
     * run, so the listener registration in init_ lands on this notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store for BeanHolder: one object per class key. A second putBean for the same class
     * replaces the first, and getBean returns null for a class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Each extra key must match the literal that the matching IntentBuilder_ setter passes to
     * extra(), or injectExtras_ would not find the value.
     */
    public static final String M_NO_INTERNET_CREATE_EXTRA = "com.sytenex.radio3.downloads_screen_no_internet_create";
    public static final String M_AUDIO_NOTIFICATION_ITEM_EXTRA = "com.sytenex.radio3.audio_notification_item";
    public static final String M_NOTIFICATION_VIDEO_EXTRA = "com.sytenex.radio3.video_notification_item";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so it can be put back once
        // creation is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the extras are already in their fields when the
        // superclass's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the previous notifier is restored. The setContentView override below
        // notifies this instance's own notifier, which triggers onViewChanged and so afterViews.
        setContentView(R.layout.downloads_screen);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong target type surfaces as a ClassCastException at the
        // caller's assignment. An id absent from the layout yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView means findViewById can already see the new
        // hierarchy when onViewChanged binds the fields.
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
     * Entry points for launching this screen: chain the extra setters, then call start or
     * startForResult.
     */
    public static DownloadsScreen_.IntentBuilder_ intent(Context context)
    {
        return new DownloadsScreen_.IntentBuilder_(context);
    }

    public static DownloadsScreen_.IntentBuilder_ intent(Fragment fragment)
    {
        return new DownloadsScreen_.IntentBuilder_(fragment);
    }

    public static DownloadsScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment)
    {
        return new DownloadsScreen_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null when no bean of that class was stored.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Any lookup here may give null when the layout lacks the id. Only back_button and
     * filterButton are null-checked before listeners are attached.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mMediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.castButton));
        mAudioPlayerView = ((AudioPlayer) hasViews.internalFindViewById(R.id.audio_player));
        mAppBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_bar_layout));
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        mToolbarLogo = ((ImageView) hasViews.internalFindViewById(R.id.toolbar_logo));
        mToolbarOverlay = ((ConstraintLayout) hasViews.internalFindViewById(R.id.toolbar_overlay));
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.downloads_recyclerview));
        mToggleButton = ((View) hasViews.internalFindViewById(R.id.toggle));
        // No cast is needed here because the generic return type is inferred from the field's
        // type.
        mSearchButton = hasViews.internalFindViewById(R.id.searchButton);
        mNoContentAvaliable = ((View) hasViews.internalFindViewById(R.id.no_content_available));
        mFilterButton = ((ImageView) hasViews.internalFindViewById(R.id.filterButton));
        View view_back_button = hasViews.internalFindViewById(R.id.back_button);
        if (view_back_button!= null) {
            view_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DownloadsScreen_.this.onBackClick();
                }

            }
            );
        }
        if (mFilterButton!= null) {
            mFilterButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DownloadsScreen_.this.onFilterButtonClick();
                }

            }
            );
        }
        // Called last, so every field above is assigned before afterViews uses it.
        afterViews();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent carries no extras. In that case no field is
        // touched, but afterExtras still runs.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // containsKey guards each read, so a missing key keeps the field's current value
            // instead of overwriting it with null or false.
            if (extras_.containsKey(M_AUDIO_NOTIFICATION_ITEM_EXTRA)) {
                this.mAudioNotificationItem = ((ApiItem) extras_.getSerializable(M_AUDIO_NOTIFICATION_ITEM_EXTRA));
            }
            if (extras_.containsKey(M_NOTIFICATION_VIDEO_EXTRA)) {
                this.mNotificationVideo = ((ApiItem) extras_.getSerializable(M_NOTIFICATION_VIDEO_EXTRA));
            }
            if (extras_.containsKey(M_NO_INTERNET_CREATE_EXTRA)) {
                this.mNoInternetCreate = extras_.getBoolean(M_NO_INTERNET_CREATE_EXTRA);
            }
        }
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Each intent set on the activity has its extras read again and afterExtras re-run, so the
        // fields hold the latest intent's values wherever its keys exist.
        injectExtras_();
    }

    @Override
    public void playLiveEstructura(final boolean userAction) {
        // UiThreadExecutor posts the superclass call to the main thread with id "" and no delay,
        // so this and the other UI overrides can be called from worker threads. The superclass
        // body runs asynchronously, so callers cannot rely on its effects right after the call
        // returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DownloadsScreen_.super.playLiveEstructura(userAction);
            }

        }
        , 0);
    }

    @Override
    public void showSnackMessage(final int message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DownloadsScreen_.super.showSnackMessage(message);
            }

        }
        , 0);
    }

    @Override
    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DownloadsScreen_.super.showSnackMessage(message);
            }

        }
        , 0);
    }

    @Override
    public void showMessageDialog(final int message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DownloadsScreen_.super.showMessageDialog(message);
            }

        }
        , 0);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DownloadsScreen_.super.showIndeterminateProgressDialog(show);
            }

        }
        , 0);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DownloadsScreen_.super.showChromecastIndeterminateProgressDialog(show);
            }

        }
        , 0);
    }

    /**
     * Only the list reference is captured. Changes made to that list before the posted task runs
     * are seen by the superclass method.
     */
    @Override
    public void configurePodcastDownloaded(final List<PodcastDownloaded> list) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DownloadsScreen_.super.configurePodcastDownloaded(list);
            }

        }
        , 0);
    }

    @Override
    public void sendOpenNotification(final String notificationId, final String backendSendDate, final String source) {
        // Runs the superclass body on BackgroundExecutor with no delay, off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DownloadsScreen_.super.sendOpenNotification(notificationId, backendSendDate, source);
                } catch (Throwable e) {
                    // Any Throwable is passed to the default uncaught-exception handler, so
                    // background failures are reported like uncaught ones instead of being lost
                    // inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getPodcastDownloaded() {
        // The superclass body of getPodcastDownloaded thus runs off the main thread. Any view work
        // it does needs one of the main-thread overrides, such as configurePodcastDownloaded.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DownloadsScreen_.super.getPodcastDownloaded();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch Intent that targets DownloadsScreen_. The constructor used decides which
     * object starts it later.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<DownloadsScreen_.IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, DownloadsScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context is the fragment's host Activity, taken from getActivity() at
            // construction time.
            super(fragment.getActivity(), DownloadsScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), DownloadsScreen_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then framework fragment, then Activity context.
            // Any other context falls back to a plain startActivity, where requestCode is ignored
            // and no result comes back.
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
            // Returned so post-launch actions such as transition animations can be chained, using
            // the builder's context.
            return new PostActivityStarter(context);
        }

        public DownloadsScreen_.IntentBuilder_ mAudioNotificationItem(ApiItem mAudioNotificationItem) {
            // Uses the same key as M_AUDIO_NOTIFICATION_ITEM_EXTRA. The ApiItem is stored as a
            // Serializable and read back by injectExtras_ with getSerializable.
            return ((DownloadsScreen_.IntentBuilder_) super.extra("com.sytenex.radio3.audio_notification_item", mAudioNotificationItem));
        }

        public DownloadsScreen_.IntentBuilder_ mNotificationVideo(ApiItem mNotificationVideo) {
            return ((DownloadsScreen_.IntentBuilder_) super.extra("com.sytenex.radio3.video_notification_item", mNotificationVideo));
        }

        public DownloadsScreen_.IntentBuilder_ mNoInternetCreate(boolean mNoInternetCreate) {
            // Stored as a boolean extra. If this setter is not called, injectExtras_ leaves
            // mNoInternetCreate unchanged.
            return ((DownloadsScreen_.IntentBuilder_) super.extra("com.sytenex.radio3.downloads_screen_no_internet_create", mNoInternetCreate));
        }

    }

}
