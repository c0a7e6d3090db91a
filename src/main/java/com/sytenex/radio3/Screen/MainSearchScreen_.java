/*
 * Subclass of MainSearchScreen that supplies view binding, intent-extra injection and thread
 * dispatch for it. onCreate injects the extras and registers this object as a view listener, then
 * setContentView fires onViewChanged, which binds the layout's views, attaches three click
 * listeners and finally calls afterViews. The UI-facing overrides rerun their super method on the
 * main thread through UiThreadExecutor, so worker code may call them from any thread. The fetch
 * and send overrides run their super method on BackgroundExecutor. IntentBuilder_ builds the
 * Intent that opens this screen and chooses which fragment or activity launches it.
 */
package com.sytenex.radio3.Screen;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;

import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.RtveJson;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Widgets.AudioPlayer;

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

public final class MainSearchScreen_ extends MainSearchScreen implements BeanHolder, HasViews, OnViewChangedListener {


    /**
     * Keys under which injectExtras_ reads, and the builder's setters write, the two serialized
     * ApiItem extras; any sender must use the same strings or the fields stay unset.
     */
    public final static String M_AUDIO_NOTIFICATION_ITEM_EXTRA = "com.sytenex.radio3.audio_notification_item";
    public final static String M_NOTIFICATION_VIDEO_EXTRA = "com.sytenex.radio3.video_notification_item";
    /**
     * Notifier owned by this instance; each setContentView overload fires it, and onViewChanged is
     * its only listener registered here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store keyed by class; it backs getBean and putBean and holds at most one object per
     * class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current static target so that
        // registerOnViewChangedListener in init_ attaches to it rather than to another screen's;
        // the previous target is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the extras fields and afterExtras are already
        // handled when the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored and triggers onViewChanged, so every view field
        // stays null until this call.
        setContentView(R.layout.main_search_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * savedInstanceState is not used; extras are reread from the current Intent on every creation.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * All three overloads inflate first and notify afterwards, so lookups in onViewChanged find
     * the new views; calling any of them again rebinds every field and reruns afterViews.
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
     * Three entry points for building the launch Intent; the fragment variants make startForResult
     * deliver the result to that fragment instead of its activity.
     */
    public static MainSearchScreen_.IntentBuilder_ intent(Context context) {
        return new MainSearchScreen_.IntentBuilder_(context);
    }

    public static MainSearchScreen_.IntentBuilder_ intent(Fragment supportFragment) {
        return new MainSearchScreen_.IntentBuilder_(supportFragment);
    }

