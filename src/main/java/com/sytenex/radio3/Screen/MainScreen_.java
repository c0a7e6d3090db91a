/*
 * Wraps MainScreen with view binding, click wiring, intent-extra injection and thread dispatch
 * around its own logic. In onCreate it swaps in its own view notifier, registers itself, reads the
 * extras (which calls afterExtras), runs MainScreen.onCreate, restores the previous notifier and
 * then sets the layout. Setting the layout fires onViewChanged, which fills MainScreen's view
 * fields, attaches the click listeners and then calls afterViews. Several overridden methods only
 * move MainScreen's implementation onto the UI thread or a background executor, and IntentBuilder_
 * builds intents for this class that carry the two notification extras.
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
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.sytenex.radio3.Menu.RTVEMenuHeaderView;
import com.sytenex.radio3.Menu.RTVEMenuView;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Widgets.AudioPlayer;
import com.sytenex.radio3.Widgets.FeaturedContentView;
import com.sytenex.radio3.Widgets.NowAndNextView;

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

public final class MainScreen_
    extends MainScreen
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Owned by this activity; each setContentView overload fires it, so view lookups happen only
     * after a layout is in place.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds one bean per class key; putBean with an existing key replaces the old value, and
     * getBean returns null for a key never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * The same key is written by IntentBuilder_ and read by injectExtras_, so both must use this
     * constant.
     */
    public final static String M_AUDIO_NOTIFICATION_ITEM_EXTRA = "com.sytenex.radio3.audio_notification_item";
    public final static String M_NOTIFICATION_VIDEO_EXTRA = "com.sytenex.radio3.video_notification_item";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so the registration inside init_
        // attaches this activity to its own notifier; the returned notifier is restored below.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before MainScreen.onCreate, so the extras fields are set and afterExtras has run by
        // the time the superclass code executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back, so objects created later do not register with this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, which notifies and so runs onViewChanged and afterViews
        // after MainScreen.onCreate has returned.
        setContentView(R.layout.main_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets onViewChanged look up views through the HasViews interface.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which during onCreate is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each call re-runs onViewChanged, so setting a layout twice rebinds every field,
        // re-attaches the listeners and calls afterViews again.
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

    public static MainScreen_.IntentBuilder_ intent(Context context) {
        return new MainScreen_.IntentBuilder_(context);
    }

    public static MainScreen_.IntentBuilder_ intent(Fragment supportFragment) {
        return new MainScreen_.IntentBuilder_(supportFragment);
    }

    public static MainScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new MainScreen_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // The cast holds because putBean ties the value type to its class key.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These lookups run against the current layout; findViewById gives null for an id the
        // layout lacks, and that null is stored in the field.
        mMediaRouteButton = hasViews.internalFindViewById(R.id.castButton);
        mAudioPlayerView = hasViews.internalFindViewById(R.id.audio_player);
        mDrawerLayout = hasViews.internalFindViewById(R.id.drawer);
        mNavigationView = hasViews.internalFindViewById(R.id.navigation_view);
        mMenuView = hasViews.internalFindViewById(R.id.navigation_menu_view);
        mMenuHeaderView = hasViews.internalFindViewById(R.id.navigation_menu_header_view);
        mProfileContainer = hasViews.internalFindViewById(R.id.profile_container);
        mTvNoContentAvailable = hasViews.internalFindViewById(R.id.no_content_available);
        mHomeTabLayout = hasViews.internalFindViewById(R.id.home_view_pager_tabs);
        mHomeViewPager = hasViews.internalFindViewById(R.id.home_view_pager);
        mHomeContenidoDestacado = hasViews.internalFindViewById(R.id.home_contenido_destacado);
        mNowAndNextView = hasViews.internalFindViewById(R.id.home_now_and_next);
        mBackButton = hasViews.internalFindViewById(R.id.back_button);
        // These four views are not kept in fields; they are only looked up so click listeners can
        // be attached.
        View view_toggle = hasViews.internalFindViewById(R.id.toggle);
        View view_my_profile = hasViews.internalFindViewById(R.id.my_profile);
        View view_close_session = hasViews.internalFindViewById(R.id.close_session);
        View view_search_button = hasViews.internalFindViewById(R.id.searchButton);
        // Views absent from the layout are skipped instead of failing, so such a layout simply has
        // no handler for that action.
        if (view_toggle!= null) {
            view_toggle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Toggle and search receive the clicked view; the profile and logout handlers
                    // take no arguments.
                    MainScreen_.this.clickToggle(view);
                }

            });
        }
        if (view_my_profile!= null) {
            view_my_profile.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainScreen_.this.clickMyProfile();
                }

            });
        }
        if (view_close_session!= null) {
            view_close_session.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainScreen_.this.clickLogout();
                }

            });
        }
        if (view_search_button!= null) {
            view_search_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainScreen_.this.clickSearch(view);
                }

            });
        }
        // Runs last, so afterViews can rely on every field and listener above being set.
        afterViews();
    }

    private void injectExtras_() {
        // An intent with no extras gives a null bundle; both fields then keep their current
        // values, but afterExtras is still called.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // A missing key leaves the field unchanged, so a later intent without this key does
            // not clear an item read earlier; a value of another Serializable type fails at the
            // cast.
            if (extras_.containsKey(M_AUDIO_NOTIFICATION_ITEM_EXTRA)) {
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
        // Replacing the intent re-reads the extras. For example, a new intent that carries only a
        // video item updates mNotificationVideo, keeps the old audio item and calls afterExtras
        // again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void playLiveEstructura(final boolean withAuthentication) {
        // MainScreen's implementation is handed to the UI-thread executor with no delay, so
        // callers on any thread can use it; MainScreen_.super is required because
        // this.playLiveEstructura would re-enter this override.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainScreen_.super.playLiveEstructura(withAuthentication);
            }
        }, 0);
    }

    @Override
    public void showSnackMessage(final int mgs) {
        // Same UI-thread hand-off as above, here for the int message variant.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainScreen_.super.showSnackMessage(mgs);
            }
        }, 0);
    }

    @Override
    public void showSnackMessage(final String mgs) {
        // Same UI-thread hand-off, for the String message variant.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainScreen_.super.showSnackMessage(mgs);
            }
        }, 0);
    }

    @Override
    public void showMessageDialog(final int msg) {
        // Runs the dialog code on the main thread, where Android requires dialogs to be shown.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainScreen_.super.showMessageDialog(msg);
            }
        }, 0);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean cancellable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainScreen_.super.showIndeterminateProgressDialog(cancellable);
            }
        }, 0);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean cancellable) {
        // Shows the same kind of progress dialog as above, moved to the main thread the same way.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainScreen_.super.showChromecastIndeterminateProgressDialog(cancellable);
            }
        }, 0);
    }

    @Override
    public void postRefreshEstructure(final boolean showProgressDialog) {
        // Only the posting step runs on the UI thread; refreshEstructure below is the part sent to
        // a background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainScreen_.super.postRefreshEstructure(showProgressDialog);
            }
        }, 0);
    }

    @Override
    public void sendOpenNotification(final String notificationId, final String sentDate, final String source) {
        // Runs MainScreen's implementation off the calling thread; any Throwable is passed to the
        // default uncaught handler instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainScreen_.super.sendOpenNotification(notificationId, sentDate, source);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void refreshEstructure() {
        // Runs the refresh in the background with the same error forwarding as
        // sendOpenNotification.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainScreen_.super.refreshEstructure();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds intents that open this class; the extra setters return the builder so calls can be
     * chained.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MainScreen_.IntentBuilder_> {

        /**
         * At most one of these two fields is set, depending on the constructor used; a builder
         * made from a Context leaves both null.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MainScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MainScreen_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is chosen in order: support fragment, then platform fragment, then an
            // Activity context, so the result is delivered to whoever started the request.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A Context that is not an Activity cannot receive a result, so this falls
                        // back to a plain start and requestCode is ignored.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public MainScreen_.IntentBuilder_ mAudioNotificationItem(ApiItem mAudioNotificationItem) {
            // For example, intent(ctx).mAudioNotificationItem(item).startForResult(1) stores item
            // under this key, and injectExtras_ sets mAudioNotificationItem before
            // MainScreen.onCreate runs.
            return super.extra(M_AUDIO_NOTIFICATION_ITEM_EXTRA, mAudioNotificationItem);
        }

        public MainScreen_.IntentBuilder_ mNotificationVideo(ApiItem mNotificationVideo) {
            // Stored under the video key, which injectExtras_ reads into mNotificationVideo.
            return super.extra(M_NOTIFICATION_VIDEO_EXTRA, mNotificationVideo);
        }

    }

}
