package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * Stand-in for the Android-PickerView library: only the members this app calls.
 * A date/time picker: one wheel per field switched on by the type array (tags "year", "month",
 * "day", "hour", "min", "second"; each wheel's value is the field itself, months 1-12), limited
 * to the range of the options and opened on their date. Confirm reports the picked date.
 */
public class TimePickerView extends BasePickerView {

    private static final String[] TAGS = {"year", "month", "day", "hour", "min", "second"};

    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar startDate;
    private final Calendar endDate;

    public TimePickerView(PickerOptions options) {
        super(options);
        startDate = options.startDate != null ? options.startDate : calendar(1900, 0, 1, 0, 0, 0);
        endDate = options.endDate != null ? options.endDate : calendar(2100, 11, 31, 23, 59, 59);
        Calendar date = Calendar.getInstance();
        if (options.date != null) {
            date.setTimeInMillis(options.date.getTimeInMillis());
        }
        clamp(date);

        for (int i = 0; i < 6; i++) {
            wheels[i] = new NumberPicker(options.context);
            // the wheels of hidden fields keep the opening date's values
            if (options.type == null || i >= options.type.length || options.type[i]) {
                addWheel(wheels[i], TAGS[i]);
            }
        }
        setRange(0, startDate.get(Calendar.YEAR), endDate.get(Calendar.YEAR), date.get(Calendar.YEAR));
        setRange(1, 1, 12, date.get(Calendar.MONTH) + 1);
        setRange(2, 1, 31, date.get(Calendar.DAY_OF_MONTH));
        setRange(3, 0, 23, date.get(Calendar.HOUR_OF_DAY));
        setRange(4, 0, 59, date.get(Calendar.MINUTE));
        setRange(5, 0, 59, date.get(Calendar.SECOND));
        updateMonthAndDayRange();
        NumberPicker.OnValueChangeListener listener = (picker, oldVal, newVal) -> updateMonthAndDayRange();
        wheels[0].setOnValueChangedListener(listener);
        wheels[1].setOnValueChangedListener(listener);
    }

    private static Calendar calendar(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute, second);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private void clamp(Calendar date) {
        if (date.before(startDate)) {
            date.setTimeInMillis(startDate.getTimeInMillis());
        } else if (date.after(endDate)) {
            date.setTimeInMillis(endDate.getTimeInMillis());
        }
    }

    private void setRange(int index, int min, int max, int value) {
        NumberPicker wheel = wheels[index];
        String label = mPickerOptions.labels != null && index < mPickerOptions.labels.length
                && mPickerOptions.labels[index] != null ? mPickerOptions.labels[index] : "";
        String[] values = new String[max - min + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = (min + i) + label;
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setDisplayedValues(values);
        wheel.setValue(Math.max(min, Math.min(max, value)));
        wheel.setWrapSelectorWheel(false);
    }

    /** Months of the first and last year and days of the month follow the range. */
    private void updateMonthAndDayRange() {
        int year = wheels[0].getValue();
        int startYear = startDate.get(Calendar.YEAR);
        int endYear = endDate.get(Calendar.YEAR);
        int startMonth = startDate.get(Calendar.MONTH) + 1;
        int endMonth = endDate.get(Calendar.MONTH) + 1;
        setRange(1, year == startYear ? startMonth : 1, year == endYear ? endMonth : 12, wheels[1].getValue());

        int month = wheels[1].getValue();
        Calendar first = calendar(year, month - 1, 1, 0, 0, 0);
        int maxDay = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        int minDay = year == startYear && month == startMonth ? startDate.get(Calendar.DAY_OF_MONTH) : 1;
        if (year == endYear && month == endMonth) {
            maxDay = endDate.get(Calendar.DAY_OF_MONTH);
        }
        setRange(2, minDay, maxDay, wheels[2].getValue());
    }

    @Override
    protected void returnData(View v) {
        if (mPickerOptions.timeSelectListener == null) {
            return;
        }
        int year = wheels[0].getValue();
        int month = wheels[1].getValue() - 1;
        // a day set straight on the wheel may lie past the end of the month
        int day = Math.min(wheels[2].getValue(),
                calendar(year, month, 1, 0, 0, 0).getActualMaximum(Calendar.DAY_OF_MONTH));
        Calendar picked = calendar(year, month, day,
                wheels[3].getValue(), wheels[4].getValue(), wheels[5].getValue());
        clamp(picked);
        mPickerOptions.timeSelectListener.onTimeSelect(picked.getTime(), v);
    }
}
