/*
 * Holds a status int and a pass_id; the empty constructor leaves both at 0, while the two-argument
 * constructor sets both at once.
 */
package com.dorteto.aiguard.bean;

public class PassRecordResult {
    private int status;
    private int pass_id;

    public PassRecordResult() {
    }

    public PassRecordResult(int status, int pass_id) {
        this.status = status;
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
