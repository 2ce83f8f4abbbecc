/*
 * Binds each AttendanceReportBean's name into a single text view of item_report and shows nothing
 * else from the bean.
 */
package com.dorteto.aiguard.adapter;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.bean.AttendanceReportBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ReportAdapter extends BaseQuickAdapter<AttendanceReportBean, BaseViewHolder> {
    public ReportAdapter(List<AttendanceReportBean> data) {
        super(R.layout.item_report, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, AttendanceReportBean bean) {
        holder.setText(R.id.name, bean.getName());
    }
}
