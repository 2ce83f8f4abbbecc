/*
 * Callback for a received UDP packet; unlike the socket callbacks, the data comes before the IP
 * and port.
 */
package com.dorteto.socket.itf;

public interface WUdpReceiveListener {
    void receivePacket(byte[] data , String ip , int port);
}
