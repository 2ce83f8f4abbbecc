/*
 * Immutable socket state notice: code, message and host are fixed when constructed and exposed
 * only through getters.
 */
package com.dorteto.aiguard.bean;

/**
 * Posted on EventBus for socket state: code 200 connected, 201 timeout, 202 failed, 203
 * disconnected; ip is the host concerned.
 */
public class SocketConnectEvent {

    private int code;
    private String msg;
    private String ip;

    /**
     * Accepts any code, because the values listed above are not checked here.
     */
    public SocketConnectEvent(int code, String msg, String ip) {
        this.code = code;
        this.msg = msg;
        this.ip = ip;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getIp() {
        return ip;
    }
}
