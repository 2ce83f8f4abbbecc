/*
 * Holds one DEVICE_CONFIG row as a plain bean that DeviceConfigDao fills from a cursor and binds
 * into statements.
 */
package com.dorteto.aiguard.db;

/**
 * A device the phone has connected to, table DEVICE_CONFIG.
 */
public class DeviceConfig {

    /**
     * Null until the row is inserted. DeviceConfigDao then writes the new row id back here.
     */
    private Long id;

    private String ip;

    private String deviceName;

    private String serialNum;

    /**
     * Parameter order must match the column order in DeviceConfigDao.readEntity.
     */
    public DeviceConfig(Long id, String ip, String deviceName, String serialNum) {
        this.id = id;
        this.ip = ip;
        this.deviceName = deviceName;
        this.serialNum = serialNum;
    }

    /**
     * Leaves every field null, so inserting an unchanged instance stores a row of NULL columns
     * with a new id.
     */
    public DeviceConfig() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }
}
