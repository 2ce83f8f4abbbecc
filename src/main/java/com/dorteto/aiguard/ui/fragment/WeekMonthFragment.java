/*
 * Shows weekly or monthly attendance counts (late, early leave, missing, overtime) for one date
 * range that the user can switch between week and month mode and step backward or forward. The
 * range lives in startCalendar and endCalendar, and each change also refreshes startDate and
 * endDate, the header text and a presenter.queryAttendance call. The presenter reports back
 * through onSuccess, which stores the four counts. These counts decide whether a tap opens
 * StatisticsListActivity. Backward steps stop at the first-use time stored in SPManager, and
 * forward steps stop at the time captured in initData. The isNotRequested flag ties
 * setUserVisibleHint, onResume and onStop together so that a query skipped while hidden runs when
 * the fragment returns.
 */
package com.dorteto.aiguard.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.bean.AttendanceType;
import com.dorteto.aiguard.bean.StatisticsBean;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.common.SPManager;
import com.dorteto.aiguard.presenters.WeekMonthPresenterImpl;
import com.dorteto.aiguard.ui.activity.AttendanceReportActivity;
import com.dorteto.aiguard.ui.activity.StatisticsListActivity;
import com.dorteto.aiguard.utils.DateUtils;
import com.dorteto.aiguard.view.WeekMonthView;
import com.dorteto.base.fragment.BaseMvpFragment;
import com.dorteto.basics.log.AwLogUtil;
import com.blankj.utilcode.util.ToastUtils;

import java.util.Calendar;
import java.util.List;

/**
 * description:周月考勤
 */
public class WeekMonthFragment extends BaseMvpFragment<WeekMonthPresenterImpl> implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, WeekMonthView {

    private static final String TAG = "WeekMonthFragment";


    /**
     * startCalendar holds the first day of the shown range and endCalendar the last. Every
     * navigation updates both.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;
    /**
     * Captured once in initData and never advanced, so it is the fixed upper bound for forward
     * navigation while the fragment lives.
     */
    private Calendar nowCalendar;
    /**
     * Parsed first-use time. It stays null when no first-use value is stored, and null means
     * backward navigation has no lower bound.
     */
    private Calendar appStartCalendar;

    private RadioGroup mRg;
    private TextView mTvTime;

    private RelativeLayout mRlLate;
    private RelativeLayout mRlEarly;
    private RelativeLayout mRlMissing;
    private RelativeLayout mRlOvertime;
    private RelativeLayout mRlAttendanceReport;

    private TextView mTvLateNum;
    private TextView mTvEarlyNum;
    private TextView mTvMissingNum;
    private TextView mTvOvertimeNum;

    private ImageView mIvDateLeft;
    private ImageView mIvDateRight;

    //迟到人数
    private int lateNum;
    //早退人数
    private int earlyNum;
    //缺勤人数
    private int missingNum;
    //加班人数
    private int overtimeNum;

    //进入该fragment，刷取考勤数据
    private boolean isNotRequested;

    /**
     * These hold the shown range in both week and month mode. They are sent to the queries and to
     * the list screen.
     */
    private String startDate;
    private String endDate;

    private boolean withinWeekRange = true;
    private boolean withinMonthRange = true;
    /**
     * Set when the stored first-use time lies after nowCalendar. While true, both arrows only show
     * the time_err toast and never move the range.
     */
    private boolean showErr;

    private final int TYPE_WEEK = 1;
    private final int TYPE_MONTH = 2;
    /**
     * Starts in week mode, so initData builds the current Monday-to-Sunday range unless
     * onCheckedChanged has already switched modes.
     */
    private int type = TYPE_WEEK;


    public static WeekMonthFragment newInstance() {
        return new WeekMonthFragment();
    }


    @Override
    protected WeekMonthPresenterImpl createPresenter() {
        // The presenter receives this fragment as its WeekMonthView, so its onSuccess and onError
        // callbacks land in this class.
        return new WeekMonthPresenterImpl(this);
    }

    @Override
    public void initView() {
        mIvDateLeft = findView(R.id.iv_left);
        mIvDateRight = findView(R.id.iv_right);

        mRg = findView(R.id.rg);

        mRlLate = findView(R.id.rl_late);
        mRlEarly = findView(R.id.rl_early);
        mRlMissing = findView(R.id.rl_missing);
        mRlOvertime = findView(R.id.rl_overtime);
        mRlAttendanceReport = findView(R.id.rl_attendance_report);
        mTvTime = findView(R.id.tv_time);

        mTvLateNum = findView(R.id.tv_late_num);
        mTvEarlyNum = findView(R.id.tv_earl_num);
        mTvMissingNum = findView(R.id.tv_missing_num);
        mTvOvertimeNum = findView(R.id.tv_overtime_num);
    }

