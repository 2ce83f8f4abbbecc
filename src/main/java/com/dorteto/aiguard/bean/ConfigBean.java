/*
 * Groups a DeviceConfigBean and a DeviceStateBean into one object. Its toString nests their own
 * toString output.
 */
package com.dorteto.aiguard.bean;

public class ConfigBean {

    private DeviceConfigBean config;
    private DeviceStateBean device_state;

    public DeviceConfigBean getConfig() {
        return config;
    }

    public void setConfig(DeviceConfigBean config) {
        this.config = config;
    }

    public DeviceStateBean getDevice_state() {
        return device_state;
    }

    public void setDevice_state(DeviceStateBean device_state) {
        this.device_state = device_state;
    }

    /**
     * A part that was never set prints as null.
     */
    @Override
    public String toString() {
        return "ConfigBean{" +
                "config=" + config +
                ", device_state=" + device_state +
                '}';
    }
}
