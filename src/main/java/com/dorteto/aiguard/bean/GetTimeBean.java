/*
 * Single text field holding the time string exactly as received, with no parsing here.
 */
package com.dorteto.aiguard.bean;

/**
 * Payload of get_time_rsp: the device's local time as text.
 */
public class GetTimeBean {

    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
