/*
 * Callbacks for a server socket's success and closed events, keyed by IP and port.
 */
package com.dorteto.socket.itf;

import com.dorteto.socket.server.WServerSocket;

public interface BaseServerSocketConnectListener {
    void onSuccess(WServerSocket server, String ip, int port);

    void onClosed(String ip, int port);
}
