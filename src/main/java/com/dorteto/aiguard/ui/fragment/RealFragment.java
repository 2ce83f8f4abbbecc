/*
 * Shows one day's attendance counts and lets the user choose another day. initData sets the day to
 * today and builds a year-month-day picker bounded by a stored first-use date. onResume and every
 * picker selection pass the formatted day to the presenter's queryAttendance. The presenter
 * answers through onSuccess, which stores the bean and two flags and fills the count views on the
 * UI thread. Tapping details forwards the stored day, bean and flags to ClockInDetailsActivity,
 * and the report row forwards the selected date.
 */
package com.dorteto.aiguard.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.bean.RealDataBean;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.common.SPManager;
import com.dorteto.aiguard.presenters.RealPresenterImpl;
import com.dorteto.aiguard.ui.activity.AttendanceReportActivity;
import com.dorteto.aiguard.ui.activity.ClockInDetailsActivity;
import com.dorteto.aiguard.utils.DateUtils;
import com.dorteto.aiguard.view.RealView;
import com.dorteto.base.fragment.BaseMvpFragment;
import com.dorteto.basics.log.AwLogUtil;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.ToastUtils;

import java.util.Calendar;
import java.util.Date;

public class RealFragment extends BaseMvpFragment<RealPresenterImpl> implements View.OnClickListener, OnTimeSelectListener, RealView {
    private static final String TAG = "RealFragment";
    private LinearLayout mLlTime;
    private TextView mTvTime;
    private LinearLayout mLlDetails;
    private RelativeLayout mRlAttendanceReport;
    private TextView mTvNum;
    private TextView mTvLate;
    private TextView mTvEarly;
    private TimePickerView mTimePicker;

    /**
     * Formatted form of lastSelectedDate; the same string goes to the presenter, the label and the
     * details screen.
     */
    private String time;
    /**
     * True when the stored first-use date lies after today; the time row then shows an error toast
     * instead of opening the picker.
     */
    private boolean showErr;
    /**
     * Starts as the current time in initData and is replaced by each picked date; it seeds the
     * picker and the report range.
     */
    private Date lastSelectedDate;
    /**
     * Stays true until the first onSuccess overwrites it with the presenter's value, so a details
     * tap before any answer sends true.
     */
    private boolean isNeedQueryDetails = true;
    private boolean isShowOffDutyDetails;
    private RealDataBean mRealDataBean;
    private TextView mTvNotClockIn;
    private boolean isNotRequested;

    public static RealFragment newInstance() {
        return new RealFragment();
    }

