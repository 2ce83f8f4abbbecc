/*
 * Contract for week or month totals over a start-to-end date range.
 */
package com.dorteto.aiguard.presenters;

public interface WeekMonthPresenter {

    void queryAttendance(String startDate, String endDate);
}
