/*
 * Groups all records of one attendance type over a date range into StatisticsBean entries and
 * sends them to a StatisticsView from a background task. Records that StatisticsBean.equals treats
 * as the same fall into one entry, whose counter is kept in lateNum.
 */
package com.dorteto.aiguard.presenters;

import com.dorteto.aiguard.bean.AttendanceType;
import com.dorteto.aiguard.bean.StatisticsBean;
import com.dorteto.aiguard.db.AttendanceRecord;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.utils.DateUtils;
import com.dorteto.aiguard.view.StatisticsView;
import com.dorteto.base.activity.BasePresenter;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.basics.utils.AwThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class StatisticsPresenterImpl extends BasePresenter<StatisticsView> implements StatisticsPresenter {

    private static final String TAG = "StatisticsPresenterImpl";

    public StatisticsPresenterImpl(StatisticsView view) {
        super(view);
    }

    @Override
    public void queryStatistics(String startDate, String endDate, int attendType) {
        AwThreadUtil.executeTaskUseDefaultThreadPool(() -> {
            String todayDate = DateUtils.getTodayDate();
            AwLogUtil.d(TAG, "queryStatistics todayDate = " + todayDate);
            List<AttendanceRecord> recordList = DbManager.getInstance().queryAttendanceRecord(startDate, endDate, todayDate, attendType);
            if (recordList != null && recordList.size() > 0) {
                List<StatisticsBean> list = new ArrayList<>();
                for (AttendanceRecord record : recordList) {
                    StatisticsBean bean = new StatisticsBean(attendType, record, 0);
                    // indexOf uses StatisticsBean.equals, so grouping follows that method; the
                    // first matching entry keeps its list position.
                    int index = list.indexOf(bean);
                    if (index < 0) {
                        int lateNum = 0;
                        // A new entry starts at 1, or at 2 when the type is missing and the record
                        // has exception type 2.
                        if (attendType == AttendanceType.MISSING.getType() && record.getExceptionType() == 2) {
                            lateNum++;
                        }
                        bean.setLateNum(lateNum + 1);
                        list.add(bean);
                    } else {
                        int lateNum = list.get(index).getLateNum();
                        if (attendType == AttendanceType.MISSING.getType() && record.getExceptionType() == 2) {
                            lateNum++;
                        }
                        bean.setLateNum(lateNum + 1);
                        // The stored bean is replaced by the one built from the latest record,
                        // which carries the running count. For example, missing records of type 2
                        // and then type 1 give 2, then 3.
                        list.set(index, bean);
                    }
                }
                if (getView() != null) {
                    getView().onSuccess(list);
                }
            } else if (getView() != null) {
                getView().onError("Nothing to show");
            }
        });
    }

}
