/*
 * Subclass that wires ProgramInfoScreen up at runtime through the AndroidAnnotations API. onCreate
 * copies intent extras into the screen's fields. setContentView then fires onViewChanged, which
 * binds views and click listeners and finally calls afterViews, so content is filled only after
 * both extras and views are in place. UI-facing methods are re-posted to the main thread through
 * UiThreadExecutor, and sendOpenNotification runs on BackgroundExecutor. IntentBuilder_ builds the
 * launching Intent, storing extras under the same keys that injectExtras_ reads back.
 */
package com.sytenex.radio3.Screen;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.mediarouter.app.MediaRouteButton;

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

public final class ProgramInfoScreen_ extends ProgramInfoScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Each extra key matches a literal read in injectExtras_, so changing one means changing both.
     */
    public final static String M_AUDIO_NOTIFICATION_ITEM_EXTRA = "com.sytenex.radio3.audio_notification_item";
    public final static String M_IS_FAVORITE_EXTRA = "com.sytenex.radio3.program_info_screen_is_favorite";
    public final static String M_NOTIFICATION_VIDEO_EXTRA = "com.sytenex.radio3.video_notification_item";
    public final static String M_PROGRAM_EXTRA = "com.sytenex.radio3.program_info_screen_item";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are keyed by class, and getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the listener registration inside init_ land on this instance's notifier;
        // restoring the previous notifier afterwards leaves other screens' notifiers untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the extras are already in the fields when the superclass
        // creates itself.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Notifies onViewChanged, which ends by calling afterViews.
        setContentView(R.layout.program_info_screen);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lets onViewChanged look up views through the HasViews interface.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView variant notifies the listener, so a layout change rebinds the views
        // and runs afterViews again.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * There are three entry points, one per kind of caller; the fragment variants let
     * startForResult deliver the result to the fragment.
     */
    public static ProgramInfoScreen_.IntentBuilder_ intent(Context context) {
        return new ProgramInfoScreen_.IntentBuilder_(context);
    }

    public static ProgramInfoScreen_.IntentBuilder_ intent(Fragment fragment) {
        return new ProgramInfoScreen_.IntentBuilder_(fragment);
    }

    public static ProgramInfoScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ProgramInfoScreen_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // The unchecked cast holds because the map only contains what putBean stored under the
        // same class key.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These two fields are assigned from the layout before afterViews runs.
        mMediaRouteButton = hasViews.internalFindViewById(R.id.castButton);
        mAudioPlayerView = hasViews.internalFindViewById(R.id.audio_player);
        View view_btn_fav = hasViews.internalFindViewById(R.id.btn_fav);
        View view_img_cerrar = hasViews.internalFindViewById(R.id.img_cerrar);
        // Listeners are attached only when the layout contains the view; a missing id leaves it
        // unbound instead of failing.
        if (view_btn_fav!= null) {
            view_btn_fav.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProgramInfoScreen_.this.onFavClick(view);
                }

            }
            );
        }
        if (view_img_cerrar!= null) {
            view_img_cerrar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProgramInfoScreen_.this.onCloseClick();
                }

            }
            );
        }
        // Called last, after every view reference and listener is set, because setContentItem
        // reads views by id.
        afterViews();
    }

    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        // Only keys that are present overwrite a field; absent ones keep the current value, so
        // mIsFavorite stays false when it is not supplied.
        if (extras_!= null) {
            if (extras_.containsKey("com.sytenex.radio3.audio_notification_item")) {
                // ApiItem travels as a Serializable extra, as written by the IntentBuilder_
                // methods.
                mAudioNotificationItem = ((ApiItem) extras_.getSerializable("com.sytenex.radio3.audio_notification_item"));
            }
            if (extras_.containsKey("com.sytenex.radio3.video_notification_item")) {
                mNotificationVideo = ((ApiItem) extras_.getSerializable("com.sytenex.radio3.video_notification_item"));
            }
            if (extras_.containsKey("com.sytenex.radio3.program_info_screen_item")) {
                mProgram = ((ApiItem) extras_.getSerializable("com.sytenex.radio3.program_info_screen_item"));
            }
            if (extras_.containsKey("com.sytenex.radio3.program_info_screen_is_favorite")) {
                mIsFavorite = extras_.getBoolean("com.sytenex.radio3.program_info_screen_is_favorite");
            }
        }
        // afterExtras runs after every injection, including each one triggered by setIntent.
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent's extras are copied into the fields the same way as at creation.
        injectExtras_();
    }

    @Override
    public void playLiveEstructura(final boolean show) {
        // The call is posted to the main thread, so callers on any thread can use it; the final
        // parameter keeps the value passed at call time.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProgramInfoScreen_.super.playLiveEstructura(show);
            }

        }
        , 0);
    }

    @Override
    public void showSnackMessage(final int stringRes) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProgramInfoScreen_.super.showSnackMessage(stringRes);
            }

        }
        , 0);
    }

    @Override
    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProgramInfoScreen_.super.showSnackMessage(message);
            }

        }
        , 0);
    }

    @Override
    public void showMessageDialog(final int resMessage) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProgramInfoScreen_.super.showMessageDialog(resMessage);
            }

        }
        , 0);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean indeterminate) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProgramInfoScreen_.super.showIndeterminateProgressDialog(indeterminate);
            }

        }
        , 0);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProgramInfoScreen_.super.showChromecastIndeterminateProgressDialog(show);
            }

        }
        , 0);
    }

    @Override
    public void setFavIcon(final boolean isFav) {
        // FavoritesHelper callbacks call this and setFavIconEnabled; routing through the main
        // thread lets them touch views from whichever thread delivers the callbacks.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProgramInfoScreen_.super.setFavIcon(isFav);
            }

        }
        , 0);
    }

    @Override
    public void setFavIconEnabled(final boolean enabled) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProgramInfoScreen_.super.setFavIconEnabled(enabled);
            }

        }
        , 0);
    }

    @Override
    public void sendOpenNotification(final String channel, final String enviada, final String tipoAviso) {
        // Runs the superclass call off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProgramInfoScreen_.super.sendOpenNotification(channel, enviada, tipoAviso);
                } catch (Throwable e) {
                    // A failure is passed to the default uncaught-exception handler, so it is
                    // handled as an uncaught exception rather than dropped by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProgramInfoScreen_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProgramInfoScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity supplies the context, and the fragment is kept so
            // startForResult can route the result back to it.
            super(fragment.getActivity(), ProgramInfoScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ProgramInfoScreen_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then Activity. Any other
            // context falls back to startActivity, and no result is delivered.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat .startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Lets the caller chain an action after the start, such as a transition animation.
            return new PostActivityStarter(context);
        }

        public ProgramInfoScreen_.IntentBuilder_ mAudioNotificationItem(ApiItem mAudioNotificationItem) {
            return super.extra(M_AUDIO_NOTIFICATION_ITEM_EXTRA, mAudioNotificationItem);
        }

        public ProgramInfoScreen_.IntentBuilder_ mNotificationVideo(ApiItem mNotificationVideo) {
            return super.extra(M_NOTIFICATION_VIDEO_EXTRA, mNotificationVideo);
        }

        public ProgramInfoScreen_.IntentBuilder_ mProgram(ApiItem mProgram) {
            // Each setter writes under the key constant that injectExtras_ reads, so values set
            // here arrive in the matching fields.
            return super.extra(M_PROGRAM_EXTRA, mProgram);
        }

        public ProgramInfoScreen_.IntentBuilder_ mIsFavorite(boolean mIsFavorite) {
            // When this is not called, the screen treats the program as not a favourite.
            return super.extra(M_IS_FAVORITE_EXTRA, mIsFavorite);
        }

    }

}