    @Override
    public void initData() {

        // All three calendars start at the current instant. The branches below only move their
        // date fields, so each keeps the current time of day.
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        nowCalendar = Calendar.getInstance();

        //一周当中的第一天是周一，而不是周日
        startCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        endCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        nowCalendar.setFirstDayOfWeek(Calendar.MONDAY);

        if (type == TYPE_WEEK) {
            //获取到当前周的第一天 为星期一
            startCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            //获取到当前周的最后一天 为星期日
            endCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            // Adding six days to the Monday gives the Sunday, and the add crosses a month end when
            // needed. For example, Monday the 29th of a 30-day month gives Sunday the 5th of the
            // next month.
            endCalendar.add(Calendar.DAY_OF_WEEK, 6);
            startDate = DateUtils.getYearMonthDay(startCalendar.getTime());
            endDate = DateUtils.getYearMonthDay(endCalendar.getTime());
            mTvTime.setText(startDate + "-" + endDate);
        } else {
            startCalendar.set(Calendar.DAY_OF_MONTH, 1);
            // getActualMaximum gives the real length of the current month, for example 28 or 29
            // for February, so the range covers the whole month.
            endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            startDate = DateUtils.getYearMonthDay(startCalendar.getTime());
            endDate = DateUtils.getYearMonthDay(endCalendar.getTime());
            // Month mode shows only the year and month in the header, while the query still gets
            // full day strings.
            mTvTime.setText(DateUtils.getYearMonth(startCalendar.getTime()));
        }

        //初始化app的启动时间
        if (!TextUtils.isEmpty((String) SPManager.get(AiGuardConstants.SP_TIME_FIRST_USE, ""))) {
            String startTime = (String) SPManager.get(AiGuardConstants.SP_TIME_FIRST_USE, "");
            AwLogUtil.d(TAG, "initData startTime = " + startTime);
            appStartCalendar = Calendar.getInstance();
            appStartCalendar.setTime(DateUtils.strDate2Date(startTime));

            // A first-use time later than the current instant makes every range meaningless, so
            // navigation is disabled through showErr.
            if (appStartCalendar.getTimeInMillis() > nowCalendar.getTimeInMillis()) {
                showErr = true;
            }
        } else {
            //无限制
            AwLogUtil.w(TAG, "withinAttendanceRange no limit");
        }
    }

    @Override
    public void initListener() {
        mRg.setOnCheckedChangeListener(this);
        mIvDateLeft.setOnClickListener(this);
        mIvDateRight.setOnClickListener(this);
        mRlLate.setOnClickListener(this);
        mRlEarly.setOnClickListener(this);
        mRlMissing.setOnClickListener(this);
        mRlOvertime.setOnClickListener(this);
        mRlAttendanceReport.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A query runs here only when the fragment is visible and an earlier visibility change or
        // onStop left one pending.
        if (getUserVisibleHint() && isNotRequested) {
            getPresenter().queryAttendance(startDate, endDate);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is set before the early return, so a hint that arrives while hidden or before
        // the presenter exists leaves a pending query for onResume.
        isNotRequested = true;
        if (!isVisibleToUser || getPresenter() == null) {
            return;
        }
        // The flag is cleared because the query below fulfils the pending request.
        isNotRequested = false;
        getPresenter().queryAttendance(startDate, endDate);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks a query as pending so that returning to this screen refreshes the counts in
        // onResume.
        isNotRequested = true;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Calendar c1;
        switch (v.getId()) {
            case R.id.iv_left:
                if (showErr) {
                    ToastUtils.showShort(R.string.time_err);
                    return;
                }

                if (type == TYPE_WEEK) {
                    c1 = Calendar.getInstance();
                    // In week mode startCalendar is a Monday, so c1 is the Sunday just before it,
                    // which is the last day of the week being moved to.
                    c1.set(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DATE) - 1);
                    Calendar c3 = Calendar.getInstance();
                    // c3 is the Monday of that earlier week and is used only for logging.
                    c3.set(c1.get(Calendar.YEAR), c1.get(Calendar.MONTH), c1.get(Calendar.DATE) - 6);

                    AwLogUtil.d(TAG, "iv_left c1 YEAR = " + c3.get(Calendar.YEAR) + " MONTH = " + c3.get(Calendar.MONTH) + " DATE = " + c3.get(Calendar.DATE));
                    AwLogUtil.d(TAG, "iv_left c2 YEAR = " + c1.get(Calendar.YEAR) + " MONTH = " + c1.get(Calendar.MONTH) + " DATE = " + c1.get(Calendar.DATE));
                    // Without a first-use time there is no lower limit.
                    if (appStartCalendar != null) {
                        AwLogUtil.d(TAG, "iv_left appStartCalendar YEAR = " + appStartCalendar.get(Calendar.YEAR) + " MONTH = " + appStartCalendar.get(Calendar.MONTH) + " DATE = " + appStartCalendar.get(Calendar.DATE));

                        // A week can be shown only when its Sunday is not before the first-use
                        // time, as DateUtils.beforeCalendar decides. Otherwise the range stays
                        // unchanged and no query is sent.
                        if (DateUtils.beforeCalendar(c1, appStartCalendar)) {
                            ToastUtils.showShort("无考勤数据");
                            return;
                        }
                    }

                    // endCalendar must move first because it is derived from the old start. The new
                    // range ends the day before the old Monday and starts six days before that.
                    // DATE - 1 on the 1st gives day 0, which the lenient Calendar turns into the
                    // last day of the previous month.
                    endCalendar.set(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DATE) - 1);
                    startCalendar.set(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DATE) - 6);
                    startDate = DateUtils.getYearMonthDay(startCalendar.getTime());
                    endDate = DateUtils.getYearMonthDay(endCalendar.getTime());
                    mTvTime.setText(startDate + "-" + endDate);
                } else {
                    c1 = Calendar.getInstance();
                    c1.set(Calendar.YEAR, startCalendar.get(Calendar.YEAR));
                    c1.set(Calendar.DAY_OF_MONTH, 1);
                    c1.set(Calendar.MONTH, c1.get(Calendar.MONTH) - 1);

                    // These three fields are set together, which makes c1 the first day of the
                    // month before the shown one. From January, month minus one becomes December
                    // of the previous year. The next line moves c1 to that month's last day.
                    c1.set(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH) - 1, 1);
                    c1.set(Calendar.DAY_OF_MONTH, c1.getActualMaximum(Calendar.DAY_OF_MONTH));

