package com.dorteto.aiguard.bean;

/**
 * 返回统计记录统计结果
 */
public class GetRecordListResp extends BaseResponseBean<GetRecordListBean> {
}
