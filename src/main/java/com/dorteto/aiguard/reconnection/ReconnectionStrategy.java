/*
 * Runs socket reconnection in the background with exponential backoff, shared as one process-wide
 * instance. reConnect starts a ReconnectTask on a single-thread executor. Each pass of its loop
 * sleeps, checks Wi-Fi, the application-wide connection flags and the top screen, then asks
 * SocketManager to open the socket. It then blocks until a ConnectCallback method reports the
 * result. The task and the callbacks share the volatile flags connecting, connectSuc and
 * stopConnect, and hand off through this instance's monitor with wait and notify. Only the
 * callback methods call notify, so results reach the task only through the object returned by
 * getConnectionCallback.
 */
package com.dorteto.aiguard.reconnection;

import android.app.Activity;
import android.util.Log;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.ui.activity.DeviceAddActivity;
import com.dorteto.aiguard.ui.activity.DeviceManageActivity;
import com.dorteto.aiguard.ui.activity.ResetManagerActivity;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.socket.SocketManager;
import com.dorteto.socket.itf.WClientSocketConnectListener;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ThreadUtils;

/**
 * 重连策略
 */
public class ReconnectionStrategy {
    private static final String TAG = "ReconnectionStrategy";
    /**
     * Upper bound on attempts for each reConnect call: passes one to five may attempt, and the
     * sixth pass ends the task instead of sleeping.
     */
    private static final int RETRY_COUNT_LIMITED = 5;


    /**
     * getInstance uses double-checked locking, which relies on this field being volatile so no
     * thread sees a partly built instance.
     */
    private volatile static ReconnectionStrategy reconnectionStrategy;
    /**
     * Set at the start of every loop pass and cleared by a callback or when a pass makes no
     * attempt. While true, reConnect ignores new requests; callbacks change state only while it is
     * true.
     */
    private volatile boolean connecting = false;
    /**
     * Set only by reconnectSuc; the task ends when it sees it.
     */
    private volatile boolean connectSuc = false;
    /**
     * Set by stopConnect(), by the close callbacks, by success and by an interrupted wait, and
     * cleared by reConnect and resetConnectState. The task checks it before each attempt and again
     * just before retry.
     */
    private volatile boolean stopConnect = false;
    private int connectCount = 0;
    private ReconnectTask reconnectTask;
    private final ConnectCallback connectCallback = new ConnectCallback();

    private ReconnectionStrategy(){}

    public static ReconnectionStrategy getInstance() {
        if (reconnectionStrategy == null) {
            synchronized (ReconnectionStrategy.class) {
                if (reconnectionStrategy == null) {
                    reconnectionStrategy = new ReconnectionStrategy();
                }
            }
        }
        return reconnectionStrategy;
    }

    /**
     * Starts a fresh round unless a task is mid-pass. The counters are reset before the task is
     * submitted, so the round starts from attempt one.
     */
    public void reConnect() {
        Log.e(TAG, "reConnect before start connecting: " + connecting);
        if (connecting) {
            return;
        }

        connectCount = 0;
        connectSuc = false;
        stopConnect = false;

        // A new task object is created each time and kept so cancelReconnect targets the latest
        // one.
        reconnectTask = new ReconnectTask();
        ThreadUtils.executeBySingle(reconnectTask);
    }

    /**
     * Leaves the flags alone; stopConnect() sets the stop flag first so that a task still running
     * exits at its next check.
     */
    public void cancelReconnect() {
        ThreadUtils.cancel(reconnectTask);
    }


    /**
     * The outcome arrives asynchronously through ConnectCallback, not as a return value.
     */
    public void retry() {
        SocketManager.startClientSocket(AiGuardConstants.SOCKET_IP, AiGuardConstants.SOCKET_PORT);
    }

