/*
 * Response preset with type rsync_temp_record_rsp, seq 1, code 0 and a literal msg of ok.
 */
package com.dorteto.aiguard.bean;

public class TempRecordReq extends BaseResponseBean<TempRecordReqBean> {

    public TempRecordReq() {
        type = "rsync_temp_record_rsp";
        seq = 1;
        code = 0;
        msg = "ok";
    }

}
