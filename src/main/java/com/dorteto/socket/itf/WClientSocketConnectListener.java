/*
 * Client connection callbacks plus onAllClosed, the one event that carries no address.
 */
package com.dorteto.socket.itf;

public interface WClientSocketConnectListener extends BaseSocketConnectListener {
    void onAllClosed();
}
