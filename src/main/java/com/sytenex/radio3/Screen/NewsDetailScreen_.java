/*
 * Sets up the news detail screen around NewsDetailScreen. During onCreate it copies the launching
 * Intent's extras into inherited fields, then after the layout is set it looks up each view by id,
 * attaches click handlers, fills the featured-content and tablet view lists and calls afterViews.
 * Display methods are handed to UiThreadExecutor, and sendOpenNotification and getNoticiaItem run
 * on BackgroundExecutor. The nested IntentBuilder_ writes extras under the same key constants that
 * injectExtras_ reads.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Widgets.AudioPlayer;
import com.sytenex.radio3.Widgets.Detalle.DetalleRecyclerView;
import com.sytenex.radio3.Widgets.NewsSummaryView;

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

public final class NewsDetailScreen_
    extends NewsDetailScreen
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_ when writing and by injectExtras_ when reading, so
     * changing a string here changes both sides together.
     */
    public final static String M_AUDIO_NOTIFICATION_ITEM_EXTRA= "com.sytenex.radio3.audio_notification_item";
    public final static String M_NOTIFICATION_VIDEO_EXTRA= "com.sytenex.radio3.video_notification_item";
    public final static String M_ITEM_EXTRA= "mItem";
    public final static String M_LOADED_FROM_NOTIFICATION_EXTRA= "com.sytenex.radio3.loaded_from_notification";
    public final static String M_NOTIFICATION_ID_EXTRA= "com.sytenex.radio3.notification_id";
    public final static String M_NOTIFICATION_BACKEND_SEND_STATE_EXTRA= "com.sytenex.radio3.notification_backend_send_date";
    public final static String M_NOTIFICATION_SOURCE_EXTRA= "com.sytenex.radio3.notification_source";
    /**
     * Collects the listener registered in init_; each setContentView overload fires it so
     * onViewChanged runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean/putBean; one bean per class, and a second put for the same
     * class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is swapped in first so the registration inside init_ lands in
        // onViewChangedNotifier_. init_ runs before super.onCreate so the extras are already in
        // the fields when the superclass's onCreate runs, and the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate, so view lookup and afterViews happen after
        // the superclass's onCreate has finished.
        setContentView(R.layout.news_detail_screen);
    }

    /**
     * Unchecked cast: a view of another type fails with ClassCastException where the result is
     * assigned, not here.
     */
    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registration only reaches onViewChangedNotifier_ because onCreate swapped it in before
        // calling this.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Every overload notifies after the content changes, so calling any of them again rebinds all
     * view fields and runs afterViews again.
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
     * Entry points for building the launch Intent; the fragment variants also let startForResult
     * deliver results to that fragment.
     */
    public static NewsDetailScreen_.IntentBuilder_ intent(Context context) {
        return new NewsDetailScreen_.IntentBuilder_(context);
    }

    public static NewsDetailScreen_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new NewsDetailScreen_.IntentBuilder_(fragment);
    }

    public static NewsDetailScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new NewsDetailScreen_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Fields whose id is missing from the layout become null, and listeners are attached only to
     * views that were found, so a missing view skips its handler rather than failing.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mMediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.castButton));
        mAudioPlayerView = ((AudioPlayer) hasViews.internalFindViewById(R.id.audio_player));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.news_detail_title));
        headerImageView = ((ImageView) hasViews.internalFindViewById(R.id.news_detail_image));
        tvCategory = ((TextView) hasViews.internalFindViewById(R.id.news_detail_category));
        tvDate = ((TextView) hasViews.internalFindViewById(R.id.news_detail_date));
        tvAuthor = ((TextView) hasViews.internalFindViewById(R.id.news_detail_author));
        tvFeaturedContentTitle = ((TextView) hasViews.internalFindViewById(R.id.news_detail_featured_content_title));
        mToggleButton = hasViews.internalFindViewById(R.id.toggle);
        mDetailsText = ((DetalleRecyclerView) hasViews.internalFindViewById(R.id.news_detail_text));
        mAppBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.news_detail_appbar_layout));
        mShareButton = ((ImageView) hasViews.internalFindViewById(R.id.news_detail_share_button));
        mTopDivider = hasViews.internalFindViewById(R.id.news_detail_featured_content_divider);
        mSearchButton = hasViews.internalFindViewById(R.id.searchButton);
        mFeaturedContentPlayBig = ((ImageView) hasViews.internalFindViewById(R.id.news_detail_featured_content_play));
        mFeaturedContentMultimediaIcon = ((ImageView) hasViews.internalFindViewById(R.id.news_detail_play_image));
        mRelatedNewsRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.news_detail_related_recyclerview));
        mCoordinatorLayout = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.news_detail_coordinator_root));
        mSummaryView = ((NewsSummaryView) hasViews.internalFindViewById(R.id.news_detail_summary));
        mNestedScrollView = ((NestedScrollView) hasViews.internalFindViewById(R.id.nested_scroll));
        mRootView = ((ConstraintLayout) hasViews.internalFindViewById(R.id.news_detail_root));
        // viewList gathers featured-content views in the order title background, multimedia icon,
        // title, big play image; viewList2 gathers the related list and its divider. Views not
        // found are skipped, so the lists can be shorter; with no related divider, mTabletViews
        // holds one element.
        ArrayList<View> viewList = new java.util.ArrayList<>();
        View view = hasViews.internalFindViewById(R.id.news_detail_featured_content_title_background);
        ArrayList<View> viewList2 = new java.util.ArrayList<>();
        View view2 = hasViews.internalFindViewById(R.id.news_detail_related_divider);
        // The back button is looked up only here and not kept in a field; its click calls
        // onBackPressed.
        View clickAndroid = hasViews.internalFindViewById(R.id.back_button);
        if (view!= null) {
            viewList.add(view);
        }
        if (mFeaturedContentMultimediaIcon!= null) {
            viewList.add(mFeaturedContentMultimediaIcon);
            // The multimedia icon and the header image share one action, so both call
            // clickPlayIcon.
            mFeaturedContentMultimediaIcon.setOnClickListener(
                new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        NewsDetailScreen_.this.clickPlayIcon();
                    }

                }
            );
        }
        if (tvFeaturedContentTitle!= null) {
            viewList.add(tvFeaturedContentTitle);
        }
        if (mFeaturedContentPlayBig!= null) {
            viewList.add(mFeaturedContentPlayBig);
        }
        if (mRelatedNewsRecyclerView!= null) {
            viewList2.add(mRelatedNewsRecyclerView);
        }
        if (view2!= null) {
            viewList2.add(view2);
        }
        if (mShareButton!= null) {
            mShareButton.setOnClickListener(
                new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        NewsDetailScreen_.this.onShareClick(view);
                    }

                }
            );
        }
        if (headerImageView!= null) {
            headerImageView.setOnClickListener(
                new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        NewsDetailScreen_.this.clickPlayIcon();
                    }

                }
            );
        }
        if (clickAndroid!= null) {
            clickAndroid.setOnClickListener(
                new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        NewsDetailScreen_.this.onBackPressed();
                    }

                }
            );
        }
        // The lists are published only after all lookups, and afterViews runs last, so it sees
        // every field and listener already in place.
        mFeaturedContentViews = viewList;
        mTabletViews = viewList2;
        afterViews();
    }

    private void injectExtras_() {
        // If the Intent has no extras, every field keeps its current value, but afterExtras still
        // runs.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // A field is overwritten only when its key is present; an absent key leaves the
            // earlier value, which matters when setIntent re-reads a new Intent.
            if (extras_.containsKey(M_AUDIO_NOTIFICATION_ITEM_EXTRA)) {
                // Serialized extras are cast to ApiItem; a value of another type fails here with
                // ClassCastException.
                mAudioNotificationItem = ((ApiItem) extras_.getSerializable(M_AUDIO_NOTIFICATION_ITEM_EXTRA));
            }
            if (extras_.containsKey(M_NOTIFICATION_VIDEO_EXTRA)) {
                mNotificationVideo = ((ApiItem) extras_.getSerializable(M_NOTIFICATION_VIDEO_EXTRA));
            }
            if (extras_.containsKey(M_ITEM_EXTRA)) {
                mItem = ((ApiItem) extras_.getSerializable(M_ITEM_EXTRA));
            }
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
     * A replacement Intent is re-read at once, so the fields and afterExtras follow the new
     * Intent, apart from keys the new Intent lacks.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * This method and the display methods after it wrap the superclass call in a Runnable for
     * UiThreadExecutor with an empty id and zero delay, so they may be called from any thread,
     * including the background tasks below.
     */
    public void playLiveEstructura(final boolean playForAll) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewsDetailScreen_.super.playLiveEstructura(playForAll);
            }
        }
        , 0);
    }

    public void showSnackMessage(final int message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewsDetailScreen_.super.showSnackMessage(message);
            }
        }
        , 0);
    }

    public void showSnackMessage(final java.lang.String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewsDetailScreen_.super.showSnackMessage(message);
            }
        }
        , 0);
    }

    public void showMessageDialog(final int message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewsDetailScreen_.super.showMessageDialog(message);
            }
        }
        , 0);
    }

    public void showIndeterminateProgressDialog(final boolean isShowing) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewsDetailScreen_.super.showIndeterminateProgressDialog(isShowing);
            }
        }
        , 0);
    }

    public void showChromecastIndeterminateProgressDialog(final boolean isShowing) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewsDetailScreen_.super.showChromecastIndeterminateProgressDialog(isShowing);
            }
        }
        , 0);
    }

    public void initScreen() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewsDetailScreen_.super.initScreen();
            }
        }
        , 0);
    }

    /**
     * Runs the superclass call on BackgroundExecutor with an empty id, zero delay and an empty
     * serial; any Throwable is passed to the thread's default uncaught exception handler instead
     * of being lost in the worker.
     */
    public void sendOpenNotification(final java.lang.String notificationId, final java.lang.String actualDate, final java.lang.String notificationSource) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    NewsDetailScreen_.super.sendOpenNotification(notificationId, actualDate, notificationSource);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Same background wrapping as sendOpenNotification; results that touch views must come back
     * through the UI-thread methods above.
     */
    public void getNoticiaItem() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    NewsDetailScreen_.super.getNoticiaItem();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder for the Intent that opens this screen. The fragment it was built from decides
     * who receives the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<NewsDetailScreen_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NewsDetailScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context is taken from the fragment's activity, so the fragment must already be
            // attached when the builder is created.
            super(fragment.getActivity(), NewsDetailScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), NewsDetailScreen_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the matching key constant and returns the builder for
         * chaining.
         */
        public NewsDetailScreen_.IntentBuilder_ mAudioNotificationItem(ApiItem mAudioNotificationItem) {
            return super.extra(M_AUDIO_NOTIFICATION_ITEM_EXTRA, mAudioNotificationItem);
        }

        public NewsDetailScreen_.IntentBuilder_ mNotificationVideo(ApiItem mNotificationVideo) {
            return super.extra(M_NOTIFICATION_VIDEO_EXTRA, mNotificationVideo);
        }

        public NewsDetailScreen_.IntentBuilder_ mItem(ApiItem mItem) {
            return super.extra(M_ITEM_EXTRA, mItem);
        }

        public NewsDetailScreen_.IntentBuilder_ mLoadedFromNotification(boolean mLoadedFromNotification) {
            return super.extra(M_LOADED_FROM_NOTIFICATION_EXTRA, mLoadedFromNotification);
        }

        public NewsDetailScreen_.IntentBuilder_ mNotificationId(String mNotificationId) {
            return super.extra(M_NOTIFICATION_ID_EXTRA, mNotificationId);
        }

        public NewsDetailScreen_.IntentBuilder_ mNotificationBackendSendState(String mNotificationBackendSendState) {
            return super.extra(M_NOTIFICATION_BACKEND_SEND_STATE_EXTRA, mNotificationBackendSendState);
        }

        public NewsDetailScreen_.IntentBuilder_ mNotificationSource(String mNotificationSource) {
            return super.extra(M_NOTIFICATION_SOURCE_EXTRA, mNotificationSource);
        }

    }

}
