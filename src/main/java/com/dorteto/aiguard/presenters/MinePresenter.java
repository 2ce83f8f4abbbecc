/*
 * Contract for totalling attendance statistics over a start-to-end date range.
 */
package com.dorteto.aiguard.presenters;

public interface MinePresenter {

    void queryAttendance(String startDate, String endDate);
}
