/*
 * Contract for loading the detail rows of one date and attendance type.
 */
package com.dorteto.aiguard.presenters;

public interface DetailsPresenter {

    void queryDetails(String date, int type);
}
