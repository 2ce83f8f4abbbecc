/*
 * Maps one pass event: the record and person ids, the name, the pass timestamp as text, and two
 * face feature rates.
 */
package com.dorteto.aiguard.bean;

/**
 * One record of a get_record_list_rsp page.
 */
public class SimplePassRecord {

    /**
     * Both ids are primitive ints, so a missing id reads as 0 rather than null.
     */
    private int record_id;
    private int person_id;
    private String name;
    /**
     * The timestamp is kept as text, and no format is enforced or parsed here.
     */
    private String pass_ts;
    /**
     * Both rates are floats and read 0.0 when absent; this class compares neither against any
     * threshold.
     */
    private float default_face_feature_rate;
    private float current_face_feature_rate;

    public int getRecord_id() {
        return record_id;
    }

    public void setRecord_id(int record_id) {
        this.record_id = record_id;
    }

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

    public String getPass_ts() {
        return pass_ts;
    }

    public void setPass_ts(String pass_ts) {
        this.pass_ts = pass_ts;
    }

    public float getDefault_face_feature_rate() {
        return default_face_feature_rate;
    }

    public void setDefault_face_feature_rate(float default_face_feature_rate) {
        this.default_face_feature_rate = default_face_feature_rate;
    }

    public float getCurrent_face_feature_rate() {
        return current_face_feature_rate;
    }

    public void setCurrent_face_feature_rate(float current_face_feature_rate) {
        this.current_face_feature_rate = current_face_feature_rate;
    }
}
