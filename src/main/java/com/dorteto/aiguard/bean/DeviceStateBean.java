/*
 * Carries three int status readings for a device (door sensor, tamper detection and fire alarm) as
 * a plain bean, with one getter and setter for each field and a one-line toString. The codes for
 * each state are not defined here, and every field reads 0 until set.
 */
package com.dorteto.aiguard.bean;

public class DeviceStateBean {
    /**
     * 门磁状态
     */
    private int door_sensor_state;
    /**
     * 防拆检测状态
     */
    private int prevent_demolition_state;
    /**
     * 火警状态
     */
    private int fire_alarm_state;

    public int getDoor_sensor_state() {
        return door_sensor_state;
    }

    public void setDoor_sensor_state(int door_sensor_state) {
        this.door_sensor_state = door_sensor_state;
    }

    public int getPrevent_demolition_state() {
        return prevent_demolition_state;
    }

    public void setPrevent_demolition_state(int prevent_demolition_state) {
        this.prevent_demolition_state = prevent_demolition_state;
    }

    public int getFire_alarm_state() {
        return fire_alarm_state;
    }

    public void setFire_alarm_state(int fire_alarm_state) {
        this.fire_alarm_state = fire_alarm_state;
    }

    @Override
    public String toString() {
        // All three fields are rendered as name=value pairs, e.g.
        // DeviceStateBean{door_sensor_state=0, prevent_demolition_state=0, fire_alarm_state=0} for
        // a fresh instance.
        return "DeviceStateBean{" +
                "door_sensor_state=" + door_sensor_state +
                ", prevent_demolition_state=" + prevent_demolition_state +
                ", fire_alarm_state=" + fire_alarm_state +
                '}';
    }
}
