/*
 * Builds a date picker at the bottom of the screen from three non-looping LoopView wheels that
 * show number strings from MIN_YEAR up to the clamped maximum. The constructor clamps the
 * Builder's values into range, fills the year wheel, then rebuilds the month and day wheels
 * through updateMonths and updateDays. These two must run in that order, because the day count
 * depends on the month that was just clamped. Wheel listeners keep year, month and day in step: a
 * new year refills both lower wheels, and a new month refills the days. Confirm reads the wheels
 * themselves, not these fields.
 */
package com.renneren.gotiananmen.common.view.mypicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.renneren.gotiananmen.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Bottom dialog with year, month and day wheels, from MIN_YEAR up to the maximum date. Confirm
 * hands the picked date to OnDateSelectedListener.onDateSelected as {year, month, day} (month and
 * day from 1); cancel, back and a touch outside call onCancel; every close calls onDismiss.
 */
public class DatePickerDialog extends Dialog {
    /**
     * Lowest year offered; year wheel index i stands for MIN_YEAR + i, so index 0 is this year.
     */
    private static final int MIN_YEAR = 1900;

    private final LoopView loopYear;
    private final LoopView loopMonth;
    private final LoopView loopDay;
    /**
     * Upper bound after the clamping in the constructor: maxYear is at least MIN_YEAR, maxMonth
     * lies within 1-12 and maxDay is at least 1. maxMonth only limits the last year, and maxDay
     * only the last month of that year.
     */
    private final int maxYear;
    private final int maxMonth;
    private final int maxDay;
    /**
     * Current date as last reported by the wheels, with month and day counted from 1; updateMonths
     * and updateDays read and clamp these.
     */
    private int year;
    private int month;
    private int day;

