/*
 * Binds the season selector to its layout and launch intent. Before the base onCreate, it
 * registers as the view listener and fills program, seasonList, selectedSeason and the
 * notification items from the extras, so afterViews can use them. setContentView then triggers
 * onViewChanged, which finds the title, list and image views, connects the close button and calls
 * afterViews. Display methods are moved onto the UI thread and sendOpenNotification onto a
 * background thread. IntentBuilder_ writes the same keys that injectExtras_ reads, and its
 * startForResult lets the caller collect the chosen season.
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
import com.sytenex.radio3.ParseObjects.RtveJson.Season;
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

public final class SeasonSelectorScreen_
    extends SeasonSelectorScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Values stored under the two notification keys must be ApiItem objects, or the cast in
     * injectExtras_ throws ClassCastException.
     */
    public final static String M_NOTIFICATION_VIDEO_EXTRA = "com.sytenex.radio3.video_notification_item";
    public final static String M_AUDIO_NOTIFICATION_ITEM_EXTRA = "com.sytenex.radio3.audio_notification_item";
    /**
     * This has the same string as SeasonSelectorScreen.SELECTED_SEASON_EXTRA_KEY, so the incoming
     * selection and the returned result share one key.
     */
    public final static String SELECTED_SEASON_EXTRA = "com.sytenex.radio3.season_selector_season";
    public final static String PROGRAM_EXTRA = "com.sytenex.radio3.season_selector_program";
    /**
     * The stored value must be an ArrayList. The cast does not check the element type, so a wrong
     * element type fails only when an element is used as a Season.
     */
    public final static String SEASON_LIST_EXTRA = "com.sytenex.radio3.season_selector_season_list";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are kept one per class, and putBean for a class that is already present replaces the
     * earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current while init_ and the base onCreate run ensures the listener
        // registered in init_ attaches to it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are in place before super.onCreate, and so well before afterViews reads program
        // and seasonList.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Triggers onViewChanged and, through it, afterViews, so the title, image and season list
        // are set up only from here on.
        setContentView(R.layout.season_selector_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A mismatched view class fails with ClassCastException at the
        // assignment in onViewChanged, and an unknown id returns null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registration goes to the notifier that onCreate has just made current.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after each base setContentView means a later content change rebinds the fields
        // and runs afterViews again.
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
     * The fragment overloads remember the fragment so that startForResult can return the selected
     * season to it.
     */
    public static SeasonSelectorScreen_.IntentBuilder_ intent(Context context) {
        return new SeasonSelectorScreen_.IntentBuilder_(context);
    }

    public static SeasonSelectorScreen_.IntentBuilder_ intent(Fragment fragment) {
        return new SeasonSelectorScreen_.IntentBuilder_(fragment);
    }

    public static SeasonSelectorScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new SeasonSelectorScreen_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null. afterViews uses mTvTitle, mRvSeasons and mImage
        // without checking, so the layout has to contain all three.
        mMediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.castButton));
        mAudioPlayerView = ((AudioPlayer) hasViews.internalFindViewById(R.id.audio_player));
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.season_selector_title));
        mRvSeasons = ((RecyclerView) hasViews.internalFindViewById(R.id.season_selector_recycler_view));
        mImage = ((ImageView) hasViews.internalFindViewById(R.id.season_selector_image));
        // Only the close view gets a listener here, and it ends the screen through onCloseClick
        // with no result.
        View view_close = hasViews.internalFindViewById(R.id.season_selector_close);
        if (view_close!= null) {
            view_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCloseClick();
                }
            });
        }
        // afterViews runs only after all five view fields and the close listener are set.
        afterViews();
    }

    private void injectExtras_() {
        // Reads whatever intent is current, whether from the first launch or from setIntent.
        Bundle extras_ = this.getIntent().getExtras();
        // Without extras the fields stay as they were, but afterExtras is still called.
        if (extras_!= null) {
            if (extras_.containsKey(M_AUDIO_NOTIFICATION_ITEM_EXTRA)) {
                mAudioNotificationItem = ((ApiItem) extras_.getSerializable(M_AUDIO_NOTIFICATION_ITEM_EXTRA));
            }
            if (extras_.containsKey(M_NOTIFICATION_VIDEO_EXTRA)) {
                mNotificationVideo = ((ApiItem) extras_.getSerializable(M_NOTIFICATION_VIDEO_EXTRA));
            }
            // Each key is copied only when present, so a later intent that lacks a key keeps the
            // earlier value.
            if (extras_.containsKey(SELECTED_SEASON_EXTRA)) {
                selectedSeason = ((Season) extras_.getSerializable(SELECTED_SEASON_EXTRA));
            }
            if (extras_.containsKey(PROGRAM_EXTRA)) {
                program = ((ApiItem) extras_.getSerializable(PROGRAM_EXTRA));
            }
            if (extras_.containsKey(SEASON_LIST_EXTRA)) {
                seasonList = ((ArrayList<Season> ) extras_.getSerializable(SEASON_LIST_EXTRA));
            }
        }
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement intent has its extras re-read at once, followed by afterExtras.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void playLiveEstructura(final boolean autoplay) {
        // UiThreadExecutor runs the base method on the UI thread without delay. From another
        // thread the call is posted, and this method returns first.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SeasonSelectorScreen_.super.playLiveEstructura(autoplay);
            }
        }, 0L);
    }

    @Override
    public void showSnackMessage(final int stringId) {
        // The same UI-thread move applies to every display method below, so they can be called
        // from the background task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SeasonSelectorScreen_.super.showSnackMessage(stringId);
            }
        }, 0L);
    }

    @Override
    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SeasonSelectorScreen_.super.showSnackMessage(message);
            }
        }, 0L);
    }

    @Override
    public void showMessageDialog(final int error) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SeasonSelectorScreen_.super.showMessageDialog(error);
            }
        }, 0L);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SeasonSelectorScreen_.super.showIndeterminateProgressDialog(show);
            }
        }, 0L);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SeasonSelectorScreen_.super.showChromecastIndeterminateProgressDialog(show);
            }
        }, 0L);
    }

    @Override
    public void sendOpenNotification(final String notificationId, final String backendSendDate, final String source) {
        // The base call runs on a BackgroundExecutor thread. A Throwable is passed to the default
        // uncaught exception handler rather than being swallowed by the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SeasonSelectorScreen_.super.sendOpenNotification(notificationId, backendSendDate, source);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the Intent that opens SeasonSelectorScreen_. Each setter writes under the key that
     * injectExtras_ reads and returns the builder for chaining.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SeasonSelectorScreen_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SeasonSelectorScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context, and the fragment is kept so that
            // the result goes back to it.
            super(fragment.getActivity(), SeasonSelectorScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SeasonSelectorScreen_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Precedence is support fragment, then platform fragment, then an activity context.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // Only an Activity context can get the chosen season back. A non-activity
                    // context starts the screen with startActivity, and requestCode is lost.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public SeasonSelectorScreen_.IntentBuilder_ mAudioNotificationItem(ApiItem mAudioNotificationItem) {
            return super.extra(M_AUDIO_NOTIFICATION_ITEM_EXTRA, mAudioNotificationItem);
        }

        public SeasonSelectorScreen_.IntentBuilder_ mNotificationVideo(ApiItem mNotificationVideo) {
            return super.extra(M_NOTIFICATION_VIDEO_EXTRA, mNotificationVideo);
        }

        /**
         * Starts the screen with selectedSeason already set, which afterViews passes to the
         * adapter together with the list.
         */
        public SeasonSelectorScreen_.IntentBuilder_ selectedSeason(Season selectedSeason) {
            return super.extra(SELECTED_SEASON_EXTRA, selectedSeason);
        }

        public SeasonSelectorScreen_.IntentBuilder_ program(ApiItem program) {
            return super.extra(PROGRAM_EXTRA, program);
        }

        /**
         * This list is what the RecyclerView shows. Leaving it out keeps seasonList null when the
         * adapter is built.
         */
        public SeasonSelectorScreen_.IntentBuilder_ seasonList(ArrayList<Season> seasonList) {
            return super.extra(SEASON_LIST_EXTRA, seasonList);
        }

    }

}