    @Override
    protected RealPresenterImpl createPresenter() {
        return new RealPresenterImpl(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_real;
    }

    @Override
    public void initView() {
        mLlTime = findView(R.id.ll_time);
        mTvTime = findView(R.id.tv_time);
        mLlDetails = findView(R.id.ll_details);
        mRlAttendanceReport = findView(R.id.rl_attendance_report);

        mTvNum = findView(R.id.tv_num);
        mTvNotClockIn = findView(R.id.tv_not_click_in_num);
        mTvLate = findView(R.id.tv_late_num);
        mTvEarly = findView(R.id.tv_early_num);
    }

    @Override
    public void initData() {
        // Stays null when no first-use date is stored, and is then passed as the picker's range
        // start.
        Calendar startDate = null;
        if (!TextUtils.isEmpty((String) SPManager.get(AiGuardConstants.SP_TIME_FIRST_USE, ""))) {
            String startTime = (String) SPManager.get(AiGuardConstants.SP_TIME_FIRST_USE, "");
            AwLogUtil.d(TAG, "initData startTime = " + startTime);
            startDate = Calendar.getInstance();
            // Parses the stored first-use string into the calendar that bounds the start of the
            // range.
            startDate.setTime(DateUtils.strDate2Date(startTime));
        }
        Calendar endDate = Calendar.getInstance();
        lastSelectedDate = endDate.getTime();
        AwLogUtil.d(TAG, "initData lastSelectedDate = " + lastSelectedDate);

        time = DateUtils.getYearMonthDay(lastSelectedDate);
        AwLogUtil.d(TAG, "initData time = " + time);
        mTvTime.setText(time);
        // If the first-use date is after now, for example a stored day that falls after today's
        // date, the bounds are passed in reverse order (now, then first use) and showErr is set so
        // the picker is never shown.
        if (startDate != null && startDate.getTimeInMillis() > lastSelectedDate.getTime()) {
            mTimePicker = new TimePickerBuilder(getActivity(), this)
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setRangDate(endDate, startDate)
                    .build();
            showErr = true;
            return;
        }
        mTimePicker = new TimePickerBuilder(getActivity(), this)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setRangDate(startDate, endDate)
                .build();
    }

    @Override
    public void initListener() {
        mLlTime.setOnClickListener(this);
        mLlDetails.setOnClickListener(this);
        mRlAttendanceReport.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queries again on every resume, so the counts refresh after returning from another screen
        // as well as on first display.
        getPresenter().queryAttendance(time);
    }

    @Override
    public void onStop() {
        super.onStop();
        isNotRequested = true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_details) {
            Intent intent = new Intent(getBindingActivity(), ClockInDetailsActivity.class);
            intent.putExtra("date", time);
            intent.putExtra("RealDataBean", mRealDataBean);
            intent.putExtra("isNeedQueryDetails", isNeedQueryDetails);
            intent.putExtra("isShowOffDutyDetails", isShowOffDutyDetails);
            startActivity(intent);
        } else if (id == R.id.ll_time) {
            // Blocks the picker when initData found the first-use date after today.
            if (showErr) {
                ToastUtils.showShort(R.string.time_err);
                return;
            }
            showTimePicker(v);
        } else if (id == R.id.rl_attendance_report) {
            Intent intent = new Intent(getActivity(), AttendanceReportActivity.class);
            // The same date is sent as start and end, so the report covers only the selected day.
            intent.putExtra("startDate", lastSelectedDate);
            intent.putExtra("endDate", lastSelectedDate);
            startActivity(intent);
        }
    }

    //显示时间选择器
    private void showTimePicker(View v) {
        // The picker opens on the last chosen day, or on the current time if none is set yet.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        if (lastSelectedDate == null) {
            mTimePicker.setDate(selectedDate);
        } else {
            selectedDate.setTime(lastSelectedDate);
            mTimePicker.setDate(selectedDate);
        }
        mTimePicker.show(v);
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        // The picker hands back the view given to show(), so only selections started from the time
        // row update the day and query again.
        if (v.getId() == R.id.ll_time) {
            lastSelectedDate = date;
            this.time = DateUtils.getYearMonthDay(date);
            mTvTime.setText(time);
            getPresenter().queryAttendance(time);
        }
    }

    @Override
    public void onSuccess(RealDataBean bean, boolean isNeedQueryDetail, boolean isShowOffDutyDetail) {
        // The flags and bean are stored before the UI update so that a later details tap forwards
        // exactly what this answer delivered.
        this.isNeedQueryDetails = isNeedQueryDetail;
        this.isShowOffDutyDetails = isShowOffDutyDetail;
        mRealDataBean = bean;
        // The view updates are posted to the UI thread, so this callback may be called from any
        // thread.
        getBindingActivity().runOnUiThread(() -> {
            // Left while the query ran: the fragment is detached and has nothing to show.
            if (getActivity() == null) {
                return;
            }
            mTvNum.setText(String.format(getString(R.string.clock_in_num),
                    String.valueOf(bean.getAttendanceCount()),String.valueOf(bean.getAllCount())));
            mTvNotClockIn.setText(String.valueOf(bean.getUnAttendanceCount()));
            mTvLate.setText(String.valueOf(bean.getLateCount()));
            // The early-leave count is shown only when the presenter allows off-duty details;
            // otherwise the label reads "0".
            mTvEarly.setText(isShowOffDutyDetails ? String.valueOf(bean.getEarlyCount()) : "0");
        });
    }

    @Override
    public void onError(String msg) {

    }
}
