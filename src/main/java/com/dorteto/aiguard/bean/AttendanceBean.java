/*
 * Pairs a person id with a pass timestamp string and a flag for whether the record came from
 * online recognition. toString prints all three fields.
 */
package com.dorteto.aiguard.bean;

public class AttendanceBean {

    private int person_id;
    private String pass_ts;
    private boolean isOnlineRecord; //是否为在线识别考勤


    /**
     * Leaves person_id at 0, pass_ts null and isOnlineRecord false until the setters run.
     */
    public AttendanceBean() {

    }

    /**
     * Leaves isOnlineRecord false, so online records need a later setOnlineRecord(true).
     */
    public AttendanceBean(int person_id, String pass_ts) {
        this.person_id = person_id;
        this.pass_ts = pass_ts;
    }

    public int getPerson_id() {
        return person_id;
    }

    public void setPerson_id(int person_id) {
        this.person_id = person_id;
    }

    public String getPass_ts() {
        return pass_ts;
    }

    public void setPass_ts(String pass_ts) {
        this.pass_ts = pass_ts;
    }

    public boolean isOnlineRecord() {
        return isOnlineRecord;
    }

    public void setOnlineRecord(boolean onlineRecord) {
        isOnlineRecord = onlineRecord;
    }

    @Override
    public String toString() {
        return "AttendanceBean{" +
                "person_id=" + person_id +
                ", pass_ts='" + pass_ts + '\'' +
                ", isOnlineRecord=" + isOnlineRecord +
                '}';
    }
}
