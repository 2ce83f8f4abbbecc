/*
 * Binds a list of attendance groups, showing only each group's name in the item_group layout.
 */
package com.dorteto.aiguard.adapter;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.db.AttendGroupBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AttendGroupAdapter extends BaseQuickAdapter<AttendGroupBean , BaseViewHolder> {
    public AttendGroupAdapter(List<AttendGroupBean> groupBeans) {
        super(R.layout.item_group, groupBeans);
    }
    @Override
    protected void convert(BaseViewHolder holder, AttendGroupBean item) {
        holder.setText(R.id.group_name, item.getGroupName());
    }
}
