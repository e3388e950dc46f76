/*
 * Shows a bottom dialog around a GregorianLunarCalendarView for picking either one month or a
 * start and end day. Callers chain the setters for mode, default date, calendar type and listeners
 * before the view is built. convertView then binds the views, initDateNumber seeds the picker and
 * the first selection, and initListener wires picks, the start/end radio group and the confirm
 * button. Picks and confirm share the stored start, end and month dates and read mMODE live.
 * Confirm checks the stored dates, reports them through OnConfirmListener and dismisses.
 */
package cn.evmerix.shouyi_android.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.carbs.android.gregorianlunarcalendar.library.view.GregorianLunarCalendarView;
import cn.evmerix.base.dialog.BaseNiceBottomDialog;
import cn.evmerix.base.dialog.ViewHolder;
import cn.evmerix.base.util.ToastHelper;
import cn.evmerix.shouyi_android.R;

/**
 * 自定义日历dialog
 */
public class CalendarDialog extends BaseNiceBottomDialog {

    public static final int MONTH_MODE = 1;//按月选择时的模式
    public static final int DEY_MODE = 2;//按日选择时的模式

    private GregorianLunarCalendarView mGregorianLunarCalendarView;
    private GregorianLunarCalendarView.OnDateChangedListener mListener;
    private GregorianLunarCalendarView.CalendarData startCalendarData, endCalendarData, monthCalendarData;
    private OnConfirmListener mOnConfirmListener;
    private TextView mDateType;
    private TextView mTvSelectMonth;
    private TextView mConfirm;
    private View line, mLeftLine, mRightLine;
    private RadioGroup mRadioGroup;
    private RadioButton mRbStartButton;//开始日期
    private RadioButton mRbEndButton;//结束日期
    private ConstraintLayout mLayoutSection;
    /**
     * Stays 0 unless setSelectDateMode is called; 0 matches neither mode, so no mode layout is set
     * up, picks are stored nowhere and confirm does nothing.
     */
    private int mMODE = 0;
    private int mDefaultYear = 0, mDefaultMonth = 0, mDefaultDay = 0;
    /**
     * Only used to build the initial date in initDateNumber; later picks come from the view's own
     * CalendarData.
     */
    private boolean mIsGregorian = true;

    @Override
    public void convertView(ViewHolder holder, BaseNiceBottomDialog dialog) {
        mGregorianLunarCalendarView = holder.getView(R.id.calendarView);
        mDateType = holder.getView(R.id.tv_Date_type);
        mConfirm = holder.getView(R.id.confirm);
        mTvSelectMonth = holder.getView(R.id.tv_select_month);
        mRadioGroup = holder.getView(R.id.rg_date);
        mRbStartButton = holder.getView(R.id.rb_start_button);
        mRbEndButton = holder.getView(R.id.rb_end_button);
        line = holder.getView(R.id.line);
        mLeftLine = holder.getView(R.id.left_line);
        mRightLine = holder.getView(R.id.right_line);
        mLayoutSection = holder.getView(R.id.layout_section);
        // Both steps use the views bound above, so they run last.
        initDateNumber();
        initListener();
    }


    private void initDateNumber() {
        // The defaults go in before init(), and the current date is read back only after it.
        mGregorianLunarCalendarView.setDefaultYear(mDefaultYear);
        mGregorianLunarCalendarView.setDefaultMonth(mDefaultMonth);
        mGregorianLunarCalendarView.setDefaultDay(mDefaultDay);
        mGregorianLunarCalendarView.init();

        int currentYear = mGregorianLunarCalendarView.getCurrentYear();
        int currentMonth = mGregorianLunarCalendarView.getCurrentMonth();
        int currentDay = mGregorianLunarCalendarView.getCurrentDay();
        // This snapshot becomes the first month or start selection, so month mode can confirm
        // without any pick. In day mode the end date stays null until a pick is made with the end
        // button checked.
        GregorianLunarCalendarView.CalendarData data = new GregorianLunarCalendarView.CalendarData(currentYear, currentMonth, currentDay, mIsGregorian);

        GregorianLunarCalendarView.CalendarData calendarData = mGregorianLunarCalendarView.getCalendarData();
        System.out.println("data--" + calendarData.pickedYear + "---" + calendarData.pickedMonthSway + "--" + calendarData.pickedDay);
        switch (mMODE) {
            case MONTH_MODE:
                mDateType.setText("按月选择");
                mTvSelectMonth.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                mLayoutSection.setVisibility(View.GONE);
                mGregorianLunarCalendarView.setNumberPickerDayVisibility(View.GONE);
                monthCalendarData = data;
                mTvSelectMonth.setText(getYearMonth(currentYear, currentMonth));
                break;
            case DEY_MODE:
                mDateType.setText("按日选择");
                mTvSelectMonth.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                mLayoutSection.setVisibility(View.VISIBLE);
                mGregorianLunarCalendarView.setNumberPickerDayVisibility(View.VISIBLE);
                startCalendarData = data;
                // Only the start label is filled here; the end label keeps its layout text until
                // an end pick.
                mRbStartButton.setText(getYearMonthDay(currentYear, currentMonth, currentDay));
                break;
        }
    }

