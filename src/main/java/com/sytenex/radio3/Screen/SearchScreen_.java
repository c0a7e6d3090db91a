/*
 * Binds the search screen to its layout and launch intent. Before the base onCreate runs, it
 * registers itself as the view listener and copies the ApiItem extras into inherited fields, then
 * calls afterExtras. Setting the content view fires onViewChanged, which finds each view by id,
 * connects the search, date and back clicks to the base handlers and then calls afterViews.
 * Display methods are moved onto the UI thread, while search and sendOpenNotification run on a
 * background thread. IntentBuilder_ builds the launch Intent with the same keys that injectExtras_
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.material.appbar.AppBarLayout;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Widgets.AudioPlayer;
import com.sytenex.radio3.Widgets.SearchOption;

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

/**
 * Each override reaches the base behaviour through SearchScreen_.super, and the three interfaces
 * let the view notifier and the bean map call back into this activity.
 */
public final class SearchScreen_
    extends SearchScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by injectExtras_ and IntentBuilder_. A value stored under any of them
     * must be an ApiItem, or the cast on read throws ClassCastException.
     */
    public final static String M_NOTIFICATION_VIDEO_EXTRA = "com.sytenex.radio3.video_notification_item";
    public final static String M_AUDIO_NOTIFICATION_ITEM_EXTRA = "com.sytenex.radio3.audio_notification_item";
    public final static String M_PROGRAM_EXTRA = "mProgram";
    /**
     * This notifier belongs to the activity. Every setContentView overload fires it, so
     * onViewChanged runs once for each content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are kept per activity and keyed by class, so there is one instance per class and a
     * second putBean for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While init_ and the base onCreate run, this instance's notifier is the static current
        // one, so the listener registered in init_ attaches to it. The previous notifier is
        // restored straight after.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the base onCreate already sees mProgram
        // and the notification items.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Inflating the layout after the notifier is restored still notifies
        // onViewChangedNotifier_, so views and click handlers exist only from this call on.
        setContentView(R.layout.search_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A view of another class fails with ClassCastException where the
        // result is assigned, and an unknown id gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after the base call. Replacing the content view later rebinds
        // every field and runs afterViews again.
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
     * The Fragment overloads keep the fragment so that startForResult can deliver the result to it
     * rather than to its activity.
     */
    public static SearchScreen_.IntentBuilder_ intent(Context context) {
        return new SearchScreen_.IntentBuilder_(context);
    }

    public static SearchScreen_.IntentBuilder_ intent(Fragment fragment) {
        return new SearchScreen_.IntentBuilder_(fragment);
    }

    public static SearchScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new SearchScreen_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Returns null when no bean was put for clazz.
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // An id missing from the inflated layout leaves its field null. Only the click wiring
        // below checks for that.
        mMediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.castButton));
        mAudioPlayerView = ((AudioPlayer) hasViews.internalFindViewById(R.id.audio_player));
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        mAppBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_bar_layout));
        mToolbarOverlay = ((ConstraintLayout) hasViews.internalFindViewById(R.id.toolbar_overlay));
        mToolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbar_title));
        mToolbarLogo = ((ImageView) hasViews.internalFindViewById(R.id.toolbar_logo));
        // There is no cast here because the generic result takes the declared type of the field.
        mToggleButton = hasViews.internalFindViewById(R.id.toggle);
        mSearchButton = hasViews.internalFindViewById(R.id.searchButton);
        mSearchKeyword = ((SearchOption) hasViews.internalFindViewById(R.id.search_keyword_edit_text_layout));
        mSearchStartDate = ((SearchOption) hasViews.internalFindViewById(R.id.search_start_date_edit_text_layout));
        mSearchEndDate = ((SearchOption) hasViews.internalFindViewById(R.id.search_end_date_edit_text_layout));
        // The view with id search_button, not searchButton, is the one whose click calls
        // onSearchButtonClick.
        View view_search_button = hasViews.internalFindViewById(R.id.search_button);
        View view_back_button = hasViews.internalFindViewById(R.id.back_button);
        if (view_search_button!= null) {
            view_search_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSearchButtonClick();
                }
            });
        }
        // Both date fields share onDatePickerClick, which receives the clicked view.
        if (mSearchStartDate!= null) {
            mSearchStartDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDatePickerClick(view);
                }
            });
        }
        if (mSearchEndDate!= null) {
            mSearchEndDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDatePickerClick(view);
                }
            });
        }
        if (view_back_button!= null) {
            view_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        // Runs last, after every field and listener above has been set.
        afterViews();
    }

    private void injectExtras_() {
        // Reads the current intent, so the same code serves both the first launch and setIntent.
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras the fields keep their values, but afterExtras still runs.
        if (extras_!= null) {
            // Each field is copied only when its key is present. A new intent that lacks a key
            // leaves the earlier value in place.
            if (extras_.containsKey(M_AUDIO_NOTIFICATION_ITEM_EXTRA)) {
                mAudioNotificationItem = ((ApiItem) extras_.getSerializable(M_AUDIO_NOTIFICATION_ITEM_EXTRA));
            }
            if (extras_.containsKey(M_NOTIFICATION_VIDEO_EXTRA)) {
                mNotificationVideo = ((ApiItem) extras_.getSerializable(M_NOTIFICATION_VIDEO_EXTRA));
            }
            if (extras_.containsKey(M_PROGRAM_EXTRA)) {
                mProgram = ((ApiItem) extras_.getSerializable(M_PROGRAM_EXTRA));
            }
        }
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent re-reads its extras at once, and afterExtras runs again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void playLiveEstructura(final boolean autoplay) {
        // UiThreadExecutor runs the base method on the UI thread with no delay. Called from
        // another thread, this method returns before the base method has run.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SearchScreen_.super.playLiveEstructura(autoplay);
            }
        }, 0L);
    }

    @Override
    public void showSnackMessage(final int stringId) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SearchScreen_.super.showSnackMessage(stringId);
            }
        }, 0L);
    }

    @Override
    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SearchScreen_.super.showSnackMessage(message);
            }
        }, 0L);
    }

    @Override
    public void showMessageDialog(final int error) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SearchScreen_.super.showMessageDialog(error);
            }
        }, 0L);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SearchScreen_.super.showIndeterminateProgressDialog(show);
            }
        }, 0L);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SearchScreen_.super.showChromecastIndeterminateProgressDialog(show);
            }
        }, 0L);
    }

    @Override
    public void showNoResultError() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SearchScreen_.super.showNoResultError();
            }
        }, 0L);
    }

    @Override
    public void sendOpenNotification(final String notificationId, final String backendSendDate, final String source) {
        // The base call runs on a BackgroundExecutor thread, so the caller returns at once. Any
        // Throwable goes to the default uncaught exception handler rather than being dropped by
        // the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SearchScreen_.super.sendOpenNotification(notificationId, backendSendDate, source);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void search() {
        // search runs off the UI thread in the same way. Any call it makes to the display methods
        // above is posted back to the UI thread by their overrides.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SearchScreen_.super.search();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the Intent that opens SearchScreen_. Its ApiItem setters store values under the keys
     * that injectExtras_ reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SearchScreen_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SearchScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The host activity of the fragment serves as the context, and the fragment is kept so
            // that the result returns to it.
            super(fragment.getActivity(), SearchScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SearchScreen_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Uses the most specific caller first: support fragment, then platform fragment, then an
         * activity context.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // Only an Activity context can receive a result. Any other context starts the
                    // screen with a plain startActivity, and requestCode is dropped.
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
         * Setters return the builder for chaining, for example
         * intent(ctx).mProgram(item).startForResult(code).
         */
        public SearchScreen_.IntentBuilder_ mAudioNotificationItem(ApiItem mAudioNotificationItem) {
            return super.extra(M_AUDIO_NOTIFICATION_ITEM_EXTRA, mAudioNotificationItem);
        }

        public SearchScreen_.IntentBuilder_ mNotificationVideo(ApiItem mNotificationVideo) {
            return super.extra(M_NOTIFICATION_VIDEO_EXTRA, mNotificationVideo);
        }

        public SearchScreen_.IntentBuilder_ mProgram(ApiItem mProgram) {
            return super.extra(M_PROGRAM_EXTRA, mProgram);
        }

    }

}
