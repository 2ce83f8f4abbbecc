/*
 * Request bean whose payload type is the PassRecoder pass record.
 */
package com.dorteto.aiguard.bean;

public class PassRecordResp extends BaseRequestBean<PassRecoder> {
}
