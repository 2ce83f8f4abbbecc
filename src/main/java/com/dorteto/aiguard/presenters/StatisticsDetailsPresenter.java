/*
 * Contract for listing one owner's records of a given type over a date range.
 */
package com.dorteto.aiguard.presenters;

public interface StatisticsDetailsPresenter {

    void queryAttendance(Long ownerId, String startDate, String endDate, int attendType);
}
