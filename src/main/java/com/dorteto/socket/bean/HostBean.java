/*
 * Bean with type, version and time strings on top of BaseBean's cmdId and cmd; HelloBean carries
 * one of these.
 */
package com.dorteto.socket.bean;

public class HostBean extends BaseBean{
    public String type ;
    public String version;
    public String time;
}
