/*
 * Produces the four headline totals for a date range (late, early, missing and overtime) and hands
 * them to a WeekMonthView from a background task. Each total comes from a single count query that
 * is passed today's date. Unlike the record-folding presenters, it takes counts as returned by
 * DbManager.queryAttendanceNum and uses the three-argument StatisticsBean constructor.
 */
package com.dorteto.aiguard.presenters;

import com.dorteto.aiguard.bean.AttendanceType;
import com.dorteto.aiguard.bean.StatisticsBean;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.utils.DateUtils;
import com.dorteto.aiguard.view.WeekMonthView;
import com.dorteto.base.activity.BasePresenter;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.basics.utils.AwThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class WeekMonthPresenterImpl extends BasePresenter<WeekMonthView> implements WeekMonthPresenter {

    private static final String TAG = "WeekMonthPresenterImpl";

    public WeekMonthPresenterImpl(WeekMonthView view) {
        super(view);
    }


    @Override
    public void queryAttendance(String startDate, String endDate) {
        AwThreadUtil.executeTaskUseDefaultThreadPool(() -> {
            String todayDate = DateUtils.getTodayDate();
            AwLogUtil.d(TAG, "queryAttendance todayDate = " + todayDate);
            // Four separate queries run one after another on the same task, and a zero count still
            // yields a bean, so the list holds four entries.
            int lateNum = DbManager.getInstance().queryAttendanceNum(startDate, endDate, todayDate, AttendanceType.LATE.getType());
            int earlyNum = DbManager.getInstance().queryAttendanceNum(startDate, endDate, todayDate, AttendanceType.EARLY.getType());
            int missingNum = DbManager.getInstance().queryAttendanceNum(startDate, endDate, todayDate, AttendanceType.MISSING.getType());
            int overtimeNum = DbManager.getInstance().queryAttendanceNum(startDate, endDate, todayDate, AttendanceType.OVERTIME.getType());
            StatisticsBean lateBean = new StatisticsBean(AttendanceType.LATE.getType(), null, lateNum);
            StatisticsBean earlyBean = new StatisticsBean(AttendanceType.EARLY.getType(), null, earlyNum);
            StatisticsBean missingBean = new StatisticsBean(AttendanceType.MISSING.getType(), null, missingNum);
            StatisticsBean overtimeBean = new StatisticsBean(AttendanceType.OVERTIME.getType(), null, overtimeNum);

            // The order late, early, missing, overtime is fixed, and this method sends the view no
            // error callback.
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
