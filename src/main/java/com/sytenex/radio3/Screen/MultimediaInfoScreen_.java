/*
 * Subclass of MultimediaInfoScreen that reads the detail item and two notification items from the
 * launching intent, sets the multimedia_info_screen layout, binds its views and click handlers,
 * and then calls afterViews to draw the item. In onCreate, init_ registers this screen on its own
 * notifier and injects extras before the parent's onCreate. setContentView then fires
 * onViewChanged through that notifier, so mMultimedia is already set when afterViews reads it.
 * IntentBuilder_ supplies the matching extras, and several parent methods are rerouted to the main
 * thread or a background thread.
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

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;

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

public final class MultimediaInfoScreen_
    extends MultimediaInfoScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Written by IntentBuilder_.mMultimedia and read by injectExtras_; a launch without it leaves
     * mMultimedia null, and the detail views stay unfilled.
     */
    public final static String M_MULTIMEDIA_EXTRA = "com.sytenex.radio3.multimedia_info_screen_item";
    /**
     * Same string as the key in MediaScreen_, so an audio item put under either class's constant
     * is read by both screens.
     */
    public final static String M_AUDIO_NOTIFICATION_ITEM_EXTRA = "com.sytenex.radio3.audio_notification_item";
    public final static String M_NOTIFICATION_VIDEO_EXTRA = "com.sytenex.radio3.video_notification_item";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance bean store: one bean per class, and a second putBean for the same class
     * replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes onViewChangedNotifier_ current until the parent's onCreate returns; init_
        // registers this screen on it within that window.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the previous notifier is restored, which still works because the
        // setContentView overrides notify onViewChangedNotifier_ directly and this screen is
        // already registered on it; onViewChanged and afterViews therefore run from this call.
        setContentView(R.layout.multimedia_info_screen);
    }

    @SuppressWarnings({
        "unchecked"
    })
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong view type fails at the caller's assignment, and an unknown id
        // gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are injected here, before onCreate sets the layout, which is what lets afterViews
        // find mMultimedia already filled.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the layout is inflated so every lookup in onViewChanged can find its
        // view; the other two overloads keep this order.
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

    public static MultimediaInfoScreen_.IntentBuilder_ intent(Context context) {
        return new MultimediaInfoScreen_.IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the layout lacks that id; the four detail views must exist
        // because setContentItem writes to them whenever mMultimedia is set.
        mMediaRouteButton = hasViews.internalFindViewById(R.id.castButton);
        mAudioPlayerView = hasViews.internalFindViewById(R.id.audio_player);
        mImage = ((ImageView) hasViews.internalFindViewById(R.id.img_details_header));
        mProgramTitle = ((TextView) hasViews.internalFindViewById(R.id.details_program_title));
        mTitle = ((TextView) hasViews.internalFindViewById(R.id.details_content_title));
        mDescription = ((TextView) hasViews.internalFindViewById(R.id.tv_details_program_description));
        View view_img_details_share = (View) hasViews.internalFindViewById(R.id.img_details_share);
        View view_img_cerrar = (View) hasViews.internalFindViewById(R.id.img_cerrar);
        // A share or close view missing from the layout is skipped, so that action is simply
        // absent.
        if (view_img_details_share!= null) {
            view_img_details_share.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MultimediaInfoScreen_.this.onShareClick();
                }

            }
            );
        }
        if (view_img_cerrar!= null) {
            view_img_cerrar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MultimediaInfoScreen_.this.onCloseClick();
                }

            }
            );
        }
        // Called last, after every field is bound, because setContentItem uses mImage and the
        // three TextViews.
        afterViews();
    }

    private void injectExtras_() {
        // With no extras, getExtras returns null and no field changes, though afterExtras still
        // runs.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_AUDIO_NOTIFICATION_ITEM_EXTRA)) {
                mAudioNotificationItem = ((ApiItem) extras_.getSerializable(M_AUDIO_NOTIFICATION_ITEM_EXTRA));
            }
            if (extras_.containsKey(M_NOTIFICATION_VIDEO_EXTRA)) {
                mNotificationVideo = ((ApiItem) extras_.getSerializable(M_NOTIFICATION_VIDEO_EXTRA));
            }
            // As with the other keys, an absent key keeps the earlier value, so mMultimedia is
            // overwritten only when the new bundle carries it.
            if (extras_.containsKey(M_MULTIMEDIA_EXTRA)) {
                mMultimedia = ((ApiItem) extras_.getSerializable(M_MULTIMEDIA_EXTRA));
            }
        }
        afterExtras();
    }

    /**
     * Override {@link android.app.Activity#setIntent(android.content.Intent)} in order to call
     * {@link #injectExtras_()} (which will inject the activity's extras in its annotated fields) when the intent is changed after the activity creation.
     */
    @Override
    public void setIntent(Intent newIntent) {
        // Only the fields are refreshed; afterViews runs from onViewChanged, so the views keep the
        // old item until content is set again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MultimediaInfoScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The host activity becomes the builder's context, and the fragment is kept to receive
            // the result.
            super(fragment.getActivity(), MultimediaInfoScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MultimediaInfoScreen_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Same precedence as MediaScreen_. requestCode is dropped when the context is not an
         * Activity.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                // Each constructor sets at most one of the two fragment fields, so at most one
                // fragment branch can apply.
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

        public IntentBuilder_ mAudioNotificationItem(ApiItem mAudioNotificationItem) {
            return super.extra(M_AUDIO_NOTIFICATION_ITEM_EXTRA, mAudioNotificationItem);
        }

        public IntentBuilder_ mNotificationVideo(ApiItem mNotificationVideo) {
            return super.extra(M_NOTIFICATION_VIDEO_EXTRA, mNotificationVideo);
        }

        public IntentBuilder_ mMultimedia(ApiItem mMultimedia) {
            // Stores the detail item under M_MULTIMEDIA_EXTRA and returns the builder for
            // chaining; ApiItem is read back through getSerializable.
            return super.extra(M_MULTIMEDIA_EXTRA, mMultimedia);
        }

    }

    @Override
    public void playLiveEstructura(final boolean goToRadioLive) {
        // Posts the parent's call to the main thread with no delay, so it runs after this method
        // returns, even on the main thread; the wrappers below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MultimediaInfoScreen_.super.playLiveEstructura(goToRadioLive);
            }

        }
        , 0L);
    }

    @Override
    public void showSnackMessage(final int stringRsId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MultimediaInfoScreen_.super.showSnackMessage(stringRsId);
            }

        }
        , 0L);
    }

    @Override
    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MultimediaInfoScreen_.super.showSnackMessage(message);
            }

        }
        , 0L);
    }

    @Override
    public void showMessageDialog(final int stringRsId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MultimediaInfoScreen_.super.showMessageDialog(stringRsId);
            }

        }
        , 0L);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean isVideo) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MultimediaInfoScreen_.super.showIndeterminateProgressDialog(isVideo);
            }

        }
        , 0L);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MultimediaInfoScreen_.super.showChromecastIndeterminateProgressDialog(show);
            }

        }
        , 0L);
    }

    @Override
    public void sendOpenNotification(final String pushId, final String backendSendDate, final String source) {
        // Moves the parent's sendOpenNotification onto a background thread and forwards any
        // Throwable to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MultimediaInfoScreen_.super.sendOpenNotification(pushId, backendSendDate, source);
                } catch (final Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

}
