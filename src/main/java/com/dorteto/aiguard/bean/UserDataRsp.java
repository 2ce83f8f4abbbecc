/*
 * Response bean typed to carry a UserDataBean payload.
 */
package com.dorteto.aiguard.bean;

public class UserDataRsp extends BaseResponseBean<UserDataBean> {
}
