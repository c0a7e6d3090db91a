/*
 * Shows one program from the now-and-next schedule: its name, presenter and image, plus either
 * "now" or the time left until its next start. It also handles taps on the program. setProgram and
 * setCurrentDateTime supply the data and mirror it into the arguments, which afterViews falls back
 * to on a recreated fragment. A tap on the current program starts the live stream through the
 * hosting MediaScreen; a tap on another program asks whether to schedule a start reminder.
 * Reminders are tracked in shared preferences as one '#'-separated string of "dd-MM-yyyy HH:mm"
 * keys, and past entries are pruned on every save.
 */
package com.sytenex.radio3.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sytenex.radio3.Notifications.AlarmNotificationUtils;
import com.sytenex.radio3.ParseObjects.NowAndNext.Programa;
import com.sytenex.radio3.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio3.R;
import com.sytenex.radio3.Radio3Glide;
import com.sytenex.radio3.Screen.MediaScreen;
import com.sytenex.radio3.Singleton.BatteryOptimizationSingleton;
import com.sytenex.radio3.Storage.PreferencesManager;
import com.sytenex.radio3.Utils.AlertDialogHelper;
import com.sytenex.radio3.Utils.DateFormatUtils;
import com.sytenex.radio3.Utils.StatsManagerUtils;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Interval;
import org.joda.time.Period;

public class NowAndNextItemFragment extends Fragment {

    private static final String PROGRAM_ARGUMENT = "now_and_next_program";
    private static final String CURRENT_ARGUMENT = "now_and_next_current";
    private static final String DATE_TIME_ARGUMENT = "now_and_next_date_time";

    public TextView mTvTitle;

    public TextView mTvSubtitle;

    public ImageView mProgramImageView;

    public TextView mTvNotifyMe;

    public TextView mTvNotifyMeTime;

    private Programa mProgram;
    private DateTime mDateTime;
    private Context mContext;
    private boolean mIsCurrentProgram;
    private String filteredSet;

    public void afterViews() {
        mContext = getContext();
        if (mProgram == null && getArguments() != null) {
            // A page the fragment manager recreated (turned screen, restored process) has only
            // its arguments.
            mProgram = (Programa) getArguments().getSerializable(PROGRAM_ARGUMENT);
            // mIsCurrentProgram and mDateTime are restored only together with the program; if
            // mProgram is already set, both keep their field values.
            mIsCurrentProgram = getArguments().getBoolean(CURRENT_ARGUMENT);
            mDateTime = (DateTime) getArguments().getSerializable(DATE_TIME_ARGUMENT);
        }
        initProgramViews();
    }

    private void initProgramViews() {
        if (mProgram != null && getView() != null) {
            mTvTitle.setText(mProgram.getNombre());
            mTvSubtitle.setText(mProgram.getPresentador());
            // Start minutes are read as minutes after midnight in Madrid time.
            DateTime now = DateTime.now(DateTimeZone.forID("Europe/Madrid"));
            int nowMinutes = (now.getHourOfDay() * 60) + now.getMinuteOfHour();
            int startMinutes = mProgram.getStartHourInMinutes();

            //Cogemos la fecha actual y ponemos la hora del programa
            DateTime startDateTime = now.withHourOfDay(0).withMinuteOfHour(0).plusMinutes(startMinutes);

            //Si el programa ya ha pasado ponemos el siguiente dia
            if (startMinutes < nowMinutes) {
                // Example: at 22:10 nowMinutes is 1330. A program starting at 06:00 has 360, which
                // is less, so its start moves to 06:00 tomorrow. A program starting in the current
                // minute stays today.
                startDateTime = startDateTime.plusDays(1);
            }
            String remainingTime = getRemainingTime(startDateTime);
            // Null means the start is not after mDateTime or the computation failed. Either way
            // the item reads as "now" and the notify label is hidden.
            if (mIsCurrentProgram || remainingTime == null) {
                mTvNotifyMe.setVisibility(View.GONE);
                mTvNotifyMeTime.setText(getString(R.string.now));
            } else {
                mTvNotifyMe.setVisibility(View.VISIBLE);
                mTvNotifyMeTime.setText(remainingTime);
            }

            Radio3Glide.with(mContext).load(mProgram.getImagen()).into(mProgramImageView);

        }
    }

    private String getRemainingTime(DateTime dateTime) {
        String formattedRemainingTime = null;
        try {
            // The remaining time is measured from mDateTime, the value passed to
            // setCurrentDateTime, not from the clock.
            if (dateTime.isAfter(mDateTime)) {
                Interval interval = new Interval(mDateTime, dateTime);
                Period period = interval.toPeriod();
                String hours = String.valueOf(period.getHours());
                String minutes = String.valueOf(period.getMinutes());
                // Example: from 10:15 to 12:45 the period is 2 hours 30 minutes, giving "2h30m";
                // from 10:15 to 10:45 it gives "30m".
                if (hours.equals("0")) {
                    formattedRemainingTime = String.format("%sm", minutes);
                } else {
                    formattedRemainingTime = String.format("%sh%sm", hours, minutes);
                }
            }
        } catch (Exception ignored) {
        }
        return formattedRemainingTime;
    }

    /**
     * Call before the view is created; afterViews reads these values, and nothing here redraws on
     * a later call. They are kept in the arguments too.
     */
    public void setProgram(Programa programa, boolean isCurrentProgram) {
        mProgram = programa;
        mIsCurrentProgram = isCurrentProgram;
        Bundle arguments = new Bundle();
        arguments.putSerializable(PROGRAM_ARGUMENT, programa);
        arguments.putBoolean(CURRENT_ARGUMENT, isCurrentProgram);
        // This new bundle replaces earlier arguments, so setCurrentDateTime must follow setProgram
        // for the date time to survive recreation.
        setArguments(arguments);
    }