                    AwLogUtil.d(TAG, "iv_left c2 YEAR = " + c1.get(Calendar.YEAR) + " MONTH = " + c1.get(Calendar.MONTH) + " DATE = " + c1.get(Calendar.DATE));
                    // Without a first-use time there is no lower limit.
                    if (appStartCalendar != null) {
                        AwLogUtil.d(TAG, "iv_left appStartCalendar YEAR = " + appStartCalendar.get(Calendar.YEAR) + " MONTH = " + appStartCalendar.get(Calendar.MONTH) + " DATE = " + appStartCalendar.get(Calendar.DATE));

                        // A month is blocked only when even its last day lies before the first-use
                        // time, so any month that contains the first-use day can still be shown.
                        if (DateUtils.beforeCalendar(c1, appStartCalendar)) {
                            ToastUtils.showShort("无考勤数据");
                            return;
                        }
                    }

                    startCalendar.set(Calendar.YEAR, startCalendar.get(Calendar.YEAR));
                    // startCalendar is already on day 1 in month mode, because initData,
                    // onCheckedChanged and every month step set it there, so subtracting a month
                    // never spills into another month.
                    startCalendar.set(Calendar.MONTH, startCalendar.get(Calendar.MONTH) - 1);
                    endCalendar.set(Calendar.YEAR, endCalendar.get(Calendar.YEAR));
                    // The day is reset to 1 before the month changes so a long month does not
                    // overflow. For example, March 31 minus one month would become February 31,
                    // which the lenient Calendar rolls forward into March.
                    endCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    endCalendar.set(Calendar.MONTH, endCalendar.get(Calendar.MONTH) - 1);