    private DatePickerDialog(Context context, final Builder builder) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_date_picker);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);

        // A max year below MIN_YEAR is raised, so the year list always has at least one entry;
        // e.g. setMaxYear(1800) gives the single year 1900.
        maxYear = Math.max(MIN_YEAR, builder.maxYear);
        maxMonth = Math.max(1, Math.min(builder.maxMonth, 12));
        maxDay = Math.max(1, builder.maxDay);
        // The selection is given one lower than the date: select + 1 is the date shown first.
        year = Math.max(MIN_YEAR, Math.min(builder.selectYear + 1, maxYear));
        // Example: maxYear 2000, maxMonth 3, selectYear 1999, selectMonth 5 gives year 2000 and
        // month min(6, 3) = 3; for a year before maxYear up to 12 is allowed.
        month = Math.max(1, Math.min(builder.selectMonth + 1, getMaxMonth(year)));
        // Capped by the real length of the month through getMaxDay, so selectDay 30 for February
        // 1999 gives 28.
        day = Math.max(1, Math.min(builder.selectDay + 1, getMaxDay(year, month)));

        loopYear = findViewById(R.id.loop_year);
        loopMonth = findViewById(R.id.loop_month);
        loopDay = findViewById(R.id.loop_day);
        // Non-looping, so the wheels stop at their first and last items instead of wrapping past
        // the maximum date.
        loopYear.setNotLoop();
        loopMonth.setNotLoop();
        loopDay.setNotLoop();
        loopYear.setArrayList(numbers(MIN_YEAR, maxYear));
        // Wheel positions are zero-based, so year 1900 sits at index 0.
        loopYear.setInitPosition(year - MIN_YEAR);
        // Month list first, because the day list depends on the month that updateMonths may have
        // lowered.
        updateMonths();
        updateDays();

        loopYear.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int index) {
                // The index maps back through MIN_YEAR. updateMonths runs first, so updateDays
                // sees the month already clamped to the new year's last month.
                year = MIN_YEAR + index;
                updateMonths();
                updateDays();
            }
        });
        loopMonth.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int index) {
                // Index 0 is January; only the days need refreshing, since the year is unchanged.
                month = index + 1;
                updateDays();
            }
        });
        loopDay.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int index) {
                day = index + 1;
            }
        });

        findViewById(R.id.tv_date_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog.cancel fires the cancel listener below and then dismisses, so the caller
                // hears onCancel followed by onDismiss.
                cancel();
            }
        });
        findViewById(R.id.tv_date_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read from the wheels, so a wheel still settling counts with the item in the middle.
                int pickedYear = Math.min(MIN_YEAR + loopYear.getSelectedItem(), maxYear);
                // The Math.min caps keep the result within range if a wheel still shows a longer
                // list than the picked year or month allows; e.g. day index 30 with April picked
                // gives 30 instead of 31.
                int pickedMonth = Math.min(loopMonth.getSelectedItem() + 1, getMaxMonth(pickedYear));
                int pickedDay = Math.min(loopDay.getSelectedItem() + 1, getMaxDay(pickedYear, pickedMonth));
                if (builder.onDateSelectedListener != null) {
                    // Month and day are passed counted from 1, as on the wheels, not zero-based as
                    // Calendar months are.
                    builder.onDateSelectedListener.onDateSelected(new int[]{pickedYear, pickedMonth, pickedDay});
                }
                // Dismissing after the callback means onDateSelected comes before onDismiss;
                // confirm never calls cancel, so onCancel is not fired.
                dismiss();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (builder.onDateSelectedListener != null) {
                    builder.onDateSelectedListener.onCancel();
                }
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (builder.onDateSelectedListener != null) {
                    builder.onDateSelectedListener.onDismiss();
                }
            }
        });
    }

    /**
     * Only the last year is cut short; every earlier year offers all 12 months, and a year above
     * maxYear is treated as the last one.
     */
    private int getMaxMonth(int y) {
        return y >= maxYear ? maxMonth : 12;
    }

    private int getMaxDay(int y, int m) {
        // clear() drops the current time fields, so set(y, m - 1, 1) names exactly the first of
        // that month. Calendar months are zero-based, hence m - 1, and getActualMaximum then gives
        // 28 to 31 with leap years counted.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(y, m - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // maxDay only applies in the last month of the last year; e.g. maxDay 15 there gives 15
        // instead of 31.
        return y >= maxYear && m >= maxMonth ? Math.min(days, maxDay) : days;
    }

    private void updateMonths() {
        int max = getMaxMonth(year);
        // Clamping before setInitPosition keeps the position inside the new list; setInitPosition
        // also drops any scroll left over on the wheel.
        month = Math.min(month, max);
        loopMonth.setArrayList(numbers(1, max));
        loopMonth.setInitPosition(month - 1);
    }

    private void updateDays() {
        int max = getMaxDay(year, month);
        // Same clamp for days: day 31 becomes 30 when the month changes to April.
        day = Math.min(day, max);
        loopDay.setArrayList(numbers(1, max));
        loopDay.setInitPosition(day - 1);
    }

    /**
     * Inclusive at both ends: numbers(1, 3) gives "1", "2", "3", and from > to gives an empty
     * list.
     */
    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * Holds the settings the dialog constructor reads. Each setter returns the builder for
     * chaining, and no value is checked until the dialog is built.
     */
    public static class Builder {
        private final Context context;
        private OnDateSelectedListener onDateSelectedListener;
        private int selectYear;
        private int selectMonth;
        private int selectDay;
        private int maxYear;
        private int maxMonth;
        private int maxDay;

        public Builder(Context context) {
            this.context = context;
            // Without settings the dialog opens on today, which is also the maximum.
            Calendar today = Calendar.getInstance();
            maxYear = today.get(Calendar.YEAR);
            maxMonth = today.get(Calendar.MONTH) + 1;
            maxDay = today.get(Calendar.DAY_OF_MONTH);
            // Stored one lower because the constructor adds one back, so the date shown first
            // equals the maximum.
            selectYear = maxYear - 1;
            selectMonth = maxMonth - 1;
            selectDay = maxDay - 1;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.onDateSelectedListener = listener;
            return this;
        }

        /** The year to show first, minus one. */
        public Builder setSelectYear(int year) {
            this.selectYear = year;
            return this;
        }

        /** The month to show first (1-12), minus one. */
        public Builder setSelectMonth(int month) {
            this.selectMonth = month;
            return this;
        }

        /** The day to show first, minus one. */
        public Builder setSelectDay(int day) {
            this.selectDay = day;
            return this;
        }

        public Builder setMaxYear(int year) {
            this.maxYear = year;
            return this;
        }

        /** Last month (1-12) of the maximum year. */
        public Builder setMaxMonth(int month) {
            this.maxMonth = month;
            return this;
        }

        /** Last day of the maximum year and month. */
        public Builder setMaxDay(int day) {
            this.maxDay = day;
            return this;
        }

        /**
         * The dialog keeps this builder and reads its listener each time a button or close fires,
         * so a later setOnDateSelectedListener still takes effect.
         */
        public DatePickerDialog create() {
            return new DatePickerDialog(context, this);
        }
    }

    /**
     * After confirm the calls come as onDateSelected then onDismiss; after cancel, back or a touch
     * outside they come as onCancel then onDismiss.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(int[] dates);

        void onCancel();

        void onDismiss();
    }
}
