/*
 * Keeps a shared static list of server data listeners and passes each ip, port and data triple to
 * all of them in registration order. Registration, removal and dispatch all use the same static
 * list, so every instance sees the same listeners.
 */
package com.dorteto.socket.observer;

import android.util.Log;

import com.dorteto.socket.itf.WServerSocketResponseListener;

import java.util.ArrayList;
import java.util.List;

public class WServerSocketResponseObserver {
    private final static String TAG = WServerSocketResponseObserver.class.getSimpleName();
    private static WServerSocketResponseObserver observer = new WServerSocketResponseObserver();
    private static List<WServerSocketResponseListener> responseListeners = new ArrayList<>();

    public static WServerSocketResponseObserver getInstance() {
        if (observer == null) {
            observer = new WServerSocketResponseObserver();
        }
        return observer;
    }

    public void addObserver(WServerSocketResponseListener listener){
        if(responseListeners == null){
            responseListeners = new ArrayList<>();
        }
        // Duplicates are allowed: a listener added twice receives each payload twice, and
        // removeObserver must be called once per add to detach it fully.
        responseListeners.add(listener);
    }

    public void removeObserver(WServerSocketResponseListener listener){
        if(responseListeners == null || responseListeners.isEmpty()){
            Log.e(TAG, "removeObserver failed, responseListeners is null/empty ");
            return;
        }

        if(responseListeners.contains(listener)){
            responseListeners.remove(listener);
        }else{
            Log.e(TAG, "removeObserver failed, responseListeners don't had this listener");
        }
    }


    public void dataResponse(String ip, int port, byte[] data){
        if(responseListeners == null || responseListeners.isEmpty()){
            Log.e(TAG, "responseListeners is null/empty");
            return;
        }
        // Iterates a plain ArrayList, so changing registrations from inside a dataResponse
        // callback throws ConcurrentModificationException.
        for(WServerSocketResponseListener responseListener:responseListeners){
            responseListener.dataResponse(ip,port,data);
        }
    }

    public void clearObserver(){
        if(responseListeners != null){
            responseListeners.clear();
        }
    }
}