                    startCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    // Only after the month is settled is the day set to that month's real last
                    // day, for example 30 for April.
                    endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    startDate = DateUtils.getYearMonthDay(startCalendar.getTime());
                    endDate = DateUtils.getYearMonthDay(endCalendar.getTime());
                    mTvTime.setText(DateUtils.getYearMonth(startCalendar.getTime()));
                }
                getPresenter().queryAttendance(startDate, endDate);
                break;

            case R.id.iv_right:
                if (showErr) {
                    ToastUtils.showShort(R.string.time_err);
                    return;
                }

                if (type == TYPE_WEEK) {
                    c1 = Calendar.getInstance();
                    // c1 is the Monday after the shown Sunday, which is the first day of the week
                    // being moved to. Its time fields are cleared before it is compared with
                    // nowCalendar.
                    c1.set(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DATE) + 1);
                    c1.set(Calendar.HOUR, 0);
                    c1.set(Calendar.MINUTE, 0);
                    c1.set(Calendar.SECOND, 0);
                    c1.set(Calendar.MILLISECOND, 0);

                    AwLogUtil.d(TAG, "iv_right c1 YEAR = " + c1.get(Calendar.YEAR) + " MONTH = " + c1.get(Calendar.MONTH) + " DATE = " + c1.get(Calendar.DATE));
                    if (appStartCalendar != null) {
                        AwLogUtil.d(TAG, "iv_right appStartCalendar YEAR = " + appStartCalendar.get(Calendar.YEAR) + " MONTH = " + appStartCalendar.get(Calendar.MONTH) + " DATE = " + appStartCalendar.get(Calendar.DATE));
                    }

                    // The step is refused when that Monday is later than nowCalendar as judged by
                    // DateUtils.afterCalendar, so a week that starts in the future is never
                    // queried.
                    if (DateUtils.afterCalendar(c1, nowCalendar)) {
                        ToastUtils.showShort("无考勤数据");
                        return;
                    }


                    // startCalendar must move first because it is derived from the old end. The new
                    // Monday is the day after the old Sunday, and the new Sunday is six days
                    // later.
                    startCalendar.set(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DATE) + 1);
                    endCalendar.set(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DATE) + 6);
                    startDate = DateUtils.getYearMonthDay(startCalendar.getTime());
                    endDate = DateUtils.getYearMonthDay(endCalendar.getTime());
                    mTvTime.setText(startDate + "-" + endDate);
                } else {
                    c1 = Calendar.getInstance();
                    // This is the first day of the next month, and from December it becomes
                    // January of the next year. The step is refused when that day is after
                    // nowCalendar.
                    c1.set(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH) + 1, 1);
                    AwLogUtil.d(TAG, "iv_right c1 YEAR = " + c1.get(Calendar.YEAR) + " MONTH = " + c1.get(Calendar.MONTH) + " DATE = " + c1.get(Calendar.DATE));
                    AwLogUtil.d(TAG, "iv_right nowCalendar YEAR = " + nowCalendar.get(Calendar.YEAR) + " MONTH = " + nowCalendar.get(Calendar.MONTH) + " DATE = " + nowCalendar.get(Calendar.DATE));

                    if (DateUtils.afterCalendar(c1, nowCalendar)) {
                        ToastUtils.showShort("无考勤数据");
                        return;
                    }

                    startCalendar.set(Calendar.YEAR, startCalendar.get(Calendar.YEAR));
                    startCalendar.set(Calendar.MONTH, startCalendar.get(Calendar.MONTH) + 1);
                    endCalendar.set(Calendar.YEAR, endCalendar.get(Calendar.YEAR));
                    // As in the backward step, the day is set to 1 before the month changes. For
                    // example, January 31 becomes February 1 instead of rolling into March, and
                    // the next lines then pick February's actual last day.
                    endCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    endCalendar.set(Calendar.MONTH, endCalendar.get(Calendar.MONTH) + 1);
                    startCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    startDate = DateUtils.getYearMonthDay(startCalendar.getTime());
                    endDate = DateUtils.getYearMonthDay(endCalendar.getTime());
                    mTvTime.setText(DateUtils.getYearMonth(startCalendar.getTime()));
                }
                getPresenter().queryAttendance(startDate, endDate);
                break;

            case R.id.rl_attendance_report:
                intent = new Intent(getActivity(), AttendanceReportActivity.class);
                // The report screen gets Date objects for the shown week or month, while the list
                // screens get strings.
                intent.putExtra("startDate", startCalendar.getTime());
                intent.putExtra("endDate", endCalendar.getTime());
                startActivity(intent);
                break;

            case R.id.rl_early:
                //有早退
                if (earlyNum == 0) {
                    ToastUtils.showShort(R.string.no_early_info);
                    return;
                }

                startActivity(AttendanceType.EARLY.getType());
                break;

            case R.id.rl_late:
                //有迟到
                if (lateNum == 0) {
                    ToastUtils.showShort(R.string.no_late_info);
                    return;
                }

                startActivity(AttendanceType.LATE.getType());
                break;

            case R.id.rl_missing:
                if (missingNum == 0) {
                    ToastUtils.showShort(R.string.no_missing_info);
                    return;
                }

                startActivity(AttendanceType.MISSING.getType());
                break;

            case R.id.rl_overtime:
                //有加班
                if (overtimeNum == 0) {
                    ToastUtils.showShort(R.string.no_overtime_info);
                    return;
                }

                startActivity(AttendanceType.OVERTIME.getType());
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The mode switch always jumps back to the range that contains today, whatever range was
        // shown before.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int day = Calendar.getInstance().get(Calendar.DATE);
        // Any checked id other than rb_month is treated as week mode.
        if (checkedId == R.id.rb_month) {
            type = TYPE_MONTH;
            //获取到当前月的第一天
            startCalendar.set(year, month, day);
            // endCalendar is moved to today first so that getActualMaximum below measures the
            // current month and not the month that was shown before.
            endCalendar.set(year, month, day);
            startCalendar.set(Calendar.DAY_OF_MONTH, 1);
            //获取到当前月的最后一天
            endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));

            startDate = DateUtils.getYearMonthDay(startCalendar.getTime());
            endDate = DateUtils.getYearMonthDay(endCalendar.getTime());
            mTvTime.setText(DateUtils.getYearMonth(startCalendar.getTime()));

            getPresenter().queryAttendance(startDate, endDate);
        } else {
            type = TYPE_WEEK;
            //获取到当前周的第一天 为星期一
            startCalendar.set(year, month, day);
            // reading a field recomputes the startCalendar before DAY_OF_WEEK is set
            startCalendar.get(Calendar.DAY_OF_MONTH);
            // With Monday as the first day of the week, this lands on the Monday of the current
            // week.
            startCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            //获取到当前周的最后一天 为星期日
            endCalendar.set(year, month, day);
            // endCalendar gets the same recompute before its DAY_OF_WEEK is set, so it lands on
            // the same Monday as startCalendar before six days are added.
            endCalendar.get(Calendar.DAY_OF_MONTH);
            endCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            endCalendar.add(Calendar.DAY_OF_WEEK, 6);
            startDate = DateUtils.getYearMonthDay(startCalendar.getTime());
            endDate = DateUtils.getYearMonthDay(endCalendar.getTime());
            mTvTime.setText(startDate + "-" + endDate);

            // Each mode switch sends a new query right away.
            getPresenter().queryAttendance(startDate, endDate);
        }
    }

    @Override
    public void onSuccess(List<StatisticsBean> beans) {
        // The views are updated inside runOnUiThread, so the presenter may call this method from
        // any thread.
        getBindingActivity().runOnUiThread(() -> {
            // Left while the query ran: the fragment is detached and has nothing to show.
            if (getActivity() == null) {
                return;
            }
            // Beans whose type matches none of the four kinds are ignored. A kind that is absent
            // from the list keeps its previous count and text. For every kind the count is read
            // from getLateNum.
            for (StatisticsBean bean : beans) {
                if (bean.getType() == AttendanceType.LATE.getType()) {
                    lateNum = bean.getLateNum();
                    mTvLateNum.setText(getString(R.string.person_num, lateNum));
                }

                if (bean.getType() == AttendanceType.EARLY.getType()) {
                    earlyNum = bean.getLateNum();
                    mTvEarlyNum.setText(getString(R.string.person_num, earlyNum));
                }

                if (bean.getType() == AttendanceType.MISSING.getType()) {
                    missingNum = bean.getLateNum();
                    mTvMissingNum.setText(getString(R.string.person_num, missingNum));
                }

                if (bean.getType() == AttendanceType.OVERTIME.getType()) {
                    overtimeNum = bean.getLateNum();
                    mTvOvertimeNum.setText(getString(R.string.person_num, overtimeNum));
                }
            }
        });
    }

    /**
     * An overload of Fragment.startActivity. Its type parameter is the attendance type and shadows
     * the week/month mode field.
     */
    private void startActivity(int type) {
        Intent intent = new Intent(getActivity(), StatisticsListActivity.class);
        // The attendance type travels in the "type" extra, along with the date strings of the
        // shown range.
        intent.putExtra("type", type);
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        startActivity(intent);
    }

    /**
     * Delegates to DateUtils.belongCalendar with the first-use time and the two bounds.
     * appStartCalendar is dereferenced in the log call, so it must be non-null before this method
     * is called.
     */
    private boolean withinAttendanceRange(int type, Calendar c1, Calendar c2) {
        AwLogUtil.d(TAG, "iv_withinAttendanceRange appStartCalendar YEAR = " + appStartCalendar.get(Calendar.YEAR) + " MONTH = " + appStartCalendar.get(Calendar.MONTH) + " DATE = " + appStartCalendar.get(Calendar.DATE));
        return DateUtils.belongCalendar(appStartCalendar, c1, c2);
    }


    /**
     * With an empty body, a failed query leaves the counts and their texts exactly as the last
     * success left them.
     */
    @Override
    public void onError(String msg) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_week_month;
    }
}
