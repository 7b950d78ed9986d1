// Stands in for TimePickerDialog (com.sleepbot.datetimepicker.time): a dialog fragment with a
// clock where a person picks an hour and a minute. "完成" (or, with
// setCloseOnSingleTapMinute(true), picking the minute itself) closes it and hands the listener
// the hour (0-23) and the minute.
package com.sleepbot.datetimepicker.time;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TimePicker;

public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private OnTimeSetListener mListener;
    private int mHour, mMinute;
    private boolean mIs24HourMode;
    private boolean mVibrate;
    private boolean mCloseOnSingleTapMinute = true;
    private RadialPickerLayout mPicker;

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute,
                                               boolean is24HourMode, boolean vibrate) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.mListener = listener;
        dialog.mHour = hourOfDay;
        dialog.mMinute = minute;
        dialog.mIs24HourMode = is24HourMode;
        dialog.mVibrate = vibrate;
        return dialog;
    }

    public void setCloseOnSingleTapMinute(boolean closeOnSingleTapMinute) {
        mCloseOnSingleTapMinute = closeOnSingleTapMinute;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        mPicker = new RadialPickerLayout(getActivity());
        TimePicker timePicker = mPicker.mTimePicker;
        timePicker.setIs24HourView(mIs24HourMode);
        timePicker.setHour(mHour);
        timePicker.setMinute(mMinute);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                boolean minutePicked = minute != mMinute;
                mHour = hourOfDay;
                mMinute = minute;
                if (mVibrate) {
                    view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                }
                if (minutePicked && mCloseOnSingleTapMinute) {
                    deliver();
                }
            }
        });
        root.addView(mPicker);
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
            mListener.onTimeSet(mPicker, mHour, mMinute);
        }
        dismiss();
    }
}
