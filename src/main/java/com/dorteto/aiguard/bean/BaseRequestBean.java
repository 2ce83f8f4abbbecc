/*
 * Adds a package-visible string field sn, with getter and setter, to BaseBean.
 */
package com.dorteto.aiguard.bean;

public class BaseRequestBean<T> extends BaseBean<T> {

    String sn;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
