/*
 * Keeps one process-wide list of client connection listeners and fans each connection event out to
 * all of them in registration order. The list is static, so every instance, including the one
 * handed out by getInstance, shares it; callers register with addObserver, and each on* method
 * forwards its arguments unchanged to every registered listener. When no listener is registered,
 * each dispatch only logs an error and returns.
 */
package com.dorteto.socket.observer;

import android.util.Log;

import com.dorteto.socket.client.WTcpClient;
import com.dorteto.socket.itf.WClientSocketConnectListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WClientSocketConnectObserver {
    private final static String TAG = WTcpClient.class.getSimpleName();
    private static WClientSocketConnectObserver observer = new WClientSocketConnectObserver();
    /**
     * Copy-on-write list: each dispatch loop iterates a snapshot, so a listener may add or remove
     * observers from inside a callback without disturbing the loop in progress.
     */
    private static List<WClientSocketConnectListener> connectListeners = new CopyOnWriteArrayList<WClientSocketConnectListener>();

    public static WClientSocketConnectObserver getInstance(){
        if(observer ==null){
            observer = new WClientSocketConnectObserver();
        }
        return observer;
    }

    public void addObserver(WClientSocketConnectListener listener){
        if(connectListeners == null){
            connectListeners = new ArrayList<>();
        }
        // The membership check keeps the list free of duplicates, so a listener added twice is
        // still called once per event and a single removeObserver call detaches it.
        if(!connectListeners.contains(listener)){
            connectListeners.add(listener);
        }

    }

    public void removeObserver(WClientSocketConnectListener listener){
       // Removing from an empty list, or removing a listener that was never added, is logged and
       // otherwise ignored rather than thrown.
       if(connectListeners == null || connectListeners.isEmpty()){
           Log.e(TAG, "removeObserver failed, connectListens is null/empty ");
           return;
       }
        if(connectListeners.contains(listener)){
            connectListeners.remove(listener);
        }else{
            Log.e(TAG, "removeObserver failed, connectListens don't had this listener");
        }
    }

        public void onSuccess(String ip, int port){
            if(connectListeners ==null || connectListeners.isEmpty()){
                Log.e(TAG, "connectListens is null/empty");
                return;
            }
            for(WClientSocketConnectListener connectListener:connectListeners){
                connectListener.onSuccess(ip, port);
            }
    }


    public void onTimeOut(String ip, int port, int timeout){
        if(connectListeners ==null || connectListeners.isEmpty()){
            Log.e(TAG, "connectListens is null/empty");
            return;
        }
        for(WClientSocketConnectListener connectListener:connectListeners){
            connectListener.onTimeOut(ip, port, timeout);
        }
    }

    public void onFailed(String ip, int port, int code){
        if(connectListeners ==null || connectListeners.isEmpty()){
            Log.e(TAG, "connectListens is null/empty");
            return;
        }
        for(WClientSocketConnectListener connectListener:connectListeners){
            connectListener.onFailed(ip, port, code);
        }
    }

    public void onDisconnect(String ip, int port){
        if(connectListeners ==null ||connectListeners.isEmpty()){
            Log.e(TAG, "connectListens is null/empty");
            return;
        }
        for(WClientSocketConnectListener connectListener:connectListeners){
            connectListener.onDisconnect(ip, port);
        }
    }

    public void onClosed(String ip, int port, boolean fromSelf){
        if(connectListeners ==null ||connectListeners.isEmpty()){
            Log.e(TAG, "connectListens is null/empty");
            return;
        }
        for(WClientSocketConnectListener connectListener:connectListeners){
            connectListener.onClosed(ip, port,fromSelf);
        }
    }
    /**
     * Broadcasts that every connection is closed; unlike onClosed it carries no address, and only
     * the client listener type declares it.
     */
    public void onAllClosed(){
        if(connectListeners ==null ||connectListeners.isEmpty()){
            Log.e(TAG, "connectListens is null/empty");
            return;
        }
        for(WClientSocketConnectListener connectListener:connectListeners){
            connectListener.onAllClosed();
        }
    }

    /**
     * Drops every listener at once; later events are logged as having no listeners until
     * addObserver is called again.
     */
    public void clearObserver(){
        if(connectListeners !=null){
            connectListeners.clear();
        }
    }
}
