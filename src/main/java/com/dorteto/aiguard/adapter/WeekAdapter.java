/*
 * Shows one cell per WeekDayBean with its day name. isSelected chooses between a selected and a
 * normal background drawable.
 */
package com.dorteto.aiguard.adapter;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.bean.WeekDayBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WeekAdapter extends BaseQuickAdapter<WeekDayBean, BaseViewHolder> {

    public WeekAdapter(List<WeekDayBean> data) {
        super(R.layout.item_week_today, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, WeekDayBean bean) {
        holder.setText(R.id.week_today, bean.getTodayName());
        // The background is set in both branches so a recycled cell drops an earlier selection.
        if (bean.isSelected()) { //选中
            holder.setBackgroundRes(R.id.week_today, R.drawable.bg_week_day_selected);
        } else {
            holder.setBackgroundRes(R.id.week_today, R.drawable.bg_week_day);
        }
    }
}
