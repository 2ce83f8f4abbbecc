/*
 * Reply payload holding a pass_id and a status that stays 0 unless setStatus changes it.
 */
package com.dorteto.aiguard.bean;

public class TempRecordReqBean {

    private int status = 0;
    private int pass_id;

    /**
     * This is the only constructor, so building one always requires a pass_id.
     */
    public TempRecordReqBean(int pass_id) {
        this.pass_id = pass_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPass_id() {
        return pass_id;
    }

    public void setPass_id(int pass_id) {
        this.pass_id = pass_id;
    }
}
