/*
 * Extends ThematicSearchScreen with view binding, a back-button handler, intent-extra injection
 * and thread switching. onCreate installs this instance's view-change notifier while it registers
 * itself and injects extras, restores the previous one, then sets the layout. Every setContentView
 * variant notifies the notifier, which calls onViewChanged to look up the view fields, attach the
 * back click and run afterViews. The overridden parent methods run either on the UI thread or on a
 * background executor. IntentBuilder_ writes the same extra keys that injectExtras_ reads.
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
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ThematicSearchScreen_
    extends ThematicSearchScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_ and injectExtras_. The values are read with
     * getSerializable and cast, so they must be an ApiItem or an Opcion.
     */
    public final static String M_AUDIO_NOTIFICATION_ITEM_EXTRA = "com.sytenex.radio3.audio_notification_item";
    public final static String M_NOTIFICATION_VIDEO_EXTRA = "com.sytenex.radio3.video_notification_item";
    public final static String M_MENU_OPTION_EXTRA = "mMenuOption";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by their class; getBean returns null for a class never stored.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier in effect before, so this one applies only while
        // init_ and the parent onCreate run, and it is restored afterwards. Extras are injected
        // before super.onCreate, so the fields are already set when the parent onCreate reads
        // them.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This triggers onViewChanged, so afterViews runs at the end of onCreate, after
        // afterExtras.
        setContentView(R.layout.thematic_search_screen);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView form notifies, so the view fields are bound again whenever the
        // layout is replaced.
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

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> beanClass) {
        // The unchecked cast holds because putBean's signature only stores a bean of the type
        // given as its key.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null. Only the back button is checked for
        // null before use. afterViews runs only after all fields are assigned.
        mMediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.castButton));
        mAudioPlayerView = ((AudioPlayer) hasViews.internalFindViewById(R.id.audio_player));
        mAppBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_bar_layout));
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        mToolbarLogo = ((ImageView) hasViews.internalFindViewById(R.id.toolbar_logo));
        mToolbarOverlay = ((ConstraintLayout) hasViews.internalFindViewById(R.id.toolbar_overlay));
        mTabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.thematic_search_tabs));
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.thematic_search_viewpager));
        mToggleButton = hasViews.internalFindViewById(R.id.toggle);
        mToolbarIcon = ((ImageView) hasViews.internalFindViewById(R.id.toolbar_icon));
        mSearchButton = hasViews.internalFindViewById(R.id.searchButton);
        View view_back_button = hasViews.internalFindViewById(R.id.back_button);
        if (view_back_button!= null) {
            view_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ThematicSearchScreen_.this.onBackClick();
                }

            }

            );
        }
        afterViews();
    }

    /**
     * With no extras the fields keep their current values, but afterExtras still runs.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(M_AUDIO_NOTIFICATION_ITEM_EXTRA)) {
                mAudioNotificationItem = ((ApiItem) extras_.getSerializable(M_AUDIO_NOTIFICATION_ITEM_EXTRA));
            }
            if (extras_.containsKey(M_NOTIFICATION_VIDEO_EXTRA)) {
                mNotificationVideo = ((ApiItem) extras_.getSerializable(M_NOTIFICATION_VIDEO_EXTRA));
            }
            if (extras_.containsKey(M_MENU_OPTION_EXTRA)) {
                mMenuOption = ((Opcion) extras_.getSerializable(M_MENU_OPTION_EXTRA));
            }
        }
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void playLiveEstructura(final boolean fromLaunch) {
        // Hands the parent call to the UI thread with no delay and an empty task id, so this may
        // be called from any thread; the other UI-thread overrides below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ThematicSearchScreen_.super.playLiveEstructura(fromLaunch);
            }

        }

        , 0L);
    }

    @Override
    public void showSnackMessage(final int message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ThematicSearchScreen_.super.showSnackMessage(message);
            }

        }

        , 0L);
    }

    @Override
    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ThematicSearchScreen_.super.showSnackMessage(message);
            }

        }

        , 0L);
    }

    @Override
    public void showMessageDialog(final int message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ThematicSearchScreen_.super.showMessageDialog(message);
            }

        }

        , 0L);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean visible) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ThematicSearchScreen_.super.showIndeterminateProgressDialog(visible);
            }

        }

        , 0L);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean visible) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ThematicSearchScreen_.super.showChromecastIndeterminateProgressDialog(visible);
            }

        }

        , 0L);
    }

    @Override
    public void sendOpenNotification(final String notificationId, final String sendDate, final String cause) {
        // Runs the parent call on BackgroundExecutor with an empty id and serial and no delay. Any
        // Throwable is passed to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ThematicSearchScreen_.super.sendOpenNotification(notificationId, sendDate, cause);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }

        );
    }

    /**
     * Builds intents that open this screen and remembers the fragment it was created from, if any,
     * for startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ThematicSearchScreen_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ThematicSearchScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ThematicSearchScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ThematicSearchScreen_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starts from the support fragment first, then the framework fragment, then an
            // Activity context. A non-Activity context falls back to startActivity, where the
            // request code is dropped and no result is delivered.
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
            return new PostActivityStarter(context);
        }

        public ThematicSearchScreen_.IntentBuilder_ mAudioNotificationItem(ApiItem mAudioNotificationItem) {
            // Each builder setter stores its value under the key injectExtras_ reads.
            return ((ThematicSearchScreen_.IntentBuilder_) super.extra(M_AUDIO_NOTIFICATION_ITEM_EXTRA, mAudioNotificationItem));
        }

        public ThematicSearchScreen_.IntentBuilder_ mNotificationVideo(ApiItem mNotificationVideo) {
            return ((ThematicSearchScreen_.IntentBuilder_) super.extra(M_NOTIFICATION_VIDEO_EXTRA, mNotificationVideo));
        }

        public ThematicSearchScreen_.IntentBuilder_ mMenuOption(Opcion mMenuOption) {
            return ((ThematicSearchScreen_.IntentBuilder_) super.extra(M_MENU_OPTION_EXTRA, mMenuOption));
        }

    }

}
