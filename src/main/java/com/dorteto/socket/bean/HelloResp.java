/*
 * Bean holding a DeviceBean, an integer code and a message string, along with BaseBean's cmdId and
 * cmd.
 */
package com.dorteto.socket.bean;

public class HelloResp extends BaseBean {
    public DeviceBean device;
    public int code;
    public String message;
}
