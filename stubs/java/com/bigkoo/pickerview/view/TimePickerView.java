/* Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview), served by no registry: only the members this app calls. */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

/**
 * Bottom sheet of NumberPickers (one per enabled field) under a Cancel / OK bar. OK reports the
 * chosen date; fields whose wheel is hidden keep the value of the seed date. Wheels carry the tags
 * "year", "month", "day", "hour", "minute", "second"; the buttons "cancel" and "submit".
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] TAGS = {"year", "month", "day", "hour", "minute", "second"};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};
    /**
     * Years are fixed at 1900–2100, and a seed year outside that range is clamped. The library
     * uses these bounds only as defaults that setRangDate can change, and this stub's builder has
     * no such setter.
     */
    private static final int MIN_YEAR = 1900, MAX_YEAR = 2100, MIN_STEP = 30;

    private final Context context;
    private final OnTimeSelectListener listener;
    private final Calendar seed;
    private final boolean minSection;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final FrameLayout rootView;
    private final LinearLayout container;
    private Dialog dialog;
    private View clickView;
    private boolean showing;
    private OnTimeSelectChangeListener changeListener;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, Calendar date,
                          boolean isDialog, boolean minSection) {
        this.context = context;
        this.listener = listener;
        this.seed = (Calendar) (date != null ? date : Calendar.getInstance()).clone();
        this.minSection = minSection;
        float dp = context.getResources().getDisplayMetrics().density;

        rootView = new FrameLayout(context);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        container.setClickable(true);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFFF5F5F5);
        Button cancel = button("取消", "cancel");
        cancel.setOnClickListener(v -> dismiss());
        Button submit = button("确定", "submit");
        submit.setOnClickListener(v -> returnData());
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        container.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * dp)));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            if (!type[i]) continue;
            NumberPicker p = new NumberPicker(context);
            p.setTag(TAGS[i]);
            p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            pickers[i] = p;
            wheels.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            TextView unit = new TextView(context);
            unit.setText(UNITS[i]);
            wheels.addView(unit);
        }
        container.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initValues();
        rootView.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        if (isDialog) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(rootView);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(d -> showing = false);
            Window w = dialog.getWindow();
            if (w != null) {
                w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } else {
            rootView.setBackgroundColor(0x60000000);
            rootView.setOnClickListener(v -> dismiss());
        }
    }

    private Button button(String text, String tag) {
        Button b = new Button(context);
        b.setText(text);
        b.setTag(tag);
        b.setBackgroundColor(Color.TRANSPARENT);
        return b;
    }

    private void initValues() {
        NumberPicker.Formatter twoDigits = v -> String.format("%02d", v);
        int year = Math.max(MIN_YEAR, Math.min(MAX_YEAR, seed.get(Calendar.YEAR)));
        range(0, MIN_YEAR, MAX_YEAR, year);
        range(1, 1, 12, seed.get(Calendar.MONTH) + 1);
        range(2, 1, seed.getActualMaximum(Calendar.DAY_OF_MONTH), seed.get(Calendar.DAY_OF_MONTH));
        range(3, 0, 23, seed.get(Calendar.HOUR_OF_DAY));
        if (minSection) {
            // Not in the library: with minSection the wheel holds the indices 0 and 1, shown as 00
            // and 30. A seed minute of 45 gives 45/30 = 1, shown as 30, and getSelectedDate turns
            // it back into 1×30 = 30.
            range(4, 0, 60 / MIN_STEP - 1, seed.get(Calendar.MINUTE) / MIN_STEP);
            if (pickers[4] != null) {
                String[] shown = new String[60 / MIN_STEP];
                for (int i = 0; i < shown.length; i++) shown[i] = String.format("%02d", i * MIN_STEP);
                pickers[4].setDisplayedValues(shown);
            }
        } else {
            range(4, 0, 59, seed.get(Calendar.MINUTE));
        }
        range(5, 0, 59, seed.get(Calendar.SECOND));
        for (int i = 3; i < 6; i++) if (pickers[i] != null && !(i == 4 && minSection)) pickers[i].setFormatter(twoDigits);
        NumberPicker.OnValueChangeListener changed = (p, o, n) -> {
            if (p == pickers[0] || p == pickers[1]) updateDayRange();
            if (changeListener != null) changeListener.onTimeSelectChanged(getSelectedDate());
        };
        for (NumberPicker picker : pickers) if (picker != null) picker.setOnValueChangedListener(changed);
    }

    private void range(int i, int min, int max, int value) {
        NumberPicker p = pickers[i];
        if (p == null) return;
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setValue(Math.max(min, Math.min(max, value)));
    }

    private void updateDayRange() {
        if (pickers[2] == null) return;
        Calendar c = (Calendar) seed.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        if (pickers[0] != null) c.set(Calendar.YEAR, pickers[0].getValue());
        if (pickers[1] != null) c.set(Calendar.MONTH, pickers[1].getValue() - 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(pickers[2].getValue(), max);
        pickers[2].setMaxValue(max);
        pickers[2].setValue(day);
    }

    /** The date currently shown by the wheels. */
    public Date getSelectedDate() {
        Calendar c = (Calendar) seed.clone();
        int day = pickers[2] != null ? pickers[2].getValue() : seed.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        if (pickers[0] != null) c.set(Calendar.YEAR, pickers[0].getValue());
        if (pickers[1] != null) c.set(Calendar.MONTH, pickers[1].getValue() - 1);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        for (int i = 3; i < 6; i++) {
            if (pickers[i] == null) continue;
            int v = pickers[i].getValue();
            c.set(FIELDS[i], i == 4 && minSection ? v * MIN_STEP : v);
        }
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public void returnData() {
        if (listener != null) listener.onTimeSelect(getSelectedDate(), clickView);
        dismiss();
    }

    public void show() {
        show(null);
    }

    public void show(View v) {
        clickView = v;
        if (showing) return;
        if (dialog != null) {
            dialog.show();
        } else {
            if (!(context instanceof Activity)) throw new IllegalStateException("needs an Activity or isDialog(true)");
            ViewGroup decor = ((Activity) context).findViewById(android.R.id.content);
            decor.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        showing = true;
    }

    /**
     * Removal here is immediate, with no exit animation, whereas the library's picker animates out
     * and removes its view only when that animation ends.
     */
    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) dialog.dismiss();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        showing = false;
    }

    /** The dialog holding the picker, or null without isDialog(true). */
    public void setOnTimeSelectChangeListener(OnTimeSelectChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public Dialog getDialog() {
        return dialog;
    }

    /** The picker panel; its parent is a FrameLayout, so it takes FrameLayout.LayoutParams. */
    public ViewGroup getDialogContainerLayout() {
        return container;
    }
}
