/*
 * Binds one attendance-exception row per AttendanceRecordShowBean, and the adapter-wide type
 * decides the row's content. For late, early and overtime rows it shows a clock time and a minute
 * count. For missing rows it hides both and sets only a label. setType swaps the category for rows
 * bound afterwards. The list is not refreshed by setType, so rows already on screen keep their old
 * content until notifyDataSetChanged or a rebind.
 */
package com.dorteto.aiguard.adapter;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.bean.AttendanceRecordShowBean;
import com.dorteto.aiguard.bean.AttendanceType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LateDetailsAdapter extends BaseQuickAdapter<AttendanceRecordShowBean, BaseViewHolder> {
    /**
     * Compared with AttendanceType.getType() values in convert. A value matching none of the four
     * categories binds only the date.
     */
    private int type;

    public LateDetailsAdapter(List<AttendanceRecordShowBean> data, int type) {
        super(R.layout.item_late_details, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, AttendanceRecordShowBean bean) {
        holder.setText(R.id.tv_date, bean.getAttendanceRecord().getAttendanceDate());
        // The minute count is passed as a String into the format resource. For example,
        // getLateTime() of 15 becomes "15" in be_late_minutes.
        if (type == AttendanceType.LATE.getType()) {
            holder.setVisible(R.id.tv_time, true);
            holder.setVisible(R.id.tv_content_time, true);
            holder.setText(R.id.tv_time_label, R.string.clock_in_time);
            holder.setText(R.id.tv_time, bean.getAttendanceRecord().getOnDutyTime());
            holder.setText(R.id.tv_content_time, String.format(mContext.getString(R.string.be_late_minutes), String.valueOf(bean.getAttendanceRecord().getLateTime())));
        } else if (type == AttendanceType.EARLY.getType()) {
            holder.setVisible(R.id.tv_time, true);
            holder.setVisible(R.id.tv_content_time, true);
            holder.setText(R.id.tv_time_label, R.string.clock_in_time);
            holder.setText(R.id.tv_time, bean.getAttendanceRecord().getOffDutyTime());
            holder.setText(R.id.tv_content_time, String.format(mContext.getString(R.string.earyl_minutes), String.valueOf(bean.getAttendanceRecord().getEarlyTime())));
        } else if (type == AttendanceType.MISSING.getType()) {
            // Missing rows hide both views. setVisible(false) in this holder keeps their space in
            // the layout.
            holder.setVisible(R.id.tv_time, false);
            holder.setVisible(R.id.tv_content_time, false);
            // The bean's own type takes priority: 1 is on-duty missing and 2 is off-duty missing.
            // Any other value falls back to the record's exceptionType, where 2 is all day, 1 is
            // off duty and anything else is on duty.
            if (bean.getType() == 1) {
                holder.setText(R.id.tv_time_label, R.string.on_duty_missing);
            } else if (bean.getType() == 2) {
                holder.setText(R.id.tv_time_label, R.string.off_duty_missing);
            } else {
                if (bean.getAttendanceRecord().getExceptionType() == 2) {
                    holder.setText(R.id.tv_time_label, R.string.all_day_missing);
                } else if (bean.getAttendanceRecord().getExceptionType() == 1) {
                    holder.setText(R.id.tv_time_label, R.string.off_duty_missing);
                } else {
                    holder.setText(R.id.tv_time_label, R.string.on_duty_missing);
                }
            }
        } else if (type == AttendanceType.OVERTIME.getType()) {
            holder.setVisible(R.id.tv_time, true);
            holder.setVisible(R.id.tv_content_time, true);
            holder.setText(R.id.tv_time_label, R.string.clock_in_time);
            holder.setText(R.id.tv_time, bean.getAttendanceRecord().getOffDutyTime());
            holder.setText(R.id.tv_content_time, String.format(mContext.getString(R.string.overtime_minutes), String.valueOf(bean.getAttendanceRecord().getOverTime())));
        }
    }

    public void setType(int type) {
        this.type = type;
    }
}
