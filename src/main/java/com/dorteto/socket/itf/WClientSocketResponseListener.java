/*
 * Marker subtype of the data callback, used by the client response observer.
 */
package com.dorteto.socket.itf;

public interface WClientSocketResponseListener extends BaseSocketResponseListener {
}
