package com.sytenex.radio3;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.sytenex.radio3.Interfaces.IOnAudioPlayerStatusListener;
import com.sytenex.radio3.ParseObjects.NowAndNext.Programa;
import com.sytenex.radio3.ParseObjects.NowPlaying.NowPlaying;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Services.Radio3AudioService;
import com.sytenex.radio3.Services.Radio3AudioServiceBinder;
import com.sytenex.radio3.Widgets.AudioPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import pl.droidsonroids.casty.Casty;

import io.reactivex.schedulers.Schedulers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part for tests and the start: the local server, the audio service connecting when a
 * screen binds it, and time passing on the main looper while the app's background work runs.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * Points the app at the local server, lets the audio service connect when bound, grants the
     * notification permission and gives the device a browser.
     */
    public static Application start() {
        TestServer.start();
        // A new process: no timer runs and no audio service is bound yet (statics and the RxJava
        // threads outlive a test in the sandbox; what the last one's timers handed on runs first).
        Schedulers.shutdown();
        shadowOf(Looper.getMainLooper()).idle();
        Schedulers.start();
        if (MediaScreen.AUDIO_SERVICE_BINDER != null) MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().release();
        MediaScreen.AUDIO_SERVICE_BINDER = null;
        ReflectionHelpers.setStaticField(Casty.class, "sConnected", false);
        ReflectionHelpers.setStaticField(AudioPlayer.class, "mTimerDisposable", null);
        // An exception that reaches the top of any thread ends the app, as on a device.
        sCrash = null;
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            if (sCrash == null) sCrash = new AssertionError("The app crashed on " + thread.getName(), error);
        });
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // A browser takes web addresses only, as on a device.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        newAudioService();
        return app;
    }

    private static Radio3AudioServiceBinder sAudioService;
    private static volatile AssertionError sCrash;

    /**
     * The audio service as the system creates it for the next bind: at the start, and again once
     * the one before was stopped and unbound.
     */
    public static void newAudioService() {
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.buildService(Radio3AudioService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Radio3AudioService.class), binder);
        sAudioService = (Radio3AudioServiceBinder) binder;
    }

    /**
     * Binds the audio service as the home screen does and returns the ids of the audio items its
     * player is then started on, in order.
     */
    public static List<String> audioStarts() {
        List<String> started = new ArrayList<>();
        MediaScreen.AUDIO_SERVICE_BINDER = sAudioService;
        sAudioService.registerListener(new IOnAudioPlayerStatusListener() {
            @Override public void listenerPlay() { started.add(sAudioService.getAudioItem().getId()); }
            @Override public void listenerPause() { }
            @Override public void onAudioCompletion() { }
            @Override public void listenerReset() { }
            @Override public void listenerDestroy() { }
            @Override public void setPlayerNowNextAndNowPlaying(Programa programa, NowPlaying nowPlaying) { }
            @Override public void onChromecastInfoReceived(ApiItem media, List<ApiItem> mediaList) { }
        });
        return started;
    }

    /** Runs the main looper, letting real time pass for background threads, until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        return waitFor(condition, timeoutMillis, Duration.ofMillis(100));
    }

    /**
     * Lets real time pass for the app's threads, running what they hand to the main thread, while
     * the main looper's clock (and so playback) stands still, until the condition holds.
     */
    public static boolean waitWithClockStill(BooleanSupplier condition, long timeoutMillis) {
        return waitFor(condition, timeoutMillis, Duration.ZERO);
    }

    private static boolean waitFor(BooleanSupplier condition, long timeoutMillis, Duration clockStep) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(clockStep);
            if (sCrash != null) throw sCrash;
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Waits for the next activity that the app starts, and returns its intent. */
    public static Intent nextStarted(long timeoutMillis) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, timeoutMillis);
        return next[0];
    }

    /** Opens the screen that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The row a list shows at a position, scrolled into view as the user would. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        if (list.findViewHolderForAdapterPosition(position) == null) {
            waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 2000);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The title a screen's bar shows whole, or null when it has no room there. */
    public static String barTitle(Activity screen) {
        Toolbar bar = screen.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof TextView && child.isShown() && child.getWidth() > 0 && ((TextView) child).getLayout().getEllipsisCount(0) == 0) {
                return ((TextView) child).getText().toString();
            }
        }
        return null;
    }

    /** The text of one view in every row of a list that has it, top to bottom. */
    public static List<String> rowTexts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            TextView text = row(list, i).findViewById(textId);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }
}
