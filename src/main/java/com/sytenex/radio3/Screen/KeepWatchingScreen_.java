/*
 * Subclass of KeepWatchingScreen that wires intent extras, view lookups, click handling and thread
 * hand-offs through AndroidAnnotations helpers. During onCreate it registers itself for
 * view-change callbacks and reads the launching intent's extras before the parent onCreate runs.
 * It then inflates the layout, which fires onViewChanged to bind view fields and call afterViews.
 * Several UI methods are re-posted to the main thread and sendOpenNotification to a background
 * executor, each calling the parent implementation. The nested IntentBuilder_ writes the same
 * extra keys that injectExtras_ reads back.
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
import com.sytenex.radio3.ParseObjects.Estructura.Opcion;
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

public final class KeepWatchingScreen_ extends KeepWatchingScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The builder methods repeat these key strings literally, so a key changed here but not there
     * would make injectExtras_ stop finding that value.
     */
    public static final String M_OPTION_EXTRA = "mOption";
    public static final String M_AUDIO_NOTIFICATION_ITEM_EXTRA = "com.sytenex.radio3.audio_notification_item";
    public static final String M_NOTIFICATION_VIDEO_EXTRA = "com.sytenex.radio3.video_notification_item";
    /**
     * Holds the listeners registered in init_ and is triggered after every setContentView
     * overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One bean per class: a second putBean with the same class replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so the registration in init_ lands on it; the
        // previous notifier is restored after super.onCreate so later registrations elsewhere are
        // not captured here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected and afterExtras runs before super.onCreate, so the parent's onCreate
        // already sees mOption and the notification items.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // View fields are bound only when this call fires onViewChanged, so they are still null
        // while the parent onCreate runs.
        setContentView(R.layout.keep_watching_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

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

    public static KeepWatchingScreen_.IntentBuilder_ intent(Context context) {
        return new KeepWatchingScreen_.IntentBuilder_(context);
    }

    public static KeepWatchingScreen_.IntentBuilder_ intent(Fragment fragment) {
        return new KeepWatchingScreen_.IntentBuilder_(fragment);
    }

    public static KeepWatchingScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new KeepWatchingScreen_.IntentBuilder_(supportFragment);
    }

    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean has been put for that class.
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // An id absent from the current layout leaves its field null; only back_button is checked
        // for null below.
        mMediaRouteButton = (MediaRouteButton) hasViews.internalFindViewById(R.id.castButton);
        mAudioPlayerView = ((AudioPlayer) hasViews.internalFindViewById(R.id.audio_player));
        mAppBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_bar_layout));
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        mToolbarLogo = ((ImageView) hasViews.internalFindViewById(R.id.toolbar_logo));
        mToolbarOverlay = ((ConstraintLayout) hasViews.internalFindViewById(R.id.toolbar_overlay));
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.keep_watching_recyclerview));
        mToggleButton = hasViews.internalFindViewById(R.id.toggle);
        mToolbarIcon = ((ImageView) hasViews.internalFindViewById(R.id.toolbar_icon));
        mSearchButton = hasViews.internalFindViewById(R.id.searchButton);
        mNoContentAvaliable = hasViews.internalFindViewById(R.id.no_content_available);
        View view_back_button = hasViews.internalFindViewById(R.id.back_button);

        // The back handler is attached only when the layout actually contains back_button.
        if (view_back_button != null) {
            view_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    KeepWatchingScreen_.this.onBackClick();
                }

            });
        }

        // Called last, after every field above is assigned, so afterViews can rely on them.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();

        // With no extras at all, the three fields keep their previous values, yet afterExtras is
        // still called.
        if (extras_!= null) {
            // Each key is read only if present, so a missing key never overwrites an existing
            // value with null.
            if (extras_.containsKey(M_AUDIO_NOTIFICATION_ITEM_EXTRA)) {
                mAudioNotificationItem = ((ApiItem) extras_.getSerializable(M_AUDIO_NOTIFICATION_ITEM_EXTRA));
            }
            if (extras_.containsKey(M_NOTIFICATION_VIDEO_EXTRA)) {
                mNotificationVideo = ((ApiItem) extras_.getSerializable(M_NOTIFICATION_VIDEO_EXTRA));
            }
            if (extras_.containsKey(M_OPTION_EXTRA)) {
                mOption = ((Opcion) extras_.getSerializable(M_OPTION_EXTRA));
            }
        }

        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement intent is re-read immediately; keys it lacks leave the values from the
        // earlier intent in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void playLiveEstructura(final boolean autoplay) {
        // The parent call is queued on the main thread with no delay, so this returns before the
        // parent method runs and may be called from background work.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KeepWatchingScreen_.super.playLiveEstructura(autoplay);
            }

        }
        , 0);
    }

    @Override
    public void showSnackMessage(final int msgId) {
        // Same main-thread hand-off; msgId is final so the runnable can capture it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KeepWatchingScreen_.super.showSnackMessage(msgId);
            }

        }
        , 0);
    }

    @Override
    public void showSnackMessage(final String message) {
        // String variant of the same hand-off; the message is passed through unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KeepWatchingScreen_.super.showSnackMessage(message);
            }

        }
        , 0);
    }

    @Override
    public void showMessageDialog(final int messageId) {
        // Dialogs must be shown from the main thread, hence the same queued call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KeepWatchingScreen_.super.showMessageDialog(messageId);
            }

        }
        , 0);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean show) {
        // Show and hide requests are queued in call order, so a later hide follows an earlier
        // show.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KeepWatchingScreen_.super.showIndeterminateProgressDialog(show);
            }

        }
        , 0);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean show) {
        // Same queued pattern for the cast-specific progress dialog.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                KeepWatchingScreen_.super.showChromecastIndeterminateProgressDialog(show);
            }

        }
        , 0);
    }

    @Override
    public void sendOpenNotification(final String msgId, final String sendTimeString, final String typeOfItem) {
        // Runs the parent implementation on a background thread, so callers do not block and the
        // work must not touch views directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    KeepWatchingScreen_.super.sendOpenNotification(msgId, sendTimeString, typeOfItem);
                } catch (Throwable e) {
                    // Any failure is forwarded to the default uncaught-exception handler for the
                    // current thread instead of ending inside the executor unreported.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder for the launch intent; each extra method returns the builder so calls can be
     * chained before starting.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<KeepWatchingScreen_.IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, KeepWatchingScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as context, so the fragment must be attached when the
            // builder is created.
            super(fragment.getActivity(), KeepWatchingScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), KeepWatchingScreen_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then framework fragment, then the context, so the
            // result is delivered to whichever caller created the builder.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive results, so requestCode is ignored
                        // and the screen is started plainly.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public KeepWatchingScreen_.IntentBuilder_ mAudioNotificationItem(ApiItem mAudioNotificationItem) {
            // Stored under the same key that injectExtras_ reads into mAudioNotificationItem.
            return super.extra("com.sytenex.radio3.audio_notification_item", mAudioNotificationItem);
        }

        public KeepWatchingScreen_.IntentBuilder_ mNotificationVideo(ApiItem mNotificationVideo) {
            // Stored under the video key that injectExtras_ reads into mNotificationVideo.
            return super.extra("com.sytenex.radio3.video_notification_item", mNotificationVideo);
        }

        public KeepWatchingScreen_.IntentBuilder_ mOption(Opcion mOption) {
            // The option must be Serializable, since injectExtras_ reads it back with
            // getSerializable and casts it to Opcion.
            return super.extra("mOption", mOption);
        }

    }

}
