/*
 * Response bean typed to carry a PersonListInfo payload.
 */
package com.dorteto.aiguard.bean;

public class PersonListRsp extends BaseResponseBean<PersonListInfo> {
}
