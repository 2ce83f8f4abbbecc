/*
 * Shows a checkable list of members, with group name, person name and head image on each row, and
 * keeps each row's checked state in a map keyed by adapter position. convert restores the stored
 * state on a bound view, lets a tap anywhere on the row toggle the checkbox, and passes each
 * change to an outside listener before saving it. The setAllStatus and setHasSelect methods
 * rewrite the map in bulk. Their changes only show on rows bound after the call.
 */
package com.dorteto.aiguard.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.db.MemberBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddNewPersonAdapter extends BaseQuickAdapter<MemberBean, BaseViewHolder> {
    /**
     * Position to checked state, filled with one false entry per row of the list given to the
     * constructor and never resized afterwards.
     */
    private Map<Integer, Boolean> checkStatus;
    private List<MemberBean> memberBeans;
    private OnCheckedChangeListener checkedChangeListener;

    public AddNewPersonAdapter(List<MemberBean> data) {
        super(R.layout.item_add_persons, data);
        this.memberBeans = data;
        checkStatus = new HashMap<>();
        for (int i = 0; i < data.size(); i++) {
            checkStatus.put(i, false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberBean item) {
        if (item.getAttendGroupBean() != null) {
            helper.setText(R.id.group_name, item.getAttendGroupBean().getGroupName());
        }else {
            helper.setText(R.id.group_name, "");
        }
        helper.setText(R.id.person_name, item.getName());
        Glide.with(mContext)
                .load(item.getHeadPath())
                .into((ImageView) helper.getView(R.id.iv_head));
        CheckBox checkBox = helper.getView(R.id.checkbox);
        // The old listener is detached first so that restoring the stored state on a recycled view
        // does not fire the previous binding's callback and overwrite another position's entry.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checkStatus.get(helper.getAdapterPosition()));
        // A tap anywhere on the row flips the checkbox, which then runs the change listener set
        // below, so row taps and direct checkbox taps take the same path.
        helper.getView(R.id.rl_root).setOnClickListener(v -> {
            checkBox.setChecked(!checkBox.isChecked());
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Needs setOnCheckedChangeListener to have been called before the first toggle.
                checkedChangeListener.onCheckedChanged(buttonView, isChecked, helper.getAdapterPosition());
                // The outside listener runs before the map is updated, so during its callback the
                // map still holds the old state for this position.
                checkStatus.put(helper.getAdapterPosition(), isChecked);
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    /**
     * Only the map changes; views already on screen keep their checkbox state until they are bound
     * again.
     */
    public void setAllStatus(boolean status) {
        for (Integer i : checkStatus.keySet()) {
            checkStatus.put(i, status);
        }
    }

    /**
     * Checks the members whose group id equals groupId and unchecks the others, comparing Long
     * values with equals; members with a null group id keep their previous state, e.g. group ids
     * [5, null, 7] with groupId 5 give position 0 true, position 2 false and position 1 unchanged.
     */
    public void setHasSelect(Long groupId) {
        for (int i = 0; i < memberBeans.size(); i++) {
            if (memberBeans.get(i).getGroupId() != null) {
                if (memberBeans.get(i).getGroupId().equals(groupId)) {
                    checkStatus.put(i, true);
                } else {
                    checkStatus.put(i, false);
                }
            }
        }
    }

    /**
     * Collects the ids of selectMember, then checks every position whose member id is among them
     * and unchecks the rest; members with a null id are left as they were, and the list lookup
     * makes this proportional to both list sizes.
     */
    public void setHasSelect(List<MemberBean> selectMember) {
        List<Long> ids = new ArrayList<>();
        for (MemberBean memberBean : selectMember) {
            ids.add(memberBean.getId());
        }
        for (int i = 0; i < memberBeans.size(); i++) {
            if (memberBeans.get(i).getId() != null) {
                if (ids.contains(memberBeans.get(i).getId())) {
                    checkStatus.put(i, true);
                } else {
                    checkStatus.put(i, false);
                }
            }
        }
    }

    /**
     * Same callback as the platform's, with the adapter position of the row added.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position);
    }
}
