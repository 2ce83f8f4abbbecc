/*
 * Pairs a token with a list of account and password entries. Both are null until set, and setList
 * stores the given list itself rather than a copy.
 */
package com.dorteto.aiguard.bean;

import java.util.List;

/**
 * The JSON kept in the device's user_data: the binding token and the account list.
 */
public class UserDataInfo {

    private String token;
    private List<ActPwdInfo> list;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<ActPwdInfo> getList() {
        return list;
    }

    public void setList(List<ActPwdInfo> list) {
        this.list = list;
    }
}
