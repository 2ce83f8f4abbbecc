/*
 * Holds person details: numeric id, a person timestamp, a count, start and end timestamps, name,
 * ID number and employee card id. The timestamps are all strings, and no field is checked or
 * converted. toString prints all eight fields.
 */
package com.dorteto.aiguard.bean;

public class DetailPersonInfo {

    /**
     * Defaults to 0 when unset.
     */
    private int person_id;
    private String person_ts;
    /**
     * Defaults to 0 when unset. Nothing here limits its range.
     */
    private int count;
    /**
     * start_ts and end_ts are separate strings. Nothing here checks that start comes before end.
     */
    private String start_ts;
    private String end_ts;
    private String name;
    private String id_no;
    private String employee_card_id;

    public int getPerson_id() {
        return person_id;
    }

    public void setPerson_id(int person_id) {
        this.person_id = person_id;
    }

    public String getPerson_ts() {
        return person_ts;
    }

    public void setPerson_ts(String person_ts) {
        this.person_ts = person_ts;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getStart_ts() {
        return start_ts;
    }

    public void setStart_ts(String start_ts) {
        this.start_ts = start_ts;
    }

    public String getEnd_ts() {
        return end_ts;
    }

    public void setEnd_ts(String end_ts) {
        this.end_ts = end_ts;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId_no() {
        return id_no;
    }

    public void setId_no(String id_no) {
        this.id_no = id_no;
    }

    public String getEmployee_card_id() {
        return employee_card_id;
    }

    public void setEmployee_card_id(String employee_card_id) {
        this.employee_card_id = employee_card_id;
    }

    /**
     * The output includes name, id_no and employee_card_id, so any log line built from it carries
     * these values.
     */
    @Override
    public String toString() {
        return "DetailPersonInfo{" +
                "person_id=" + person_id +
                ", person_ts='" + person_ts + '\'' +
                ", count=" + count +
                ", start_ts='" + start_ts + '\'' +
                ", end_ts='" + end_ts + '\'' +
                ", name='" + name + '\'' +
                ", id_no='" + id_no + '\'' +
                ", employee_card_id='" + employee_card_id + '\'' +
                '}';
    }
}
