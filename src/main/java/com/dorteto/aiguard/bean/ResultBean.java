/*
 * Two-field outcome payload. status defaults to 0 and error_msg to null, so an unset instance
 * looks like a success with no message.
 */
package com.dorteto.aiguard.bean;

/**
 * Payload of the plain device replies: status 0 on success, error_msg otherwise.
 */
public class ResultBean {

    private int status;
    private String error_msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }
}
