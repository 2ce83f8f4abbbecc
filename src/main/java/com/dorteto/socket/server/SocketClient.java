package com.dorteto.socket.server;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dorteto.socket.bean.SocketDevice;
import com.dorteto.socket.common.SocketType;
import com.dorteto.socket.helper.SocketIO;
import com.dorteto.socket.itf.BaseServerSocketResponseListener;
import com.dorteto.socket.utils.SLog;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * socket服务器与客服端建立的连接单线程,用于处理接收和发送,不做拆包粘包处理,需要上层根据协议,手动处理
 * socket server bind tcp client socket and thread, don't need deal packet full or packet sticky, if you need deal with this issues,
 * please according youself protocol handle this issues.
 */
public class SocketClient {
    private static final String TAG = SocketClient.class.getSimpleName();
    /**
     * 当前socket的连接状态
     * current socket's status
     */
    public boolean alive = true;
    /**
     * 网络socket的IO流,包括输入流和输入流
     * socket io stream
     */
    private SocketIO clientIO;
    /**
     * 连接的远端地址
     * remote socket address, get by client socket self.
     */
    private String remoteSocketAddress;
    /**
     * 当前socket的线程,读取网络数据线程.
     * Socket current read-socket-thread
     */
    private Thread mReadThread;
    /**
     * 当前socket的线程,写线程.
     * Socket current write-socket-thread
     */
    private Thread mWriteThread;

    /**
     * 要发送的网络指令队列
     * wait to send socket json command queue
     */
    private LinkedBlockingQueue<String> jsonQueue = new LinkedBlockingQueue<>();
    /**
     * 客服端socket连接类
     * client socket
     */
    private Socket clientSocket;
    /**
     * 当前socket的tcp类型(权限)
     * current tcp socket permission
     */
    private SocketType socketType = SocketType.NORMAL_PERMISSION;
    /**
     * 服务端接收数据的监听回调
     * server receive socket data response&callback
     */
    private BaseServerSocketResponseListener responseListener;
    /**
     * 当前socket连接的状态回调
     * current tcp socket status callback
     */
    private ISocketBrokenListener socketBrokenListener;
    /**
     * current tcp socket host ip address
     */
    private String host;
    /**
     * current tcp socket port
     */
    private int port;
    private SocketDevice socketDevice;

