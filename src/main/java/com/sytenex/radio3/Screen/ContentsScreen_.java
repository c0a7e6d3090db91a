/*
 * Subclass of ContentsScreen that binds its views, reads its launch extras and moves some calls
 * onto the right thread. In onCreate it registers itself for view-change notices and copies intent
 * extras into the inherited fields, then runs afterExtras. After the layout is set, onViewChanged
 * looks up the views, wires the close button and runs afterViews. Snack, dialog, progress and
 * live-play calls are posted to the main thread, and sendOpenNotification runs on a background
 * executor. IntentBuilder_ fills a launching intent under the same extra keys that injectExtras_
 * reads.
 */
package com.sytenex.radio3.Screen;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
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

public final class ContentsScreen_
        extends ContentsScreen
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Intent extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which
     * reads them back, so renaming one side breaks the round trip.
     */
    public static final String PROGRAM_EXTRA = "rtve.tablet.android.sections_screen_program";
    public static final String VIEW_TYPE_EXTRA = "rtve.tablet.android.sections_screen_view_type";
    public static final String M_AUDIO_NOTIFICATION_ITEM_EXTRA = "com.sytenex.radio3.audio_notification_item";
    public static final String M_NOTIFICATION_VIDEO_EXTRA = "com.sytenex.radio3.video_notification_item";
    /**
     * Notifier owned by this activity; onViewChanged only fires for listeners registered on this
     * instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store behind getBean and putBean, keyed by class; one value per class, so a second
     * putBean for the same key replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in init_ goes to whichever notifier is current, so this one is
        // swapped in first and the old one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the superclass already sees program,
        // viewType and the notification items when its onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers notifyViewChanged, then onViewChanged and then
        // afterViews, so the view fields are null until this line has run.
        setContentView(R.layout.contents_screen);
    }

    /**
     * Lets onViewChanged look views up through the HasViews interface rather than calling the
     * activity directly.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }


    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload sends a notice after the layout changes, so the view fields are
     * bound again whenever the content is replaced.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Unchecked cast of whatever putBean stored; gives null for a class that was never put.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    /**
     * A view id missing from the current layout leaves its field null; afterViews is called last
     * so it sees every field that could be bound.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mMediaRouteButton = (MediaRouteButton) hasViews.internalFindViewById(R.id.castButton);
        mAudioPlayerView = (AudioPlayer) hasViews.internalFindViewById(R.id.audio_player);
        mTvHeaderText = (TextView) hasViews.internalFindViewById(R.id.contents_header_text);
        mTvTitle = (TextView) hasViews.internalFindViewById(R.id.contents_title_text);
        mTabLayout = (TabLayout) hasViews.internalFindViewById(R.id.contents_tab_layout);
        mPager = (ViewPager) hasViews.internalFindViewById(R.id.contents_view_pager);
        mTvNoContent = (TextView) hasViews.internalFindViewById(R.id.contents_fragment_no_content);
        {
            View view = hasViews.internalFindViewById(R.id.contents_header_close);
            // The close listener is attached only when the layout has that view, so layouts
            // without it skip the close action without error.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ContentsScreen_.this.onClose();
                    }
                });
            }
        }
        afterViews();
    }

    /**
     * Each field is assigned only when its key is present, so a later intent that lacks a key
     * keeps the earlier value instead of clearing it.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(M_AUDIO_NOTIFICATION_ITEM_EXTRA)) {
                mAudioNotificationItem = (com.sytenex.radio3.ParseObjects.RtveJson.ApiItem) extras_.getSerializable(M_AUDIO_NOTIFICATION_ITEM_EXTRA);
            }
            if (extras_.containsKey(M_NOTIFICATION_VIDEO_EXTRA)) {
                mNotificationVideo = (com.sytenex.radio3.ParseObjects.RtveJson.ApiItem) extras_.getSerializable(M_NOTIFICATION_VIDEO_EXTRA);
            }
            if (extras_.containsKey(PROGRAM_EXTRA)) {
                program = (com.sytenex.radio3.ParseObjects.RtveJson.ApiItem) extras_.getSerializable(PROGRAM_EXTRA);
            }
            if (extras_.containsKey(VIEW_TYPE_EXTRA)) {
                viewType = (extras_.getInt(VIEW_TYPE_EXTRA));
            }
        }
        // Runs even when the intent has no extras, so afterExtras must cope with fields still at
        // their defaults.
        afterExtras();
    }

    /**
     * Reading the extras again here makes a replacement intent update the fields, not just the
     * first intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void playLiveEstructura(final boolean isPlaybtn) {
        // Queues the call on the main thread with no delay, so this method returns before the
        // inherited work runs and callers on any thread can use it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContentsScreen_ .super.playLiveEstructura(isPlaybtn);
            }
        }, 0L);
    }

    @Override
    public void showSnackMessage(final int stringId) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContentsScreen_ .super.showSnackMessage(stringId);
            }
        }, 0L);
    }

    @Override
    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContentsScreen_ .super.showSnackMessage(message);
            }
        }, 0L);
    }

    @Override
    public void showMessageDialog(final int resourceId) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContentsScreen_ .super.showMessageDialog(resourceId);
            }
        }, 0L);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContentsScreen_ .super.showIndeterminateProgressDialog(show);
            }
        }, 0L);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContentsScreen_ .super.showChromecastIndeterminateProgressDialog(show);
            }
        }, 0L);
    }

    @Override
    public void sendOpenNotification(final String notification, final String sendDate, final String type) {
        // Runs the inherited send off the main thread with no delay; anything thrown is handed to
        // the default uncaught-exception handler rather than being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ContentsScreen_ .super.sendOpenNotification(notification, sendDate, type);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder for the intent that opens this screen; each extra setter returns the builder
     * so calls can be chained before start or startForResult.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ContentsScreen_.class);
        }

        /**
         * The fragment's activity serves as the context, and the fragment is kept so that
         * startForResult can deliver the result to the fragment.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ContentsScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ContentsScreen_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the starter in a fixed order: support fragment, then platform fragment, then an
         * Activity context; so a result goes back to whichever was given.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                // Plain context that is not an Activity: the activity starts, but requestCode is
                // not used and no result is returned.
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * The ApiItem values are stored as Serializable extras, matching the getSerializable reads
         * in injectExtras_.
         */
        public IntentBuilder_ mAudioNotificationItem(com.sytenex.radio3.ParseObjects.RtveJson.ApiItem mAudioNotificationItem) {
            return super.extra(M_AUDIO_NOTIFICATION_ITEM_EXTRA, mAudioNotificationItem);
        }

        public IntentBuilder_ mNotificationVideo(com.sytenex.radio3.ParseObjects.RtveJson.ApiItem mNotificationVideo) {
            return super.extra(M_NOTIFICATION_VIDEO_EXTRA, mNotificationVideo);
        }

        public IntentBuilder_ program(com.sytenex.radio3.ParseObjects.RtveJson.ApiItem program) {
            return super.extra(PROGRAM_EXTRA, program);
        }

        /**
         * Stored as an int, matching the getInt read in injectExtras_.
         */
        public IntentBuilder_ viewType(int viewType) {
            return super.extra(VIEW_TYPE_EXTRA, viewType);
        }
    }
}
