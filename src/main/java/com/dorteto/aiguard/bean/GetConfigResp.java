package com.dorteto.aiguard.bean;

/**
 * 测温设备信息获取
 */
public class GetConfigResp extends BaseResponseBean<ConfigBean> {
}
