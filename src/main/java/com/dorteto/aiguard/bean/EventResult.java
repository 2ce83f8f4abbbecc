/*
 * Reply outcome object whose fields are all filled by setters after the no-argument constructor
 * runs.
 */
package com.dorteto.aiguard.bean;

/**
 * Posted on EventBus for a device reply; event names the request ("create_person", "set_config",
 * ...), code and msg carry its outcome.
 */
public class EventResult {

    private String event;
    /**
     * code defaults to 0 and event, msg and personBean to null until their setters run.
     */
    private int code;
    private String msg;
    private PersonBean personBean;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPersonBean(PersonBean personBean) {
        this.personBean = personBean;
    }
}
