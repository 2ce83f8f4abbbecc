/*
 * Request bean typed to carry a SetDeviceStateReqBean payload.
 */
package com.dorteto.aiguard.bean;

public class SetDeviceStateReq extends BaseRequestBean<SetDeviceStateReqBean> {
}
