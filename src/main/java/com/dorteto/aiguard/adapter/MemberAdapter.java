/*
 * Binds member rows: head image, name, job number, account id and, if enabled, kana. The member
 * with id 1 gets a manager badge instead of a password key icon. The operate button's clicks go to
 * the adapter's item-child click listener. Its visibility follows a flag that setShowOperateBtn
 * changes for later binds.
 */
package com.dorteto.aiguard.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.db.MemberBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MemberAdapter extends BaseQuickAdapter<MemberBean, BaseViewHolder> {
    private boolean isShowOperateBtn = true;

    public MemberAdapter(List<MemberBean> data) {
        super(R.layout.item_member, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MemberBean bean) {
        holder.addOnClickListener(R.id.iv_operate);
        holder.setText(R.id.tv_name, mContext.getResources().getString(R.string.member_name, bean.getName())).setText(R.id.tv_job_number, mContext.getResources().getString(R.string.member_em_no, bean.getJobNumber()));
        ImageView ivHead = holder.getView(R.id.iv_head);
        Glide.with(mContext).load(bean.getHeadPath()).into(ivHead);
        // Id 1 always shows the manager label and never the key. Every other member shows the key
        // only when a non-empty password is stored.
        if (bean.getId() == 1) {
            holder.setVisible(R.id.iv_key, false);
            holder.setVisible(R.id.tv_manager, true);
        } else {
            holder.setVisible(R.id.tv_manager, false);
            boolean hasPassword = false;
            if (!TextUtils.isEmpty(bean.getPassword())) {
                hasPassword = true;
            }
            holder.setVisible(R.id.iv_key, hasPassword);
        }
        // INVISIBLE rather than GONE keeps the button's space, so rows line up whether or not
        // operating is allowed.
        holder.getView(R.id.iv_operate).setVisibility(isShowOperateBtn ? View.VISIBLE : View.INVISIBLE);
        holder.setText(R.id.tv_account, mContext.getResources().getString(R.string.member_account, String.valueOf(bean.getId())));

        // setGone with true shows the kana view and with false removes it from the layout. An
        // empty or null kana prints the label with an empty value.
        if (AiGuardConstants.SHOW_KANA) {
            holder.setGone(R.id.tv_kana, true);
            String kana = bean.getKana();
            holder.setText(R.id.tv_kana, mContext.getResources().getString(R.string.str_kana_is, TextUtils.isEmpty(kana) ? "" : kana));
        } else {
            holder.setGone(R.id.tv_kana, false);
        }
    }

    public void setShowOperateBtn(boolean showOperateBtn) {
        isShowOperateBtn = showOperateBtn;
    }
}
