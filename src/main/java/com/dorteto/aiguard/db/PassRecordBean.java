/*
 * Holds one pass record as plain fields, which PassRecordBeanDao reads and writes. The DAO builds
 * a bean from a row through the all-arguments constructor, or refills an existing one through the
 * setters. It stores a bean by reading the getters. The bean does no checks of its own, so any
 * null or range rule comes from the table columns.
 */
package com.dorteto.aiguard.db;

/**
 * One pass (and temperature) record received from a device, table PASS_RECORD_BEAN. passId is
 * the record id the device gave it.
 */
public class PassRecordBean {

    /**
     * Null until the row is stored; PassRecordBeanDao.updateKeyAfterInsert sets it to the new row
     * id, and hasKey reports true only once it is set.
     */
    private Long id;

    /**
     * A primitive, so never null and 0 if not set; its column is NOT NULL.
     */
    private int passId;

    private int personId;

    /**
     * Each String field may be null: the DAO leaves the column NULL and reads NULL back as null.
     */
    private String name;

    private String img;

    private String passTime;

    /**
     * Stored in a REAL NOT NULL column, so a bean whose temp was never set is saved as 0.0.
     */
    private float temp;

    private String deviceName;

    private String deviceSn;

    private String currentRate;

    private String defaultRate;

    /**
     * Parameter order must match the column order in PassRecordBeanDao.readEntity.
     */
    public PassRecordBean(Long id, int passId, int personId, String name, String img, String passTime, float temp, String deviceName, String deviceSn, String currentRate, String defaultRate) {
        this.id = id;
        this.passId = passId;
        this.personId = personId;
        this.name = name;
        this.img = img;
        this.passTime = passTime;
        this.temp = temp;
        this.deviceName = deviceName;
        this.deviceSn = deviceSn;
        this.currentRate = currentRate;
        this.defaultRate = defaultRate;
    }

    /**
     * Leaves id and every String null and the numbers at zero, so setters fill it in before it is
     * stored.
     */
    public PassRecordBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getPassId() {
        return passId;
    }

    public void setPassId(int passId) {
        this.passId = passId;
    }

    public int getPersonId() {
        return personId;
    }

    public void setPersonId(int personId) {
        this.personId = personId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPassTime() {
        return passTime;
    }

    public void setPassTime(String passTime) {
        this.passTime = passTime;
    }

    public float getTemp() {
        return temp;
    }

    public void setTemp(float temp) {
        this.temp = temp;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getCurrentRate() {
        return currentRate;
    }

    public void setCurrentRate(String currentRate) {
        this.currentRate = currentRate;
    }

    public String getDefaultRate() {
        return defaultRate;
    }

    public void setDefaultRate(String defaultRate) {
        this.defaultRate = defaultRate;
    }
}
