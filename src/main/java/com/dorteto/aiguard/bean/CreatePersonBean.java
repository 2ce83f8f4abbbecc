/*
 * Carries the fields sent when registering a person on the device: id, name, card and identity
 * numbers, face image and timestamps. Every field is set through its setter. The start and end
 * timestamps begin at shared defaults, so a caller that never sets them still sends a value.
 */
package com.dorteto.aiguard.bean;

import com.dorteto.aiguard.common.AiGuardConstants;

/**
 * Payload of create_person_req. start_ts and end_ts read "always" unless set, which only visitors
 * do; face_pic is the Base64 text of the face image.
 */
public class CreatePersonBean {

    private int person_id;
    private String name;
    private String employee_card_id;
    private String id_no;
    /**
     * Kept as text, not bytes, so the image takes about a third more space than its raw size,
     * because Base64 writes 4 characters for every 3 bytes.
     */
    private String face_pic;
    private String person_ts;
    /**
     * Start and end are independent, so setting only one of them leaves the other at its default.
     */
    private String start_ts = AiGuardConstants.BASE_BEAN_DEFAULT_START_TS;
    private String end_ts = AiGuardConstants.BASE_BEAN_DEFAULT_END_TS;

    public int getPerson_id() {
        return person_id;
    }

    public void setPerson_id(int person_id) {
        this.person_id = person_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmployee_card_id() {
        return employee_card_id;
    }

    public void setEmployee_card_id(String employee_card_id) {
        this.employee_card_id = employee_card_id;
    }

    public String getId_no() {
        return id_no;
    }

    public void setId_no(String id_no) {
        this.id_no = id_no;
    }

    public String getFace_pic() {
        return face_pic;
    }

    public void setFace_pic(String face_pic) {
        this.face_pic = face_pic;
    }

    public String getPerson_ts() {
        return person_ts;
    }

    public void setPerson_ts(String person_ts) {
        this.person_ts = person_ts;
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
}
