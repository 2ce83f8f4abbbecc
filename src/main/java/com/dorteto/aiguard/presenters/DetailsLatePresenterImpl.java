/*
 * Loads attendance records for one date and type in a background task and hands them to a
 * DetailsView as MultiAttendanceRecord rows, each tagged with the requested type. queryDetails
 * returns at once, and the view hears back later through exactly one of onSuc or onError.
 */
package com.dorteto.aiguard.presenters;

import com.dorteto.aiguard.bean.MultiAttendanceRecord;
import com.dorteto.aiguard.db.AttendanceRecord;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.view.DetailsView;
import com.dorteto.base.activity.BasePresenter;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.basics.utils.AwThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class DetailsLatePresenterImpl extends BasePresenter<DetailsView> implements DetailsPresenter {

    private static final String TAG = "DetailsLatePresenterImpl";

    public DetailsLatePresenterImpl(DetailsView view) {
        super(view);
    }

    @Override
    public void queryDetails(String date, int type) {
        AwThreadUtil.executeTaskUseDefaultThreadPool(() -> {
            AwLogUtil.d(TAG, "queryDetails date = " + date + " type = " + type);
            List<AttendanceRecord> recordList = DbManager.getInstance().queryAttendanceRecord(date, type);
            List<MultiAttendanceRecord> showList = new ArrayList<>();
            // A null or empty result is reported as an error rather than as an empty success list,
            // so the view never gets onSuc with zero rows.
            if (recordList != null && recordList.size() > 0) {
                for (AttendanceRecord record : recordList) {
                    showList.add(new MultiAttendanceRecord(type, record));
                }
                if (getView() != null) {
                    getView().onSuc(showList);
                }
            } else {
                AwLogUtil.e(TAG, "queryDetails " + "null");
                if (getView() != null) {
                    getView().onError("Nothing to show");
                }
            }
        });
    }
}
