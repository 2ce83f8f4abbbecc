/*
 * A callback pair through which a list of AttendanceRecordShowBean, or an error message, reaches a
 * screen.
 */
package com.dorteto.aiguard.view;

import com.dorteto.aiguard.bean.AttendanceRecordShowBean;

import java.util.List;

public interface StatisticsDetailsView {

    void onSuccess(List<AttendanceRecordShowBean> list);

    void onError(String msg);
}
