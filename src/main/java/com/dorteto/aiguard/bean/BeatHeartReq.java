/*
 * Request type carrying a BeatHeartReqBean payload and the inherited sn field.
 */
package com.dorteto.aiguard.bean;

public class BeatHeartReq extends BaseRequestBean<BeatHeartReqBean> {
}
