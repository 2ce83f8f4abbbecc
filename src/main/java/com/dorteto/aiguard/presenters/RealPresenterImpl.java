/*
 * Computes the live attendance snapshot for one date and pushes it to a RealView: expected
 * headcount, signed in, not signed in, late, early and missing. For today or later, the expected
 * headcount is rebuilt from the attendance groups that work that day. For past dates it comes
 * straight from the stored count. todayDate is read on the caller's thread before the background
 * task starts.
 */
package com.dorteto.aiguard.presenters;

import android.text.TextUtils;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.bean.AttendanceType;
import com.dorteto.aiguard.bean.RealDataBean;
import com.dorteto.aiguard.bean.WeekDayBean;
import com.dorteto.aiguard.db.AttendGroupBean;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.utils.DateUtils;
import com.dorteto.aiguard.view.RealView;
import com.dorteto.base.activity.BasePresenter;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.basics.utils.AwThreadUtil;
import com.alibaba.fastjson.JSON;

import java.util.List;

public class RealPresenterImpl extends BasePresenter<RealView> implements RealPresenter {

    private static final String TAG = "RealPresenterImpl";

    public RealPresenterImpl(RealView view) {
        super(view);
    }


    @Override
    public void queryAttendance(String date) {
        final String todayDate = DateUtils.getTodayDate();
        AwLogUtil.d(TAG, "queryAttendance date = " + date + " todayDate = " + todayDate);
        AwThreadUtil.executeTaskUseDefaultThreadPool(() -> {
            final String dayOfWeek = DateUtils.getToDayOfWeek(date);
            // Early-leave figures are shown only for dates other than today; for today the early
            // count is forced to 0.
            boolean isShowOffDutyDetails = date.compareTo(todayDate) != 0;
            AwLogUtil.d(TAG, "queryAttendance dayOfWeek = " + dayOfWeek + " isShowOffDutyDetails = " + isShowOffDutyDetails);
            int tempAllCount = (int) DbManager.getInstance().queryAttendanceCountAll(date);
            AwLogUtil.d(TAG, "queryAttendance tempAllCount = " + tempAllCount);
            int allCount = 0;
            boolean isTodayNoGroup = false;
            // Dates are ordered with String.compareTo, so they must be written in a form whose
            // text order matches time order.
            if (date.compareTo(todayDate) >= 0) {
                //基于考勤组过滤，今日数据
                List<AttendGroupBean> attendGroupList = DbManager.getInstance().queryAllAttendGroup();
                if (attendGroupList != null && attendGroupList.size() > 0) {
                    for (AttendGroupBean attendGroupBean : attendGroupList) {
                        // Groups generated after the queried date do not count toward it.
                        if (date.compareTo(attendGroupBean.getGeneratedDate()) < 0) {
                            continue;
                        }
                        List<WeekDayBean> weekList = JSON.parseArray(attendGroupBean.getAttendCycle(), WeekDayBean.class);
                        //判断今天是否有班
                        boolean isHolidays = false;
                        // Index 6 is read as Sunday, so the parsed cycle must have at least seven
                        // entries.
                        boolean sundaySelected = weekList.get(6).isSelected();
                        AwLogUtil.d(TAG, "subDayAttendance: sundaySelected = " + sundaySelected);
                        for (WeekDayBean weekDayBean : weekList) {
                            if (dayOfWeek.equals(weekDayBean.getTodayName())) {
                                // A day is off if it is unselected. It is also off if it is a
                                // Saturday in a big-small-week cycle, Sunday is unselected, no
                                // off-work time is set, and DateUtils.isOddWeek is true for this
                                // date against the group's generated date.
                                if (!weekDayBean.isSelected() || (AiGuardApplication.getApplication().getString(R.string.saturday).equals(weekDayBean.getTodayName())
                                        && weekDayBean.isBigSmallWeek()
                                        && !sundaySelected && TextUtils.isEmpty(weekDayBean.getOffWorkingTime())
                                        && DateUtils.isOddWeek(date, attendGroupBean.getGeneratedDate()))) {
                                    isHolidays = true;
                                }
                                break;
                            }
                        }
                        if (!isHolidays) {
                            allCount += attendGroupBean.getMemberBeanList().size();
                        }
                    }
                } else {
                    // With no groups, today still gets the detailed counts with a headcount of 0,
                    // while a future date returns the all-zero result below.
                    isTodayNoGroup = date.compareTo(todayDate) == 0;
                }
            } else {
                allCount = tempAllCount;
            }
            AwLogUtil.d(TAG, "queryAttendance allCount = " + allCount + " tempAllCount = " + tempAllCount);
            // Returns an all-zero bean with false as the second argument; this is the only path
            // that passes false.
            if (allCount == 0 && !isTodayNoGroup) {
                RealDataBean realData = new RealDataBean(0, 0, 0, 0, 0, 0, 0);
                if (getView() != null) {
                    getView().onSuccess(realData, false, isShowOffDutyDetails);
                }
                return;
            }

            int signIn = (int) DbManager.getInstance().queryAttendanceCount(date);
            int unSignIn = allCount - signIn;
            // Sign-ins can exceed the expected headcount. For example, 10 expected and 12 signed
            // in give -2, so the value is clamped to 0.
            if (unSignIn < 0) {
                unSignIn = 0;
            }
            int late = (int) DbManager.getInstance().queryAttendanceRecordCount(date, AttendanceType.LATE.getType());
            int early = isShowOffDutyDetails ? (int) DbManager.getInstance().queryAttendanceRecordCount(date, AttendanceType.EARLY.getType()) : 0;
            int missing = (int) DbManager.getInstance().queryAttendanceRecordCount(date, AttendanceType.MISSING.getType());
            // tempAllCount is passed along as the last field even when allCount was rebuilt from
            // groups.
            RealDataBean realDataBean = new RealDataBean(allCount, signIn, unSignIn, late, early, missing, tempAllCount);
            AwLogUtil.d(TAG, "queryAttendance realDataBean = " + realDataBean.toString());
            if (getView() != null) {
                getView().onSuccess(realDataBean, true, isShowOffDutyDetails);
            }
        });

    }
}
