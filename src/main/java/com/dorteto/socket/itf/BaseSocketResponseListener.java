/*
 * Callback receiving a raw byte payload with its IP and port; the client response listener extends
 * it.
 */
package com.dorteto.socket.itf;

public interface BaseSocketResponseListener {
    void dataResponse(String ip, int port, byte[] data);
}
