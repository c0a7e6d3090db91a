/*
 * Binds ScraperFeedScreen to its layout and its launching Intent: it reads an Opcion and two
 * ApiItem extras into superclass fields, inflates the scraper feed layout, binds the views, wires
 * the back button and then calls afterViews, which starts the feed request. The call order
 * onCreate, init_, injectExtras_, super.onCreate, setContentView, onViewChanged, afterViews makes
 * sure mOption is filled before afterViews reads it. Selected superclass UI calls are posted to
 * the main thread, and sendOpenNotification runs in the background. IntentBuilder_ writes the
 * extras under the keys that injectExtras_ reads.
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
import androidx.recyclerview.widget.RecyclerView;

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

public final class ScraperFeedScreen_
    extends ScraperFeedScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key for the feed option: IntentBuilder_.mOption writes under it, and injectExtras_ reads it
     * into mOption, without which afterViews does nothing.
     */
    public final static String M_OPTION_EXTRA = "mOption";
    public final static String M_NOTIFICATION_VIDEO_EXTRA = "com.sytenex.radio3.video_notification_item";
    public final static String M_AUDIO_NOTIFICATION_ITEM_EXTRA = "com.sytenex.radio3.audio_notification_item";
    /**
     * Installed as the current notifier only during init_ so that this object registers on it;
     * each setContentView overload fires it to run onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * BeanHolder storage keyed by class: putBean overwrites an existing entry for the same class,
     * and getBean returns null when there is none.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept and put back after super.onCreate, so this swap does not
        // leak beyond this screen's setup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must come before setContentView below: it fills mOption, and setContentView leads to
        // afterViews, which skips everything when mOption is null.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, which triggers onViewChanged and, through
        // it, the feed request.
        setContentView(R.layout.scraper_feed_screen);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatched view type throws ClassCastException where the result is
        // assigned, and an unknown id gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires after the superclass has installed the layout, so the lookups find the new views;
        // every call re-binds the fields and runs afterViews again, and with it a new feed
        // request.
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
     * For example, intent(this).mOption(option).start() stores option under "mOption", so the new
     * screen's afterViews finds it and fetches option.getFeed().
     */
    public static ScraperFeedScreen_ .IntentBuilder_ intent(Context context) {
        return new ScraperFeedScreen_ .IntentBuilder_(context);
    }

    public static ScraperFeedScreen_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ScraperFeedScreen_ .IntentBuilder_(supportFragment);
    }

    public static ScraperFeedScreen_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ScraperFeedScreen_ .IntentBuilder_(fragment);
    }

    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mMediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.castButton));
        mAudioPlayerView = ((AudioPlayer) hasViews.internalFindViewById(R.id.audio_player));
        mToolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbar_title));
        mToggleButton = hasViews.internalFindViewById(R.id.toggle);
        mSearchButton = hasViews.internalFindViewById(R.id.searchButton);
        mToolbarLogo = hasViews.internalFindViewById(R.id.toolbar_logo);
        mProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.progress));
        mNoContentView = hasViews.internalFindViewById(R.id.no_content_available);
        // Bound before afterViews runs, because initScraperRecyclerView later sets its layout
        // manager and adapter.
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.scraper_feed_recyclerview));
        // The back button is wired only if the layout has one; a click calls onBackClick, which
        // goes back.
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
        // Called after every field is bound, since afterViews touches the toolbar views, the
        // progress bar and the list.
        afterViews();
    }

    private void injectExtras_() {
        // Only keys that are present are read, so an extra missing from a later Intent leaves the
        // earlier value in place.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_AUDIO_NOTIFICATION_ITEM_EXTRA)) {
                mAudioNotificationItem = ((ApiItem) extras_.getSerializable("com.sytenex.radio3.audio_notification_item"));
            }
            if (extras_.containsKey(M_NOTIFICATION_VIDEO_EXTRA)) {
                mNotificationVideo = ((ApiItem) extras_.getSerializable("com.sytenex.radio3.video_notification_item"));
            }
            if (extras_.containsKey(M_OPTION_EXTRA)) {
                // Replaced only when the key is present; with no option ever supplied, mOption
                // stays null and the screen stays empty.
                mOption = ((Opcion) extras_.getSerializable("mOption"));
            }
        }
        // Runs even without extras, so afterExtras sees null fields in that case.
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the new Intent's extras and runs afterExtras again; the views are not re-bound
        // here.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ScraperFeedScreen_ .IntentBuilder_>
    {

        /**
         * At most one fragment is set, by the constructor that was used; startForResult prefers
         * the support one.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ScraperFeedScreen_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the builder's context.
            super(fragment.getActivity(), ScraperFeedScreen_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ScraperFeedScreen_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Preference order is support fragment, platform fragment, Activity, then plain
            // context.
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
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped and an ordinary start is used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public ScraperFeedScreen_ .IntentBuilder_ mAudioNotificationItem(ApiItem mAudioNotificationItem) {
            return super.extra(M_AUDIO_NOTIFICATION_ITEM_EXTRA, mAudioNotificationItem);
        }

        public ScraperFeedScreen_ .IntentBuilder_ mNotificationVideo(ApiItem mNotificationVideo) {
            return super.extra(M_NOTIFICATION_VIDEO_EXTRA, mNotificationVideo);
        }

        public ScraperFeedScreen_ .IntentBuilder_ mOption(Opcion mOption) {
            // Stores the option under M_OPTION_EXTRA and returns the builder, so extras can be
            // chained before start.
            return super.extra(M_OPTION_EXTRA, mOption);
        }

    }

    @Override
    public void playLiveEstructura(final boolean autoPlay) {
        // Posts the superclass call to the main thread with no delay; callers on any thread return
        // without waiting.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScraperFeedScreen_ .super.playLiveEstructura(autoPlay);
            }

        }
        , 0);
    }

    @Override
    public void showSnackMessage(final int resouceId) {
        // Posted to the main thread like playLiveEstructura, so the snackbar shows once the queued
        // task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScraperFeedScreen_ .super.showSnackMessage(resouceId);
            }

        }
        , 0);
    }

    @Override
    public void showSnackMessage(final java.lang.String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScraperFeedScreen_ .super.showSnackMessage(message);
            }

        }
        , 0);
    }

    @Override
    public void showMessageDialog(final int resource) {
        // The dialog is shown later on the main thread, not within this call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScraperFeedScreen_ .super.showMessageDialog(resource);
            }

        }
        , 0);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean show) {
        // Posted like the other UI calls, so the progress dialog is shown or hidden in the order
        // these calls were queued.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScraperFeedScreen_ .super.showIndeterminateProgressDialog(show);
            }

        }
        , 0);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ScraperFeedScreen_ .super.showChromecastIndeterminateProgressDialog(show);
            }

        }
        , 0);
    }

    @Override
    public void sendOpenNotification(final java.lang.String notificationId, final java.lang.String backendSendDate, final java.lang.String source) {
        // Moves the superclass call onto a BackgroundExecutor thread, so the caller does not
        // block.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ScraperFeedScreen_ .super.sendOpenNotification(notificationId, backendSendDate, source);
                } catch (Throwable e) {
                    // A failure is handed to the default uncaught exception handler and so is
                    // reported like any uncaught exception, not dropped inside the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
