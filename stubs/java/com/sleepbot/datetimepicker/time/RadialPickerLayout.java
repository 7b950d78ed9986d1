// Stands in for RadialPickerLayout (com.sleepbot.datetimepicker.time): the clock face of the time
// picker dialog, here the platform's TimePicker shown as a dial.
package com.sleepbot.datetimepicker.time;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TimePicker;

public class RadialPickerLayout extends FrameLayout {

    final TimePicker mTimePicker;

    public RadialPickerLayout(Context context) {
        super(context);
        mTimePicker = new TimePicker(context);
        addView(mTimePicker);
    }
}
