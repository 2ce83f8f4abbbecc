/*
 * Drives a month-by-month attendance summary for member 1: startCalendar and endCalendar hold the
 * first and last day of the shown month, and startDate and endDate hold the same days as strings
 * for queries. onResume and the two arrow buttons ask the presenter for that range, and the reply
 * reaches onSuccess, which writes the counts both to the text views and to the count fields. The
 * row clicks read those fields, so a row opens its details screen only after a reply with a
 * non-zero count. The arrows keep the month between the month of first app use, when one is
 * stored, and the moment initData ran.
 */
package com.dorteto.aiguard.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.bean.AttendanceType;
import com.dorteto.aiguard.bean.StatisticsBean;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.common.SPManager;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.presenters.MinePresenterImpl;
import com.dorteto.aiguard.ui.activity.AttendanceReportActivity;
import com.dorteto.aiguard.ui.activity.StatisticsListDetailsActivity;
import com.dorteto.aiguard.utils.DateUtils;
import com.dorteto.aiguard.view.MineView;
import com.dorteto.base.fragment.BaseMvpFragment;
import com.dorteto.basics.log.AwLogUtil;
import com.blankj.utilcode.util.ToastUtils;

import java.util.Calendar;
import java.util.List;

public class MineFragment extends BaseMvpFragment<MinePresenterImpl> implements View.OnClickListener, MineView {

    private static final String TAG = "MineFragment";
    /**
     * Start of the shown month; together with endCalendar it is the only record of which month is
     * shown, and startDate and endDate are rebuilt from the pair after every move.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;
    /**
     * Set only in initData and never refreshed, so the right arrow's limit stays at that moment
     * even if the screen stays open past a month's end.
     */
    private Calendar nowCalendar;
    private ImageView mIvDateLeft;
    private ImageView mIvDateRight;

    private RelativeLayout mRlLate;
    private RelativeLayout mRlEarly;
    private RelativeLayout mRlMissing;
    private RelativeLayout mRlOvertime;
    private RelativeLayout mRlAttendanceReport;
    private TextView mTvTime;
    private TextView mTvLateNum;
    private TextView mTvEarlyNum;
    private TextView mTvMissingNum;
    private TextView mTvOvertimeNum;
    /**
     * Member with id 1, read once in initData; its head path and name go into every details
     * intent.
     */
    private MemberBean admin;
    /**
     * Counts from the latest onSuccess; they stay 0 until a reply arrives, and a row click while
     * the count is 0 shows a toast instead of opening details.
     */
    private int lateNum;
    private int earlyNum;
    private int missingNum;
    private int overtimeNum;
    private String startDate;
    private String endDate;
    private boolean isNotRequested;
    private Calendar appStartCalendar;
    /**
     * Set when the stored first-use time lies after now, as when the device clock is behind; both
     * arrows then only show a toast and the month never moves.
     */
    private boolean showErr;

    @Override
    protected MinePresenterImpl createPresenter() {
        return new MinePresenterImpl(this);
    }

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView() {
        mIvDateLeft = findView(R.id.iv_left);
        mIvDateRight = findView(R.id.iv_right);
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
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        nowCalendar = Calendar.getInstance();

        startCalendar.set(Calendar.DATE, 1);//设置为1号,当前日期既为本月第一天
        // endCalendar becomes the last day of this month, so the query covers the whole month, e.g.
        // day 1 to day 29 in a leap February.
        endCalendar.set(Calendar.DATE, endCalendar.getActualMaximum(Calendar.DATE));
        // These strings, not the calendars, are what queryAttendance and the details screen
        // receive.
        startDate = DateUtils.getYearMonthDay(startCalendar.getTime());
        endDate = DateUtils.getYearMonthDay(endCalendar.getTime());
        mTvTime.setText(DateUtils.getYearMonth(startCalendar.getTime()));


        // Read by the fixed id 1, the same id later sent as the id extra.
        admin = DbManager.getInstance().queryMemberById(1L);

        //用户首个APP使用时间
        if (!TextUtils.isEmpty((String) SPManager.get(AiGuardConstants.SP_TIME_FIRST_USE, ""))) {
            String startTime = (String) SPManager.get(AiGuardConstants.SP_TIME_FIRST_USE, "");

            AwLogUtil.d(TAG, "initData startTime = " + startTime);

            appStartCalendar = Calendar.getInstance();
            // The parsed first-use time is compared with nowCalendar only here, so showErr is
            // fixed for the fragment's life.
            appStartCalendar.setTime(DateUtils.strDate2Date(startTime));
            if (appStartCalendar.getTimeInMillis() > nowCalendar.getTimeInMillis()) {
                showErr = true;
            }
        } else {
            // With no stored first-use time appStartCalendar stays null and the left arrow has no
            // lower limit.
            AwLogUtil.w(TAG, "withinAttendanceRange no limit");
        }
    }

