/*
 * Response type bound to DetailPersonData through BaseResponseBean.
 */
package com.dorteto.aiguard.bean;

public class DetailPersonResp extends BaseResponseBean<DetailPersonData> {

}
