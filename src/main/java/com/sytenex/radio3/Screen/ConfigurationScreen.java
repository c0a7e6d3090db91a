/*
 * Settings screen that toggles four boolean preferences and a sleep timer. afterViews sets up the
 * toolbar, loads the stored flags into ConfigItemViews (each defaulting to true) and, if a timer
 * end time is stored, checks the timer row and starts the countdown. The timer end is kept as a
 * DateTime string under one preference key. A Handler re-posts a runnable every second to show the
 * remaining time; it starts in onResume and stops in onPause or once the key is removed. Timer
 * changes are also reported to TemporizatorUtils, and the notifications toggle reports subscribe
 * or unsubscribe through Calls.
 */
package com.sytenex.radio3.Screen;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.sytenex.radio3.Network.Calls;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Storage.PreferencesManager;
import com.sytenex.radio3.Utils.StatsManagerUtils;
import com.sytenex.radio3.Utils.TemporizatorUtils;
import com.sytenex.radio3.Widgets.ConfigItemView;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class ConfigurationScreen
    extends MediaScreen
{

    /**
     * Created without a Looper, so it posts to the thread that builds the activity; the countdown
     * runnable touches mTimerText through it.
     */
    private Handler mBackCountHandler = new Handler();
    /**
     * Computes a Period from now to the stored end time and zero-pads each part to two digits. For
     * example, 1 h 2 min 5 s left shows "01:02:05". Days are not shown, which is harmless because
     * the longest choice is four hours. If parsing throws, the catch skips postDelayed and the
     * loop simply stops.
     */
    private Runnable mBackCountRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String timerDate = PreferencesManager.getString("rtve.rtve.radio3.timer", null);
                if (timerDate != null) {
                    DateTime now = DateTime.now();
                    DateTime timerSetDateTime = new DateTime(timerDate);
                    Period diff = new Period(now, timerSetDateTime);
                    String hour = String.valueOf(diff.getHours());
                    String minutes = String.valueOf(diff.getMinutes());
                    String seconds = String.valueOf(diff.getSeconds());
                    if (hour.length() < 2) hour = "0" + hour;
                    if (minutes.length() < 2) minutes = "0" + minutes;
                    if (seconds.length() < 2) seconds = "0" + seconds;
                    mTimerText.setText(hour + ":" + minutes + ":" + seconds);
                    mBackCountHandler.postDelayed(mBackCountRunnable, 1000);
                } else {
                    checkTimerText();
                }
            } catch (Exception e) {
                // No dejamos que esto pueda petar
            }
        }
    };
    
    /**
     * Public view fields that afterViews dereferences directly, so they must be assigned before
     * afterViews runs.
     */
    public ConfigItemView mAutoplay;
    public ConfigItemView mDownloads;
    public ConfigItemView mNotifications;
    public ConfigItemView mPlayback;
    public ConfigItemView mTimerView;
    public TextView mTimerText;
    public AppBarLayout mAppBarLayout;
    public View mToolbarLogo;
    public View mToggleButton;
    public TextView mToolbarTitle;
    public View mSearchButton;
    
    /**
     * The order matters: the toolbar and stored flags are set up first, and initTimer runs last
     * because it may start the countdown that writes into mTimerText.
     */
    public void afterViews() {
        initToolbar();
        initConfigValues();
        setupCasty();
        initTimer();
    }
    
    private void initToolbar() {
        mToolbarLogo.setVisibility(View.GONE);
        mToggleButton.setVisibility(View.INVISIBLE);
        mSearchButton.setVisibility(View.GONE);
        mToolbarTitle.setVisibility(View.VISIBLE);
        mToolbarTitle.setText(R.string.config);
    }
    
    private void initTimer() {
        String timerDate = PreferencesManager.getString("rtve.rtve.radio3.timer", null);
        // With no stored end time the timer row keeps its default state and nothing is posted.
        if (timerDate != null) {
            mTimerView.setChecked(true);
            checkTimerText();
        }
    }
    
    /**
     * Each flag defaults to true when its key has never been written.
     */
    private void initConfigValues() {
        boolean config_autoplay = PreferencesManager.getBoolean("com.sytenex.radio3.config_autoplay", true);
        mAutoplay.setChecked(config_autoplay);

        boolean config_downloads = PreferencesManager.getBoolean("com.sytenex.radio3.config_downloads", true);
        mDownloads.setChecked(config_downloads);

        boolean config_receiv_notifications = PreferencesManager.getBoolean("com.sytenex.radio3.config_receive_notificacions", true);
        mNotifications.setChecked(config_receiv_notifications);

        boolean config_playback = PreferencesManager.getBoolean("com.sytenex.radio3.playback_key", true);
        mPlayback.setChecked(config_playback);
    }
    
    public void onAutoplayClick(final View v) {
        final boolean checked = mAutoplay.isChecked();
        // Writes the negated value before updating the view, so the preference and the row end up
        // agreeing.
        PreferencesManager.setBoolean("com.sytenex.radio3.config_autoplay", !checked);
        mAutoplay.setChecked(!checked);
    }
    
    public void onDownloadsClick(final View v) {
        final boolean newChecked = !mDownloads.isChecked();
        PreferencesManager.setBoolean("com.sytenex.radio3.config_downloads", newChecked);
        mDownloads.setChecked(newChecked);
    }
    
    public void onNotificationsClick(final View v) {
        final boolean newChecked = !mNotifications.isChecked();
        PreferencesManager.setBoolean("com.sytenex.radio3.config_receive_notificacions", newChecked);
        mNotifications.setChecked(newChecked);
        // Every toggle sends one count call: "subscribe" when turning on, "unsubscribe" when
        // turning off.
        if (newChecked) {
            sendCountSuscribeNotification("subscribe", "android");
        }
        else {
            sendCountSuscribeNotification("unsubscribe", "android");
        }
    }

    public void onTimerClick(final View v) {
        final boolean newChecked = !mTimerView.isChecked();
        mTimerView.setChecked(newChecked);
        // Turning the timer on only checks the row; the picker stores the end time. Turning it off
        // removes the key, resets the text and lets TemporizatorUtils react.
        if (newChecked) {
            showTimerPickerDialog();
        } else {
            PreferencesManager.removeString("rtve.rtve.radio3.timer");
            checkTimerText();
            TemporizatorUtils.checkTemporizatorStatus(ConfigurationScreen.this);
        }
    }
    
    public void onPlaybackClick(final View v) {
        final boolean newChecked = !mPlayback.isChecked();
        PreferencesManager.setBoolean("com.sytenex.radio3.playback_key", newChecked);
        mPlayback.setChecked(newChecked);
    }
    

    private void showTimerPickerDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .items(R.array.timer_items)
                .title(R.string.config_timer)
                .negativeText(R.string.cancel)
                .cancelable(false)
                .itemsCallback((dialog1, view, position, extra) -> {
                    int hour, minutes;
                    // Dialog positions map to durations, so they must match the order of
                    // R.array.timer_items: 0→5 min, 1→10, 2→15, 3→30, 4→1 h, 5→2 h, 6→3 h, 7→4 h.
                    // Any other position gives zero.
                    switch (position) {
                        case 0: {
                            hour = 0;
                            minutes = 5;
                        }
                        break;
                        case 1: {
                            hour = 0;
                            minutes = 10;
                        }
                        break;
                        case 2: {
                            hour = 0;
                            minutes = 15;
                        }
                        break;
                        case 3: {
                            hour = 0;
                            minutes = 30;
                        }
                        break;
                        case 4: {
                            hour = 1;
                            minutes = 0;
                        }
                        break;
                        case 5: {
                            hour = 2;
                            minutes = 0;
                        }
                        break;
                        case 6: {
                            hour = 3;
                            minutes = 0;
                        }
                        break;
                        case 7: {
                            hour = 4;
                            minutes = 0;
                        }
                        break;
                        default: {
                            hour = 0;
                            minutes = 0;
                        }
                        break;
                    }

                    // Zero duration opens the alert instead of storing anything. Otherwise, for
                    // example position 3 stores now plus 30 min as DateTime's ISO string, which
                    // the countdown parses back.
                    if (hour > 0 || minutes > 0) {
                        DateTime timerSetDateTime = DateTime.now();
                        timerSetDateTime = timerSetDateTime.plusHours(hour).plusMinutes(minutes);
                        mTimerView.setChecked(true);
                        PreferencesManager.setString("rtve.rtve.radio3.timer", timerSetDateTime.toString());
                        checkTimerText();
                        TemporizatorUtils.checkTemporizatorStatus(ConfigurationScreen.this);
                    } else {
                        String title = getString(R.string.alert);
                        String description = getString(R.string.error_hour_set_timer);
                        MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(this).title(title).content(description)
                                .cancelable(false).positiveText(R.string.accept);
                        mBuilder.show();
                    }
                })
                .onNegative((d, which) -> {
                    // Cancel unchecks the row only when no end time is stored, so a timer that is
                    // already running stays shown as active.
                    String timerDate = PreferencesManager.getString("rtve.rtve.radio3.timer", null);
                    if (timerDate == null) mTimerView.setChecked(false);
                })
                .build();
        dialog.show();
    }

    public void onBackClick() {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsManagerUtils.sendScreenView(this, "Configuracion", null);
        // Removes any pending runnable before posting, so resuming does not start a second
        // one-second chain.
        mBackCountHandler.removeCallbacks(mBackCountRunnable);
        mBackCountHandler.post(mBackCountRunnable);
    }

    @Override
    protected void onPause() {
        // Stops the countdown while the screen is paused; onResume restarts it.
        mBackCountHandler.removeCallbacks(mBackCountRunnable);
        super.onPause();
    }

    /**
     * With a stored end time it schedules the next tick after one second. Without one it cancels
     * pending ticks, shows "00:00:00" and unchecks the row.
     */
    private void checkTimerText() {
        String timerDate = PreferencesManager.getString("rtve.rtve.radio3.timer", null);
        if (timerDate != null) {
            mBackCountHandler.postDelayed(mBackCountRunnable, 1000);
        } else {
            mBackCountHandler.removeCallbacks(mBackCountRunnable);
            mTimerText.setText("00:00:00");
            mTimerView.setChecked(false);
        }
    }

    public void sendCountSuscribeNotification(String status, String os) {
        Calls.sendCountSubscribeNotification(status, os);
    }
}
