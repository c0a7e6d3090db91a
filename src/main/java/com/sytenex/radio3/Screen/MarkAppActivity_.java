/*
 * Runs MarkAppActivity's set-up around the activity life cycle. onCreate injects the intent extras
 * and registers for view binding before super.onCreate, then setContentView notifies
 * onViewChangedNotifier_, whose callback onViewChanged looks up views, attaches clicks and calls
 * afterViews. Because of this order, afterViews sees both the notification fields and the views.
 * IntentBuilder_ starts the activity through this class, so the injection takes place.
 */
package com.sytenex.radio3.Screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of MarkAppActivity that is started. It injects the notification items, binds the
 * banner's views, wires the button, cancel and close taps, then runs afterViews.
 */
public final class MarkAppActivity_
    extends MarkAppActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Same keys as SplashScreen_, which forwards its notification items under them.
     */
    public final static String M_NOTIFICATION_AUDIO_EXTRA = "com.sytenex.radio3.audio_notification_item";
    public final static String M_NOTIFICATION_VIDEO_EXTRA = "com.sytenex.radio3.video_notification_item";
    /**
     * Notifier owned by this activity; onCreate installs it while init_ registers, and each
     * setContentView override notifies it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers on this activity's notifier while extras are injected, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the notification fields are already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged, which binds the views and runs afterViews.
        setContentView(R.layout.mark_app_activity);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: T comes from the caller's expected type, so a view of another type fails
        // with ClassCastException at the assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        // Registers on the notifier installed at this moment, which onCreate has swapped to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after the layout is set, so lookups succeed; setting content
        // again binds the views again and runs afterViews again.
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
     * Returns a new builder that targets MarkAppActivity_ from the given context.
     */
    public static MarkAppActivity_.IntentBuilder_ intent(Context context) {
        return new MarkAppActivity_.IntentBuilder_(context);
    }

    /**
     * Only keys present overwrite fields; absent keys keep earlier values.
     */
    private void injectExtras_() {
        // getExtras gives null for an intent without extras, and then both fields keep their
        // values.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_NOTIFICATION_AUDIO_EXTRA)) {
                // A stored null gives a null field; a Serializable of another type fails with
                // ClassCastException.
                mNotificationAudio = ((ApiItem) extras_.getSerializable(M_NOTIFICATION_AUDIO_EXTRA));
            }
            if (extras_.containsKey(M_NOTIFICATION_VIDEO_EXTRA)) {
                mNotificationVideo = ((ApiItem) extras_.getSerializable(M_NOTIFICATION_VIDEO_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Injects again so that a new intent updates the notification fields; views are not bound
        // again and afterViews does not run.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id, and the field is then left null.
        mText = hasViews.internalFindViewById(R.id.mark_app_text);
        mButton = hasViews.internalFindViewById(R.id.mark_app_button);
        mImage = hasViews.internalFindViewById(R.id.mark_app_image);
        View view_mark_app_cancel = hasViews.internalFindViewById(R.id.mark_app_cancel);
        View view_mark_app_close = hasViews.internalFindViewById(R.id.mark_app_close);
        // Listeners are attached only to views the layout contains.
        if (mButton!= null) {
            mButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MarkAppActivity_.this.clickButton();
                }
            });
        }
        if (view_mark_app_cancel!= null) {
            view_mark_app_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MarkAppActivity_.this.clickCancel();
                }
            });
        }
        if (view_mark_app_close!= null) {
            view_mark_app_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MarkAppActivity_.this.clickClose();
                }
            });
        }
        // Runs last, after the three fields are bound and every listener is set.
        afterViews();
    }

    /**
     * Builds intents for MarkAppActivity_; extras go under the M_*_EXTRA keys.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MarkAppActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            // Targets MarkAppActivity_, not MarkAppActivity, so injectExtras_ and the view binding
            // run on start.
            super(context, MarkAppActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A plain Context cannot receive results, so requestCode is dropped there.
            if (context instanceof Activity) {
                // lastOptions is the options Bundle the builder last received, passed on
                // unchanged.
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            // Returned so the caller can continue on the same context, for example to set a
            // transition.
            return new PostActivityStarter(context);
        }
    }

}
