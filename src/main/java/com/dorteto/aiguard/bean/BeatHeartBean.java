/*
 * Holds three integers from a heartbeat reply: the day and night picture indices and a temperature
 * reading, each 0 until set.
 */
package com.dorteto.aiguard.bean;

/**
 * Payload of heart_beat_rsp.
 */
public class BeatHeartBean {

    private int day_pic_index;
    private int night_pic_index;
    /**
     * Stored as a whole number, with no unit recorded in this class.
     */
    private int temperature;

    public int getDay_pic_index() {
        return day_pic_index;
    }

    public void setDay_pic_index(int day_pic_index) {
        this.day_pic_index = day_pic_index;
    }

    public int getNight_pic_index() {
        return night_pic_index;
    }

    public void setNight_pic_index(int night_pic_index) {
        this.night_pic_index = night_pic_index;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }
}