    private void initListener() {
        // Picks always update the stored dates; the listener of setDateChangListener, if any, hears
        // of each pick too.
        mGregorianLunarCalendarView.setOnDateChangedListener(calendarData -> {
            int chooseYear = calendarData.pickedYear;
            int chooseMonth = calendarData.pickedMonthSway;
            int chooseDay = calendarData.pickedDay;
            switch (mMODE) {
                case MONTH_MODE:
                    mTvSelectMonth.setText(getYearMonth(chooseYear, chooseMonth));
                    monthCalendarData = calendarData;
                    break;
                case DEY_MODE:
                    // Only a checked side receives the pick; with neither checked, start and end
                    // stay as they were.
                    if (mRbStartButton.isChecked()) {
                        mRbStartButton.setText(getYearMonthDay(chooseYear, chooseMonth, chooseDay));
                        startCalendarData = calendarData;
                    }
                    if (mRbEndButton.isChecked()) {
                        mRbEndButton.setText(getYearMonthDay(chooseYear, chooseMonth, chooseDay));
                        endCalendarData = calendarData;
                    }
                    break;
            }
            if (mListener != null) {
                mListener.onDateChanged(calendarData);
            }
        });
        // Switching side only swaps the two underline colours; the picker is not moved to the date
        // already stored for that side, so the next pick overwrites it.
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_start_button:
                    // Yellow underlines the checked side and turquoise the other.
                    mLeftLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.yellow1));
                    mRightLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.turquoise1));
                    break;
                case R.id.rb_end_button:
                    mLeftLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.turquoise1));
                    mRightLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.yellow1));
                    break;
            }
        });
        mConfirm.setOnClickListener(v -> {
            // mMODE is read at click time, not when the dialog was built.
            switch (mMODE) {
                case MONTH_MODE:
                    setMonthMode();
                    break;
                case DEY_MODE:
                    setDayMode();
                    break;
            }

        });
    }

    /**
     * 按月处理
     */
    private void setMonthMode() {
        // Without a confirm listener, month mode dismisses at once without checking; with one, a
        // missing month shows a toast and keeps the dialog open.
        if (mOnConfirmListener != null) {
            if (monthCalendarData == null) {
                ToastHelper.ShowToast("请选择时间", mContext);
                return;
            }
            // Month mode reports the year and month only.
            mOnConfirmListener.onMonthModeListener(this, monthCalendarData.pickedYear, monthCalendarData.pickedMonthSway);
        }
        dismiss();
    }

    /**
     * 按日处理
     */
    private void setDayMode() {
        // Unlike month mode, both dates are checked before the listener, so a missing one keeps
        // the dialog open with a toast even when no listener is set.
        if (startCalendarData == null) {
            ToastHelper.ShowToast("请选择开始时间", mContext);
            return;
        }
        if (endCalendarData == null) {
            ToastHelper.ShowToast("请选择结束时间", mContext);
            return;
        }

        if (mOnConfirmListener != null) {
            // Day mode reports the start year, month and day, then the end
            // year, month and day.
            mOnConfirmListener.onDayModeListener(this, startCalendarData.pickedYear, startCalendarData.pickedMonthSway,
                    startCalendarData.pickedDay, endCalendarData.pickedYear, endCalendarData.pickedMonthSway, endCalendarData.pickedDay);
        }
        dismiss();
    }

    private String getYearMonth(int year, int month) {
        // Month 3 is padded to 03 while month 11 stays as is, giving year, dash, two-digit month.
        return String.format("%s-%s", year, month < 10 ? "0" + month : month);
    }

    private String getYearMonthDay(int year, int month, int day) {
        // Day is padded the same way, so day 5 becomes 05 and day 15 stays 15.
        return String.format("%s-%s-%s", year, month < 10 ? "0" + month : month, day < 10 ? "0" + day : day);
    }

    /**
     * 选择时间模式
     * MONTH_MODE = 1;DEY_MODE = 2;
     */
    public CalendarDialog setSelectDateMode(int mode) {
        // convertView reads this to lay out the dialog, so it must be set before the view is
        // built; the listeners read the field at event time.
        this.mMODE = mode;
        return this;
    }


    /**
     * 设置默认年
     */
    public CalendarDialog setDefaultYear(int defaultYear) {
        // Stored until convertView passes it to the picker ahead of init(); the default is 0.
        this.mDefaultYear = defaultYear;
        return this;
    }


    /**
     * 设置默认月
     */
    public CalendarDialog setDefaultMonth(int defaultMonth) {
        this.mDefaultMonth = defaultMonth;
        return this;
    }


    /**
     * 设置默认日
     */
    public CalendarDialog setDefaultDay(int defaultDay) {
        this.mDefaultDay = defaultDay;
        return this;
    }

    /**
     * 设置日期类型，公历还是农历
     */
    public CalendarDialog setGregorian(boolean gregorian) {
        this.mIsGregorian = gregorian;
        return this;
    }

    /**
     * 日期变化监听器
     */
    public CalendarDialog setDateChangListener(GregorianLunarCalendarView.OnDateChangedListener listener) {
        // Notified only after the dialog has stored each pick.
        this.mListener = listener;
        return this;
    }

    /**
     * 确认按钮监听
     */
    public CalendarDialog setOnConfirmListener(OnConfirmListener confirmListener) {
        // Called on confirm only after the checks pass; the dialog then dismisses itself.
        this.mOnConfirmListener = confirmListener;
        return this;
    }

    @Override
    public boolean isExpanded() {
        return false;
    }

    @Override
    public Context setContext() {
        return null;
    }

    @Override
    public int setLayoutRes() {
        return R.layout.layout_calendar_dialog;
    }

    /**
     * 确认监听
     */
    public interface OnConfirmListener {

        /**
         * 按月模式时回调
         */
        void onMonthModeListener(BaseNiceBottomDialog dialog, int chooseYear, int chooseMonth);


        /**
         * 按日模式时回调
         */
        void onDayModeListener(BaseNiceBottomDialog dialog, int startChooseYear, int startChooseMonth, int startChooseDay,
                               int endChooseYear, int endChooseMonth, int endChooseDay);
    }
}
