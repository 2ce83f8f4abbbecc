/*
 * Payload with a net_state string and a heart_beat_time int, which are null and 0 until set; the
 * setters store values unchanged with no range check.
 */
package com.dorteto.aiguard.bean;

public class SetDeviceStateReqBean {
    private String net_state;
    private int heart_beat_time;


    public String getNet_state() {
        return net_state;
    }

    public void setNet_state(String net_state) {
        this.net_state = net_state;
    }

    public int getHeart_beat_time() {
        return heart_beat_time;
    }

    public void setHeart_beat_time(int heart_beat_time) {
        this.heart_beat_time = heart_beat_time;
    }
}
