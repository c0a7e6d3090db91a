/*
 * Shows a station's current and upcoming programmes in a ViewPager2 with a tab indicator, and
 * keeps them fresh by polling. setFeedUrl runs three blocking network calls on a background
 * thread, then posts setDataSource to the main looper one second later. setDataSource starts a
 * 15-second interval once the view is attached, and each tick calls setFeedUrl again. It also
 * stores the current and next programme in static fields that the static getters read, and
 * rebuilds the pager adapter and tab mediator. The timer is created at most once while attached
 * and is disposed on detach.
 */
package com.sytenex.radio3.Widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.sytenex.radio3.Adapter.NowAndNextViewPagerAdapter;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.ParseObjects.NowAndNext.NowAndNextItem;
import com.sytenex.radio3.ParseObjects.NowAndNext.Programa;
import com.sytenex.radio3.ParseObjects.NowPlaying.NowPlaying;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Storage.MemoryStorage;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

@SuppressWarnings("ConstantConditions")
public class NowAndNextView extends ConstraintLayout {

    public ViewPager2 mViewPager;
    public TabLayout    mPagerIndicator;

    private FragmentManager mFragmentManager;
    private Context         mContext;

    /**
     * Non-null while an interval subscription exists; startRefreshTimer checks it so repeated
     * loads never stack extra timers, and onDetachedFromWindow clears it.
     */
    private Observable mTimer;
    /**
     * Captured in onSubscribe; disposing it on detach is the only thing that stops the ticks.
     */
    private Disposable mTimerDisposable;
    /**
     * Kept so the previous mediator can be detached before a new adapter replaces the old one.
     */
    private TabLayoutMediator mMediator;
    /**
     * Remembered so each timer tick can re-request the same feed.
     */
    private String     mFeedUrl;
    /**
     * Used both as the interval period and as the delay before the first tick, so the first
     * refresh comes 15 seconds after the timer starts.
     */
    private static final int REFRESH_TIMER_SECONDS = 15;
    /**
     * Static, so the static getters return whatever the most recent successful load in any
     * instance stored; they are null before the first load.
     */
    private static Programa mActualProgram;
    private static Programa mNextProgram;
    private static NowPlaying mActualNowPlaying;

    private NowAndNextViewPagerAdapter mPagerAdapter;

    public NowAndNextView (Context context) {
        super(context);
    }

    public NowAndNextView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NowAndNextView (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called once the layout's views are bound; until then mContext is null and setDataSource
     * fails silently on its casts.
     */
    public void afterViews () {
        mContext = getContext ();
    }

    /**
     * Each call makes a new single-thread executor, and shutdown lets the queued task finish
     * before the thread ends. If a call throws, nothing is posted, so the display keeps its old
     * data until the next tick.
     */
    public void setFeedUrl (String feedUrl) {
        try {
            mFeedUrl = feedUrl;
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute( () -> {
                try {
                    // The three calls run one after another, and any exception aborts the whole
                    // refresh.
                    DateTime dateTime = Calls.getDateTime();
                    NowAndNextItem nowAndNext = Calls.getNowAndNext(feedUrl);
                    final NowPlaying nowPlaying;
                    nowPlaying = Calls.getNowPlaying();

                    // The result is handed to the main looper because setDataSource changes views.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(() -> setDataSource(nowAndNext, nowPlaying, dateTime), 1000);
                } catch (Exception ignored) {}
            });
            executor.shutdown();
        } catch (Exception ignored) {}
    }

    /**
     * setDataSource only applies data once this is non-null. The adapter itself is built with the
     * activity's support fragment manager, not this one.
     */
    public void setFragmentManager (FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * Runs on the main thread. While the view is attached, the timer starts before the null
     * checks, so refreshes keep being scheduled even when a load returned nothing.
     */
    private void setDataSource (NowAndNextItem nowAndNext, NowPlaying nowPlaying, DateTime dateTime) {
        try {
            if (isAttachedToWindow())
                startRefreshTimer();
            if (mFragmentManager != null && nowAndNext != null) {
                mActualProgram = nowAndNext.getProgramaActual();
                // The next programme is the list's second entry. For example, a list of three
                // programmes gives the element at index 1, while a list of one, or an empty or
                // null list, gives null.
                mNextProgram = (nowAndNext.getProgramas() != null && !nowAndNext.getProgramas().isEmpty() && nowAndNext.getProgramas().size() > 1) ? nowAndNext.getProgramas().get(1) : null;
                mActualNowPlaying = nowPlaying;
                // Publishes the current programme to MemoryStorage, and to the audio service only
                // if its binder is currently set.
                MemoryStorage.setDirectoActual(mActualProgram);
                if (MediaScreen.AUDIO_SERVICE_BINDER != null)
                    MediaScreen.AUDIO_SERVICE_BINDER.notifyPlayerNowNextAndNowPlaying(mActualProgram, mActualNowPlaying);

                // A new adapter is built on every refresh. The casts assume the view is hosted in
                // a MediaScreen; any other host throws, and the catch below drops the update.
                mPagerAdapter = new NowAndNextViewPagerAdapter(((MediaScreen) mContext).getSupportFragmentManager(), ((MediaScreen) mContext).getLifecycle(), nowAndNext.getProgramas(), mActualProgram, dateTime);
                // The old mediator is detached so it stops tracking the adapter that is about to
                // be replaced.
                if (mMediator != null)
                    mMediator.detach();
                mViewPager.setAdapter(mPagerAdapter);

                // The mediator creates one tab per page. The empty configurator leaves the tabs
                // without text, so they serve only as position dots.
                mMediator = new TabLayoutMediator(mPagerIndicator, mViewPager, (tab, position) -> {});
                mMediator.attach();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Interval ticks arrive on RxJava's computation scheduler, which interval uses by default.
     * onNext only calls setFeedUrl, which moves the work to its own thread and posts the result
     * back to the main looper.
     */
    private void startRefreshTimer () {
        if (mTimer == null) {
            mTimer = Observable.interval(REFRESH_TIMER_SECONDS, TimeUnit.SECONDS);
            mTimer.subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer () {

                @Override
                public void onSubscribe (Disposable d) {
                    mTimerDisposable = d;
                }

                @Override
                public void onNext (Object o) {
                    // Every tick reruns the full fetch with the stored URL.
                    NowAndNextView.this.setFeedUrl(mFeedUrl);
                }

                @Override
                public void onError (Throwable e) {
                }

                @Override
                public void onComplete () {

                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow () {
        // Reattaching resumes polling only if a feed URL was set before.
        super.onAttachedToWindow();
        if (mFeedUrl != null)
            startRefreshTimer();
    }

    @Override
    protected void onDetachedFromWindow () {
        super.onDetachedFromWindow();
        // The disposable and mTimer are both cleared so the next attach or load creates a fresh
        // timer instead of finding a stale one.
        if (mTimerDisposable != null) {
            mTimerDisposable.dispose();
            mTimerDisposable = null;
        }
        mTimer = null;
    }

    public static Programa getActualProgram () {
        return mActualProgram;
    }

    public static Programa getNextProgram () {
        return mNextProgram;
    }

    public static NowPlaying getActualNowPlaying () {
        return mActualNowPlaying;
    }
}
