/*
 * Contract for the live attendance snapshot of a single date.
 */
package com.dorteto.aiguard.presenters;

public interface RealPresenter {

    void queryAttendance(String date);
}
