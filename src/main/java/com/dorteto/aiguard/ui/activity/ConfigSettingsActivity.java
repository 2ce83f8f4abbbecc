/*
 * Lets the user edit the device's face-match thresholds, low-temperature threshold and
 * compensation, compensation switch and live-detection switch, then send them to the device.
 * initData fills the views from the application-wide AiGuardApplication.mDeviceConfigBean when it
 * is already loaded; otherwise it only asks NetManager for the config. saveParam checks the
 * inputs, writes them into that same shared bean, shows a progress dialog, arms a 15-second
 * timeout and sends the bean. The result comes back as an EventResult through EventBus.
 * onConfigResult cancels the timeout and posts a success or failure message, and the private
 * Handler turns each message into a CookieBar banner.
 */
package com.dorteto.aiguard.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Switch;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.bean.DeviceConfigBean;
import com.dorteto.aiguard.bean.EventResult;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.manager.NetManager;
import com.dorteto.aiguard.widget.AiGuardTitleBar;
import com.dorteto.aiguard.widget.CookieBar.CookieBar;
import com.dorteto.aiguard.widget.seekbar.BubbleSeekBar;
import com.dorteto.base.activity.BaseActivity;
import com.dorteto.basics.log.AwLogUtil;
import com.blankj.utilcode.util.ToastUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ConfigSettingsActivity extends BaseActivity {

    private final static String TAG = "ConfigSettingsActivity";

    /**
     * Message codes for mHandler: the delayed timeout, then success and failure posted from
     * onConfigResult.
     */
    private final static int MSG_SET_CONFIG_TIMEOUT = 300;
    private final static int MSG_SET_CONFIG_SUC = 301;
    private final static int MSG_SET_CONFIG_FAILED = 302;
    private BubbleSeekBar mSbThreshold;
    private BubbleSeekBar mSbThresholdMask;
    private AiGuardTitleBar mTbParam;
    private ConfigSettingsActivityHandler mHandler;
    private EditText mEtLowTempThreshold;
    private EditText mEtLowTempMin;
    private Switch mSwTempCompensate;
    private Switch mSwLive;

    @Override
    public int getLayoutId() {
        return R.layout.activity_config_settings;
    }

    @Override
    public void initViews() {
        mSbThreshold = findView(R.id.sb_threshold);
        mSbThresholdMask = findView(R.id.sb_threshold_mask);
        mTbParam = findView(R.id.tb_param);
        mEtLowTempThreshold = findView(R.id.et_low_temp_threshold);
        mSwTempCompensate = findView(R.id.sw_temp_compensate);
        mEtLowTempMin = findView(R.id.et_low_temp_compensate_min);
        mSwLive = findView(R.id.sw_live);
        mTbParam.setBackText(R.string.str_debug_mode);
        mTbParam.setRightText(R.string.save);
    }

    @Override
    public void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Created here, so the messages run on the thread that called initData.
        mHandler = new ConfigSettingsActivityHandler(this);
        // In the null case the views keep their layout defaults; this method fills them only from
        // a bean that is already loaded.
        if (AiGuardApplication.mDeviceConfigBean == null) {
            NetManager.getInstance().getConfig();
        } else {
            float threshold = AiGuardApplication.mDeviceConfigBean.getFace_feature_pair_number();
            mSbThreshold.setProgress(threshold);
            float threshold_mask = AiGuardApplication.mDeviceConfigBean.getFace_feature_pair_number_mask();
            mSbThresholdMask.setProgress(threshold_mask);
            float lowTempThreshold = AiGuardApplication.mDeviceConfigBean.getTemp_range3();
            mEtLowTempThreshold.setText(String.valueOf(lowTempThreshold));
            float lowTempMin = AiGuardApplication.mDeviceConfigBean.getAdjust_low_temp();
            mEtLowTempMin.setText(String.valueOf(lowTempMin));
            int tempCompensateSwitch = AiGuardApplication.mDeviceConfigBean.getTemp_adjust_switch();
            // Only the value 1 turns the switch on; saveParam writes back 1 or 0.
            mSwTempCompensate.setChecked(tempCompensateSwitch == 1);
            // The mapping is inverted: type 0 means checked. saveParam reverses it by writing 0
            // when checked and 1 otherwise, and the two must stay matched.
            mSwLive.setChecked(AiGuardApplication.mDeviceConfigBean.getCamera_detect_type() == 0);
        }
    }

    @Override
    public void initListeners() {
        mTbParam.setOnRightClickListener(new AiGuardTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                saveParam();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Removes a pending timeout so it cannot fire after destroy. Nulling the handler makes
        // onConfigResult skip its posts.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public void saveParam() {
        if (!AiGuardApplication.connectSuccess) {
            ToastUtils.showShort(R.string.device_not_connect);
            return;
        }
        // Until the config asked for in initData has come, there is nothing to change and send.
        if (AiGuardApplication.mDeviceConfigBean == null) {
            ToastUtils.showShort(R.string.str_get_config_err);
            return;
        }

        String lowTemp = mEtLowTempThreshold.getText().toString().trim();
        String lowTempMin = mEtLowTempMin.getText().toString().trim();
        int tempCompensateSwitch = mSwTempCompensate.isChecked() ? 1 : 0;
        float threshold = mSbThreshold.getProgressFloat();
        float threshold_mask = mSbThresholdMask.getProgressFloat();
        // The same object as the shared config, not a copy. Each setter below changes the
        // application-wide bean directly, and a return after setTemp_range3 leaves that value
        // changed even though nothing is sent.
        DeviceConfigBean deviceConfigBean = AiGuardApplication.mDeviceConfigBean;
        if (!TextUtils.isEmpty(lowTemp)) {
            float lowTemp_f;
            try {
                lowTemp_f = Float.parseFloat(lowTemp);
            } catch (NumberFormatException e) {
                ToastUtils.showShort(R.string.str_invalid_data);
                return;
            }
            // The threshold must be no more than 30 and no more than temp_range2; equal values
            // pass. "31" fails the first check, and "29.5" with temp_range2 at 29.0 fails the
            // second.
            if (lowTemp_f > 30) {
                ToastUtils.showShort(getResources().getString(R.string.str_low_threshold_more_than_min, String.valueOf(30)));
                return;
            }
            float lowTempLimit = AiGuardApplication.mDeviceConfigBean.getTemp_range2();
            if (lowTemp_f > lowTempLimit) {
                ToastUtils.showShort(getResources().getString(R.string.str_low_threshold_more_than));
                return;
            }
            deviceConfigBean.setTemp_range3(lowTemp_f);

            // The compensation minimum is required and parsed only after the threshold passes. It
            // has no range check.
            if (!TextUtils.isEmpty(lowTempMin)) {
                try {
                    deviceConfigBean.setAdjust_low_temp(Float.parseFloat(lowTempMin));
                } catch (NumberFormatException e) {
                    ToastUtils.showShort(R.string.str_invalid_data);
                    return;
                }
            } else {
                ToastUtils.showShort(R.string.str_low_temp_compensate_cannot_empty);
                return;
            }
        } else {
            // An empty threshold stops the whole save, so the switch and slider values are neither
            // stored nor sent.
            ToastUtils.showShort(R.string.str_low_temp_cannot_empty);
            return;
        }
        // Reached only when both text fields have passed, so these values are applied only
        // together with a valid temperature pair.
        deviceConfigBean.setTemp_adjust_switch(tempCompensateSwitch);
        deviceConfigBean.setFace_feature_pair_number(threshold);
        deviceConfigBean.setFace_feature_pair_number_mask(threshold_mask);
        deviceConfigBean.setCamera_detect_type(mSwLive.isChecked() ? 0 : 1);
        AwLogUtil.i(TAG, "new param is " + deviceConfigBean);
        showDialog(getResources().getString(R.string.sync_config));
        // onConfigResult cancels this. If it fires, the dialog closes and a timeout banner
        // appears. Both are set before the request goes out, so an early result finds them.
        mHandler.sendEmptyMessageDelayed(MSG_SET_CONFIG_TIMEOUT, 15 * 1000);
        NetManager.getInstance().setConfig(deviceConfigBean);
    }

    @Subscribe
    public void onConfigResult(EventResult result) {
        // Every EventResult reaches this subscriber, so results for other events are ignored.
        if (TextUtils.equals(result.getEvent(), AiGuardConstants.EVENT_SET_CONFIG)) {
            // Once the timeout has fired, no message is pending, but a late result is still
            // handled: the dialog is dismissed again and its banner appears after the timeout
            // banner.
            if (mHandler != null && mHandler.hasMessages(MSG_SET_CONFIG_TIMEOUT)) {
                mHandler.removeMessages(MSG_SET_CONFIG_TIMEOUT);
            }
            dissmisDialog();
            if (result.getCode() == 0) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_SET_CONFIG_SUC);
                }
            } else {
                String msg = result.getMsg();
                // An empty message falls back to the code, so code 5 with no text shows "5" in the
                // failure banner.
                if (TextUtils.isEmpty(msg)) {
                    msg = String.valueOf(result.getCode());
                }
                if (mHandler != null) {
                    Message message = Message.obtain();
                    message.what = MSG_SET_CONFIG_FAILED;
                    message.obj = msg;
                    mHandler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the activity alive.
     * If the activity is already collected, the message is dropped.
     */
    private static class ConfigSettingsActivityHandler extends Handler {
        private WeakReference<ConfigSettingsActivity> mConfigSettingActivityWeakReference;

        public ConfigSettingsActivityHandler(ConfigSettingsActivity activity) {
            mConfigSettingActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ConfigSettingsActivity configSettingsActivity = mConfigSettingActivityWeakReference.get();
            if (configSettingsActivity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SET_CONFIG_TIMEOUT:
                    configSettingsActivity.dissmisDialog();
                    new CookieBar.Builder(configSettingsActivity).setMessage(configSettingsActivity.getResources().getString(R.string.net_time_out))
                            .setBackgroundColor(R.color.bar_red)
                            .setLayoutGravity(Gravity.TOP)
                            .show();
                    break;
                case MSG_SET_CONFIG_SUC:
                    new CookieBar.Builder(configSettingsActivity).setMessage(configSettingsActivity.getResources().getString(R.string.save_config_suc))
                            .setBackgroundColor(R.color.bar_blue)
                            .setLayoutGravity(Gravity.TOP)
                            .show();
                    break;
                case MSG_SET_CONFIG_FAILED:
                    // Always a String here, set by onConfigResult from the result message or the
                    // code.
                    String s = (String) msg.obj;
                    new CookieBar.Builder(configSettingsActivity).setMessage(configSettingsActivity.getResources().getString(R.string.save_config_failed, s))
                            .setBackgroundColor(R.color.bar_red)
                            .setLayoutGravity(Gravity.TOP)
                            .show();
                    break;
            }
        }
    }
}
