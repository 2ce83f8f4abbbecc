/*
 * Small UI message carrying either a result code or an isNeedCount flag.
 */
package com.dorteto.aiguard.bean;

public class UpdateUiBean {
    private int code = 0;
    private boolean isNeedCount;
    /**
     * code starts at 0, which equals SUC_CODE, so a bean built with the boolean constructor
     * reports success unless setCode changes it; the int constructor leaves isNeedCount false.
     */
    public static final int SUC_CODE = 0;

    public UpdateUiBean(int code) {
        this.code = code;
    }

    public UpdateUiBean(boolean isNeedCount) {
        this.isNeedCount = isNeedCount;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isNeedCount() {
        return isNeedCount;
    }

    public void setNeedCount(boolean needCount) {
        isNeedCount = needCount;
    }
}
