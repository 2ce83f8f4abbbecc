/*
 * Client connection callbacks for success, timeout with its limit, failure with a code,
 * disconnect, and close with a fromSelf flag.
 */
package com.dorteto.socket.itf;

public interface BaseSocketConnectListener {
    void onSuccess(String ip, int port);

    void onTimeOut(String ip, int port, int timeOut);

    void onFailed(String ip, int port, int code);

    void onDisconnect(String ip, int port);

    void onClosed(String ip, int port, boolean fromSelf);

}
