package com.dorteto.socket;

import android.util.Log;

import com.dorteto.socket.bean.SocketDevice;
import com.dorteto.socket.client.WTcpClient;
import com.dorteto.socket.common.SocketType;
import com.dorteto.socket.itf.WClientSocketConnectListener;
import com.dorteto.socket.itf.WClientSocketResponseListener;
import com.dorteto.socket.itf.WServerSocketResponseListener;
import com.dorteto.socket.itf.WUdpReceiveListener;

/**
 * Static facade: every call goes to the single socketItf created when the class loads, so all
 * callers share its connections and listeners.
 */
public class SocketManager {
    private static final String TAG = SocketManager.class.getSimpleName();
    private static SocketItf socketItf = new SocketControl();

    /**
     * 对外 初始化socket
     */
    public static void init() {
        // A new instance is built only if the field was set to null. Otherwise init() runs again
        // on the existing instance and its state.
        if (socketItf == null) {
            socketItf = new SocketControl();
        }

        socketItf.init();
    }

    /**
     * 启动 socket client
     *
     * @param ip
     * @param port
     */
    public static void startClientSocket(String ip, int port) {
        socketItf.startClientSocket(ip, port);
    }

    /**
     * 重连 指定服务
     *
     * @param ip    服务器ip
     * @param port  服务器端口
     */
    public static void reConnectSocket(String ip, int port) {
        socketItf.reConnectSocket(ip, port);
    }

    /**
     * 发送数据
     *
     * @param data 数据
     */
    public static void sendClientData(String data) {
        socketItf.sendClientData(data);
    }

    /**
     * 给指定服务发送数据
     *
     * @param ip    服务器ip
     * @param port  服务器端口
     * @param data  发送数据
     */
    public static void sendClientData(String ip, int port, String data) {
        socketItf.sendClientData(ip, port, data);
    }

    /**
     * 断开指定服务 socket
     *
     * @param ip    服务器ip
     * @param port  服务器端口
     */
    public static void disconnectSocket(String ip, int port) {
        socketItf.disconnectSocket(ip, port);
    }

    /**
     * 判断当前是否有客户端socket
     *
     * @param ip    服务器ip
     * @param port  服务器端口
     * @return      true：有
     *              false：无
     */
    public static boolean isConnect(String ip, int port) {
        return socketItf.isConnect(ip, port);
    }

    /**
     * 断开所有连接
     *
     * @param where
     */
    public static void disconnectAllSocket(int where) {
        socketItf.disconnectAllSocket(where);
    }

    /**
     * 启动 udp client
     */
    public static void startUdpClient() {
        socketItf.startUdpClient();
    }

    /**
     * 设置 udp 接收监听回调接口
     *
     * @param listener udp 接收监听回调接口
     */
    public static void setWUdpReceiveListener(WUdpReceiveListener listener) {
        socketItf.setWUdpReceiveListener(listener);
    }

    /**
     * 监听Tcp 服务连接状态
     *
     * @param listener  连接状态监听接口
     */
    public static void addOutConnectListener(WClientSocketConnectListener listener) {
        // With no instance this logs and returns without registering, rather than throwing.
        if (socketItf == null) {
            Log.e(TAG, "addOutConnectListener socketItf is null point");
            return;
        }

        socketItf.addOutConnectListener(listener);
    }

    /**
     * Tcp 服务数据 回调监听
     *  @param listener  服务数据 回调监听对象
     *
     */
    public static void addOutResponseListener(WClientSocketResponseListener listener) {
        if (socketItf == null) {
            Log.e(TAG, "addOutResponseListener socketItf is null point");
            return;
        }

        socketItf.addOutResponseListener(listener);
    }

    /**
     * 清除 监听Tcp 服务连接状态对象
     *
     * @param listener  连接状态监听对象
     */
    public static void removeOutConnectListener(WClientSocketConnectListener listener) {
        socketItf.removeOutConnectListener(listener);
    }

    /**
     * 清除 Tcp 服务数据 回调监听对象
     *
     * @param listener Tcp 服务数据 回调监听对象
     */
    public static void removeOutResponseListener(WClientSocketResponseListener listener) {
        socketItf.removeOutResponseListener(listener);
    }

    /**
     * 清除所有 监听Tcp 服务连接状态对象
     */
    public static void clearAllOutConnectListener() {
        socketItf.clearAllOutConnectListener();
    }

    /**
     * 清除所有 Tcp 服务数据 回调监听对象
     */
    public static void clearAllOutResponseListener() {
        socketItf.clearAllOutResponseListener();
    }

    /**
     * 设备服务器 tcp 服务
     *
     */
    public static void startServerSocket() {
        socketItf.startServerSocket();
    }
    /**
     * Overload that passes an explicit ip and port to the server start.
     */
    public static void startServerSocket(String ip, int port) {
        socketItf.startServerSocket(ip,port);
    }

    /**
     * 标记 tcp client
     *
     * @param ip    服务器ip
     * @param port  端口
     * @param type  tcp client 类型
     */
    public static void setServerSocketType(String ip, int port, SocketType type) {
        socketItf.setServerSocketType(ip, port, type);
    }
    /**
     * Keyed by ip and port, like setServerSocketType.
     */
    public static void setSocketDevice(String ip, int port,SocketDevice socketDevice) {
        socketItf.setSocketDevice(ip,port,socketDevice);
    }

    /**
     * 服务器给指定tcp client 发送数据
     *
     * @param ip    tcp client
     * @param port  端口
     * @param data  数据
     */
    public static void serverSendData(String ip, int port, String data) {
        socketItf.serverSendData(ip, port, data);
    }
    /**
     * Picks the receiving clients by SocketType instead of by ip and port.
     */
    public static void serverSendDataBySocketType(SocketType type, String data) {
        socketItf.serverSendDataByType(type, data);
    }

    /**
     * 服务器 给设备直接tcp client 发送数据
     *
     * @param data
     */
    public static void serverSendData(String data) {
        socketItf.serverSendData(data);
    }

    /**
     * 添加 tcp server 数据回调监听对象
     *
     * @param l    tcp server 数据回调监听对象
     */
    public static void addOutServerSocketResponseListener(WServerSocketResponseListener l) {
        socketItf.addOutServerSocketResponseListener(l);
    }

    /**
     * 移除 tcp server 数据回调监听对象
     *
     * @param l    tcp server 数据回调监听对象
     */
    public static void removeOutServerSocketResponseListener(WServerSocketResponseListener l) {
        socketItf.removeOutServerSocketResponseListener(l);
    }

    /**
     * 清除所有 tcp server 数据回调监听对象
     *
     */
    public static void clearAllOutServerResponseListener() {
        socketItf.clearAllOutServerResponseListener();
    }

    /**
     * 停止 tcp server 服务
     *
     */
    public static void stopServerSocket() {
        socketItf.stopServerSocket();
    }

    /**
     * release 对象
     *
     */
    public static void release() {
        // The static reference stays set after release, so later calls, init() included, reach the
        // same instance.
        socketItf.release();
    }


    /**
     * 返回指定WTcpClient
     *
     * @param ip 客户端ip
     * @return WTcpClient 对象
     */
    public static WTcpClient getWTcpClientByHost(String ip) {
        // The lookup takes only the ip: the first client of that ip, whatever its port.
        return socketItf.getWTcpClientByHost(ip);
    }
}
