/*
 * Plain holder of a device's type, name, version, time and compiledTime, all set by its single
 * constructor and left public and mutable. It is not Serializable, and
 * SocketManager.setSocketDevice passes one on together with an ip and port.
 */
package com.dorteto.socket.bean;

public class SocketDevice {
    public String type;
    public String name;
    public String version;
    public String time;
    public String compiledTime;

    public SocketDevice(String type, String name, String version, String time, String compiledTime) {
        this.type = type;
        this.name = name;
        this.version = version;
        this.time = time;
        this.compiledTime = compiledTime;
    }
}
