/*
 * Outcome notice built with setters: a code, a message, and the parsed payload, which stays null
 * until setData runs.
 */
package com.dorteto.aiguard.bean;

/**
 * Posted on EventBus after a get_user_data_rsp; code 0 when the response parsed, -1 otherwise.
 */
public class UserDataEvent {

    /**
     * code defaults to 0 if never set, the same as the parsed case, so a failure must set it
     * explicitly.
     */
    private int code;
    private String msg;
    private UserDataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public UserDataBean getData() {
        return data;
    }

    public void setData(UserDataBean data) {
        this.data = data;
    }
}
