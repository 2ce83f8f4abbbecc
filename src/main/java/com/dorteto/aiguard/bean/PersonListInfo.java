/*
 * Wraps a list of id-only person entries, and the list stays null until setList is called.
 */
package com.dorteto.aiguard.bean;

import java.util.List;

/**
 * Payload of an id-only get_person_list_rsp.
 */
public class PersonListInfo {

    private List<SPersonInfo> list;

    public List<SPersonInfo> getList() {
        return list;
    }

    public void setList(List<SPersonInfo> list) {
        this.list = list;
    }
}
