/*
 * Holds the user data as an unparsed string, leaving its conversion into a UserDataInfo to the
 * caller.
 */
package com.dorteto.aiguard.bean;

/**
 * Payload of get_user_data_rsp; user_data is the JSON text of a UserDataInfo.
 */
public class UserDataBean {

    private String user_data;

    public String getUser_data() {
        return user_data;
    }

    public void setUser_data(String user_data) {
        this.user_data = user_data;
    }
}
