/* Stand-in for material-calendarview 2.x (com.prolificinteractive.materialcalendarview, threetenbp API), served by no registry: only the members this app calls. */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.threeten.bp.LocalDate;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * One month as a 6 x 7 grid of day cells (weeks start on Sunday) under a "prev / title / next"
 * header. Days outside the minimum/maximum or disabled by a decorator cannot be tapped; tapping
 * another day selects it (single selection) and notifies the OnDateSelectedListener. Each day
 * cell carries its CalendarDay as tag.
 */
public class MaterialCalendarView extends LinearLayout {
    public static final int SHOW_OTHER_MONTHS = 1;
    public static final int SHOW_OUT_OF_RANGE = 2;
    public static final int SHOW_DECORATED_DISABLED = 4;
    public static final int SHOW_DEFAULTS = SHOW_DECORATED_DISABLED;
    public static final int SHOW_ALL = SHOW_OTHER_MONTHS | SHOW_OUT_OF_RANGE | SHOW_DECORATED_DISABLED;

    private final TextView prev, next, title;
    private final DayView[] cells = new DayView[42];
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private LocalDate month;
    private CalendarDay selected, minDate, maxDate;
    private int showOtherDates = SHOW_DEFAULTS;
    private OnDateSelectedListener listener;

    /**
     * The attrs go only to LinearLayout here, so the mcv_ attributes set in XML (such as arrows,
     * selection colour, other dates shown or first day of week) have no effect in this stub; the
     * library's view reads them.
     */
    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float dp = getResources().getDisplayMetrics().density;
        month = CalendarDay.today().getDate().withDayOfMonth(1);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        prev = arrow("\u2039");
        prev.setOnClickListener(v -> goToPrevious());
        next = arrow("\u203A");
        next.setOnClickListener(v -> goToNext());
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(16);
        header.addView(prev, new LayoutParams((int) (48 * dp), LayoutParams.MATCH_PARENT));
        header.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        header.addView(next, new LayoutParams((int) (48 * dp), LayoutParams.MATCH_PARENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * dp)));

        LinearLayout weekdays = new LinearLayout(context);
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays(); // index 1 = Sunday
        for (int i = 1; i <= 7; i++) {
            TextView t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setText(names[i]);
            t.setTextColor(0xFF888888);
            weekdays.addView(t, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        addView(weekdays, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (32 * dp)));

        for (int r = 0; r < 6; r++) {
            LinearLayout row = new LinearLayout(context);
            for (int c = 0; c < 7; c++) {
                DayView cell = new DayView(context);
                cell.setOnClickListener(v -> {
                    if (v.isEnabled() && v.getVisibility() == VISIBLE) onDayClicked((CalendarDay) v.getTag());
                });
                cells[r * 7 + c] = cell;
                row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * dp)));
        }
        refresh();
    }

    private TextView arrow(String text) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setTextSize(24);
        t.setGravity(Gravity.CENTER);
        return t;
    }

    public void setLeftArrow(int resId) {
        prev.setText("");
        prev.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setRightArrow(int resId) {
        next.setText("");
        next.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void setShowOtherDates(int showOtherDates) {
        this.showOtherDates = showOtherDates;
        refresh();
    }

    /** Selects the day without notifying the listener. */
    public void setSelectedDate(LocalDate date) {
        setSelectedDate(CalendarDay.from(date));
    }

    public void setSelectedDate(CalendarDay day) {
        selected = day;
        refresh();
    }

    public void setCurrentDate(LocalDate date) {
        if (date == null) return;
        month = date.withDayOfMonth(1);
        refresh();
    }

    public boolean canGoBack() {
        return minDate == null || !month.minusDays(1).isBefore(minDate.getDate());
    }

    public boolean canGoForward() {
        return maxDate == null || !month.plusMonths(1).isAfter(maxDate.getDate());
    }

    public void goToPrevious() {
        if (canGoBack()) setCurrentDate(month.minusMonths(1));
    }

    public void goToNext() {
        if (canGoForward()) setCurrentDate(month.plusMonths(1));
    }

    public void addDecorators(DayViewDecorator... decorators) {
        addDecorators(Arrays.asList(decorators));
    }

    public void addDecorators(Collection<? extends DayViewDecorator> decorators) {
        for (DayViewDecorator d : decorators) if (d != null) this.decorators.add(d);
        refresh();
    }

    public State state() {
        return new State();
    }

    private void onDayClicked(CalendarDay day) {
        if (day == null) return;
        selected = day;
        if (day.getMonth() != month.getMonthValue() || day.getYear() != month.getYear()) {
            month = day.getDate().withDayOfMonth(1);
        }
        refresh();
        if (listener != null) listener.onDateSelected(this, day, true);
    }

    private void refresh() {
        title.setText(DateFormatSymbols.getInstance().getMonths()[month.getMonthValue() - 1] + " " + month.getYear());
        prev.setEnabled(canGoBack());
        prev.setAlpha(canGoBack() ? 1f : 0.3f);
        next.setEnabled(canGoForward());
        next.setAlpha(canGoForward() ? 1f : 0.3f);
        // The grid starts on the Sunday on or before the 1st. For example, a month whose 1st is a
        // Wednesday (getValue() 3) starts 3 days earlier, and a Sunday (7 % 7 = 0) starts on the
        // 1st itself. The library instead takes the first day of the week from the device locale
        // by default, so the columns can differ from this stub.
        LocalDate first = month.minusDays(month.getDayOfWeek().getValue() % 7);
        for (int i = 0; i < cells.length; i++) {
            CalendarDay day = CalendarDay.from(first.plusDays(i));
            boolean inMonth = day.getMonth() == month.getMonthValue();
            boolean inRange = day.isInRange(minDate, maxDate);
            DayViewFacade facade = new DayViewFacade();
            for (DayViewDecorator d : decorators) if (d.shouldDecorate(day)) d.decorate(facade);
            boolean enabled = inRange && !facade.daysDisabled;
            boolean visible = (inMonth || (showOtherDates & SHOW_OTHER_MONTHS) != 0)
                    && (inRange || (showOtherDates & SHOW_OUT_OF_RANGE) != 0)
                    && (!facade.daysDisabled || (showOtherDates & SHOW_DECORATED_DISABLED) != 0);
            cells[i].bind(day, facade, inMonth, enabled, visible, day.equals(selected));
        }
    }

    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {
        private CalendarDay min = minDate, max = maxDate;

        public StateBuilder setMinimumDate(LocalDate date) {
            return setMinimumDate(CalendarDay.from(date));
        }

        public StateBuilder setMinimumDate(CalendarDay day) {
            min = day;
            return this;
        }

        public StateBuilder setMaximumDate(LocalDate date) {
            return setMaximumDate(CalendarDay.from(date));
        }

        public StateBuilder setMaximumDate(CalendarDay day) {
            max = day;
            return this;
        }

        /** Applies the range: the month shown is moved into it and a selection outside it is cleared. */
        public void commit() {
            minDate = min;
            maxDate = max;
            if (selected != null && !selected.isInRange(minDate, maxDate)) selected = null;
            if (minDate != null && month.isBefore(minDate.getDate().withDayOfMonth(1))) month = minDate.getDate().withDayOfMonth(1);
            if (maxDate != null && month.isAfter(maxDate.getDate())) month = maxDate.getDate().withDayOfMonth(1);
            refresh();
        }
    }

    /** A day cell: a TextView with a checked state, so state-list selection drawables work. */
    static class DayView extends TextView implements Checkable {
        private static final int[] CHECKED = {android.R.attr.state_checked};
        private boolean checked;

        DayView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
        }

        void bind(CalendarDay day, DayViewFacade facade, boolean inMonth, boolean enabled, boolean visible, boolean isChecked) {
            setTag(day);
            SpannableString text = new SpannableString(String.valueOf(day.getDay()));
            for (Object span : facade.spans) text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(text);
            setTextColor(new ColorStateList(new int[][]{CHECKED, {-android.R.attr.state_enabled}, {}},
                    new int[]{Color.WHITE, 0xFFBBBBBB, inMonth ? 0xFF333333 : 0xFF999999}));
            Drawable selection = facade.selectionDrawable != null ? copy(facade.selectionDrawable) : defaultSelection();
            setBackground(facade.backgroundDrawable == null ? selection
                    : new LayerDrawable(new Drawable[]{copy(facade.backgroundDrawable), selection}));
            setEnabled(enabled);
            setClickable(enabled && visible);
            setVisibility(visible ? VISIBLE : INVISIBLE);
            setChecked(isChecked);
        }

        private static Drawable copy(Drawable d) {
            Drawable.ConstantState cs = d.getConstantState();
            return cs != null ? cs.newDrawable().mutate() : d;
        }

        private static Drawable defaultSelection() {
            GradientDrawable oval = new GradientDrawable();
            oval.setShape(GradientDrawable.OVAL);
            oval.setColor(0xFF3F51B5);
            StateListDrawable s = new StateListDrawable();
            s.addState(CHECKED, oval);
            return s;
        }

        @Override
        public void setChecked(boolean checked) {
            if (this.checked != checked) {
                this.checked = checked;
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (checked) mergeDrawableStates(state, CHECKED);
            return state;
        }
    }
}
