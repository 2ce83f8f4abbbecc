/*
 * Holds only an integer person id, which is 0 until setPerson_id runs.
 */
package com.dorteto.aiguard.bean;

/**
 * One entry of an id-only person list.
 */
public class SPersonInfo {

    private int person_id;

    public int getPerson_id() {
        return person_id;
    }

    public void setPerson_id(int person_id) {
        this.person_id = person_id;
    }
}
