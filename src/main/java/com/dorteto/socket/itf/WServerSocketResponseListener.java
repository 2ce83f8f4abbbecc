/*
 * Marker subtype of the server data callback, used by the server response observer.
 */
package com.dorteto.socket.itf;

public interface WServerSocketResponseListener extends BaseServerSocketResponseListener {
}
