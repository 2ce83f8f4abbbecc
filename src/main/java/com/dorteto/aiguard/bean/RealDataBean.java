/*
 * Seven int counters (all, attendance, unAttendance, late, early, missing and record) that can be
 * passed between Android components as a Parcelable. The public constructor takes all seven in
 * field order. writeToParcel writes them as seven untagged ints in that same order, and the
 * protected Parcel constructor, reached through CREATOR, reads them back in that order, so the two
 * sequences must stay aligned. No relation between the counts, such as allCount matching a sum of
 * the others, is checked.
 */
package com.dorteto.aiguard.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RealDataBean implements Parcelable {

    private int allCount;
    private int attendanceCount;
    private int unAttendanceCount;
    private int lateCount;
    private int earlyCount;
    private int missingCount;
    private int recordCount;

    public RealDataBean(int allCount, int attendanceCount,
                        int unAttendanceCount, int lateCount,
                        int earlyCount, int missingCount,
                        int recordCount) {
        this.allCount = allCount;
        this.attendanceCount = attendanceCount;
        this.unAttendanceCount = unAttendanceCount;
        this.lateCount = lateCount;
        this.earlyCount = earlyCount;
        this.missingCount = missingCount;
        this.recordCount = recordCount;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public int getAttendanceCount() {
        return attendanceCount;
    }

    public void setAttendanceCount(int attendanceCount) {
        this.attendanceCount = attendanceCount;
    }

    public int getUnAttendanceCount() {
        return unAttendanceCount;
    }

    public void setUnAttendanceCount(int unAttendanceCount) {
        this.unAttendanceCount = unAttendanceCount;
    }

    public int getLateCount() {
        return lateCount;
    }

    public void setLateCount(int lateCount) {
        this.lateCount = lateCount;
    }

    public int getEarlyCount() {
        return earlyCount;
    }

    public void setEarlyCount(int earlyCount) {
        this.earlyCount = earlyCount;
    }

    public int getMissingCount() {
        return missingCount;
    }

    public void setMissingCount(int missingCount) {
        this.missingCount = missingCount;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    @Override
    public String toString() {
        return "RealDataBean{" + "allCount=" + allCount + ", attendanceCount=" + attendanceCount +
                ", unAttendanceCount=" + unAttendanceCount + ", lateCount=" + lateCount + ", earlyCount=" +
                earlyCount + ", missingCount=" + missingCount + ", recordCount=" + recordCount + '}';
    }

    /**
     * Returns 0 because the bean holds only ints and no file descriptors, so the
     * CONTENTS_FILE_DESCRIPTOR flag does not apply.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields positionally and ignores the flags argument.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel ints carry no names. If (10, 8, 2, 1, 0, 1, 9) were written and the reader
        // swapped lateCount and earlyCount, the result would be lateCount 0 and earlyCount 1.
        dest.writeInt(this.allCount);
        dest.writeInt(this.attendanceCount);
        dest.writeInt(this.unAttendanceCount);
        dest.writeInt(this.lateCount);
        dest.writeInt(this.earlyCount);
        dest.writeInt(this.missingCount);
        dest.writeInt(this.recordCount);
    }

    /**
     * Rebuilds a bean by reading seven ints in exactly the order writeToParcel wrote them.
     */
    protected RealDataBean(Parcel in) {
        this.allCount = in.readInt();
        this.attendanceCount = in.readInt();
        this.unAttendanceCount = in.readInt();
        this.lateCount = in.readInt();
        this.earlyCount = in.readInt();
        this.missingCount = in.readInt();
        this.recordCount = in.readInt();
    }

    /**
     * Android's Parcelable machinery looks up this static field by name to rebuild instances, so
     * it must stay public static final and keep the name CREATOR.
     */
    public static final Parcelable.Creator<RealDataBean> CREATOR = new Parcelable.Creator<RealDataBean>() {
        @Override
        public RealDataBean createFromParcel(Parcel source) {
            return new RealDataBean(source);
        }

        // Only allocates an array of nulls of the requested size for the framework to fill.
        @Override
        public RealDataBean[] newArray(int size) {
            return new RealDataBean[size];
        }
    };
}
