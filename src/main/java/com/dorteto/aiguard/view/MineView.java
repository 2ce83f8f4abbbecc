/*
 * A callback pair through which a list of StatisticsBean, or an error message, reaches a screen.
 */
package com.dorteto.aiguard.view;

import com.dorteto.aiguard.bean.StatisticsBean;

import java.util.List;

public interface MineView {

    void onSuccess(List<StatisticsBean> list);

    void onError(String msg);
}
