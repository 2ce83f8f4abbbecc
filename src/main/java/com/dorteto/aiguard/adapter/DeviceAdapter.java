/*
 * Lists device configurations as "IP (name)" with an online or offline status. Only the device
 * whose IP equals the configured socket IP follows the application-wide connection flag; every
 * other device shows grey and offline.
 */
package com.dorteto.aiguard.adapter;

import android.text.TextUtils;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.db.DeviceConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DeviceAdapter extends BaseQuickAdapter<DeviceConfig , BaseViewHolder> {
    public DeviceAdapter(List<DeviceConfig> deviceConfigs) {
        super(R.layout.item_device, deviceConfigs);
    }
    @Override
    protected void convert(BaseViewHolder holder, DeviceConfig item) {
        // String concatenation prints a null IP or name as "null"; the parentheses are full-width
        // characters.
        holder.setText(R.id.tv_device_name, item.getIp() + "（"+item.getDeviceName()+"）");
        // TextUtils.equals treats two nulls as equal, so a device with a null IP matches when the
        // socket IP is also null; on a match, the connection flag picks both colour and status
        // text.
        if (TextUtils.equals(item.getIp(), AiGuardConstants.SOCKET_IP)) {
            holder.setTextColor(R.id.tv_device_name, mContext.getResources().getColor(AiGuardApplication.connectSuccess ? R.color.text_normal : R.color.text_grey));
            holder.setTextColor(R.id.tv_status, mContext.getResources().getColor(AiGuardApplication.connectSuccess ? R.color.text_normal : R.color.text_grey));
            holder.setText(R.id.tv_status, AiGuardApplication.connectSuccess ? mContext.getResources().getString(R.string.online) : mContext.getResources().getString(R.string.offline));
        }else {
            // Any device other than the socket's is always shown as offline, whatever the
            // connection flag says.
            holder.setTextColor(R.id.tv_device_name, mContext.getResources().getColor(R.color.text_grey));
            holder.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_grey));
            holder.setText(R.id.tv_status, mContext.getResources().getString(R.string.offline));
        }
    }
}
