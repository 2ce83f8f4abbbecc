/*
 * Binds temperature pass records: date and time split from the pass time string, a name, and the
 * temperature. Readings at or above AiGuardConstants.HIGH_TEMP_THRESHOLD are drawn in the
 * high-temperature colour. Rows also show the captured face image when its file exists and the
 * default drawable otherwise.
 */
package com.dorteto.aiguard.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.db.PassRecordBean;
import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TempRecordAdapter extends BaseQuickAdapter<PassRecordBean, BaseViewHolder> {
    private static final String HEAD = "TempRecordAdapter";

    public TempRecordAdapter(List<PassRecordBean> data) {
        super(R.layout.item_temp_record, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PassRecordBean bean) {
        String datetime = bean.getPassTime();
        // Characters 0 to 9 go to the date view and the remainder goes unchanged to the time view.
        // Non-empty values shorter than 10 characters throw. An empty value clears both views.
        if (!TextUtils.isEmpty(datetime)) {
            String dateStr = datetime.substring(0, 10);
            String timeStr = datetime.substring(10);
            holder.setText(R.id.tv_date, dateStr);
            holder.setText(R.id.tv_time, timeStr);
        } else {
            holder.setText(R.id.tv_date, "");
            holder.setText(R.id.tv_time, "");
        }
        String name = bean.getName();
        // A record with an empty or null name is shown as a stranger.
        if (TextUtils.isEmpty(name)) {
            holder.setText(R.id.tv_name, mContext.getResources().getString(R.string.str_stranger));
        } else {
            holder.setText(R.id.tv_name, name);
        }
        float temp = bean.getTemp();
        // String.valueOf prints the float as is, for example 37.5f becomes "37.5" with no
        // rounding.
        holder.setText(R.id.tv_temp, mContext.getResources().getString(R.string.str_temp_is, String.valueOf(temp)));
        // The comparison is inclusive, so a reading exactly equal to the threshold is already
        // coloured as high.
        holder.setTextColor(R.id.tv_temp, mContext.getResources().getColor(temp >= AiGuardConstants.HIGH_TEMP_THRESHOLD ? R.color.cl_high_temp : R.color.text_normal));
        String imgPath = bean.getImg();
        // Checking the file first means a missing or deleted image falls back to the default
        // drawable. Every branch loads into the view, so a recycled row never keeps the previous
        // face.
        if (FileUtils.isFileExists(imgPath)) {
            Glide.with(mContext).load(imgPath).into((ImageView) holder.getView(R.id.iv_head));
        } else {
            Glide.with(mContext).load(R.drawable.default_pass).into((ImageView) holder.getView(R.id.iv_head));
        }
    }
}