    /**
     * 回调是否需要时ui线程
     * if true, response callback in the main thread
     */
    private boolean uiThread = false;
    /**
     * 在UI线程读取数据handler
     * in the main thread,read from socket
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };

    private static final int DEAL_DATA_READ = 101;

    /**
     * 初始化socket client设置回调
     * use socket to build this client
     *
     * @param socket socket服务器bind到client的socket，通过该socket去取输入输出流
     */
    public SocketClient(Socket socket, String remoteSocketAddress) {
        // host and port are taken from the socket itself, while remoteSocketAddress is whatever
        // the caller passes in. WServerSocket passes the socket's remote address string and keys
        // its map by host and port.
        clientSocket = socket;
        this.remoteSocketAddress = remoteSocketAddress;
        try {
            clientIO = new SocketIO(socket.getOutputStream(), socket.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // InetAddress.getHostName may do a reverse DNS lookup, so this call can block. The result
        // is half of the "host_port" key that WServerSocket uses to find this client.
        this.setHost(socket.getInetAddress().getHostName());
        this.setPort(socket.getPort());
    }

    public String getRemoteSocketAddress() {
        return remoteSocketAddress;
    }

    /**
     * Server端bind到client的socket，开始读和写
     */
    public void start() {
        // Both threads loop only while alive is true. releaseSocket clears alive, which is how
        // both loops end.
        startWriteThread();
        startReadDataThread();
    }

    /**
     * 开始写线程
     */
    private void startWriteThread() {
        Runnable writeRunnable = new Runnable() {
            @Override
            public void run() {
                // take() blocks until a message arrives. An interrupt from releaseThread leaves
                // jsonString null, so the empty branch below logs and the loop then rechecks
                // alive.
                while (alive) {
                    String jsonString = null;
                    try {
                        /* 获取队列中的元素，不存在则阻塞*/
                        jsonString = jsonQueue.take();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // sendData never queues an empty string, so an empty value here only comes
                    // from an interrupted take().
                    if (TextUtils.isEmpty(jsonString)) {
                        Log.e(TAG, "socket write io thread is close || json is empty");
                    } else {
                        SLog.d(TAG, "jsonString size=" + jsonString.length());
                        try {
                            // Each message is sent as its UTF-8 bytes with no length prefix or
                            // delimiter added here. Any framing, such as the NUL terminator added
                            // by sendData(message, true), is the caller's job.
                            clientIO.sendData(jsonString.getBytes(Charset
                                    .forName("utf-8")));
                        } catch (IOException e2) {
                            Log.e(TAG, "send data error " + jsonString + ",failed e=" + e2.getMessage());
                            // releaseSocket sets alive false, so this loop exits after reporting
                            // the break.
                            releaseSocket();
                            if (null != socketBrokenListener) {
                                socketBrokenListener.socketBroken(remoteSocketAddress, host, port);
                            }
                        }
                    }
                }
            }
        };
        mWriteThread = new Thread(writeRunnable);
        mWriteThread.setName("writeThread");
        mWriteThread.start();
    }

    /**
     * 开始读数据线程
     */
    private void startReadDataThread() {
        Runnable readRunnable = new Runnable() {
            @Override
            public void run() {
                while (alive) {
                    // Read once: closeSocket on the write thread may clear the field meanwhile.
                    SocketIO io = clientIO;
                    if (io != null) {
                        // A null result is treated as the peer closing the connection. Each
                        // non-null chunk is passed on as read, with no reassembly.
                        byte[] readData = io.readToData(false);
                        /* 关闭当前socket */
                        if (null == readData) {//断开连接
                            Log.e(TAG, "remoteSocketAddress=" + remoteSocketAddress);
                            // Either thread can detect the break. releaseSocket and socketBroken
                            // may therefore run more than once for one connection, and both must
                            // tolerate a repeat call.
                            releaseSocket();
                            if (null != socketBrokenListener) {
                                socketBrokenListener.socketBroken(remoteSocketAddress, host, port);
                            }
                        } else {
                            Log.d(TAG, "readData size=" + readData.length);
                            /* 这里设置是主线程循环还是子线程循环 */
                            if (uiThread) {
                                Message uiMessage = mainHandler.obtainMessage();
                                uiMessage.obj = readData;
                                uiMessage.what = DEAL_DATA_READ;
                                mainHandler.sendMessage(uiMessage);
                            } else {
                                responseListener.dataResponse(host, port, readData);
                            }
                        }
                    } else {
                        // No streams (the constructor could not get them): nothing to read.
                        releaseSocket();
                    }
                }
            }
        };
        mReadThread = new Thread(readRunnable);
        mReadThread.setName("readThread");
        mReadThread.start();
    }

    /**
     * 给当前的连接信息,发送信息
     * send data to client which is connected.
     *
     * @param message message
     * @param isAddTerminator if true, a NUL terminator is appended to the message
     */
    public void sendData(String message, boolean isAddTerminator) {
        if (isAddTerminator) {
            message = message + "\0";
        }
        sendData(message);
    }

    /**
     * 给对方发送信息
     * send data to socket connected
     *
     * @param message message
     */
    public void sendData(String message) {
        if (TextUtils.isEmpty(message)) {
            Log.e(TAG, "sendData is empty???");
        } else {
            // The queue is unbounded, so offer always returns true. Once releaseSocket has run,
            // nothing drains the queue, and messages offered after that stay unsent.
            SLog.d(TAG, "sendData offer queue =" + jsonQueue.offer(message));
        }
    }

    /**
     * client socket release socket resource
     * then bind to this client will broke, to release the server resource.
     */
    public void releaseSocket() {
        // closeSocket runs first so that alive is already false when releaseThread interrupts.
        // Woken threads then leave their loops instead of waiting again.
        closeSocket();
        releaseThread();
    }


    /**
     * 关闭掉Socket io 流资源 , 线程队列资源
     * close the socket io stream, the socket and clear the send queue
     */
    private void closeSocket() {
        try {
            // alive is cleared before anything that can throw, so the threads still stop even if a
            // later close step fails.
            alive = false;
            if (clientIO != null) {
                clientIO.close();
            }
            if (clientSocket != null) {
                // All close steps share one try. If one throws, the remaining steps are skipped,
                // including nulling the fields and clearing the queue.
                clientSocket.shutdownOutput();
                clientSocket.shutdownInput();
                clientSocket.close();
            }
            clientIO = null;
            clientSocket = null;
            jsonQueue.clear();
        } catch (Exception e) {
            Log.e(TAG, "close error,e=" + e.getMessage());
        }
    }

    /**
     * 释放线程
     */
    private void releaseThread() {

        if (mWriteThread != null) {
            mWriteThread.interrupt();
            mWriteThread = null;
        }

        if (mReadThread != null) {
            // Interrupting does not end a blocking socket read. Closing the socket above is what
            // unblocks the read thread.
            mReadThread.interrupt();
            mReadThread = null;
        }
    }

    /**
     * @param responseListener responseListener
     */
    public void setResponseListener(BaseServerSocketResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public void setSocketBrokenListener(ISocketBrokenListener listener) {
        this.socketBrokenListener = listener;
    }

    /**
     * get currentSocket type
     *
     * @return current Socket's tcp type
     */
    public SocketType getSocketType() {
        return socketType;
    }

    /**
     * set current Socket's tcp type
     *
     * @param socketType
     */
    public void setSocketType(SocketType socketType) {
        this.socketType = socketType;
    }

    /**
     * set current Socket's ip address
     *
     * @param host ip
     */
    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    /**
     * set current Socket's port
     *
     * @param port
     */
    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    /**
     * @return 设备和socket连接的类
     */
    public SocketDevice getSocketDevice() {
        return socketDevice;
    }

    /**
     * @param socketDevice 设置当前socket连接的设备信息
     */
    public void setSocketDevice(SocketDevice socketDevice) {
        this.socketDevice = socketDevice;
    }

    /**
     * 当前socket服务连接失败回调
     * 这里以通知在其他地方创建新的client和不能发送数据
     */
    public interface ISocketBrokenListener {
        /**
         * socket停止服务,释放资源
         *
         * @param address address
         * @param host    host
         * @param port    port
         */
        void socketBroken(String address, String host, int port);
    }
}
