// Stand-in for GregorianLunarCalendar's GregorianLunarCalendarView: year, month and day pickers (Gregorian only).
package cn.carbs.android.gregorianlunarcalendar.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Months are 1 to 12. A default of 0 stands for today's year, month or day.
 */
public class GregorianLunarCalendarView extends LinearLayout implements NumberPicker.OnValueChangeListener {

    private static final int YEAR_START = 1901;
    private static final int YEAR_END = 2100;

    private final NumberPicker mYearPicker;
    private final NumberPicker mMonthPicker;
    private final NumberPicker mDayPicker;
    private int mDefaultYear;
    private int mDefaultMonth;
    private int mDefaultDay;
    private OnDateChangedListener mOnDateChangedListener;

    public GregorianLunarCalendarView(Context context) {
        this(context, null);
    }

    public GregorianLunarCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mYearPicker = addPicker(context);
        mMonthPicker = addPicker(context);
        mDayPicker = addPicker(context);
    }

    private NumberPicker addPicker(Context context) {
        // Each picker here is a plain Android NumberPicker, while the library draws its own picker
        // views.
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(this);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void setDefaultYear(int defaultYear) {
        mDefaultYear = defaultYear;
    }

    public void setDefaultMonth(int defaultMonth) {
        mDefaultMonth = defaultMonth;
    }

    public void setDefaultDay(int defaultDay) {
        mDefaultDay = defaultDay;
    }

    /**
     * Sets the pickers to the default date.
     */
    public void init() {
        Calendar today = Calendar.getInstance();
        mYearPicker.setMinValue(YEAR_START);
        mYearPicker.setMaxValue(YEAR_END);
        mYearPicker.setValue(mDefaultYear != 0 ? mDefaultYear : today.get(Calendar.YEAR));
        mMonthPicker.setMinValue(1);
        mMonthPicker.setMaxValue(12);
        mMonthPicker.setValue(mDefaultMonth != 0 ? mDefaultMonth : today.get(Calendar.MONTH) + 1);
        updateDayRange();
        mDayPicker.setValue(mDefaultDay != 0 ? mDefaultDay : today.get(Calendar.DAY_OF_MONTH));
    }

    private void updateDayRange() {
        Calendar month = new GregorianCalendar(mYearPicker.getValue(), mMonthPicker.getValue() - 1, 1);
        mDayPicker.setMinValue(1);
        mDayPicker.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public int getCurrentYear() {
        return mYearPicker.getValue();
    }

    public int getCurrentMonth() {
        return mMonthPicker.getValue();
    }

    public int getCurrentDay() {
        return mDayPicker.getValue();
    }

    public CalendarData getCalendarData() {
        // isGregorian is fixed at true because this stub has no lunar mode, while the library's
        // view can switch to lunar dates and then reports false.
        return new CalendarData(getCurrentYear(), getCurrentMonth(), getCurrentDay(), true);
    }

    public void setNumberPickerDayVisibility(int visibility) {
        mDayPicker.setVisibility(visibility);
    }

    public void setOnDateChangedListener(OnDateChangedListener onDateChangedListener) {
        mOnDateChangedListener = onDateChangedListener;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker != mDayPicker) {
            updateDayRange();
        }
        if (mOnDateChangedListener != null) {
            mOnDateChangedListener.onDateChanged(getCalendarData());
        }
    }

    public static class CalendarData {
        public int pickedYear;
        /** 1 to 12. */
        public int pickedMonthSway;
        public int pickedDay;
        public boolean isGregorian;

        public CalendarData(int pickedYear, int pickedMonthSway, int pickedDay, boolean isGregorian) {
            this.pickedYear = pickedYear;
            this.pickedMonthSway = pickedMonthSway;
            this.pickedDay = pickedDay;
            this.isGregorian = isGregorian;
        }
    }

    public interface OnDateChangedListener {
        void onDateChanged(CalendarData calendarData);
    }
}
