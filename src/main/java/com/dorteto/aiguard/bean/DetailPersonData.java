/*
 * Holds one page of a paged person listing: the entries plus counters that place the page within
 * the whole set.
 */
package com.dorteto.aiguard.bean;

import java.util.List;

/**
 * Payload of a detailed get_person_list_rsp: one page of persons and the paging counters.
 */
public class DetailPersonData {

    private int total_number;
    private int list_number;
    private int start_index;
    /**
     * Stays null until setList is called, so a page built without it must be checked before
     * iterating.
     */
    private List<DetailPersonInfo> list;

    public int getTotal_number() {
        return total_number;
    }

    public void setTotal_number(int total_number) {
        this.total_number = total_number;
    }

    public int getList_number() {
        return list_number;
    }

    public void setList_number(int list_number) {
        this.list_number = list_number;
    }

    public int getStart_index() {
        return start_index;
    }

    public void setStart_index(int start_index) {
        this.start_index = start_index;
    }

    public List<DetailPersonInfo> getList() {
        return list;
    }

    public void setList(List<DetailPersonInfo> list) {
        this.list = list;
    }
}
