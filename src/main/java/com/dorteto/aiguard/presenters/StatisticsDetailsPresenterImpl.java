/*
 * Fetches one owner's records of one attendance type over a date range on a background task and
 * turns them into AttendanceRecordShowBean rows for a StatisticsDetailsView. A missing record with
 * exception type 2 is split into two rows, built with 1 and 2; every other record maps to one row.
 */
package com.dorteto.aiguard.presenters;

import com.dorteto.aiguard.bean.AttendanceRecordShowBean;
import com.dorteto.aiguard.db.AttendanceRecord;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.utils.DateUtils;
import com.dorteto.aiguard.view.StatisticsDetailsView;
import com.dorteto.base.activity.BasePresenter;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.basics.utils.AwThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class StatisticsDetailsPresenterImpl extends BasePresenter<StatisticsDetailsView> implements StatisticsDetailsPresenter {

    private static final String TAG = "SDetailsPresenterImpl";

    public StatisticsDetailsPresenterImpl(StatisticsDetailsView view) {
        super(view);
    }


    @Override
    public void queryAttendance(Long ownerId, String startDate, String endDate, int attendType) {
        AwThreadUtil.executeTaskUseDefaultThreadPool(() -> {
            String todayDate = DateUtils.getTodayDate();
            AwLogUtil.d(TAG, "queryAttendance todayDate = " + todayDate);
            List<AttendanceRecord> recordList = DbManager.getInstance().queryAttendanceRecord(ownerId, startDate, endDate, todayDate, attendType);
            List<AttendanceRecordShowBean> showList = new ArrayList<>();
            if (recordList != null && recordList.size() > 0) {
                for (int i = 0; i < recordList.size(); i++) {
                    AttendanceRecord record = recordList.get(i);
                    // Example: three records where one is missing with exception type 2 yield four
                    // rows, and that record's two rows sit together at its position.
                    if (record.getIsMissing() && record.getExceptionType() == 2) {
                        showList.add(new AttendanceRecordShowBean(record, 1));
                        showList.add(new AttendanceRecordShowBean(record, 2));
                    } else {
                        showList.add(new AttendanceRecordShowBean(record));
                    }
                }
                if (getView() != null) {
                    getView().onSuccess(showList);
                }
            } else {
                AwLogUtil.e(TAG, "recordList is null");
                if (getView() != null) {
                    getView().onError("Nothing to show");
                }
            }
        });
    }
}
