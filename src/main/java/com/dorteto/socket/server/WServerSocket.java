package com.dorteto.socket.server;

import android.util.Log;

import com.dorteto.socket.bean.SocketDevice;
import com.dorteto.socket.common.SocketConstants;
import com.dorteto.socket.common.SocketType;
import com.dorteto.socket.itf.BaseServerSocketResponseListener;
import com.dorteto.socket.observer.WServerSocketResponseObserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description Socket 服务端
 */
public class WServerSocket {
    private static final String TAG = WServerSocket.class.getSimpleName();

    private static final int READ_CLIENT_SERVER_DATA = 100;
    private static final int CLIENT_SOCKET_BROKE=101;

    /**
     * client mode device ,host ip
     */
    private static final String KEY_IP_ADDRESS = "key_ip_address";
    /**
     * client mode device ,port
     */
    private static final String KEY_PORT = "key_port";
    /**
     * client mode device ,input byte
     */
    private static final String KEY_INPUT_BYTE = "key_input_byte";

    /**
     * socket 服务RUN 端
     */
    private Thread serverThread;
    /**
     * socket 服务端accept
     */
    private ServerSocket serverSocket;

    /**
     * socket 服务的接收使用Tcp 的 SocketClient ,通过map管理
     */
    private static Map<String, SocketClient> clientThreads = new ConcurrentHashMap<>();
    /**
     * This maps the same "host_port" keys to millisecond timestamps. The accept loop drops entries
     * older than 30 s.
     */
    public static Map<String,Long> clientHeart=new HashMap<>();

    /**
     * 服务alive
     */
    private static boolean alive = true;

    private static boolean outData = false;

    private int port = SocketConstants.DEFAULT_SERVER_PORT;
    private InetAddress inetAddress;
    private String host;

    public int start() {
        // The default listening port is 1123.
        return start(SocketConstants.DEFAULT_SERVER_PORT);
    }

    public int start(int port) {
        this.port=port;
        startSocketServer();
        // This always returns 200. A bind failure happens later on the server thread and is only
        // logged.
        return SocketConstants.START_SOCKET_SUCCESS;
    }

    // 使用配置,替换指定参数
    @Deprecated
    public int start(String host, int port) {
        if (serverSocket != null) {
            Log.d(TAG, "serverSocket not null, don't need start");
            return SocketConstants.START_SOCKET_FAILED;
        }
        this.host = host;
        this.port = port;
        return SocketConstants.START_SOCKET_SUCCESS;
    }
    /**
     * client mode ,set socketType by ipAddress and port
     *
     * @param host by client mode Device ip
     * @param port by client mode Device port
     * @param type socketType for client
     */
    public void setClientSocketType(String host, int port, SocketType type) {
        if (clientThreads == null) {
            return;
        }
        // The key must match the form used when the client is stored in the accept loop.
        String hostKey = host + "_" + port;
        SocketClient socketClient = clientThreads.get(hostKey);
        if (socketClient != null) {
            socketClient.setSocketType(type);
        }
    }

    /**
     * client mode ,set socketDevice by ipAddress and port
     *
     * @param host         by client mode Device ip
     * @param port         by client mode Device port
     * @param socketDevice socket client mode device info
     */
    public void setSocketDevice(String host, int port, SocketDevice socketDevice) {
        if (clientThreads == null) {
            return;
        }
        String hostKey = host + "_" + port;
        SocketClient socketClient = clientThreads.get(hostKey);

        if (socketClient != null) {
            socketClient.setSocketDevice(socketDevice);
        }
    }

    private void startSocketServer() {
        alive = true;
        Runnable serverRunnable = new Runnable() {
            @Override
            public void run() {

                try {
                    // If binding fails, stopServer nulls serverSocket. The null check in the loop
                    // then clears alive and ends the thread.
                    serverSocket = new ServerSocket(port);
                } catch (IOException e) {
                    Log.e(TAG, "start server socket error e=" + e.getMessage());
                    stopServer();
                }
                while (alive) {
                    Socket socket = null;
                    try {
                        if (serverSocket == null) {
                            alive = false;
                            return;
                        }
                        // accept blocks. When stopServer closes serverSocket, accept throws,
                        // stopServer runs again, and the next iteration exits through the null
                        // check.
                        socket = serverSocket.accept();
                        if (socket != null) {
                            Log.d(TAG, "accept socket, getInetAddress().getHostName=" + socket.getInetAddress().getHostName()+",port="+socket.getPort());
                            //心跳处理
                            Iterator<String> iterator=clientHeart.keySet().iterator();
                            while (iterator.hasNext()){
                                String hostKey=iterator.next();
                                long time=clientHeart.get(hostKey);
                                // 3000 * 10 = 30000 ms, so clients with no update for 30 s are
                                // dropped and closed. Pruning only happens when a new connection
                                // is accepted.
                                if (System.currentTimeMillis()-time>3000*10){
                                    iterator.remove();
                                    clientHeart.remove(hostKey);
                                    SocketClient staleClient = clientThreads.remove(hostKey);
                                    if (staleClient != null) {
                                        staleClient.releaseSocket();
                                    }
                                }
                            }
                            // At most 12 clients are tracked at once, counted after pruning. A
                            // 13th connection is closed straight away.
                            if (clientThreads.size() < 12) {
                                SocketClient socketClient = new SocketClient(socket, socket.getRemoteSocketAddress().toString());
                                socketClient.setSocketBrokenListener(new SocketClientBrokenImpl());
                                socketClient.setResponseListener(new SocketClientResponseImpl());
                                socketClient.start();
                                // The client is registered after start(), under the same
                                // "host_port" key that SocketClientBrokenImpl removes.
                                clientThreads.put(socket.getInetAddress().getHostName() + "_" + socket.getPort(), socketClient);
                            } else {
                                socket.close();
                            }
                            Log.d(TAG, "Test clientThreads clientThreads Add:  Size--" + clientThreads.size()
                                    + "--" + socket.getInetAddress().getHostName());
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "accept server socket error e=" + e.getMessage());
                        stopServer();
                    }
                }

            }
        };


        serverThread = new Thread(serverRunnable);
        serverThread.setName("SocketServerThread");
        serverThread.start();
    }

