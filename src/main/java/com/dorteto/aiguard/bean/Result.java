/*
 * Immutable code and message pair: both values are fixed by the constructor and only getters are
 * exposed.
 */
package com.dorteto.aiguard.bean;

/**
 * Code and message of a failed operation, carried in a Message.
 */
public class Result {

    private int code;
    private String msg;

    public Result(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
