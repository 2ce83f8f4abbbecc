/*
 * Serializable entry for one weekday, holding its name, a selected flag, an off-work time string
 * and an isBigSmallWeek flag.
 */
package com.dorteto.aiguard.bean;

import java.io.Serializable;

public class WeekDayBean implements Serializable {
    private String todayName;   //星期几的名字
    private boolean isSelected; //是否选中
    private String offWorkingTime; /**下班时间*/

    public WeekDayBean() {
    }

    /**
     * Neither constructor sets isBigSmallWeek, so it starts false and changes only through
     * setBigSmallWeek.
     */
    public WeekDayBean(String todayName, boolean isSelected, String offWorkingTime) {
        this.todayName = todayName;
        this.isSelected = isSelected;
        this.offWorkingTime = offWorkingTime;
    }

    public String getTodayName() {
        return todayName;
    }

    public void setTodayName(String todayName) {
        this.todayName = todayName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The boolean setters drop the is prefix (setSelected, setBigSmallWeek), which pairs them with
     * their is-getters under JavaBean naming.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getOffWorkingTime() {
        return offWorkingTime;
    }

    public void setOffWorkingTime(String offWorkingTime) {
        this.offWorkingTime = offWorkingTime;
    }

    public boolean isBigSmallWeek() {
        return isBigSmallWeek;
    }

    public void setBigSmallWeek(boolean bigSmallWeek) {
        isBigSmallWeek = bigSmallWeek;
    }

    /**
     * This field is declared after its accessors, which Java allows; being non-transient, it is
     * part of default serialization like the other fields.
     */
    private boolean isBigSmallWeek;

    @Override
    public String toString() {
        // Prints all four fields and quotes only the two strings.
        return "WeekDayBean{" +
                "todayName='" + todayName + '\'' +
                ", isSelected=" + isSelected +
                ", offWorkingTime='" + offWorkingTime + '\'' +
                ", isBigSmallWeek=" + isBigSmallWeek +
                '}';
    }
}
