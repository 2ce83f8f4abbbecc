/*
 * Implements SocketItf by managing TCP clients, one server socket and one UDP client, and by
 * relaying their events to observer singletons. TCP clients are kept in a static map keyed
 * "host_port", which all instances share. Each client reports back through BaseSocketConnectImp
 * and BaseSocketResponseImp, which forward events to the client observers. disconnectAllSocket and
 * BaseSocketConnectImp.onClosed share a flag and a counter, so the all-closed event fires only
 * after every client has reported its close. Server-side calls work only after startServerSocket.
 */
package com.dorteto.socket;

import android.util.Log;

import com.dorteto.socket.bean.SocketDevice;
import com.dorteto.socket.client.WTcpClient;
import com.dorteto.socket.client.WUdpClient;
import com.dorteto.socket.common.SocketConstants;
import com.dorteto.socket.common.SocketType;
import com.dorteto.socket.itf.BaseSocketConnectListener;
import com.dorteto.socket.itf.BaseSocketResponseListener;
import com.dorteto.socket.itf.WClientSocketConnectListener;
import com.dorteto.socket.itf.WClientSocketResponseListener;
import com.dorteto.socket.itf.WServerSocketResponseListener;
import com.dorteto.socket.itf.WUdpReceiveListener;
import com.dorteto.socket.observer.WClientSocketConnectObserver;
import com.dorteto.socket.observer.WClientSocketResponseObserver;
import com.dorteto.socket.observer.WServerSocketResponseObserver;
import com.dorteto.socket.server.WServerSocket;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SocketControl implements SocketItf {

    private static final String TAG = SocketControl.class.getSimpleName();

    private WServerSocket wServerSocket;
    /**
     * Key format is host + "_" + port, e.g. ("pad", 9000) becomes "pad_9000"; every lookup in this
     * class builds the key the same way.
     */
    private static Map<String, WTcpClient> clients = new ConcurrentHashMap<>();
    /**
     * Counts onClosed callbacks during a disconnect-all; it is reset to 0 when a disconnect-all
     * starts and again once it completes.
     */
    private int releaseSocketCount;
    private WUdpClient udpClient;

    @Override
    public void startClientSocket(String host, int port) {
        // 本地记录调用过此方法,并未确定是否连接
        WTcpClient clientSocket = clients.get(host + "_" + port);
        Log.e("WTcpClient", "startClientSocket clientSocket: " + clientSocket);
        // One client per host and port: a second call for the same pair does nothing, even if the
        // first never connected.
        if (clientSocket != null) {
            Log.w(TAG, "ReconnectionStrategy startClientSocket already had this clientSocket.");
            return;
        }
        clientSocket = new WTcpClient(host, port);
        clientSocket.startClientSocket();
        clientSocket.setOnWClientSocketConnectListener(new BaseSocketConnectImp());
        clientSocket.setOnWClientSocketResponseListener(new BaseSocketResponseImp());
        // The client is stored only after it has been started and given its listeners.
        clients.put(host + "_" + port, clientSocket);
    }

    @Override
    public void sendClientData(String message) {
        // Sends the message to every stored client, in the map's iteration order.
        for (WTcpClient client : clients.values()) {
            if (client != null) {
                client.sendData(message, true);
            }
        }
    }

    @Override
    public void sendClientData(String host, int port, String message) {
        if (clients != null) {
            WTcpClient client = clients.get(host + "_" + port);
            if (client != null) {
                client.sendData(message, true);
            } else {
                Log.e(TAG, "sendData: host=" + host + ",port=" + port + ", managers don;t had this WSocketClient");
            }
        } else {
            Log.e(TAG, "sendData ClientSocket is empty ???");
        }
    }

    @Override
    public void reConnectSocket(String host, int port) {

    }

    @Override
    public void disconnectSocket(String host, int port) {
        if (clients != null) {
            WTcpClient client = clients.get(host + "_" + port);
            if (client != null) {
                // The map entry is not removed here; BaseSocketConnectImp.onClosed removes it when
                // the client reports its close.
                client.releaseSocket(1);
            } else {
                Log.e(TAG, "ReconnectionStrategy disconnectSocket: host=" + host + ",port=" + port + ", managers don;t had this WSocketClient");
                // With no client stored for this pair, observers still get onDisconnect, so
                // callers hear of it either way.
                WClientSocketConnectObserver.getInstance().onDisconnect(host, port);
            }
        } else {
            Log.e(TAG, "ReconnectionStrategy disconnectSocket ClientSocket is empty ???");
        }
    }

    @Override
    @Deprecated
    public boolean isConnect(String host, int port) {
        if (clients != null) {
            WTcpClient client = clients.get(host + "_" + port);
            if (client != null) {
                // Returns the result of an urgent-data probe on the stored client, or false when
                // the pair is unknown.
                return client.sendUrgentData();
            } else {
                Log.e(TAG, "disconnectSocket: host=" + host + ",port=" + port + ", managers don;t had this WSocketClient");
            }
        } else {
            Log.e(TAG, "disconnectSocket ClientSocket is empty ???");
        }
        return false;
    }

    /**
     * While true, onClosed counts closes instead of removing entries, which keeps clients.size()
     * fixed as the target count.
     */
    private boolean releaseAllClientSocket = false;

    @Override
    public void disconnectAllSocket(int where) {
        Log.d(TAG, "ReconnectionStrategy disconnectAllSocket where: " + where);
        releaseAllClientSocket = true;
        releaseSocketCount = 0;
        // With nothing to close, no onClosed will ever arrive, so onAllClosed is fired here and
        // the flag is cleared at once.
        if (clients.isEmpty()) { // 无客户端需要解除时 在这里回调
            Log.d(TAG, "clients is empty");
            WClientSocketConnectObserver.getInstance().onAllClosed();
            releaseAllClientSocket = false;
        } else {
            // Each release later reports through onClosed; with 3 clients the third callback makes
            // the count 3, equal to clients.size(), which completes the disconnect-all.
            for (WTcpClient client : clients.values()) {
                if (client != null) {
                    client.releaseSocket(2);
                }
            }
        }
    }

    @Override
    public void startUdpClient() {
        // Each call creates and starts a new UDP client and replaces the reference to the previous
        // one.
        udpClient = new WUdpClient();
        udpClient.start();
    }

    @Override
    public void setWUdpReceiveListener(WUdpReceiveListener listener) {
        // The listener is dropped if startUdpClient has not run yet, so startUdpClient must come
        // first.
        if (udpClient != null) {
            udpClient.setUdpReceiveListener(listener);
        }
    }

    @Override
    public void startServerSocket() {
        // Each call creates a new server object in place of the previous reference.
        wServerSocket = new WServerSocket();
        wServerSocket.start();
    }

    @Override
    @Deprecated
    public void startServerSocket(String host, int port) {
        wServerSocket = new WServerSocket();
        wServerSocket.start(host, port);
    }

    @Override
    public void setServerSocketType(String host, int port, SocketType type) {
        // No null check here, so startServerSocket must have been called first.
        wServerSocket.setClientSocketType(host, port, type);
    }

    @Override
    public void setSocketDevice(String host, int port, SocketDevice device) {
        wServerSocket.setSocketDevice(host, port, device);
    }

    @Override
    public void serverSendData(String host, int port, String message) {
        if (wServerSocket == null) {
            Log.e(TAG, "serverSendData server socket is null point ? >>> please start first");
            return;
        }
        wServerSocket.sendData(host, port, message, true);
    }

    @Override
    public void serverSendDataByType(SocketType type, String message) {
        if (wServerSocket == null) {
            Log.e(TAG, "serverSendData server socket is null point ? >>> please start first");
            return;
        }
        // Only the type selects the targets; host and port are passed as null and 0.
        wServerSocket.sendData(type, null, 0, message, true);
    }

    @Override
    public void serverSendData(String message) {
        if (wServerSocket == null) {
            Log.e(TAG, "serverSendData server socket is null point ? >>> please start first");
            return;
        }
        wServerSocket.sendData(message, true);
    }

    @Override
    public void addOutServerSocketResponseListener(WServerSocketResponseListener responseListener) {
        WServerSocketResponseObserver.getInstance().addObserver(responseListener);
    }

    @Override
    public void removeOutServerSocketResponseListener(WServerSocketResponseListener responseListener) {
        WServerSocketResponseObserver.getInstance().removeObserver(responseListener);
    }

    @Override
    public void clearAllOutServerResponseListener() {
        WServerSocketResponseObserver.getInstance().clearObserver();
    }

    @Override
    public void stopServerSocket() {
        if (wServerSocket != null) {
            wServerSocket.stopServer();
        }
    }

    @Override
    public void release() {
        if (udpClient != null) {
            // The UDP client is stopped before its reference is cleared, so a later startUdpClient
            // starts from scratch.
            udpClient.stopUdp();
        }
        udpClient = null;
        // These steps go through SocketManager's static methods rather than this object; the
        // disconnect request (where = 8) is sent before the listener lists are cleared.
        SocketManager.stopServerSocket();
        SocketManager.disconnectAllSocket(8);

        SocketManager.clearAllOutConnectListener();
        SocketManager.clearAllOutResponseListener();

        SocketManager.clearAllOutServerResponseListener();
    }

    /*************************************************************************************
     *                                                                                   *
     *                                    client                                         *
     *                                                                                   *
     *************************************************************************************/

    @Override
    public void addOutConnectListener(WClientSocketConnectListener connectListener) {
        WClientSocketConnectObserver.getInstance().addObserver(connectListener);
    }

    @Override
    public void addOutResponseListener(WClientSocketResponseListener responseListener) {
        WClientSocketResponseObserver.getInstance().addObserver(responseListener);
    }

    @Override
    public void removeOutConnectListener(WClientSocketConnectListener connectListener) {
        WClientSocketConnectObserver.getInstance().removeObserver(connectListener);
    }

    @Override
    public void removeOutResponseListener(WClientSocketResponseListener responseListener) {
        WClientSocketResponseObserver.getInstance().removeObserver(responseListener);
    }

    @Override
    public void clearAllOutConnectListener() {
        WClientSocketConnectObserver.getInstance().clearObserver();
    }

    @Override
    public void clearAllOutResponseListener() {
        WClientSocketResponseObserver.getInstance().clearObserver();
    }


    @Override
    public WTcpClient getWTcpClientByHost(String host) {
        // Returns the first entry whose key starts with host + "_", or null; with several ports
        // for one host, which one comes back depends on map order.
        for (Map.Entry<String, WTcpClient> entry : clients.entrySet()) {
            // The "_" suffix keeps host "pad" from matching the key "pad2_9000".
            if (entry.getKey().startsWith(host + "_")) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Receives connection events from every TCP client this class starts and passes them on to
     * WClientSocketConnectObserver.
     */
    public class BaseSocketConnectImp implements BaseSocketConnectListener {

        @Override
        public void onSuccess(String host, int port) {
            WClientSocketConnectObserver.getInstance().onSuccess(host, port);
        }

        @Override
        public void onTimeOut(String host, int port, int reconnectCount) {
            // Retry timeouts stay silent until reconnectCount exceeds
            // SocketConstants.RECONNECT_COUNT; only then do observers hear of them.
            if (reconnectCount > SocketConstants.RECONNECT_COUNT) {
                WClientSocketConnectObserver.getInstance().onTimeOut(host, port, reconnectCount);
            }
        }

        @Override
        public void onFailed(String host, int port, int reconnectCount) {
            if (reconnectCount > SocketConstants.RECONNECT_COUNT) {
                WClientSocketConnectObserver.getInstance().onFailed(host, port, reconnectCount);
            }
        }

        @Override
        public void onDisconnect(String host, int port) {
            WClientSocketConnectObserver.getInstance().onDisconnect(host, port);
        }

        @Override
        public void onClosed(String host, int port, boolean fromSelf) {
            Log.d("WTcpClient", "ReconnectionStrategy onClosed releaseAllClientSocket: " + releaseAllClientSocket + " host: " + host + " ip: " + port);
            // During a disconnect-all, each close only raises the count; the map is cleared in one
            // step once the count reaches its size.
            if (releaseAllClientSocket) {
                releaseSocketCount++;
                Log.d("WTcpClient", "ReconnectionStrategy onClosed releaseSocketCount: " + releaseSocketCount + " clients.size(): " + clients.size());
                if (releaseSocketCount == clients.size()) {
                    Log.d(TAG, "on All socket close!!!");
                    clients.clear();
                    WClientSocketConnectObserver.getInstance().onAllClosed();
                    releaseSocketCount = 0;
                    releaseAllClientSocket = false;
                }
            } else {
                if (clients != null) {
                    // A single close removes the entry even when fromSelf is false. Observers
                    // hear of it only when fromSelf is true.
                    WTcpClient wTcpClient = clients.remove(host + "_" + port);
                    if (fromSelf) {
                        WClientSocketConnectObserver.getInstance().onClosed(host, port, true);
                    }
                    Log.d("WTcpClient", "ReconnectionStrategy onClosed wTcpClient: " + wTcpClient);
                } else {
                    Log.d("WTcpClient", "ReconnectionStrategy onClosed null");
                }
            }
        }
    }

    /**
     * Forwards every byte payload a TCP client receives to WClientSocketResponseObserver,
     * unchanged.
     */
    public class BaseSocketResponseImp implements BaseSocketResponseListener {

        @Override
        public void dataResponse(String host, int port, byte[] data) {
            WClientSocketResponseObserver.getInstance().dataResponse(host, port, data);
        }
    }

    @Override
    public void init() {
    }

}
