/*
 * A response type with the same payload as ForceResultRsp, a ResultBean, and no members of its
 * own.
 */
package com.dorteto.aiguard.bean;

public class NormalRespBean extends BaseResponseBean<ResultBean> {
}
