/*
 * Extends the program detail activity with the AndroidAnnotations wiring it relies on: it reads
 * launch extras into fields, binds layout views and click handlers, and moves selected superclass
 * calls onto the main thread or a background executor. onCreate injects the extras, ending in
 * afterExtras, before the superclass onCreate runs. Setting the layout then fires onViewChanged,
 * which binds the view fields, groups the season views and ends in afterViews. The overridden
 * display methods queue the superclass body on the main thread, while initData and
 * sendOpenNotification run theirs on a worker. IntentBuilder_ writes the same extra keys that
 * injectExtras_ reads, so a screen started through it gets those fields filled.
 */
package com.sytenex.radio3.Screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.Season;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Widgets.AudioPlayer;
import com.sytenex.radio3.Widgets.SeasonSelectorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
 * Final subclass that the builder returned by intent() targets, so an Intent built with it starts
 * this class rather than the base activity. It implements HasViews so that onViewChanged can look
 * views up through it, and BeanHolder so that other objects can be cached per activity in beans_.
 */
public final class ProgramDetailScreen_ extends ProgramDetailScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys. Each builder setter further down writes under one of these keys, and
     * injectExtras_ reads the value back from the key with the same name.
     */
    public final static String M_AUDIO_NOTIFICATION_ITEM_EXTRA = "com.sytenex.radio3.audio_notification_item";
    public final static String M_FEATURED_ITEM_EXTRA = "com.sytenex.radio3.audio_notification_item";
    public final static String M_DETAIL_TITLE_EXTRA = "mDetailTitle";
    public final static String M_NOTIFICATION_VIDEO_EXTRA = "com.sytenex.radio3.video_notification_item";
    public final static String M_NOTIFICATION_SOURCE_EXTRA = "com.sytenex.radio3.notification_source";
    public final static String M_NOTIFICATION_BACKEND_SEND_STATE_EXTRA = "com.sytenex.radio3.notification_backend_send_date";
    public final static String M_LOADED_FROM_NOTIFICATION_EXTRA = "com.sytenex.radio3.loaded_from_notification";
    public final static String M_PROGRAM_EXTRA = "com.sytenex.radio3.program_extra_key";
    public final static String M_NOTIFICATION_ID_EXTRA = "com.sytenex.radio3.notification_id";
    /**
     * Notifier owned by this activity. onCreate installs it as the current notifier while init_
     * runs, so the listener registered there is attached to this notifier, and every
     * setContentView overload later fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by the class object. A second putBean for the same class replaces the first one.
     */
    private final Map<Class<?> ,Object> beans_ = new HashMap<Class<?> ,Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier and keeps the one it replaces, so that the listener
        // registration inside init_ lands here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the extra fields and afterExtras are already set when the
        // base class's onCreate code executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the notifier that was current before, so a later registration by another
        // component does not go to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout triggers notifyViewChanged, which calls onViewChanged below. View
        // fields stay unset until this line has run.
        setContentView(R.layout.program_detail_screen);
    }

    /**
     * Lookup that onViewChanged uses through the HasViews interface. It returns null for an id the
     * inflated layout does not contain.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Registers this activity as a listener on the notifier that is current at this point, which
     * onCreate has just set to onViewChangedNotifier_.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload fires the notifier after the superclass has installed the
     * content. Calling any of them again therefore rebinds every view field and runs afterViews
     * once more.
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

    /**
     * Entry point for starting this screen. Chain the extra setters, then call start or
     * startForResult on the returned builder.
     */
    public static ProgramDetailScreen_.IntentBuilder_ intent(Context context) {
        return new ProgramDetailScreen_.IntentBuilder_(context);
    }

    public static ProgramDetailScreen_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ProgramDetailScreen_.IntentBuilder_(fragment);
    }

    public static ProgramDetailScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ProgramDetailScreen_.IntentBuilder_(supportFragment);
    }

    /**
     * Returns null when no bean was stored for the class. The cast is unchecked, so it holds only
     * because putBean's signature ties each value to its key class.
     */
    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Binds the view fields from the inflated layout, attaches the click handlers and builds the
     * two view groups. Any id missing from the layout leaves its field null, and the null checks
     * below skip its listener. afterViews is called only once every field has been assigned.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mMediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.castButton));
        mAudioPlayerView = ((AudioPlayer) hasViews.internalFindViewById(R.id.audio_player));
        mImgHeader = ((ImageView) hasViews.internalFindViewById(R.id.img_details_header));
        mTvFeaturedContentTitle = ((TextView) hasViews.internalFindViewById(R.id.details_content_title));
        mTvDescription = ((TextView) hasViews.internalFindViewById(R.id.tv_details_program_description));
        mDropdownImage = ((ImageView) hasViews.internalFindViewById(R.id.img_details_dropdown));
        mImgShare = ((ImageView) hasViews.internalFindViewById(R.id.img_details_share));
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scroll_details));
        mTextGradient = hasViews.internalFindViewById(R.id.v_details_dropdown_gradient);
        mConstraintLayout = ((ConstraintLayout) hasViews.internalFindViewById(R.id.details_constraint_layout));
        mImgAgeRate = ((ImageView) hasViews.internalFindViewById(R.id.details_age_button));
        mImgFav = ((ImageView) hasViews.internalFindViewById(R.id.details_fav_button));
        mTvSeason = ((TextView) hasViews.internalFindViewById(R.id.tv_details_season_selector));
        mRvVideos = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_details_season_videos));
        mProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.details_progress));
        mDropdownView = hasViews.internalFindViewById(R.id.v_details_dropdown);
        mTvProgramTitle = ((TextView) hasViews.internalFindViewById(R.id.details_program_title));
        mToggleButton = hasViews.internalFindViewById(R.id.toggle);
        mToolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbar_title));
        mToolbarLogo = ((ImageView) hasViews.internalFindViewById(R.id.toolbar_logo));
        mToolbarSearchButton = ((ImageView) hasViews.internalFindViewById(R.id.searchButton));
        mTextScroll = ((NestedScrollView) hasViews.internalFindViewById(R.id.details_program_description_scroll));
        mSeasonSelectorView = ((SeasonSelectorView) hasViews.internalFindViewById(R.id.detail_season_selector));
        mPlayButton = ((ImageView) hasViews.internalFindViewById(R.id.img_details_player_play_button));
        // Collects the season selector pieces in this order: background, indicator, season title,
        // arrow. Views that are absent are left out, so the list can be shorter than four or
        // empty.
        ArrayList<View> views_ = new ArrayList<View>();
        View _view = hasViews.internalFindViewById(R.id.detail_season_selector_background);
        View _view0 = hasViews.internalFindViewById(R.id.detail_season_selector_indicator);
        View _view1 = hasViews.internalFindViewById(R.id.detail_season_selector_arrow);
        // Collects the season video list and its divider, skipping whichever of the two is absent.
        ArrayList<View> views_0 = new ArrayList<View>();
        View _view2 = hasViews.internalFindViewById(R.id.v_details_dropdown_divider);
        View _view3 = hasViews.internalFindViewById(R.id.details_info_button);
        View _view4 = hasViews.internalFindViewById(R.id.detail_sections_content_background);
        View _view5 = hasViews.internalFindViewById(R.id.detail_other_content_background);
        View _view6 = hasViews.internalFindViewById(R.id.detail_news_background);
        View _view7 = hasViews.internalFindViewById(R.id.details_image_overlay);
        View _view8 = hasViews.internalFindViewById(R.id.back_button);
        // Of the four season selector views, only the background gets a click handler. The other
        // three join the group but do not respond to taps here.
        if (_view!= null) {
            views_.add(_view);
            _view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProgramDetailScreen_.this.onClickSeasonSelector();
                }

            }
            );
        }
        if (_view0 != null) {
            views_.add(_view0);
        }
        if (mTvSeason!= null) {
            views_.add(mTvSeason);
        }
        if (_view1 != null) {
            views_.add(_view1);
        }
        if (mRvVideos!= null) {
            views_0 .add(mRvVideos);
        }
        if (_view2 != null) {
            views_0 .add(_view2);
        }
        if (mImgFav!= null) {
            mImgFav.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProgramDetailScreen_.this.onFavClick();
                }

            }
            );
        }
        if (_view3 != null) {
            _view3.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProgramDetailScreen_.this.onInfoClick();
                }

            }
            );
        }
        if (_view4 != null) {
            _view4.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProgramDetailScreen_.this.onSectionsContentClick();
                }

            }
            );
        }
        if (_view5 != null) {
            _view5.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProgramDetailScreen_.this.onOtherContentClick();
                }

            }
            );
        }
        if (_view6 != null) {
            _view6.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProgramDetailScreen_.this.onNewsClick();
                }

            }
            );
        }
        if (mImgShare!= null) {
            mImgShare.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProgramDetailScreen_.this.onShareClick();
                }

            }
            );
        }
        // The play button and the header image overlay (_view7, next) both route to onPlayClick,
        // so tapping either one starts the same action.
        if (mPlayButton!= null) {
            mPlayButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProgramDetailScreen_.this.onPlayClick();
                }

            }
            );
        }
        if (_view7 != null) {
            _view7.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProgramDetailScreen_.this.onPlayClick();
                }

            }
            );
        }
        if (mDropdownView!= null) {
            mDropdownView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProgramDetailScreen_.this.onDropdownViewClick();
                }

            }
            );
        }
        // The layout's back button follows the same path as the system back key by calling
        // onBackPressed.
        if (_view8 != null) {
            _view8.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProgramDetailScreen_.this.onBackPressed();
                }

            }
            );
        }
        if (mToolbarSearchButton!= null) {
            mToolbarSearchButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProgramDetailScreen_.this.onSearchClick();
                }

            }
            );
        }
        // Both group fields are assigned only after every lookup above has finished, so afterViews
        // sees the lists in their final form.
        mSeasonSelectorViews = views_;
        mSeasonViews = views_0 ;
        afterViews();
    }

    /**
     * Copies launch extras into fields and then calls afterExtras. A key that is missing leaves
     * its field at its earlier value, which matters when setIntent runs this again for a new
     * Intent. When the Intent has no extras at all, no field changes, but afterExtras still runs.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // The ApiItem values are read with getSerializable, matching how the builder setters
            // store them.
            if (extras_.containsKey(M_AUDIO_NOTIFICATION_ITEM_EXTRA)) {
                mAudioNotificationItem = ((ApiItem) extras_.getSerializable(M_AUDIO_NOTIFICATION_ITEM_EXTRA));
            }
            if (extras_.containsKey(M_NOTIFICATION_VIDEO_EXTRA)) {
                mNotificationVideo = ((ApiItem) extras_.getSerializable(M_NOTIFICATION_VIDEO_EXTRA));
            }
            if (extras_.containsKey(M_PROGRAM_EXTRA)) {
                mProgram = ((ApiItem) extras_.getSerializable(M_PROGRAM_EXTRA));
            }
            if (extras_.containsKey(M_FEATURED_ITEM_EXTRA)) {
                mFeaturedItem = ((ApiItem) extras_.getSerializable(M_FEATURED_ITEM_EXTRA));
            }
            if (extras_.containsKey(M_DETAIL_TITLE_EXTRA)) {
                mDetailTitle = extras_.getString(M_DETAIL_TITLE_EXTRA);
            }
            // The boolean is read only when the key is present. Without it, the field keeps its
            // default or the value from an earlier Intent.
            if (extras_.containsKey(M_LOADED_FROM_NOTIFICATION_EXTRA)) {
                mLoadedFromNotification = extras_.getBoolean(M_LOADED_FROM_NOTIFICATION_EXTRA);
            }
            if (extras_.containsKey(M_NOTIFICATION_ID_EXTRA)) {
                mNotificationId = extras_.getString(M_NOTIFICATION_ID_EXTRA);
            }
            if (extras_.containsKey(M_NOTIFICATION_BACKEND_SEND_STATE_EXTRA)) {
                mNotificationBackendSendState = extras_.getString(M_NOTIFICATION_BACKEND_SEND_STATE_EXTRA);
            }
            if (extras_.containsKey(M_NOTIFICATION_SOURCE_EXTRA)) {
                mNotificationSource = extras_.getString(M_NOTIFICATION_SOURCE_EXTRA);
            }
        }
        afterExtras();
    }

    /**
     * Re-reads the extras whenever a new Intent is set on the activity, so afterExtras runs again
     * with the updated fields.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Queues the superclass call on the main thread with no delay. The caller can be on any thread
     * and returns without waiting for the work to run.
     */
    @Override
    public void playLiveEstructura(final boolean autoplay) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProgramDetailScreen_.super.playLiveEstructura(autoplay);
            }

        }
        , 0);
    }

    /**
     * The two showSnackMessage overloads, the dialog methods and the fav-icon setters below all
     * follow this same pattern: the arguments are captured as finals and the superclass runs on
     * the main thread later.
     */
    @Override
    public void showSnackMessage(final int title) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProgramDetailScreen_.super.showSnackMessage(title);
            }

        }
        , 0);
    }

    @Override
    public void showSnackMessage(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProgramDetailScreen_.super.showSnackMessage(message);
            }

        }
        , 0);
    }

    @Override
    public void showMessageDialog(final int messageId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProgramDetailScreen_.super.showMessageDialog(messageId);
            }

        }
        , 0);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProgramDetailScreen_.super.showIndeterminateProgressDialog(show);
            }

        }
        , 0);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProgramDetailScreen_.super.showChromecastIndeterminateProgressDialog(show);
            }

        }
        , 0);
    }

    @Override
    public void initVideoData() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProgramDetailScreen_.super.initVideoData();
            }

        }
        , 0);
    }

    /**
     * The season and its item list are handed to the main thread as they are. Any change the
     * caller makes to the list before the task runs is visible to the superclass code.
     */
    @Override
    public void initSeasonData(final Season selectedSeason, final List<ApiItem> result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProgramDetailScreen_.super.initSeasonData(selectedSeason, result);
            }

        }
        , 0);
    }

    @Override
    public void setFavIcon(final boolean favorite) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProgramDetailScreen_.super.setFavIcon(favorite);
            }

        }
        , 0);
    }

    @Override
    public void setFavIconEnabled(final boolean isFav) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProgramDetailScreen_.super.setFavIconEnabled(isFav);
            }

        }
        , 0);
    }

    /**
     * Runs the superclass call on an AndroidAnnotations background executor instead of the calling
     * thread, so the caller does not block on it.
     */
    @Override
    public void sendOpenNotification(final String notificationId, final String backendSendDate, final String notificationSource) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProgramDetailScreen_.super.sendOpenNotification(notificationId, backendSendDate, notificationSource);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The superclass initData runs on a worker thread, so any view update inside it has to go
     * through one of the main-thread methods above.
     */
    @Override
    public void initData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProgramDetailScreen_.super.initData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Intent builder for this screen. It remembers which fragment, if any, started it, so that a
     * result is delivered to that fragment instead of to the host activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProgramDetailScreen_.IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, depending on which constructor was used. If
         * neither is set, startForResult falls back to the context.
         */
        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProgramDetailScreen_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ProgramDetailScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ProgramDetailScreen_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses the starter in priority order: support fragment, then platform fragment, then an
         * Activity context. Any other context, such as an application context, cannot receive a
         * result, so the request code is dropped and a plain startActivity is used.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter is built from the context, so callers can chain follow-up calls
            // on it after the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra under its key and returns the builder for chaining. Calling
         * a setter twice keeps the last value, because the same key is overwritten.
         */
        public ProgramDetailScreen_.IntentBuilder_ mAudioNotificationItem(ApiItem mAudioNotificationItem) {
            return super.extra(M_AUDIO_NOTIFICATION_ITEM_EXTRA, mAudioNotificationItem);
        }

        public ProgramDetailScreen_.IntentBuilder_ mNotificationVideo(ApiItem mNotificationVideo) {
            return super.extra(M_NOTIFICATION_VIDEO_EXTRA, mNotificationVideo);
        }

        public ProgramDetailScreen_.IntentBuilder_ mProgram(ApiItem mProgram) {
            return super.extra(M_PROGRAM_EXTRA, mProgram);
        }

        public ProgramDetailScreen_.IntentBuilder_ mFeaturedItem(ApiItem mFeaturedItem) {
            return super.extra(M_FEATURED_ITEM_EXTRA, mFeaturedItem);
        }

        public ProgramDetailScreen_.IntentBuilder_ mDetailTitle(String mDetailTitle) {
            return super.extra(M_DETAIL_TITLE_EXTRA, mDetailTitle);
        }

        /**
         * Writes a real boolean, which injectExtras_ reads back with getBoolean. A screen started
         * without calling this setter keeps its field unchanged.
         */
        public ProgramDetailScreen_.IntentBuilder_ mLoadedFromNotification(boolean mLoadedFromNotification) {
            return super.extra(M_LOADED_FROM_NOTIFICATION_EXTRA, mLoadedFromNotification);
        }

        public ProgramDetailScreen_.IntentBuilder_ mNotificationId(String mNotificationId) {
            return super.extra(M_NOTIFICATION_ID_EXTRA, mNotificationId);
        }

        public ProgramDetailScreen_.IntentBuilder_ mNotificationBackendSendState(String mNotificationBackendSendState) {
            return super.extra(M_NOTIFICATION_BACKEND_SEND_STATE_EXTRA, mNotificationBackendSendState);
        }

        /**
         * Last setter in the chain. Like the other string setters, its value is read back by
         * injectExtras_ with getString under the same key.
         */
        public ProgramDetailScreen_.IntentBuilder_ mNotificationSource(String mNotificationSource) {
            return super.extra(M_NOTIFICATION_SOURCE_EXTRA, mNotificationSource);
        }

    }

}
