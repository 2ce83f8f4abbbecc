/*
 * A response type that binds BaseResponseBean's payload to GetTimeBean and has no members of its
 * own.
 */
package com.dorteto.aiguard.bean;

public class GetTimeRespBean extends BaseResponseBean<GetTimeBean> {
}
