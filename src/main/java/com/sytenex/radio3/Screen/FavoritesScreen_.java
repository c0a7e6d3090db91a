/*
 * Wraps FavoritesScreen with view binding, intent-extra injection, thread routing and a launch
 * builder. onCreate temporarily installs this instance's OnViewChangedNotifier, so init_ registers
 * the activity and reads the extras before super.onCreate. It then restores the previous notifier
 * and loads the favorites layout. setContentView notifies the notifier, which calls onViewChanged
 * to bind the fields, wire the back button and run afterViews. Dialog, snackbar and list updates
 * are re-posted to the main thread, and sendOpenNotification runs on BackgroundExecutor.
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

import androidx.core.app.ActivityCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.UserPreferences.Favorites;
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

public final class FavoritesScreen_
    extends FavoritesScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * This notifier is current only during init_ and super.onCreate. The registration in init_
     * attaches this activity to it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean with one value per class; a repeated put for the same class
     * replaces the earlier value.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * These keys must equal the literals in the IntentBuilder_ setters, so injectExtras_ can find
     * the values written there.
     */
    public static final String M_AUDIO_NOTIFICATION_ITEM_EXTRA = "com.sytenex.radio3.audio_notification_item";
    public static final String M_NOTIFICATION_VIDEO_EXTRA = "com.sytenex.radio3.video_notification_item";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The extras are in place before the superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged through the override below, which ends in afterViews and so in
        // the first favourites load.
        setContentView(R.layout.favorites_screen);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast; returns null for ids missing from the layout.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the hierarchy is set, so the lookups in onViewChanged find the new views.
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
     * Static launch entry points; each returns a fresh builder bound to its caller.
     */
    public static FavoritesScreen_.IntentBuilder_ intent(Context context) {
        return new FavoritesScreen_.IntentBuilder_(context);
    }

    public static FavoritesScreen_.IntentBuilder_ intent(Fragment fragment) {
        return new FavoritesScreen_.IntentBuilder_(fragment);
    }

    public static FavoritesScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new FavoritesScreen_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * The favorites layout must contain toolbar_logo, toggle, searchButton and toolbar_title,
     * since initToolbar uses those fields directly after afterViews is called.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mMediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.castButton));
        mAudioPlayerView = ((AudioPlayer) hasViews.internalFindViewById(R.id.audio_player));
        // Assigning mRecyclerView here is also what lets FavoritesScreen.onResume start reloading
        // the favourites.
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.favorites_recyclerview));
        mToolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbar_title));
        mToolbarLogo = ((ImageView) hasViews.internalFindViewById(R.id.toolbar_logo));
        mToggleButton = ((View) hasViews.internalFindViewById(R.id.toggle));
        mTvNoContent = ((TextView) hasViews.internalFindViewById(R.id.no_content_available));
        mSearchButton = hasViews.internalFindViewById(R.id.searchButton);
        View view_back_button = hasViews.internalFindViewById(R.id.back_button);
        if (view_back_button!= null) {
            view_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FavoritesScreen_.this.onBackClick();
                }

            }
            );
        }
        // Runs after all the fields above are set.
        afterViews();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent has no extras. afterExtras still runs in that
        // case.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // An absent key leaves the field as it was.
            if (extras_.containsKey(M_AUDIO_NOTIFICATION_ITEM_EXTRA)) {
                this.mAudioNotificationItem = ((ApiItem) extras_.getSerializable(M_AUDIO_NOTIFICATION_ITEM_EXTRA));
            }
            if (extras_.containsKey(M_NOTIFICATION_VIDEO_EXTRA)) {
                this.mNotificationVideo = ((ApiItem) extras_.getSerializable(M_NOTIFICATION_VIDEO_EXTRA));
            }
        }
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replaced intent has its extras injected again.
        injectExtras_();
    }

    @Override
    public void playLiveEstructura(final boolean userAction) {
        // Posted to the main thread with no delay, so the superclass body runs asynchronously.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FavoritesScreen_.super.playLiveEstructura(userAction);
            }

        }
        , 0);
    }

    @Override
    public void showSnackMessage(final int message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FavoritesScreen_.super.showSnackMessage(message);
            }

        }
        , 0);
    }

    @Override
    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FavoritesScreen_.super.showSnackMessage(message);
            }

        }
        , 0);
    }

    @Override
    public void showMessageDialog(final int message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FavoritesScreen_.super.showMessageDialog(message);
            }

        }
        , 0);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean show) {
        // This routing lets FavoritesScreen's worker thread toggle the progress dialog without
        // touching views directly.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FavoritesScreen_.super.showIndeterminateProgressDialog(show);
            }

        }
        , 0);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FavoritesScreen_.super.showChromecastIndeterminateProgressDialog(show);
            }

        }
        , 0);
    }

    @Override
    public void initFavoritesRecyclerView(final Favorites mFavorites) {
        // Posted to the main thread, which is what allows the worker thread in loadFavorites to
        // pass its result here.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FavoritesScreen_.super.initFavoritesRecyclerView(mFavorites);
            }

        }
        , 0);
    }

    @Override
    public void sendOpenNotification(final String notificationId, final String backendSendDate, final String source) {
        // Runs off the main thread. Any Throwable goes to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    FavoritesScreen_.super.sendOpenNotification(notificationId, backendSendDate, source);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FavoritesScreen_.IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, FavoritesScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context is the fragment's host Activity, taken at construction time.
            super(fragment.getActivity(), FavoritesScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), FavoritesScreen_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then the framework fragment, so the result returns to
            // the fragment that asked for it. A non-Activity context can only call startActivity,
            // which drops requestCode.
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

        public FavoritesScreen_.IntentBuilder_ mAudioNotificationItem(ApiItem mAudioNotificationItem) {
            // Serializable extra stored under the M_AUDIO_NOTIFICATION_ITEM_EXTRA key.
            return ((FavoritesScreen_.IntentBuilder_) super.extra("com.sytenex.radio3.audio_notification_item", mAudioNotificationItem));
        }

        public FavoritesScreen_.IntentBuilder_ mNotificationVideo(ApiItem mNotificationVideo) {
            return ((FavoritesScreen_.IntentBuilder_) super.extra("com.sytenex.radio3.video_notification_item", mNotificationVideo));
        }

    }

}
