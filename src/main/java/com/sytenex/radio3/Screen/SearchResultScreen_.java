/*
 * Subclass of the search results screen that does the wiring its annotations ask for: it reads
 * launch extras into fields, binds views by id, hooks up the back button and then calls
 * afterViews. In onCreate the extras are read before the superclass runs. setContentView then
 * fires the view-changed notifier, which calls onViewChanged, so fields are filled before
 * afterViews uses them. Several display methods are re-routed through the UI thread executor and
 * the notification report through the background executor. IntentBuilder_ builds the launching
 * intent and stores each extra under the same key that injectExtras_ later reads.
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

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.ParseObjects.RtveJson.Page;
import com.sytenex.radio3.ParseObjects.Search.SearchParams;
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

public final class SearchResultScreen_
  extends SearchResultScreen
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * The notification keys carry a package prefix, while the page and search parameter keys are
   * plain field names. The builder's setter and injectExtras_ share each key.
   */
  public static final String M_AUDIO_NOTIFICATION_ITEM_EXTRA = "com.sytenex.radio3.audio_notification_item";
  public static final String M_CURRENT_PAGE_EXTRA = "mCurrentPage";
  public static final String M_NOTIFICATION_VIDEO_EXTRA = "com.sytenex.radio3.video_notification_item";
  public static final String M_SEARCH_PARAMS_EXTRA = "mSearchParams";
  /**
   * Notifier owned by this instance. onCreate makes it the current one so that init_ registers
   * this activity on it rather than on whichever notifier was current before.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Beans are held by class, and a class with no entry gives null from getBean.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this activity's notifier for the duration of init_ and the superclass onCreate,
    // then puts the previous one back so the change stays local to this call.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set only after the superclass onCreate. The setContentView override notifies
    // onViewChanged, which binds views and runs afterViews.
    setContentView(R.layout.search_result_screen);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Casts without a check to whatever view type the caller expects; an id missing from the
    // layout gives null.
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  /**
   * Each setContentView overload notifies listeners after the content changes, so views are bound
   * again and afterViews runs again whenever content is replaced.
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

  public static SearchResultScreen_.IntentBuilder_ intent(Context context) {
    return new SearchResultScreen_.IntentBuilder_(context);
  }

  public static SearchResultScreen_.IntentBuilder_ intent(Fragment fragment) {
    return new SearchResultScreen_.IntentBuilder_(fragment);
  }

  public static SearchResultScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new SearchResultScreen_.IntentBuilder_(supportFragment);
  }

  @Override
  public <T> T getBean(Class<T> beanClass) {
    return ((T) beans_.get(beanClass));
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  /**
   * Binds every view field by id, including the cast button and audio player declared higher up
   * the hierarchy. Views absent from the layout leave their field null. Only the back button is
   * null-checked before its click is wired to onBackPressed. afterViews is called last, once all
   * fields are set.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    mMediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.castButton));
    mAudioPlayerView = ((AudioPlayer) hasViews.internalFindViewById(R.id.audio_player));
    mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
    mAppBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_bar_layout));
    mToolbarOverlay = ((ConstraintLayout) hasViews.internalFindViewById(R.id.toolbar_overlay));
    mToolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbar_title));
    mToolbarLogo = ((ImageView) hasViews.internalFindViewById(R.id.toolbar_logo));
    mToggleButton = hasViews.internalFindViewById(R.id.toggle);
    mTvNoContent = ((TextView) hasViews.internalFindViewById(R.id.no_content_available));
    mSearchButton = hasViews.internalFindViewById(R.id.searchButton);
    mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.search_result_recyclerview));
    View view_back_button = hasViews.internalFindViewById(R.id.back_button);
    if (view_back_button!= null) {
      view_back_button.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onBackPressed();
        }

      }
      );
    }
    afterViews();
  }

  /**
   * Each field is overwritten only if its key is present, so a field keeps its previous value when
   * an intent lacks that key. With no extras bundle at all nothing changes. afterExtras runs in
   * both cases.
   */
  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(M_AUDIO_NOTIFICATION_ITEM_EXTRA)) {
        mAudioNotificationItem = ((ApiItem) extras_.getSerializable(M_AUDIO_NOTIFICATION_ITEM_EXTRA));
      }
      if (extras_.containsKey(M_NOTIFICATION_VIDEO_EXTRA)) {
        mNotificationVideo = ((ApiItem) extras_.getSerializable(M_NOTIFICATION_VIDEO_EXTRA));
      }
      if (extras_.containsKey(M_CURRENT_PAGE_EXTRA)) {
        mCurrentPage = ((Page) extras_.getSerializable(M_CURRENT_PAGE_EXTRA));
      }
      if (extras_.containsKey(M_SEARCH_PARAMS_EXTRA)) {
        mSearchParams = ((SearchParams) extras_.getSerializable(M_SEARCH_PARAMS_EXTRA));
      }
    }
    afterExtras();
  }

  /**
   * Replacing the intent re-reads the extras into the fields but does not call afterViews, so the
   * list is not rebuilt from a new page here.
   */
  @Override
  public void setIntent(Intent intent) {
    super.setIntent(intent);
    injectExtras_();
  }

  @Override
  public void playLiveEstructura(final boolean isFromButtonPlayer) {
    // The superclass call is queued on the UI thread with no delay, so callers may invoke it from
    // any thread. The snack, dialog and progress methods below use the same pattern.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SearchResultScreen_.super.playLiveEstructura(isFromButtonPlayer);
      }

    }, 0);
  }

  @Override
  public void showSnackMessage(final int errorMessageResource) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SearchResultScreen_.super.showSnackMessage(errorMessageResource);
      }

    }, 0);
  }

  @Override
  public void showSnackMessage(final String message) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SearchResultScreen_.super.showSnackMessage(message);
      }

    }, 0);
  }

  @Override
  public void showMessageDialog(final int messageResourceId) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SearchResultScreen_.super.showMessageDialog(messageResourceId);
      }

    }, 0);
  }

  @Override
  public void showIndeterminateProgressDialog(final boolean show) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SearchResultScreen_.super.showIndeterminateProgressDialog(show);
      }

    }, 0);
  }

  @Override
  public void showChromecastIndeterminateProgressDialog(final boolean show) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SearchResultScreen_.super.showChromecastIndeterminateProgressDialog(show);
      }

    }, 0);
  }

  @Override
  public void sendOpenNotification(final String extraData, final String date, final String idNotification) {
    // Runs the superclass report on a background thread. Anything it throws, errors included, is
    // passed to the default uncaught exception handler instead of ending silently on the executor
    // thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          SearchResultScreen_.super.sendOpenNotification(extraData, date, idNotification);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    });
  }

  /**
   * Builds the launch intent. The fragment constructors take the host activity from getActivity,
   * so the fragment must be attached when the builder is created.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<SearchResultScreen_.IntentBuilder_> {

    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, SearchResultScreen_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), SearchResultScreen_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), SearchResultScreen_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Chooses who starts the activity so the result returns to the right place: the support
     * fragment first, then the platform fragment, then the context if it is an activity. Any other
     * context starts it without a request code, so no result comes back.
     */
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
      return new PostActivityStarter(context);
    }

    /**
     * Each setter stores its value under the key constant that injectExtras_ reads back.
     */
    public SearchResultScreen_.IntentBuilder_ mAudioNotificationItem(ApiItem mAudioNotificationItem) {
      return super.extra(M_AUDIO_NOTIFICATION_ITEM_EXTRA, mAudioNotificationItem);
    }

    public SearchResultScreen_.IntentBuilder_ mNotificationVideo(ApiItem mNotificationVideo) {
      return super.extra(M_NOTIFICATION_VIDEO_EXTRA, mNotificationVideo);
    }

    public SearchResultScreen_.IntentBuilder_ mCurrentPage(Page mCurrentPage) {
      return super.extra(M_CURRENT_PAGE_EXTRA, mCurrentPage);
    }

    public SearchResultScreen_.IntentBuilder_ mSearchParams(SearchParams mSearchParams) {
      return super.extra(M_SEARCH_PARAMS_EXTRA, mSearchParams);
    }

  }

}
