package com.dorteto.socket;

import com.dorteto.socket.bean.SocketDevice;
import com.dorteto.socket.client.WTcpClient;
import com.dorteto.socket.common.SocketType;
import com.dorteto.socket.itf.WClientSocketConnectListener;
import com.dorteto.socket.itf.WClientSocketResponseListener;
import com.dorteto.socket.itf.WServerSocketResponseListener;
import com.dorteto.socket.itf.WUdpReceiveListener;

/**
 * Entry point for TCP client connections, one TCP server, one UDP client, and registration of
 * outside listeners. Methods that take ip and port address a single connection; the overloads
 * without them act on every connection of that kind. Listeners added here receive events relayed
 * by the observers, so they must be added before starting a socket to see its first events. Server
 * methods need startServerSocket to have been called first. disconnectAllSocket reports
 * onAllClosed once every client has closed, or at once when none exist. release stops UDP, server
 * and clients and then clears all listeners.
 */
public interface SocketItf {

    /**
     * Meant to run before the other methods. SocketControl's implementation does nothing here.
     */
    void init();

    //***************************************** client ****************************************/

    /**
     * 开启client
     *
     * @param ip client ip
     * @param port client port
     */
    void startClientSocket(String ip, int port);

    /**
     * 向所有客户端发送数据
     *
     * @param message 发送数据
     */
    void sendClientData(String message);

    /**
     * 向一个客户端发送数据
     *
     * @param ip    发送目标ip
     * @param port  发送目标端口
     * @param message 发送数据
     */
    void sendClientData(String ip, int port, String message);

    /**
     * 重新连接socket
     *
     * @param ip   此客户端socket ip
     * @param port 此客户端socket port
     */
    void reConnectSocket(String ip, int port);

    /**
     * 断开socket连接
     *
     * @param ip   此客户端socket ip
     * @param port 此客户端socket port
     */
    void disconnectSocket(String ip, int port);

    /**
     * 判断client是否建立连接
     *
     * @param ip   client ip
     * @param port client port
     */
    @Deprecated
    boolean isConnect(String ip, int port);

    /**
     * 断开所有连接socket,并自动关闭重连
     */
    void disconnectAllSocket(int where);

    /**
     * 开启udp
     */
    void startUdpClient();

    /**
     * udp接收监听
     */
    void setWUdpReceiveListener(WUdpReceiveListener listener);

    //***************************************** server ****************************************/

    /**
     * 开启server
     */
    void startServerSocket();

    /**
     * 开启server
     *
     * @param ip   server ip
     * @param port server端口
     */
    @Deprecated
    void startServerSocket(String ip, int port);

    /**
     * 设置SocketType server
     * @param ip server ip address
     * @param port server port
     * @param socketType server SocketType
     */
    void setServerSocketType(String ip, int port, SocketType socketType);

    /**
     * 设置SocketDevice server
     * @param ip server ip address
     * @param port server port
     * @param device server SocketDevice
     */
    void setSocketDevice(String ip, int port, SocketDevice device);

    /**
     * 向所有客户端发送数据
     *
     * @param message 发送数据
     */
    void serverSendData(String message);

    /**
     * 向选中服务端发送数据
     *
     * @param ip   服务端ip address
     * @param port 服务端port
     * @param message 发送数据
     */
    void serverSendData(String ip, int port, String message);

    /**
     * 向选中的服务服务端发送数据
     *
     * @param socketType 服务端类型
     * @param message 发送数据
     */
    void serverSendDataByType(SocketType socketType, String message);

    /**
     * 关闭server
     */
    void stopServerSocket();

    /**
     * 释放大部分资源
     */
    void release();

    //***************************************** listener ****************************************/

    /**
     * 设置客户端
     *
     * @param connectListener 连接回调
     */
    void addOutConnectListener(WClientSocketConnectListener connectListener);

    /**
     * 设置数据响应器
     *
     * @param responseListener 数据响应器
     */
    void addOutResponseListener(WClientSocketResponseListener responseListener);

    /**
     * 移除客户端
     *
     * @param connectListener 连接回调
     */
    void removeOutConnectListener(WClientSocketConnectListener connectListener);

    /**
     * 移除数据响应器
     *
     * @param responseListener 数据响应器
     */
    void removeOutResponseListener(WClientSocketResponseListener responseListener);

    /**
     * 清除所有连接回调
     */
    void clearAllOutConnectListener();

    /**
     * 清除所有数据响应器
     */
    void clearAllOutResponseListener();

    /**
     * add out server response listener
     * @param serverSocketResponseListener out listener
     */
    void addOutServerSocketResponseListener(WServerSocketResponseListener serverSocketResponseListener);

    /**
     * remove out server response listener
     * @param serverSocketResponseListener out listener
     */
    void removeOutServerSocketResponseListener(WServerSocketResponseListener serverSocketResponseListener);

    /**
     * clear all out server response listener
     */
    void clearAllOutServerResponseListener();

    // *************************************** other *****************************************/

    WTcpClient getWTcpClientByHost(String host);

}
