/*
 * Binds visitor rows: start and end of the visit window formatted by DateUtils, a head image, and
 * an operate button. The button's clicks go to the adapter's item-child click listener. Visitors
 * whose isOverdue is true have both times greyed out. setShowOperateBtn changes button visibility
 * only for rows bound afterwards.
 */
package com.dorteto.aiguard.adapter;

import android.view.View;
import android.widget.ImageView;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.utils.DateUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class VisitorAdapter extends BaseQuickAdapter<MemberBean, BaseViewHolder> {

    private boolean isShowOperateBtn = true;

    public VisitorAdapter(List<MemberBean> data) {
        super(R.layout.item_visitor, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MemberBean bean) {
        holder.addOnClickListener(R.id.iv_operate);
        holder.setText(R.id.tv_start_time, mContext.getResources().getString(R.string.visitor_start_time, DateUtils.longDate2YearMonthDayHourMinute(bean.getStartTime())));
        holder.setText(R.id.tv_end_time, mContext.getResources().getString(R.string.visitor_end_time, DateUtils.longDate2YearMonthDayHourMinute(bean.getEndTime())));
        // Both colours are set on every bind in either branch, so recycled rows cannot keep the
        // grey of an earlier overdue visitor.
        holder.setTextColor(R.id.tv_end_time, mContext.getResources().getColor(bean.isOverdue() ? R.color.text_grey : R.color.text_normal));
        holder.setTextColor(R.id.tv_start_time, mContext.getResources().getColor(bean.isOverdue() ? R.color.text_grey : R.color.text_normal));
        ImageView iconImg = holder.getView(R.id.iv_head);
        Glide.with(mContext).load(bean.getHeadPath()).into(iconImg);
        // INVISIBLE keeps the button's space so the row layout stays the same when operating is
        // disabled.
        holder.getView(R.id.iv_operate).setVisibility(isShowOperateBtn ? View.VISIBLE : View.INVISIBLE);
    }

    public void setShowOperateBtn(boolean showOperateBtn) {
        isShowOperateBtn = showOperateBtn;
    }
}
