// Stands in for DatePickerDialog (com.fourmob.datetimepicker.date): a dialog fragment with a
// calendar where a person picks a day, limited to a range of years. "完成" (or, with
// setCloseOnSingleTapDay(true), the tap on a day itself) closes it and hands the listener the
// year, the month (0-11) and the day.
package com.fourmob.datetimepicker.date;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day);
    }

    private OnDateSetListener mListener;
    private int mYear, mMonth, mDay;
    private int mMinYear = 1900;
    private int mMaxYear = 2100;
    private boolean mCloseOnSingleTapDay = true;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.mListener = listener;
        dialog.mYear = year;
        dialog.mMonth = month;
        dialog.mDay = day;
        return dialog;
    }

    public void setYearRange(int minYear, int maxYear) {
        // Nothing is checked here, unlike the library's setYearRange, which throws
        // IllegalArgumentException when the end year is not after the start year.
        mMinYear = minYear;
        mMaxYear = maxYear;
    }

    public void setCloseOnSingleTapDay(boolean closeOnSingleTapDay) {
        mCloseOnSingleTapDay = closeOnSingleTapDay;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        final DatePicker picker = new DatePicker(getActivity());
        Calendar min = Calendar.getInstance();
        min.clear();
        min.set(mMinYear, Calendar.JANUARY, 1);
        Calendar max = Calendar.getInstance();
        max.clear();
        max.set(mMaxYear, Calendar.DECEMBER, 31);
        picker.setMinDate(min.getTimeInMillis());
        picker.setMaxDate(max.getTimeInMillis());
        picker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                mYear = year;
                mMonth = month;
                mDay = day;
                if (mCloseOnSingleTapDay) {
                    deliver();
                }
            }
        });
        root.addView(picker);
        Button done = new Button(getActivity());
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliver();
            }
        });
        root.addView(done);
        return root;
    }

    private void deliver() {
        if (mListener != null) {
            mListener.onDateSet(this, mYear, mMonth, mDay);
        }
        dismiss();
    }
}
