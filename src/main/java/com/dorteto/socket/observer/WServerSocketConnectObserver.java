/*
 * Keeps a shared static list of server connection listeners and relays the success and closed
 * events to each of them in registration order. Success passes the WServerSocket object through,
 * while closed carries only the address. An empty list makes dispatch log an error and return.
 */
package com.dorteto.socket.observer;

import android.util.Log;

import com.dorteto.socket.client.WTcpClient;
import com.dorteto.socket.itf.WServerSocketConnectListener;
import com.dorteto.socket.server.WServerSocket;

import java.util.ArrayList;
import java.util.List;

public class WServerSocketConnectObserver {
    private final static String TAG = WTcpClient.class.getSimpleName();
    private static WServerSocketConnectObserver observer = new WServerSocketConnectObserver();
    /**
     * Plain ArrayList, so listeners must not call addObserver or removeObserver from inside
     * onSuccess or onClosed, or the for-each loop throws ConcurrentModificationException.
     */
    private static List<WServerSocketConnectListener> connectListeners = new ArrayList<>();

    public static WServerSocketConnectObserver getInstance(){
        if(observer ==null){
            observer = new WServerSocketConnectObserver();
        }
        return observer;
    }

    public void addObserver(WServerSocketConnectListener  listener){
        if(connectListeners == null){
            connectListeners = new ArrayList<>();
        }
        // There is no duplicate check here: a listener added twice gets every event twice, and
        // since List.remove drops only the first match, one removeObserver call still leaves one
        // copy registered.
        connectListeners.add(listener);
    }

    public void removeObserver(WServerSocketConnectListener listener){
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

        public void onSuccess(WServerSocket server, String ip, int port){
            if(connectListeners ==null || connectListeners.isEmpty()){
                Log.e(TAG, "connectListens is null/empty");
                return;
            }
            for(WServerSocketConnectListener connectListener: connectListeners){
                connectListener.onSuccess(server,ip, port);
            }
    }

    public void onClosed(String ip, int port){
        if(connectListeners ==null ||connectListeners.isEmpty()){
            Log.e(TAG, "connectListens is null/empty");
            return;
        }
        for(WServerSocketConnectListener connectListener: connectListeners){
            connectListener.onClosed(ip, port);
        }
    }

    public void clearObserver(){
        if(connectListeners !=null){
            connectListeners.clear();
        }
    }
}
