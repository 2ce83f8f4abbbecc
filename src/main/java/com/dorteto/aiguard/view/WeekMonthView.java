/*
 * A callback pair through which week or month StatisticsBean lists, or an error message, reach a
 * screen.
 */
package com.dorteto.aiguard.view;

import com.dorteto.aiguard.bean.StatisticsBean;

import java.util.List;

public interface WeekMonthView {

    void onSuccess(List<StatisticsBean> list);

    void onError(String msg);
}
