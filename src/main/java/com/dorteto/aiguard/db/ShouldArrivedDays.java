/*
 * Holds one row of the SHOULD_ARRIVED_DAYS table, a person's day count for one month.
 * ShouldArrivedDaysDao reads and writes these fields.
 */
package com.dorteto.aiguard.db;

/**
 * Stored count of days a person should attend in one month, table SHOULD_ARRIVED_DAYS. month is
 * the first seven characters of a date, as DbManager.queryShouldArriveDays looks it up.
 */
public class ShouldArrivedDays {

    /**
     * Null until stored; ShouldArrivedDaysDao.updateKeyAfterInsert fills it with the new row id.
     */
    private Long id;

    /**
     * Boxed and nullable, unlike the int person id in PassRecordBean; null is stored as a NULL
     * column.
     */
    private Long personId;

    private String month;

    /**
     * A primitive that defaults to 0; its column is NOT NULL, so 0 is stored when it was never
     * set.
     */
    private int shouldArrivedDays;

    /**
     * Parameter order must match the column order in ShouldArrivedDaysDao.readEntity.
     */
    public ShouldArrivedDays(Long id, Long personId, String month, int shouldArrivedDays) {
        this.id = id;
        this.personId = personId;
        this.month = month;
        this.shouldArrivedDays = shouldArrivedDays;
    }

    public ShouldArrivedDays() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public int getShouldArrivedDays() {
        return shouldArrivedDays;
    }

    public void setShouldArrivedDays(int shouldArrivedDays) {
        this.shouldArrivedDays = shouldArrivedDays;
    }
}