    @Override
    public void initListener() {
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
        // Queries whichever month is shown each time the fragment resumes, including the first
        // time, which loads the month set in initData.
        getPresenter().queryAttendance(startDate, endDate);
    }

    @Override
    public void onStop() {
        super.onStop();
        isNotRequested = true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_left:
                if (showErr) {
                    ToastUtils.showShort(R.string.time_err);
                    return;
                }
                Calendar c2 = Calendar.getInstance();
                c2.set(Calendar.YEAR, startCalendar.get(Calendar.YEAR));
                c2.set(Calendar.DAY_OF_MONTH, 1);

                c2.set(Calendar.MONTH, c2.get(Calendar.MONTH) - 1);

                // Only this set decides c2: the year of startCalendar, the month before it, and
                // day 1; a month of -1 rolls back, so January 2024 gives December 2023.
                c2.set(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH) - 1, 1);
                //把日期设置为上个月最后一天
                c2.set(Calendar.DATE, c2.getActualMaximum(Calendar.DATE));

                AwLogUtil.d(TAG, "iv_left c2 YEAR = " + c2.get(Calendar.YEAR) + " MONTH = " + c2.get(Calendar.MONTH) + " DATE = " + c2.get(Calendar.DATE));
                // 未记录首次使用时间时不限制查询范围
                if (appStartCalendar != null) {
                    AwLogUtil.d(TAG, "iv_left appStartCalendar YEAR = " + appStartCalendar.get(Calendar.YEAR) + " MONTH = " + appStartCalendar.get(Calendar.MONTH) + " DATE = " + appStartCalendar.get(Calendar.DATE));
                    // The previous month's last day is what gets compared with the first-use time,
                    // so the month holding that first use is judged by its final day rather than
                    // its first.
                    if (DateUtils.beforeCalendar(c2, appStartCalendar)) {
                        ToastUtils.showShort("无考勤数据");
                        return;
                    }
                }

                startCalendar.set(Calendar.YEAR, startCalendar.get(Calendar.YEAR));
                //设置是查询哪个月。Calendar.MONTH 它的范围打印是[0,11]
                startCalendar.set(Calendar.MONTH, startCalendar.get(Calendar.MONTH) - 1);

