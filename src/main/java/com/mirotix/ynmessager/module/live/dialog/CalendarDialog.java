/*
 * Shows a month calendar inside an alert dialog. When OK is pressed, it passes the last tapped
 * date, as an ISO string, to a registered listener. The calendar opens on today and has a bounded
 * range. It carries four decorators: TodayDecorator, a custom selection background, disabling of
 * past days, and bold enlarged text for today. The selection callback stores the date in dataStr,
 * and the OK button reads it from there.
 */
package com.mirotix.ynmessager.module.live.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.live.decorators.EnableOneToTenDecorator;
import com.mirotix.ynmessager.module.live.decorators.MySelectorDecorator;
import com.mirotix.ynmessager.module.live.decorators.OneDayDecorator;
import com.mirotix.ynmessager.module.live.decorators.TodayDecorator;

import org.apache.commons.lang3.StringUtils;
import org.threeten.bp.LocalDate;
import org.threeten.bp.Month;

public class CalendarDialog extends DialogFragment {

    /**
     * This field is optional; without a listener, OK simply closes the dialog.
     */
    private OnButtonPositiveListener mOnButtonPositiveListener;
    /**
     * This field is set only by the selection callback, so it stays null until the user taps a
     * day.
     */
    private String dataStr;
    private LocalDate instance;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_calendar, null);
        MaterialCalendarView widget = (MaterialCalendarView) contentView.findViewById(R.id.calendarView);
        widget.setLeftArrow(R.mipmap.app_evaluate_pre_ques);
        widget.setRightArrow(R.mipmap.app_evaluate_next_ques);
        widget.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                // The selected flag is ignored, so a deselect event also overwrites dataStr.
                // LocalDate.toString gives the ISO yyyy-MM-dd form that done receives.
                dataStr = date.getDate().toString();
            }
        });
        widget.setShowOtherDates(MaterialCalendarView.SHOW_ALL);
        instance = LocalDate.now();
        // This selection is made in code before any user tap, and it does not assign dataStr here.
        widget.setSelectedDate(instance);
        // The range covers whole calendar years. If the current year is Y, dates run from January
        // 1 of Y-1 to December 31 of Y+1, which is three years in all.
        LocalDate min = LocalDate.of(instance.getYear() - 1, Month.JANUARY, 1);
        LocalDate max =LocalDate.of(instance.getYear() + 1, Month.DECEMBER, 31);
        widget.state().edit()
                .setMinimumDate(min)
                .setMaximumDate(max)
                .commit();
        // oneDayDecorator is a field initialised when the fragment is constructed, so it is
        // already set here even though it is declared lower down.
        widget.addDecorators(
                new TodayDecorator(getActivity()),
                new MySelectorDecorator(getActivity()),        //自定义点击时的背景颜色
                new EnableOneToTenDecorator(),//当前日之前不可以点击
                oneDayDecorator      //点击当前日提示语为加粗字体
        );

        return new AlertDialog.Builder(getActivity())
                .setView(contentView)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            if (mOnButtonPositiveListener != null){
                                // isNotEmpty is false for null, so pressing OK before any day is
                                // tapped skips the callback.
                                if (StringUtils.isNotEmpty(dataStr)){
                                    mOnButtonPositiveListener.done(dataStr);
                                }
                            }
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                )
                .create();
    }

    public void setOnButtonPositiveListener(OnButtonPositiveListener listener) {
        mOnButtonPositiveListener = listener;
    }

    public interface OnButtonPositiveListener {
        public void done(String date);
    }

    /**
     * Its date is the day this fragment was constructed, and nothing in this class changes it.
     */
    private final OneDayDecorator oneDayDecorator = new OneDayDecorator();

    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    public void onResume()
    {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
