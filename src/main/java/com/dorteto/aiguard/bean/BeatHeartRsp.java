/*
 * Response type bound to BeatHeartBean through BaseResponseBean. It adds no members.
 */
package com.dorteto.aiguard.bean;

public class BeatHeartRsp extends BaseResponseBean<BeatHeartBean> {

}
