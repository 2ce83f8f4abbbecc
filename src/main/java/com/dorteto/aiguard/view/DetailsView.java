/*
 * A callback pair through which loaded MultiAttendanceRecord rows, or an error message, reach a
 * screen.
 */
package com.dorteto.aiguard.view;

import com.dorteto.aiguard.bean.MultiAttendanceRecord;

import java.util.List;

public interface DetailsView {

    void onSuc(List<MultiAttendanceRecord> list);

    void onError(String msg);
}
