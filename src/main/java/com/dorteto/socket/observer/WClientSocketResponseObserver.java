/*
 * Holds a shared static list of client data listeners and hands each received byte array to all of
 * them, in registration order, through dataResponse. Duplicate registrations are refused with a
 * log entry, and dispatch to an empty list only logs an error.
 */
package com.dorteto.socket.observer;

import android.util.Log;

import com.dorteto.socket.itf.WClientSocketResponseListener;

import java.util.ArrayList;
import java.util.List;

public class WClientSocketResponseObserver {
    private final static String TAG = WClientSocketResponseObserver.class.getSimpleName();
    private static WClientSocketResponseObserver observer = new WClientSocketResponseObserver();
    /**
     * Plain ArrayList: a listener that adds or removes observers from within dataResponse makes
     * the for-each iterator throw ConcurrentModificationException, so registration changes must
     * happen outside dispatch.
     */
    private static List<WClientSocketResponseListener> responseListeners = new ArrayList<>();

    public static WClientSocketResponseObserver getInstance() {
        if (observer == null) {
            observer = new WClientSocketResponseObserver();
        }
        return observer;
    }

    public void addObserver(WClientSocketResponseListener listener){
        if(responseListeners == null){
            responseListeners = new ArrayList<>();
        }
        if(responseListeners.contains(listener)){
            Log.e(TAG, "responseListener is already had this listener");
            return;
        }
        responseListeners.add(listener);
    }

    public void removeObserver(WClientSocketResponseListener listener){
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
        Log.i("zj_t" , "dataResponse listener size " + responseListeners.size());
        for(WClientSocketResponseListener responseListener:responseListeners){
            // The same data array is passed to every listener, so any change one listener makes to
            // its contents is seen by the listeners after it.
            responseListener.dataResponse(ip,port,data);
        }
    }

    public void clearObserver(){
        if(responseListeners != null){
            responseListeners.clear();
        }
    }
}
