package com.dorteto.aiguard.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.db.PassRecordBean;
import com.dorteto.basics.log.AwLogUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PassRecordAdapter extends BaseQuickAdapter<PassRecordBean, BaseViewHolder> {

    private static final String HEAD = "PassRecordAdapter";

    public PassRecordAdapter(List<PassRecordBean> data) {
        super(R.layout.item_pass_record, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PassRecordBean bean) {
        AwLogUtil.i(HEAD, "img is " + bean.getImg());
        Glide.with(mContext).load(bean.getImg()).error(mContext.getResources().getDrawable(R.drawable.default_pass)).into((ImageView) holder.getView(R.id.iv_head));
        holder.setText(R.id.tv_name, bean.getName());
        String time = bean.getPassTime();
        // The first 10 characters become the date and the rest the time, joined by a space. A
        // non-empty value shorter than 10 characters throws. An empty value clears the recycled
        // row's previous text.
        if (!TextUtils.isEmpty(time)) {
            String dateStr = time.substring(0, 10);
            String timeStr = time.substring(10);
            holder.setText(R.id.tv_time, dateStr + " " + timeStr);
        } else {
            holder.setText(R.id.tv_time, "");
        }
        holder.setText(R.id.tv_device, bean.getDeviceName());
    }
}
