/*
 * Contract for per-bean statistics of one attendance type over a date range.
 */
package com.dorteto.aiguard.presenters;

public interface StatisticsPresenter {

    void queryStatistics(String startDate, String endDate, int attendType);
}
