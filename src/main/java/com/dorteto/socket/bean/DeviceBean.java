/*
 * Bean for a device: type, name, version, time and compiledTime strings, plus its ip and port,
 * along with BaseBean's cmdId and cmd.
 */
package com.dorteto.socket.bean;

public class DeviceBean extends BaseBean {
    public String type;
    public String name;
    public String version;
    public String ip;
    public String time;
    public int port;
    public String compiledTime;
}
