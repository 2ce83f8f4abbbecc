/*
 * A response type whose payload is a ResultBean; it adds nothing to BaseResponseBean.
 */
package com.dorteto.aiguard.bean;

public class ForceResultRsp extends BaseResponseBean<ResultBean> {
}
