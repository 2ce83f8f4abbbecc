/*
 * Builds a four-entry summary of late, early-leave, missing and overtime records for owner id 1L
 * over a date range, on a background task, and delivers it to a MineView. Each category runs its
 * own query with today's date passed along, then folds the records into a StatisticsBean holding a
 * count and a total. The list order is fixed as late, early, missing, overtime, so the view can
 * read entries by position. Empty or null results become zero beans, and this method has no error
 * callback.
 */
package com.dorteto.aiguard.presenters;

import com.dorteto.aiguard.bean.AttendanceType;
import com.dorteto.aiguard.bean.StatisticsBean;
import com.dorteto.aiguard.db.AttendanceRecord;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.utils.DateUtils;
import com.dorteto.aiguard.view.MineView;
import com.dorteto.base.activity.BasePresenter;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.basics.utils.AwThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class MinePresenterImpl extends BasePresenter<MineView> implements MinePresenter {

    private static final String TAG = "WeekMonthPresenterImpl";

    public MinePresenterImpl(MineView view) {
        super(view);
    }

    @Override
    public void queryAttendance(String startDate, String endDate) {
        AwThreadUtil.executeTaskUseDefaultThreadPool(() -> {
            String todayDate = DateUtils.getTodayDate();
            AwLogUtil.d(TAG, "queryAttendance todayDate = " + todayDate);
            StatisticsBean lateBean;
            //查找迟到记录
            List<AttendanceRecord> lateList = DbManager.getInstance().queryAttendanceRecord(1L, startDate, endDate, todayDate, AttendanceType.LATE.getType());
            if (lateList != null && lateList.size() > 0) {
                // The count is the number of late records and the total is the sum of their late
                // times; for example, late times "5" and "12" give count 2 and total 17. Each late
                // time must parse as an int, or Integer.parseInt throws and the task ends before
                // any callback.
                int sum = 0;
                for (AttendanceRecord record : lateList) {
                    sum += Integer.parseInt(record.getLateTime());
                }
                lateBean = new StatisticsBean(AttendanceType.LATE.getType(), null, lateList.size(), sum);
            } else {
                lateBean = new StatisticsBean(AttendanceType.LATE.getType(), null, 0, 0);
            }
            //查找早退记录
            StatisticsBean earlyBean;
            List<AttendanceRecord> earlyList = DbManager.getInstance().queryAttendanceRecord(1L, startDate, endDate, todayDate, AttendanceType.EARLY.getType());
            if (earlyList != null && earlyList.size() > 0) {
                // Same folding as for late records, using each record's early-leave time.
                int sum = 0;
                for (AttendanceRecord record : earlyList) {
                    sum += Integer.parseInt(record.getEarlyTime());
                }
                earlyBean = new StatisticsBean(AttendanceType.EARLY.getType(), null, earlyList.size(), sum);
            } else {
                earlyBean = new StatisticsBean(AttendanceType.EARLY.getType(), null, 0, 0);
            }
            //查找缺卡记录
            StatisticsBean missingBean;
            List<AttendanceRecord> missingList = DbManager.getInstance().queryAttendanceRecord(1L, startDate, endDate, todayDate, AttendanceType.MISSING.getType());
            if (missingList != null && missingList.size() > 0) {
                // Missing counts units rather than records: each record adds one, and exception
                // type 2 adds a second. For example, three records with one of type 2 give 4. The
                // total slot stays 0.
                int sum = 0;
                for (AttendanceRecord record : missingList) {
                    sum++;
                    if (record.getExceptionType() == 2) {
                        sum++;
                    }
                }
                missingBean = new StatisticsBean(AttendanceType.MISSING.getType(), null, sum, 0);
            } else {
                missingBean = new StatisticsBean(AttendanceType.MISSING.getType(), null, 0, 0);
            }
            //查找加班记录
            StatisticsBean overtimeBean;
            List<AttendanceRecord> overtimeList = DbManager.getInstance().queryAttendanceRecord(1L, startDate, endDate, todayDate, AttendanceType.OVERTIME.getType());
            if (overtimeList != null && overtimeList.size() > 0) {
                // Overtime sums the parsed overtime values the same way as late time.
                int sum = 0;
                for (AttendanceRecord record : overtimeList) {
                    sum += Integer.parseInt(record.getOverTime());
                }
                overtimeBean = new StatisticsBean(AttendanceType.OVERTIME.getType(), null, overtimeList.size(), sum);
            } else {
                overtimeBean = new StatisticsBean(AttendanceType.OVERTIME.getType(), null, 0, 0);
            }

            List<StatisticsBean> beanList = new ArrayList<>();
            beanList.add(lateBean);
            beanList.add(earlyBean);
            beanList.add(missingBean);
            beanList.add(overtimeBean);
            if (getView() != null) {
                getView().onSuccess(beanList);
            }
        });
    }
}
