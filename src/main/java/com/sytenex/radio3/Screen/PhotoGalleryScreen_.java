/*
 * Launches and wires up the photo gallery screen on top of PhotoGalleryScreen. During onCreate it
 * copies the launching Intent's extras into fields, then calls afterExtras. Once a layout is set,
 * it looks up views by id, attaches the close handler and calls afterViews. Several UI methods are
 * queued onto the main thread through UiThreadExecutor, and sendOpenNotification runs on
 * BackgroundExecutor. The nested IntentBuilder_ writes extras under the same keys that
 * injectExtras_ reads back.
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

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Widgets.AudioPlayer;

import java.util.ArrayList;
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

public final class PhotoGalleryScreen_
    extends PhotoGalleryScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by IntentBuilder_ (writing) and injectExtras_ (reading), so changing
     * one changes both sides; callers building intents by hand must use these exact strings.
     */
    public final static String M_AUDIO_NOTIFICATION_ITEM_EXTRA = "com.sytenex.radio3.audio_notification_item";
    public final static String M_NOTIFICATION_VIDEO_EXTRA = "com.sytenex.radio3.video_notification_item";
    public final static String M_IMAGE_URLS_EXTRA = "com.sytenex.mas24.KEY_PHOTO_GALLERY_SCREEN_IMAGE_URLS";
    public final static String M_TITLE_TEXT_EXTRA = "com.sytenex.mas24.KEY_PHOTO_GALLERY_SCREEN_TITLE";
    /**
     * Holds the listeners registered while this screen's notifier is installed; notifyViewChanged
     * then calls onViewChanged on each of them.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-screen bean registry keyed by class; a second putBean for the same class replaces the
     * first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Installs this screen's notifier as the current one, so the registerOnViewChangedListener
        // call in init_ and any registrations made during super.onCreate attach here; the previous
        // notifier is restored afterwards.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so extras are already in the fields when the base class's
        // onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, which fires onViewChanged; view fields stay
        // null until this line has run.
        setContentView(R.layout.photo_gallery_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        // The cast is unchecked; a mismatched type surfaces as a ClassCastException where the
        // caller assigns the result.
        return ((T) findViewById(id));
    }

    private void init_(final Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(final int layoutResID) {
        // The notification must follow the super call, because onViewChanged looks up views that
        // only exist once the layout is inflated.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(final Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(final Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(final androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(final Class<T> beanClass) {
        // Returns null for a class that was never passed to putBean.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(final Class<T> beanClass, final T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        // A view id missing from the layout leaves its field null; only the close button below is
        // null-checked.
        mMediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.castButton));
        mAudioPlayerView = ((AudioPlayer) hasViews.internalFindViewById(R.id.audio_player));
        mPager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        mTitle = ((TextView) hasViews.internalFindViewById(R.id.title));
        {
            View view = hasViews.internalFindViewById(R.id.close);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PhotoGalleryScreen_.this.clickClose(view);
                    }

                }
                );
            }
        }
        // Runs after every field is assigned and again on each later setContentView, so afterViews
        // may execute more than once.
        afterViews();
    }

    private void injectExtras_() {
        // getExtras returns null when the Intent carries no extras; the fields then keep their
        // current values, but afterExtras still runs.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // The containsKey checks mean an absent key never overwrites an existing field with
            // null.
            if (extras_.containsKey(M_AUDIO_NOTIFICATION_ITEM_EXTRA)) {
                // The stored value must be an ApiItem, otherwise this cast throws
                // ClassCastException.
                mAudioNotificationItem = ((ApiItem) extras_.getSerializable(M_AUDIO_NOTIFICATION_ITEM_EXTRA));
            }
            if (extras_.containsKey(M_NOTIFICATION_VIDEO_EXTRA)) {
                mNotificationVideo = ((ApiItem) extras_.getSerializable(M_NOTIFICATION_VIDEO_EXTRA));
            }
            if (extras_.containsKey(M_IMAGE_URLS_EXTRA)) {
                mImageUrls = extras_.getStringArrayList(M_IMAGE_URLS_EXTRA);
            }
            if (extras_.containsKey(M_TITLE_TEXT_EXTRA)) {
                mTitleText = extras_.getString(M_TITLE_TEXT_EXTRA);
            }
        }
        afterExtras();
    }

    @Override
    public void setIntent(final Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so the fields follow the new Intent; keys absent from the new Intent
        // keep their previous values.
        injectExtras_();
    }

    @Override
    public void playLiveEstructura(final boolean autoplay) {
        // The call is queued to the main thread with no delay, so this method returns before the
        // base implementation runs; the same pattern wraps the other UI methods below.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PhotoGalleryScreen_.super.playLiveEstructura(autoplay);
            }

        }
        , 0);
    }

    @Override
    public void showSnackMessage(final int messageId) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PhotoGalleryScreen_.super.showSnackMessage(messageId);
            }

        }
        , 0);
    }

    @Override
    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PhotoGalleryScreen_.super.showSnackMessage(message);
            }

        }
        , 0);
    }

    @Override
    public void showMessageDialog(final int message) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PhotoGalleryScreen_.super.showMessageDialog(message);
            }

        }
        , 0);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean showBlockingDialog) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PhotoGalleryScreen_.super.showIndeterminateProgressDialog(showBlockingDialog);
            }

        }
        , 0);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean showBlockingDialog) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PhotoGalleryScreen_.super.showChromecastIndeterminateProgressDialog(showBlockingDialog);
            }

        }
        , 0);
    }

    @Override
    public void sendOpenNotification(final String id, final String sendDate, final String firebaseAnalyticsValue) {
        // Runs on BackgroundExecutor's pool; the empty serial string means this task is not
        // ordered against other tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    PhotoGalleryScreen_.super.sendOpenNotification(id, sendDate, firebaseAnalyticsValue);
                } catch (Throwable e) {
                    // Hands any failure to the process's default uncaught-exception handler
                    // instead of letting it end silently inside the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder for Intents that open this screen; each setter stores one extra under the
     * matching key constant.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PhotoGalleryScreen_.IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, PhotoGalleryScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's current activity as the context, so the fragment should be
            // attached when the builder is created.
            super(fragment.getActivity(), PhotoGalleryScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PhotoGalleryScreen_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses who starts the activity in this order: support fragment, framework fragment,
            // activity context. A non-activity context falls back to startActivity, where the
            // request code is dropped and no result comes back.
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
            // The returned starter is built from the builder's context in every branch, including
            // the fragment ones.
            return new PostActivityStarter(context);
        }

        public PhotoGalleryScreen_.IntentBuilder_ mAudioNotificationItem(ApiItem mAudioNotificationItem) {
            return super.extra(M_AUDIO_NOTIFICATION_ITEM_EXTRA, mAudioNotificationItem);
        }

        public PhotoGalleryScreen_.IntentBuilder_ mNotificationVideo(ApiItem mNotificationVideo) {
            return super.extra(M_NOTIFICATION_VIDEO_EXTRA, mNotificationVideo);
        }

        /**
         * The list is written as a string ArrayList extra, matching the getStringArrayList read in
         * injectExtras_.
         */
        public PhotoGalleryScreen_.IntentBuilder_ mImageUrls(ArrayList<String> mImageUrls) {
            return super.extra(M_IMAGE_URLS_EXTRA, mImageUrls);
        }

        public PhotoGalleryScreen_.IntentBuilder_ mTitleText(String mTitleText) {
            return super.extra(M_TITLE_TEXT_EXTRA, mTitleText);
        }

    }

}