    public void setCurrentDateTime(DateTime dateTime) {
        mDateTime = dateTime;
        // Without arguments, the value lives only in the field.
        if (getArguments() != null)
            getArguments().putSerializable(DATE_TIME_ARGUMENT, dateTime);
    }

    public void onRootClick() {
        if(mProgram != null && mIsCurrentProgram){
            if(mContext instanceof MediaScreen){
                // Starts live playback only when the service binder exists and either it is not
                // playing live audio, or it has a live player that is not set to play when ready.
                if(MediaScreen.AUDIO_SERVICE_BINDER != null
                        && (!MediaScreen.AUDIO_SERVICE_BINDER.isAudioLive() ||
                        (MediaScreen.AUDIO_SERVICE_BINDER.isAudioLive() && MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer() != null && !MediaScreen.AUDIO_SERVICE_BINDER.getAudioPlayer().getPlayWhenReady()))){
                    // The battery-optimization prompt is requested before playback starts.
                    BatteryOptimizationSingleton.getInstance().ask(mContext);
                    ((MediaScreen)mContext).playLiveEstructura(true);
                }
            }
        } else if (mProgram != null) {
            // Unlike initProgramViews, this compares against the exact current instant, so a
            // program that started earlier in the current minute is moved to tomorrow.
            DateTime startToday = DateTime.now(DateTimeZone.forID("Europe/Madrid")).withTimeAtStartOfDay().plusMinutes(mProgram.getStartHourInMinutes());
            DateTime actualTime = startToday.isBeforeNow() ? startToday.plusDays(1) : startToday;
            // This string is both the key for the duplicate check and the alarm entry that gets
            // stored.
            String dateTimeText = actualTime.toString("dd-MM-yyyy HH:mm");
            // Substring match against the stored list; a match shows an error instead of
            // scheduling a second reminder.
            if(containsAlarmForKey(dateTimeText)){
                AlertDialogHelper.showGeneralAlertDialog(mContext, R.string.alarm_error_message, R.string.alert, false, null);
            } else {
                new MaterialDialog.Builder(mContext).title(R.string.alert).positiveText(android.R.string.yes).negativeText(android.R.string.no).content(R.string.notify_me_question_text).cancelable(false).onPositive((dialog, which) -> {
                    try {
                        DateTime now = DateTime.now(DateTimeZone.forID("Europe/Madrid"));
                        DateTime dateTime = actualTime;
                        Interval interval = new Interval(now, dateTime);
                        Period period = interval.toPeriod();
                        long millis = period.getMillis();
                        DateTime notifyDateTime = dateTime.plus(millis);
                        // Scheduling, stats and saving run in that order. A failure in any of them
                        // shows the alarm error, and a failure before addAlarmToPreferences leaves
                        // nothing saved.
                        AlarmNotificationUtils.scheduleNotification(mContext, notifyDateTime.getMillis(), mProgram.getNombre());
                        StatsManagerUtils.sendRFStats(mContext.getApplicationContext(), new ApiItem(), null, 0, "avisame");
                        addAlarmToPreferences(dateTimeText);
                    } catch (Exception e) {
                        AlertDialogHelper.showGeneralAlertDialog(mContext, R.string.alarm_error_message, R.string.alert, false, null);
                    }

                }).show();
            }
        }
    }

    //Guarda la alarma y descarta las entradas ya pasadas
    private void addAlarmToPreferences(String alarmDateTime){
        SharedPreferences preferences = PreferencesManager.getPrefs();
        String alarms = preferences.getString("rtve.rtve.radio3.now_and_next_alarms_key", "");
        // An entry already present leaves the list unchanged. Otherwise it is appended after a
        // '#', or stands alone if the list is empty.
        if(alarms.contains(alarmDateTime)){
            alarmDateTime = alarms;
        } else {
            if(!alarms.isEmpty()){
                alarmDateTime = alarms + "#" + alarmDateTime;
            }
        }
        String toSaveAlarms = removePastAlarmEntries(alarmDateTime);
        // commit writes synchronously, so the next containsAlarmForKey sees the new list.
        preferences.edit().putString("rtve.rtve.radio3.now_and_next_alarms_key", toSaveAlarms).commit();
    }

    private String removePastAlarmEntries(String entries){
        // A field rather than a local, because the lambda below appends to it and Java lambdas
        // cannot reassign locals; it is reset on every call.
        filteredSet = "";
        List<String> entriesList = Arrays.asList(entries.split("#"));
        if(!entriesList.isEmpty()){
            Observable.fromIterable(entriesList).forEach(entry -> {
                if(entry != null){
                    // Entries that give no date, or a date not after now, are dropped; only future
                    // entries are rejoined with '#'.
                    DateTime dateTime = DateFormatUtils.getDateFromString(entry, "dd-MM-yyyy HH:mm");
                    if(dateTime != null && dateTime.isAfterNow()){
                        if(filteredSet.isEmpty()){
                            filteredSet = entry;
                        } else {
                            filteredSet +=  "#" + entry;
                        }
                    }
                }
            });
        }
        return filteredSet;
    }

    public boolean containsAlarmForKey(String alarmDateTime){
        SharedPreferences preferences = PreferencesManager.getPrefs();
        String alarms = preferences.getString("rtve.rtve.radio3.now_and_next_alarms_key", "");
        // Substring test on the whole '#'-joined string, so no split is needed.
        return alarms.contains(alarmDateTime);
    }
}
