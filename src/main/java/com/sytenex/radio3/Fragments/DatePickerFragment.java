package com.sytenex.radio3.Fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private DateTime mSelectedDate;
    private IDatePicker mListener;
    /**
     * Latest instance from newInstance, cleared on dismiss. isShowing() reads it.
     */
    private static DatePickerFragment mCurrentInstace;

    public interface IDatePicker {
        void onDateSet(DateTime selectedDate);
    }

    static public DatePickerFragment newInstance(DateTime selectedDate, IDatePicker listener) {
        DatePickerFragment result = null;
        // If either argument is null, the result is null and the static is cleared, so isShowing()
        // returns false.
        if (listener != null && selectedDate != null) {
            result = new DatePickerFragment();
            result.mListener = listener;
            result.mSelectedDate = selectedDate;
        }
        mCurrentInstace = result;
        return result;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        if (mSelectedDate == null) {
            mSelectedDate = new DateTime();
        }
        int year = mSelectedDate.getYear();
        // DatePickerDialog expects a zero-based month
        int month = mSelectedDate.getMonthOfYear() - 1;
        int day = mSelectedDate.getDayOfMonth();

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (mListener != null) {
            // Starts from the current moment, so time of day and zone are kept. Picker months
            // are zero-based, so month 0 becomes 1. If that time does not exist on the chosen
            // date, the start of that day is used instead.
            DateTime selectedDate;
            try {
                selectedDate = new DateTime();
                selectedDate = selectedDate.withYear(year);
                selectedDate = selectedDate.withMonthOfYear(monthOfYear + 1);
                selectedDate = selectedDate.withDayOfMonth(dayOfMonth);
            } catch (Exception e) {
                selectedDate = new LocalDate(year, monthOfYear + 1, dayOfMonth).toDateTimeAtStartOfDay();
            }
            mListener.onDateSet(selectedDate);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mCurrentInstace = null;
    }

    /**
     * True from a successful newInstance until dismiss, even if the dialog was never shown.
     */
    public static boolean isShowing() {
        return mCurrentInstace != null;
    }
}
