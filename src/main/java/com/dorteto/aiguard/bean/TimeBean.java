/*
 * Single text field holding the time to send, with no format checked here.
 */
package com.dorteto.aiguard.bean;

/**
 * Payload of set_time_req: the time to set, as text.
 */
public class TimeBean {

    private String ts;

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }
}