                endCalendar.set(Calendar.YEAR, endCalendar.get(Calendar.YEAR));
                //把日期设置为当月第一天
                endCalendar.set(Calendar.DATE, 1);
                // The day is set to 1 before the month shift so a long month cannot overflow: 31
                // March minus one month would otherwise be 31 February, which rolls forward into
                // early March.
                endCalendar.set(Calendar.MONTH, endCalendar.get(Calendar.MONTH) - 1);
                mTvTime.setText(DateUtils.getYearMonth(startCalendar.getTime()));
                // startCalendar always stays on day 1, so its month shifts never overflow into the
                // following month.
                startCalendar.set(Calendar.DATE, 1);
                // Last day of the new month, e.g. 30 for April, so endDate closes the range.
                endCalendar.set(Calendar.DATE, endCalendar.getActualMaximum(Calendar.DATE));
                startDate = DateUtils.getYearMonthDay(startCalendar.getTime());
                endDate = DateUtils.getYearMonthDay(endCalendar.getTime());
                getPresenter().queryAttendance(startDate, endDate);
                break;
            case R.id.iv_right:
                if (showErr) {
                    ToastUtils.showShort(R.string.time_err);
                    return;
                }
                Calendar c1 = Calendar.getInstance();
                //下个月第一天
                c1.set(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH) + 1, 1);
                AwLogUtil.d(TAG, "iv_right c1 YEAR = " + c1.get(Calendar.YEAR) + " MONTH = " + c1.get(Calendar.MONTH) + " DATE = " + c1.get(Calendar.DATE));
                AwLogUtil.d(TAG, "iv_right nowCalendar YEAR = " + nowCalendar.get(Calendar.YEAR) + " MONTH = " + nowCalendar.get(Calendar.MONTH) + " DATE = " + nowCalendar.get(Calendar.DATE));
                // c1 is the first day of the month after the shown one, checked against
                // nowCalendar, so the move is refused once that next month starts after the moment
                // initData ran.
                if (DateUtils.afterCalendar(c1, nowCalendar)) {
                    ToastUtils.showShort("无考勤数据");
                    return;
                }
                startCalendar.set(Calendar.YEAR, startCalendar.get(Calendar.YEAR));
                //设置是查询哪个月。Calendar.MONTH 它的范围打印是[0,11]
                startCalendar.set(Calendar.MONTH, startCalendar.get(Calendar.MONTH) + 1);
                mTvTime.setText(DateUtils.getYearMonth(startCalendar.getTime()));

                endCalendar.set(Calendar.YEAR, endCalendar.get(Calendar.YEAR));
                //把日期设置为当月第一天
                endCalendar.set(Calendar.DATE, 1);
                // Same order as the left arrow: day 1 first, then the month shift, then the
                // month's last day two lines below.
                endCalendar.set(Calendar.MONTH, endCalendar.get(Calendar.MONTH) + 1);
                startCalendar.set(Calendar.DATE, 1);
                endCalendar.set(Calendar.DATE, endCalendar.getActualMaximum(Calendar.DATE));
                startDate = DateUtils.getYearMonthDay(startCalendar.getTime());
                endDate = DateUtils.getYearMonthDay(endCalendar.getTime());
                getPresenter().queryAttendance(startDate, endDate);
                break;
            case R.id.rl_late:
                //1.点击区域迟到
                if (lateNum == 0) {
                    ToastUtils.showShort(R.string.no_late_info);
                    return;
                }
                // Passes the LATE type code and the count shown on the row.
                startActivity(AttendanceType.LATE.getType(), lateNum);
                break;
            case R.id.rl_early:
                //2.点击早退
                if (earlyNum == 0) {
                    ToastUtils.showShort(R.string.no_early_info);
                    return;
                }
                startActivity(AttendanceType.EARLY.getType(), earlyNum);
                break;
            case R.id.rl_missing:
                //3.点击缺勤
                if (missingNum == 0) {
                    ToastUtils.showShort(R.string.no_missing_info);
                    return;
                }
                startActivity(AttendanceType.MISSING.getType(), missingNum);
                break;
            case R.id.rl_overtime:
                //4.点击加班
                if (overtimeNum == 0) {
                    ToastUtils.showShort(R.string.no_overtime_info);
                    return;
                }
                startActivity(AttendanceType.OVERTIME.getType(), overtimeNum);
                break;
            case R.id.rl_attendance_report:
                Intent intent = new Intent(getActivity(), AttendanceReportActivity.class);
                // The report screen gets the two Date objects as serializable extras under
                // startDate and endDate, not the formatted strings the details screen gets.
                intent.putExtra("startDate", startCalendar.getTime());
                intent.putExtra("endDate", endCalendar.getTime());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(List<StatisticsBean> list) {
        // Posted to the UI thread so the text views and count fields are written only there.
        this.getBindingActivity().runOnUiThread(() -> {
            // Left while the query ran: the fragment is detached and has nothing to show.
            if (getActivity() == null) {
                return;
            }
            // Each bean's type picks one row; a type absent from the list leaves that row's text
            // and count from the previous reply, and a repeated type overwrites the earlier one.
            for (StatisticsBean bean : list) {
                if (bean.getType() == AttendanceType.LATE.getType()) {
                    lateNum = bean.getLateNum();
                    // Minutes appear only when the count is above zero; the missing row below
                    // never shows minutes.
                    if (lateNum == 0) {
                        mTvLateNum.setText(getString(R.string.num, String.valueOf(bean.getLateNum())));
                    } else {
                        mTvLateNum.setText(getString(R.string.num_minutes, String.valueOf(bean.getLateNum()), String.valueOf(bean.getMinutes())));
                    }
                }
                if (bean.getType() == AttendanceType.EARLY.getType()) {
                    // Every type's count comes from getLateNum, including early, missing and
                    // overtime.
                    earlyNum = bean.getLateNum();
                    if (earlyNum == 0) {
                        mTvEarlyNum.setText(getString(R.string.num, String.valueOf(bean.getLateNum())));
                    } else {
                        mTvEarlyNum.setText(getString(R.string.num_minutes, String.valueOf(bean.getLateNum()), String.valueOf(bean.getMinutes())));
                    }
                }
                if (bean.getType() == AttendanceType.MISSING.getType()) {
                    missingNum = bean.getLateNum();
                    mTvMissingNum.setText(getString(R.string.num, String.valueOf(bean.getLateNum())));
                }
                if (bean.getType() == AttendanceType.OVERTIME.getType()) {
                    overtimeNum = bean.getLateNum();
                    if (overtimeNum == 0) {
                        mTvOvertimeNum.setText(getString(R.string.num, String.valueOf(bean.getLateNum())));
                    } else {
                        mTvOvertimeNum.setText(getString(R.string.num_minutes, String.valueOf(bean.getLateNum()), String.valueOf(bean.getMinutes())));
                    }
                }
            }
        });

    }

    /**
     * Builds the details intent for one attendance type over the shown range; admin must not be
     * null here because its head path and name are read.
     */
    private void startActivity(int type, int num) {
        Intent intent = new Intent(getActivity(), StatisticsListDetailsActivity.class);
        // The attendance type travels in the "type" extra. times is sent as a String.
        intent.putExtra("type", type);
        // Fixed member id 1, matching the member read into admin.
        intent.putExtra("id", 1L);
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        intent.putExtra("headUrl", admin.getHeadPath());
        intent.putExtra("name", admin.getName());
        intent.putExtra("times", String.valueOf(num));
        startActivity(intent);
    }

    @Override
    public void onError(String msg) {
    }
}
