/*
 * Holds one account and its password as plain strings, set either through the two-argument
 * constructor or field by field after the empty one.
 */
package com.dorteto.aiguard.bean;

/**
 * One account/password pair of the device's user_data list.
 */
public class ActPwdInfo {

    private String account;
    private String pwd;

    public ActPwdInfo() {
    }

    /**
     * Both values are stored as given, and neither null nor empty is rejected.
     */
    public ActPwdInfo(String account, String pwd) {
        this.account = account;
        this.pwd = pwd;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
