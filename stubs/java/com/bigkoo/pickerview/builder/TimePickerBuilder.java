/* Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview), served by no registry: only the members this app calls. */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    private boolean[] type = {true, true, true, false, false, false};
    private Calendar date;
    private boolean dialog;
    private boolean minSection;
    private OnTimeSelectChangeListener changeListener;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Shown wheels: year, month, day, hour, minute, second. */
    public TimePickerBuilder setType(boolean[] type) {
        // Unlike the library's setType, which stores the array as given, this stub rejects
        // anything but six flags and keeps a copy.
        if (type == null || type.length != 6) throw new IllegalArgumentException("type must have 6 flags");
        this.type = type.clone();
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerBuilder isDialog(boolean dialog) {
        this.dialog = dialog;
        return this;
    }

    /** This app's addition: the minute wheel offers only whole and half hours (00, 30). */
    public TimePickerBuilder setisMinSection(boolean minSection) {
        this.minSection = minSection;
        return this;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener changeListener) {
        this.changeListener = changeListener;
        return this;
    }

    public TimePickerView build() {
        TimePickerView view = new TimePickerView(context, listener, type, date, dialog, minSection);
        view.setOnTimeSelectChangeListener(changeListener);
        return view;
    }
}
