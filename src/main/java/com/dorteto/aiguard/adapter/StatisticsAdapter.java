/*
 * Binds a per-person statistics row: name, a count from getLateNum formatted through the num
 * string resource, and a head image. Glide loads the head image with rounded corners.
 */
package com.dorteto.aiguard.adapter;

import android.widget.ImageView;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.bean.StatisticsBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class StatisticsAdapter extends BaseQuickAdapter<StatisticsBean, BaseViewHolder> {
    public StatisticsAdapter(List<StatisticsBean> data) {
        super(R.layout.item_statistics, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, StatisticsBean bean) {
        holder.setText(R.id.tv_name, bean.getAttendanceRecord().getPersonName());
        holder.setText(R.id.tv_num, mContext.getString(R.string.num, String.valueOf(bean.getLateNum())));
        ImageView ivHead = holder.getView(R.id.iv_head);
        // RoundedCorners takes its radius in pixels, so the 4 here does not scale with screen
        // density.
        RequestOptions options = new RequestOptions().transform(new RoundedCorners(4));
        Glide.with(mContext).load(bean.getAttendanceRecord().getPersonHeadPath()).apply(options).into(ivHead);
    }
}