    /**
     * send data to every client of the given socket type
     *
     * @param socketType socket client socket's type
     * @param host       client mode -- ip
     * @param port       client mode -- port
     * @param message    message to send
     * @param isAddTerminator if true, a NUL terminator is appended to the message
     */
    public void sendData(SocketType socketType, String host, int port,
                         String message, boolean isAddTerminator) {
        if (clientThreads != null && !clientThreads.isEmpty()) {
            Iterator<SocketClient> iterator = clientThreads.values()
                    .iterator();
            while (iterator.hasNext()) {
                SocketClient socketClient = iterator.next();
                // Clients never given a type keep SocketType.NORMAL_PERMISSION, so that value
                // reaches all of them.
                if (socketClient.getSocketType().equals(socketType)) {
                    socketClient.sendData(message, isAddTerminator);
                }
            }
        } else {
            Log.e(TAG, "sendData: no client bind");
        }
    }

    /**
     * send data to the client with the given host and port
     *
     * @param host    client mode by ip
     * @param port    client mode by port
     * @param message message to send
     */
    public void sendData(String host, int port, String message, boolean isAddTerminator) {
        Iterator<SocketClient> iterator = clientThreads.values()
                .iterator();
        while (iterator.hasNext()) {
            SocketClient socketClient = iterator.next();
            // Only the first client matching host and port receives the message.
            if (socketClient.getHost().equals(host) && port == socketClient.getPort()) {
                socketClient.sendData(message, true);
                break;
            }
        }
    }

    /**
     * send data to all client
     *
     * @param message input message
     * @param isAddTerminator if true, a NUL terminator is appended to the message
     */
    public void sendData(String message, boolean isAddTerminator) {

        Iterator<SocketClient> iterator = clientThreads.values()
                .iterator();
        while (iterator.hasNext()) {
            SocketClient socketClient = iterator.next();
            if(isAddTerminator){
                socketClient.sendData(message+"\0");
            }else {
                socketClient.sendData(message);
            }
        }

    }

    /**
     * 设置指定host和port的客服端socket的SocketType
     *
     * @param host     host
     * @param port     port
     * @param property socketProperty
     */
    public void setSocketClientType(String host, int port, SocketType property) {
        Iterator<SocketClient> iterator = clientThreads.values().iterator();
        while (iterator.hasNext()) {
            SocketClient socketClient = iterator.next();
            if (socketClient.getHost().equals(host) && port == socketClient.getPort()) {
                socketClient.setSocketType(property);
                break;
            }
        }
    }


    /**
     * 停止服务
     */
    public void stopServer() {
        Iterator<String> iterator;
        if (null != clientThreads) {//关闭client
            iterator = clientThreads.keySet().iterator();
            while (iterator.hasNext()) {
                String hostKey = iterator.next();
                SocketClient socketClient = clientThreads.get(hostKey);
                iterator.remove();
                if (socketClient != null) {
                    socketClient.releaseSocket();
                }
            }
        }
        try {
            // The server socket is closed after the client map is handled. Closing it unblocks
            // accept on the server thread.
            if (null != serverSocket) {
                serverSocket.close();
                serverSocket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ServerSocket getServerSocket() {
        return serverSocket;
    }

    public void setServerSocket(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public InetAddress getInetAddress() {
        return inetAddress;
    }

    public void setInetAddress(InetAddress inetAddress) {
        this.inetAddress = inetAddress;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void sendData(String host, int port, String message) {}


    private class SocketClientResponseImpl implements BaseServerSocketResponseListener {

        @Override
        public void dataResponse(String host, int port, byte[] data) {
            // This runs on the client's read thread and forwards to the shared observer instance.
            WServerSocketResponseObserver.getInstance().dataResponse(host, port, data);
        }

    }

    /**
     * 当前socket服务连接失败回调
     * 这里以通知在其他地方创建新的client和不能发送数据
     */
    public class SocketClientBrokenImpl implements SocketClient.ISocketBrokenListener {
        @Override
        public void socketBroken(String remoteSocketAddress, String host, int port) {
            // host is the getHostName value captured by SocketClient, so this key matches the
            // stored one unless setHost was called on that client.
            String hostKey = host + "_" + port;
            clientThreads.remove(hostKey);
            Log.d(TAG, "Test clientThreads clientThreads remove:  Size--" + clientThreads.size()
                    + "--" + host);
        }
    }
}
