/*
 * Response bean typed to carry a PersonBean payload.
 */
package com.dorteto.aiguard.bean;

public class PersonResp extends BaseResponseBean<PersonBean> {
}
