/*
 * Holds a report's display name and file path as an immutable pair, since both are fixed at
 * construction and no setters exist.
 */
package com.dorteto.aiguard.bean;

/**
 * One exported report file: its name and full path.
 */
public class AttendanceReportBean {

    private String name;
    private String filePath;

    public AttendanceReportBean(String name, String filePath) {
        this.name = name;
        this.filePath = filePath;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }
}
