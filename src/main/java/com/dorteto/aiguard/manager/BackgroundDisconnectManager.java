/*
 * Delays a disconnect of all sockets by 30 seconds and lets that delay be called off. startCount
 * arms a one-shot timer whose task clears AiGuardApplication.isDoConnect and disconnects. cancel
 * stops that timer and, when AiGuardApplication.connectSuccess is false, reconnects the client
 * socket at once. destroyTimer only stops the timer. All three share the single mTimer field.
 */
package com.dorteto.aiguard.manager;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.socket.SocketManager;

import java.util.Timer;
import java.util.TimerTask;

public class BackgroundDisconnectManager {
    private static final String TAG = "BackgroundDisconnectManager";
    private static BackgroundDisconnectManager sBackgroundDisconnectManager;
    private Timer mTimer;
    /**
     * Delay in milliseconds: 30 * 1000 = 30000, i.e. 30 seconds.
     */
    private static final int DISCONNECT_DELAY_TIME = 30 * 1000;
    public static BackgroundDisconnectManager getInstance() {
        if (sBackgroundDisconnectManager == null) {
            sBackgroundDisconnectManager = new BackgroundDisconnectManager();
        }
        return sBackgroundDisconnectManager;
    }

    private BackgroundDisconnectManager() {
    }

    public void startCount() {
        AwLogUtil.i(TAG,"startCount mTimer = " +mTimer);

        // A cancelled Timer cannot take new tasks, so any earlier timer is cancelled and replaced
        // by a new one, leaving one pending disconnect at most.
        if(mTimer != null){
            mTimer.cancel();
        }
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                AwLogUtil.i(TAG,"disconnect device");
                AiGuardApplication.isDoConnect = false;
                SocketManager.disconnectAllSocket(1);

            }
        };
        // One-shot: the task runs once, on the timer's own background thread rather than the UI
        // thread.
        mTimer.schedule(timerTask, DISCONNECT_DELAY_TIME);
    }

    public void cancel() {
        AwLogUtil.i(TAG,"cancel AiGuardApplication.connectSuccess = " + AiGuardApplication.connectSuccess);
        // Reconnects only when no connection is up. The old sockets are closed before a new client
        // socket is opened to the fixed address and port.
        if(!AiGuardApplication.connectSuccess)
        {
            AiGuardApplication.isDoConnect = true;
            SocketManager.disconnectAllSocket(2);
            SocketManager.startClientSocket(AiGuardConstants.SOCKET_IP, AiGuardConstants.SOCKET_PORT);
        }
        if (mTimer != null) {
            AwLogUtil.i(TAG, "cancel timer");
            mTimer.cancel();
            mTimer = null;
        }

    }

    public void destroyTimer() {
        AwLogUtil.i(TAG, "destroyTimer");
        if (mTimer != null) {
            AwLogUtil.i(TAG, "destroy timer");
            mTimer.cancel();
            mTimer = null;
        }
    }
}
