/*
 * Delivers a RealDataBean together with two display flags, or an error message, to a screen.
 */
package com.dorteto.aiguard.view;

import com.dorteto.aiguard.bean.RealDataBean;

public interface RealView {

    void onSuccess(RealDataBean bean, boolean isNeedQueryDetail, boolean isShowOffDutyDetail);

    void onError(String msg);
}
