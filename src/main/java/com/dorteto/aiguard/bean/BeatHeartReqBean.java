/*
 * Device status payload for a heartbeat request. It holds the device's IP address, serial,
 * register time, person count, ROM sizes, system and app versions, elapsed realtime and watchdog
 * version. It does no checks or conversion, and every field is a plain value with a getter and
 * setter.
 */
package com.dorteto.aiguard.bean;

public class BeatHeartReqBean {

    /**
     * Stored as free text. Nothing here checks the address format.
     */
    private String device_ip_address;

    private String device_sn;

    /**
     * A plain int that stays 0 when unset, so a reading of 0 can't be told apart from a setter
     * that was never called.
     */
    private int device_register_time;

    private int device_person_number;

    /**
     * Both ROM figures are strings, so comparing or adding them needs parsing by the caller.
     */
    private String device_rom_size;

    private String device_rom_available_size;

    private String device_system_version;

    private String device_app_version;

    public String getDevice_ip_address() {
        return device_ip_address;
    }

    public void setDevice_ip_address(String device_ip_address) {
        this.device_ip_address = device_ip_address;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public int getDevice_register_time() {
        return device_register_time;
    }

    public void setDevice_register_time(int device_register_time) {
        this.device_register_time = device_register_time;
    }

    public int getDevice_person_number() {
        return device_person_number;
    }

    public void setDevice_person_number(int device_person_number) {
        this.device_person_number = device_person_number;
    }

    public String getDevice_rom_size() {
        return device_rom_size;
    }

    public void setDevice_rom_size(String device_rom_size) {
        this.device_rom_size = device_rom_size;
    }

    public String getDevice_rom_available_size() {
        return device_rom_available_size;
    }

    public void setDevice_rom_available_size(String device_rom_available_size) {
        this.device_rom_available_size = device_rom_available_size;
    }

    public String getDevice_system_version() {
        return device_system_version;
    }

    public void setDevice_system_version(String device_system_version) {
        this.device_system_version = device_system_version;
    }

    public String getDevice_app_version() {
        return device_app_version;
    }

    public void setDevice_app_version(String device_app_version) {
        this.device_app_version = device_app_version;
    }

    /**
     * Declared after the other accessors but handled the same way. Like the other int fields, it
     * defaults to 0 when unset.
     */
    private int device_elapsed_realtime;

    public int getDevice_elapsed_realtime() {
        return device_elapsed_realtime;
    }

    public void setDevice_elapsed_realtime(int device_elapsed_realtime) {
        this.device_elapsed_realtime = device_elapsed_realtime;
    }


    /**
     * Defaults to null when unset, as every String field in this class does.
     */
    private String watchdog_version;

    public String getWatchdog_version() {
        return watchdog_version;
    }

    public void setWatchdog_version(String watchdog_version) {
        this.watchdog_version = watchdog_version;
    }
}
