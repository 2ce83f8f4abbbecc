/*
 * Mutable holder for one pass record: three int ids, a timestamp string, two float rates, a count,
 * a gender code, identity text fields and two image strings. It has no logic beyond plain getters,
 * setters and a toString. PassRecordResp uses it as the payload type of its request bean. Every
 * field starts at Java's default (0, 0.0f or null) until a setter fills it, and no setter checks
 * or converts its argument.
 */
package com.dorteto.aiguard.bean;

public class PassRecoder {

    /**
     * The three integer ids default to 0 when unset, so a missing id cannot be told apart from a
     * real id of 0 by value alone.
     */
    private int person_id;
    private int pass_id;
    private int auth_id;
    /**
     * The timestamp is kept as raw text; nothing here parses or checks its format, so any ordering
     * or comparison is up to the caller.
     */
    private String pass_ts;
    /**
     * Both rates are single-precision floats stored unchanged with no range enforced; toString
     * prints them with Float's default formatting, e.g. 0.85f prints as 0.85.
     */
    private float default_face_feature_rate;
    private float current_face_feature_rate;
    private int count;
    /**
     * Gender is a bare int code; no mapping to labels exists in this class.
     */
    private int gender;
    private String birthday;
    private String location;
    private String validity_time;
    private String signing_organization;
    private String nation;
    private String id_number;
    private String name;
    /**
     * The two image strings are stored as given; toString leaves them out, so printing a record
     * never includes their contents.
     */
    private String id_img;
    private String now_img;

    public int getPerson_id() {
        return person_id;
    }

    public void setPerson_id(int person_id) {
        this.person_id = person_id;
    }

    public int getPass_id() {
        return pass_id;
    }

    public void setPass_id(int pass_id) {
        this.pass_id = pass_id;
    }

    public int getAuth_id() {
        return auth_id;
    }

    public void setAuth_id(int auth_id) {
        this.auth_id = auth_id;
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getValidity_time() {
        return validity_time;
    }

    public void setValidity_time(String validity_time) {
        this.validity_time = validity_time;
    }

    public String getSigning_organization() {
        return signing_organization;
    }

    public void setSigning_organization(String signing_organization) {
        this.signing_organization = signing_organization;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId_img() {
        return id_img;
    }

    public void setId_img(String id_img) {
        this.id_img = id_img;
    }

    public String getNow_img() {
        return now_img;
    }

    public void setNow_img(String now_img) {
        this.now_img = now_img;
    }

    @Override
    public String toString() {
        // Builds a single-line dump of every field except id_img and now_img, wrapping string
        // fields in single quotes; a null string prints as the text null inside the quotes, e.g.
        // name='null'.
        return "PassRecoder{" +
                "person_id=" + person_id +
                ", pass_id=" + pass_id +
                ", auth_id=" + auth_id +
                ", pass_ts='" + pass_ts + '\'' +
                ", default_face_feature_rate=" + default_face_feature_rate +
                ", current_face_feature_rate=" + current_face_feature_rate +
                ", count=" + count +
                ", gender=" + gender +
                ", birthday='" + birthday + '\'' +
                ", location='" + location + '\'' +
                ", validity_time='" + validity_time + '\'' +
                ", signing_organization='" + signing_organization + '\'' +
                ", nation='" + nation + '\'' +
                ", id_number='" + id_number + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
