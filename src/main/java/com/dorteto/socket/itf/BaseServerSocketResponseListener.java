/*
 * Server-side callback receiving a raw byte payload together with an IP and port.
 */
package com.dorteto.socket.itf;

public interface BaseServerSocketResponseListener {
    void dataResponse(String ip, int port, byte[] data);
}