    /**
     * True only when Wi-Fi is up, and the application-wide flags show no live connection, no
     * heartbeat and no attempt in progress. A screen other than the three excluded ones must also
     * be on top.
     */
    private boolean checkConnectCondition() {
        boolean isWifiConnected = NetworkUtils.isWifiConnected();
        AwLogUtil.d(TAG, "checkConnectCondition isWifiConnected: " + isWifiConnected + " connectSuccess: " + AiGuardApplication.connectSuccess + " hasHeartbeat: " + AiGuardApplication.hasHeartbeat + " connecting: " + AiGuardApplication.connecting);
        if (isWifiConnected && !AiGuardApplication.connectSuccess && !AiGuardApplication.hasHeartbeat && !AiGuardApplication.connecting) {
            // 是否在某些指定界面内
            Activity topActivity = ActivityUtils.getTopActivity();
            AwLogUtil.i(TAG, "checkConnectCondition tpActivity => " + topActivity);
            // No retries while no screen is open, or while the device manage, reset or add screen
            // is on top.
            if (topActivity != null && !topActivity.getClass().equals(DeviceManageActivity.class) && !topActivity.getClass().equals(ResetManagerActivity.class) && !topActivity.getClass().equals(DeviceAddActivity.class)) {
                AwLogUtil.i(TAG, "checkConnectCondition return topActivity = " + topActivity.getLocalClassName());
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * wait() needs this instance's monitor, which is why the method is synchronized; the callbacks
     * notify on the same instance. connecting is checked again under the monitor, so a result that
     * came in before this call does not leave it waiting for a notify that already happened.
     */
    private synchronized void waitConnectResult() {
        try {
            while (connecting) {
                wait();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e(TAG, "waitConnectResult e: " + e.getMessage());
            stopConnect = true;
        }
    }

    /**
     * Runs on timeout or failure: it clears connecting and stopConnect and wakes the task, which
     * goes on to its next backoff pass. It does nothing if no attempt is marked in progress.
     */
    private synchronized void resetConnectState() {
        if (connecting) {
            Log.d(TAG, "resetConnectState stop connect");
            connecting = false;
            connectSuc = false;
            stopConnect = false;

            notify();
        }
    }

    /**
     * Sets success and stop together. The task's stop check comes first, so the task exits there
     * on its next pass.
     */
    private synchronized void reconnectSuc() {
        if (connecting) {
            Log.d(TAG, "reconnectSuc");
            connecting = false;
            connectSuc = true;
            stopConnect = true;
            notify();
        }
    }

    /**
     * Used for close and disconnect events: it wakes the task with stopConnect set, so the round
     * ends without further attempts.
     */
    private synchronized void stopReconnect() {
        if (connecting) {
            Log.d(TAG, "resetConnectState stop connect");
            connecting = false;
            connectSuc = false;
            stopConnect = true;

            notify();
        }
    }

    /**
     * The flag is set before cancelling so that, if the task keeps running, its next
     * shouldStopConnect check ends the loop.
     */
    public void stopConnect() {
        // 设置状态为关闭连接
        stopConnect = true;
        // 关闭重连任务
        cancelReconnect();
    }

    public boolean shouldStopConnect() {
        return stopConnect;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public ConnectCallback getConnectionCallback() {
        return connectCallback;
    }

    /**
     * Turns each socket event into one of the synchronized state changes above. Timeout and
     * failure let retries continue; success, disconnect and either close event end the round.
     */
    public class ConnectCallback implements WClientSocketConnectListener {

        @Override
        public void onAllClosed() {
            Log.d(TAG, "onAllClosed");
            stopReconnect();
        }

        @Override
        public void onSuccess(String host, int port) {
            Log.d(TAG, "onSuccess host: " + host + " port: " + port);
            reconnectSuc();
        }

        @Override
        public void onTimeOut(String host, int port, int reConnectCount) {
            Log.d(TAG, "onTimeOut host: " + host + " port: " + port + " reConnectCount: " + reConnectCount);
            resetConnectState();
        }

        @Override
        public void onFailed(String host, int port, int reConnectCount) {
            Log.d(TAG, "onFailed host: " + host + " port: " + port + " reConnectCount: " + reConnectCount);
            resetConnectState();
        }

        @Override
        public void onDisconnect(String host, int port) {
            Log.d(TAG, "onDisconnect host: " + host + " port: " + port);
            stopReconnect();
        }

        @Override
        public void onClosed(String host, int port, boolean isActive) {
            Log.d(TAG, "onClosed host: " + host + " port: " + port);
            stopReconnect();
        }
    }
    /**
     * Each loop pass is one attempt on the outer instance's flags. The loop runs until a stop, a
     * success, the attempt limit or an interrupted sleep.
     */
    public class ReconnectTask extends ThreadUtils.Task<Void> {

        @Override
        public Void doInBackground() throws Throwable {
            while (true) {
                Log.d(TAG, "task reConnect connecting: " + connecting + " connectSuc: " + connectSuc);
                // This is true here only after a retry() on the previous pass, so the task blocks
                // until a callback clears it. If the callback already ran, the flag is false and
                // no wait happens.
                if (connecting) {
                    waitConnectResult();
                }
                // This is set before the checks, so reConnect calls during this pass, including
                // the backoff sleep, are ignored.
                connecting = true;
                boolean needStopConnect = shouldStopConnect();
                Log.d(TAG, "reConnect shouldStopConnect 1: " + needStopConnect);
                if (needStopConnect) {
                    Log.i(TAG, "reConnect should stop connect 1");
                    connecting = false;
                    break;
                }
                if (connectSuc) {
                    Log.i(TAG, "reConnect suc");
                    connecting = false;
                     break;
                }
                connectCount += 1;
                Log.d(TAG, "reConnect connectCount: " + connectCount);

                // With the limit of 5, the sixth increment stops the task, whether or not earlier
                // passes actually called retry().
                if (connectCount > RETRY_COUNT_LIMITED) {
                    Log.i(TAG, "reConnect count limited");
                    connecting = false;
                    break;
                }
                // Backoff doubles each pass: 2^1 * 1000 = 2000 ms on the first, then 4000, 8000
                // and 16000, and 32000 ms on the fifth, 62 seconds of sleep in all.
                long waitNextConnectMillis = (int) Math.pow(2, connectCount) * 1000;
                Log.d(TAG, "reConnect waitNextConnectMillis: " + waitNextConnectMillis);
                try {
                    Thread.sleep(waitNextConnectMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.e(TAG, "doInBackground e: " + e.getMessage());
                    break;
                }
                // The conditions are read after the sleep so they reflect the state at the moment
                // of the attempt.
                boolean shouldConnect = checkConnectCondition();
                Log.d(TAG, "reConnect shouldConnect: " + shouldConnect);
                if (shouldConnect) {
                    // Checked again because stopConnect() may have been called during the sleep.
                    boolean needStopConnect2 = shouldStopConnect();
                    Log.d(TAG, "reConnect shouldStopConnect2: " + needStopConnect2);
                    if (needStopConnect2) {
                        Log.i(TAG, "reConnect should stop connect 2");
                        connecting = false;
                        break;
                    }

                    // connecting stays true, so the next pass blocks in waitConnectResult until
                    // the socket reports.
                    retry();
                } else {
                    // No attempt was made, so the next pass skips the wait and goes straight to
                    // its backoff, yet this pass still counts toward the limit.
                    connecting = false;
                }
            }
            Log.e(TAG, "task reConnect finished");
            // Cleared after every break so that a later reConnect call is accepted.
            connecting = false;
            return null;
        }

        /**
         * Called after the loop returns; it only logs and changes no state.
         */
        @Override
        public void onSuccess(Void result) {
            Log.d(TAG, "task reConnect onSuccess");
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "task reConnect onCancel");
        }

        @Override
        public void onFail(Throwable t) {
            Log.d(TAG, "task reConnect onFail e: " + t.getMessage());
        }
    }
}
