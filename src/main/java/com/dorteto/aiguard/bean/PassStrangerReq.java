/*
 * Same preset as PassRecordReq but typed rsync_stranger_record_rsp; msg is read from the success
 * string resource at construction.
 */
package com.dorteto.aiguard.bean;

import com.dorteto.aiguard.R;
import com.blankj.utilcode.util.Utils;

public class PassStrangerReq extends BaseResponseBean<PassRecordResult> {

    public PassStrangerReq() {

        setType("rsync_stranger_record_rsp");
        setSeq(1);
        setCode(0);
        setMsg(Utils.getApp().getResources().getString(R.string.success));
    }
}
