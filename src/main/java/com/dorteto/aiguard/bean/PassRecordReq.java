/*
 * Preset response carrying a PassRecordResult: type rsync_pass_record_rsp, seq 1, code 0, and msg
 * resolved from the success string resource through Utils.getApp() at construction.
 */
package com.dorteto.aiguard.bean;

import com.dorteto.aiguard.R;
import com.blankj.utilcode.util.Utils;

public class PassRecordReq extends BaseResponseBean<PassRecordResult> {

    public PassRecordReq() {

        setType("rsync_pass_record_rsp");
        setSeq(1);
        setCode(0);
        setMsg(Utils.getApp().getResources().getString(R.string.success));
    }
}
