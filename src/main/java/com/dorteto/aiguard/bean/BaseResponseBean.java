/*
 * Response envelope whose payload type T passes through to the request envelope it extends; code
 * defaults to 0 and msg to null until set.
 */
package com.dorteto.aiguard.bean;

/**
 * Adds code and msg on top of BaseRequestBean. The fields are package-private rather than private.
 */
public class BaseResponseBean<T> extends BaseRequestBean<T> {

    int code;
    String msg;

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
}