    public static MainSearchScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new MainSearchScreen_.IntentBuilder_(fragment);
    }

    /**
     * The cast is unchecked, and a class with no stored bean yields null.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the current layout; a missing id leaves the field null,
        // and a view of another type makes the cast throw ClassCastException.
        mMediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.castButton));
        mAudioPlayerView = ((AudioPlayer) hasViews.internalFindViewById(R.id.audio_player));
        mToolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbar_title));
        mToolbarLogo = ((ImageView) hasViews.internalFindViewById(R.id.toolbar_logo));
        mToggleButton = hasViews.internalFindViewById(R.id.toggle);
        mSearchButton = hasViews.internalFindViewById(R.id.searchButton);
        mText = ((EditText) hasViews.internalFindViewById(R.id.text));
        mProgramNumberInfo = ((TextView) hasViews.internalFindViewById(R.id.program_number_info));
        mProgramRecycler = ((RecyclerView) hasViews.internalFindViewById(R.id.program_recycler));
        mProgramRecyclerShadow = hasViews.internalFindViewById(R.id.program_recycler_shadow);
        mTagTitle = ((TextView) hasViews.internalFindViewById(R.id.tag_title));
        mTagRecycler = ((RecyclerView) hasViews.internalFindViewById(R.id.tag_recycler));
        mTagRecyclerShadow = hasViews.internalFindViewById(R.id.tag_recycler_shadow);
        mMultimediaRecyclerShadow = hasViews.internalFindViewById(R.id.multimedia_recycler_shadow);
        mMultimediaNumberInfo = ((TextView) hasViews.internalFindViewById(R.id.multimedia_number_info));
        mMultimediaRecycler = ((RecyclerView) hasViews.internalFindViewById(R.id.multimedia_recycler));
        mProgramContainer = hasViews.internalFindViewById(R.id.program_container);
        mTagItemsContainer = hasViews.internalFindViewById(R.id.tag_items_container);
        mMultimediaContainer = hasViews.internalFindViewById(R.id.multimedia_container);
        mLoMasBuscadoContainer = hasViews.internalFindViewById(R.id.lomasbuscado_container);
        mLoMasBuscadoRecycler = ((RecyclerView) hasViews.internalFindViewById(R.id.lomasbuscado_recycler));
        mLoMasBuscadoTitle = ((TextView) hasViews.internalFindViewById(R.id.lomasbuscado_title));
        mErrorView = hasViews.internalFindViewById(R.id.error_view);
        mErrorText = ((TextView) hasViews.internalFindViewById(R.id.error_text));
        mScroll = ((NestedScrollView) hasViews.internalFindViewById(R.id.scroll));
        mTagContainerLayout = ((TagContainerLayout) hasViews.internalFindViewById(R.id.tag_container_layout));
        // These three views are only used to attach click listeners and are not kept in fields.
        View view_deleteTextIcon = hasViews.internalFindViewById(R.id.delete_text_icon);
        View view_searchIcon = hasViews.internalFindViewById(R.id.search_icon);
        View view_backButton = hasViews.internalFindViewById(R.id.back_button);
        // The null checks let a layout without one of these views skip its listener instead of
        // failing.
        if (view_deleteTextIcon!= null) {
            view_deleteTextIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickDeleteTextIcon();
                }
            });
        }
        if (view_searchIcon!= null) {
            view_searchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickSearchIcon();
                }
            });
        }
        if (view_backButton!= null) {
            view_backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Routes the on-screen back button through onBackPressed, so it takes the same
                    // path as the system back key.
                    onBackPressed();
                }
            });
        }
        // Called last, so afterViews sees every field bound and every listener attached.
        afterViews();
    }

    /**
     * Overwrites a field only when its key is present, so an Intent lacking a key keeps the
     * earlier value; for example, setIntent with only the video extra leaves
     * mAudioNotificationItem as it was. afterExtras runs even when the Intent carries no extras at
     * all.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_AUDIO_NOTIFICATION_ITEM_EXTRA)) {
                // The stored value must be an ApiItem; any other Serializable under this key makes
                // the cast throw.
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
        super.setIntent(newIntent);
        // Re-injects the extras so the fields follow the replacement Intent, and afterExtras runs
        // again.
        injectExtras_();
    }

    @Override
    public void playLiveEstructura(final boolean autoplay) {
        // Same pattern for each UI override below: the super call is wrapped in a Runnable for
        // UiThreadExecutor with an empty id and zero delay, and the parameters are final so the
        // Runnable can capture them.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainSearchScreen_.super.playLiveEstructura(autoplay);
            }
        }, 0);
    }

    @Override
    public void showSnackMessage(final int strRes) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainSearchScreen_.super.showSnackMessage(strRes);
            }
        }, 0);
    }

    @Override
    public void showSnackMessage(final String string) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainSearchScreen_.super.showSnackMessage(string);
            }
        }, 0);
    }

    @Override
    public void showMessageDialog(final int message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainSearchScreen_.super.showMessageDialog(message);
            }
        }, 0);
    }

    @Override
    public void showIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainSearchScreen_.super.showIndeterminateProgressDialog(show);
            }
        }, 0);
    }

    @Override
    public void showChromecastIndeterminateProgressDialog(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainSearchScreen_.super.showChromecastIndeterminateProgressDialog(show);
            }
        }, 0);
    }

    @Override
    public void postSearch(final String keyword) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The keyword is handed over unchanged; dispatching to the main thread here lets a
                // worker thread report search results safely to the views.
                MainSearchScreen_.super.postSearch(keyword);
            }
        }, 0);
    }

    @Override
    public void setProgramaAdapter() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainSearchScreen_.super.setProgramaAdapter();
            }
        }, 0);
    }

    @Override
    public void setMultimediaAdapter() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainSearchScreen_.super.setMultimediaAdapter();
            }
        }, 0);
    }

    @Override
    public void postMoreProgramSearch(final RtveJson datasource) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The RtveJson reference is passed as is, so the super method sees the same object
                // the worker produced.
                MainSearchScreen_.super.postMoreProgramSearch(datasource);
            }
        }, 0);
    }

    @Override
    public void postMoreMultimediaSearch(final RtveJson datasource) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainSearchScreen_.super.postMoreMultimediaSearch(datasource);
            }
        }, 0);
    }

    @Override
    public void postGetTagSearch(final RtveJson datasource) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainSearchScreen_.super.postGetTagSearch(datasource);
            }
        }, 0);
    }

    @Override
    public void postGetLoMasBuscado(final RtveJson datasource, final String title) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainSearchScreen_.super.postGetLoMasBuscado(datasource, title);
            }
        }, 0);
    }

    @Override
    public void postGetTags(final List<ApiItem> datasource) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainSearchScreen_.super.postGetTags(datasource);
            }
        }, 0);
    }

    @Override
    public void setErrorViewVisibility(final boolean igualParentVisible, final String text) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Both arguments are forwarded together in one Runnable, so the flag and the text
                // reach super as a pair.
                MainSearchScreen_.super.setErrorViewVisibility(igualParentVisible, text);
            }
        }, 0);
    }

    @Override
    public void sendOpenNotification(final String notificationId, final String sendDate, final String typeAction) {
        // Same pattern for each fetch or send override below: the super call runs on
        // BackgroundExecutor with empty id and serial and zero delay, and any Throwable is passed
        // to the thread's default uncaught-exception handler rather than being dropped inside the
        // executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainSearchScreen_.super.sendOpenNotification(notificationId, sendDate, typeAction);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getSearch(final String keyword) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // Runs the search for the given keyword on a worker thread; the UI-thread
                    // overrides above are the route back to the views.
                    MainSearchScreen_.super.getSearch(keyword);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getMoreProgramSearch() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainSearchScreen_.super.getMoreProgramSearch();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getMoreMultimediaSearch() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainSearchScreen_.super.getMoreMultimediaSearch();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getTagSearch() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainSearchScreen_.super.getTagSearch();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getLoMasBuscado() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainSearchScreen_.super.getLoMasBuscado();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getTags() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainSearchScreen_.super.getTags();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder for the launch Intent; the two setters add the notification extras and
     * startForResult performs the launch.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MainSearchScreen_.IntentBuilder_> {

        /**
         * At most one of these is set, according to the constructor used; both stay null when the
         * builder was made from a Context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainSearchScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the Intent's context, while the fragment itself is
            // kept for startForResult.
            super(fragment.getActivity(), MainSearchScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MainSearchScreen_.class);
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
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the launching context so callers can chain follow-up steps after the start.
            return new PostActivityStarter(context);
        }

        /**
         * Stores the item under the same key that injectExtras_ reads, and returns the builder for
         * chaining.
         */
        public MainSearchScreen_.IntentBuilder_ mAudioNotificationItem(ApiItem mAudioNotificationItem) {
            return ((MainSearchScreen_.IntentBuilder_) super.extra(M_AUDIO_NOTIFICATION_ITEM_EXTRA, mAudioNotificationItem));
        }

        public MainSearchScreen_.IntentBuilder_ mNotificationVideo(ApiItem mNotificationVideo) {
            return ((MainSearchScreen_.IntentBuilder_) super.extra(M_NOTIFICATION_VIDEO_EXTRA, mNotificationVideo));
        }

    }

}
