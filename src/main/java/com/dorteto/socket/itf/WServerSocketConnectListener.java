/*
 * Marker subtype of the server connection callbacks, used by the server connection observer.
 */
package com.dorteto.socket.itf;

public interface WServerSocketConnectListener extends BaseServerSocketConnectListener {
}
