/*
 * Lets the user view and edit device settings and send them back to the device. In temperature
 * mode this includes the threshold, recognition mode, mask switch and push address. initData fills
 * the views from the application-wide config bean, or requests that config and stops if none is
 * cached. saveParam checks the inputs, writes them into that same bean and sends it with a 15 s
 * timeout message queued. The answer comes back as an EventResult on EventBus and is turned into
 * messages for a weakly-held Handler, which shows a success, failure or timeout bar. Time ranges
 * are picked in two steps, start then end.
 */
package com.dorteto.aiguard.ui.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.qqtheme.framework.picker.TimePicker;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.bean.DeviceConfigBean;
import com.dorteto.aiguard.bean.EventResult;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.common.SPManager;
import com.dorteto.aiguard.manager.NetManager;
import com.dorteto.aiguard.utils.ModeUtils;
import com.dorteto.aiguard.widget.CookieBar.CookieBar;
import com.dorteto.aiguard.widget.seekbar.BubbleSeekBar;
import com.dorteto.base.activity.BaseActivity;
import com.dorteto.basics.log.AwLogUtil;
import com.blankj.utilcode.util.ToastUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 参数设置
 */
public class ParamSettingActivity extends BaseActivity
        implements View.OnClickListener {

    private static final String HEAD = "ParamSettingActivity";
    private ImageView mLeftImageView;
    private TextView mLeftTextView;
    private TextView mRightTextView;
    private BubbleSeekBar mSbVoice;
    private RelativeLayout mRlMode;
    private TextView mTvMode;
    private Switch mSwMask;
    private TextView mTvScreenRest;
    private TextView mTvFillLight;
    private TextView mTvMaintenanceTime;
    /**
     * True while the next pick is the start of a range. Each click resets it to true, and picking
     * a start clears it, so one range takes two pickers in a row.
     */
    private boolean mPickingStart = true;
    /**
     * Range ends chosen in this session, each built as hour + ":" + minute from the picker. They
     * stay empty until picked, and saveParam uses a range only when both its start and its end are
     * non-empty.
     */
    private String screen_rest_start = "";
    private String screen_rest_end = "";
    private String fill_light_start = "";
    private String fill_light_end = "";
    /**
     * Seeded from the config's defend time in initData and replaced by the picker; saveParam sends
     * whatever it holds.
     */
    private String maintenance_time = "";
    private EditText mEtTemp;
    private ParamSettingActivityHandler mHandler;
    /**
     * Message codes for mHandler. saveParam queues the timeout with a delay and onConfigResult
     * removes it; onConfigResult also posts the success and failure codes.
     */
    private static final int MSG_SET_CONFIG_TIMEOUT = 300;
    private static final int MSG_SET_CONFIG_SUC = 301;
    private static final int MSG_SET_CONFIG_FAILED = 302;
    /**
     * Picker types for selectTime. The first two are ranges picked as start then end; the third is
     * a single time.
     */
    public static final int TYPE_SCREEN_REST = 1;
    public static final int TYPE_FILL_LIGHT = 2;
    public static final int TYPE_MAINTENANCE_TIME = 3;
    private Switch mSwThirdPush;
    private EditText mEtServerAddress;
    private View mLineLlServer;
    private View mLineMaskMode;
    private View mLineRMode;
    private View mLineTemp;
    private LinearLayout mLlTemp;
    private View mLineServer;
    private boolean flag;

    @Override
    public int getLayoutId() {
        return R.layout.activity_param_setting;
    }

    @Override
    public void initViews() {
        mLeftImageView = findView(R.id.title_left_img);
        mLeftTextView = findView(R.id.title_left_text);
        mRightTextView = findView(R.id.title_right_text);
        mLeftTextView.setText(R.string.txt_param_setting);
        mSbVoice = findView(R.id.sb_voice);
        mRlMode = findView(R.id.rl_mode);
        mTvMode = findView(R.id.tv_mode);
        mSwMask = findView(R.id.sw_mask_mode);
        mTvScreenRest = findView(R.id.tv_screen_rest);
        mTvFillLight = findView(R.id.tv_fill_light);
        mTvMaintenanceTime = findView(R.id.tv_maintenance_time);
        mEtTemp = findView(R.id.et_temp_threshold);
        mSwThirdPush = findView(R.id.sw_push);
        mEtServerAddress = findView(R.id.et_server_address);
        mLineLlServer = findView(R.id.line_ll_server);
        mLineMaskMode = findView(R.id.line_mask_mode);
        mLineRMode = findView(R.id.line_recognition_mode);
        mLineTemp = findView(R.id.line_temp);
        mLlTemp = findView(R.id.ll_temp);
        mLineServer = findView(R.id.line_server);
    }

    @Override
    public void initData() {
        //根据不同版本展示UI
        if (!ModeUtils.isTempMode()) {
            mLlTemp.setVisibility(View.GONE);
            mEtTemp.setVisibility(View.GONE);
            mLineTemp.setVisibility(View.GONE);
            mRlMode.setVisibility(View.GONE);
            mTvMode.setVisibility(View.GONE);
            mLineRMode.setVisibility(View.GONE);
            mSwMask.setVisibility(View.GONE);
            mLineMaskMode.setVisibility(View.GONE);
            mSwThirdPush.setVisibility(View.GONE);
            mEtServerAddress.setVisibility(View.GONE);
            mLineLlServer.setVisibility(View.GONE);
            mLineServer.setVisibility(View.GONE);
        }
        // Used for the timeout and result messages; onDestroy clears its queue and sets it to
        // null, which is why later users check it for null.
        mHandler = new ParamSettingActivityHandler(this);
        //展示配置
        if (AiGuardApplication.mDeviceConfigBean == null) {
            // With no cached config it asks the device for one and leaves the views as laid out.
            // saveParam refuses to send until the config is present.
            NetManager.getInstance().getConfig();
            return;
        }
        int jsonVolume = AiGuardApplication.mDeviceConfigBean.getDevice_music_size();
        String defendTime = AiGuardApplication.mDeviceConfigBean.getDevice_defend_time();
        String fillLight = AiGuardApplication.mDeviceConfigBean.getFill_light_times();
        // Semicolons are stripped from the stored fill-light text before it is shown.
        fillLight = fillLight.replace(";", "");
        String lowPower = AiGuardApplication.mDeviceConfigBean.getLow_power_times();
        AwLogUtil.d(HEAD, "low_power_times = " + lowPower);
        mSbVoice.setProgress(jsonVolume);
        mTvMaintenanceTime.setText(defendTime);
        maintenance_time = defendTime;
        //根据不同版本展示UI
        if (ModeUtils.isTempMode()) {
            mEtTemp.setText(String.valueOf(AiGuardApplication.mDeviceConfigBean.getTemp_range2()));
            int openDoorType = AiGuardApplication.mDeviceConfigBean.getOpen_door_type();
            // Open door type 12 is shown as temperature mode and any other value as face mode;
            // saveParam maps the label back to 12 or 8.
            mTvMode.setText(getResources().getString(openDoorType == 12 ? R.string.str_mode_temp : R.string.str_mode_face));
            int maskFlag = AiGuardApplication.mDeviceConfigBean.getMask_flag();
            // Mask flag 2 means the switch is on; saveParam writes back 2 or 0.
            mSwMask.setChecked(maskFlag == 2);
            String uploadRecord3rdUrl = AiGuardApplication.mDeviceConfigBean.getUpload_record_3rd_url();
            AwLogUtil.i(HEAD, "uploadRecord3rdUrl = " + uploadRecord3rdUrl);
            // Caching a non-empty URL lets the push switch refill the address field after it is
            // turned off and on again.
            if (!TextUtils.isEmpty(uploadRecord3rdUrl)) {
                //保存
                SPManager.put(AiGuardConstants.SP_CACHE_PUSH_IP, uploadRecord3rdUrl);
            }
            // The push switch is on exactly when a third-party URL is set, and the address field
            // and its line are shown only in that case.
            mSwThirdPush.setChecked(!TextUtils.isEmpty(uploadRecord3rdUrl));
            mEtServerAddress.setText(uploadRecord3rdUrl);
            mEtServerAddress.setVisibility(TextUtils.isEmpty(uploadRecord3rdUrl) ? View.GONE : View.VISIBLE);
            mLineLlServer.setVisibility(TextUtils.isEmpty(uploadRecord3rdUrl) ? View.GONE : View.VISIBLE);
        }
        if (TextUtils.isEmpty(fillLight) || TextUtils.equals(fillLight, ";")) {
            mTvFillLight.setText(R.string.no_config);
        } else {
            mTvFillLight.setText(fillLight);
        }
        // A missing low-power time, or the literal text "null", shows the no-config label.
        if (TextUtils.isEmpty(lowPower) || TextUtils.equals(lowPower, "null")) {
            mTvScreenRest.setText(R.string.no_config);
        } else {
            mTvScreenRest.setText(lowPower);
        }
    }

    @Override
    public void initListeners() {
        mTvScreenRest.setOnClickListener(this);
        mTvFillLight.setOnClickListener(this);
        mTvMaintenanceTime.setOnClickListener(this);
        mLeftImageView.setOnClickListener(this);
        mLeftTextView.setOnClickListener(this);
        mRlMode.setOnClickListener(this);
        mRightTextView.setOnClickListener(this);
        // Turning push on shows the address field and, if the field is blank, fills it from the
        // cached address. Turning push off only hides the field; its text stays until a successful
        // save.
        mSwThirdPush.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mEtServerAddress.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            mLineLlServer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (isChecked && TextUtils.isEmpty(mEtServerAddress.getText().toString().trim())) {
                //取出之前保存的Ip
                String pushIp = (String) SPManager.get(AiGuardConstants.SP_CACHE_PUSH_IP, "");
                if(!TextUtils.isEmpty(pushIp)){
                    mEtServerAddress.setText(pushIp);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started. A set_config result posted while the screen is stopped is
        // not delivered here, so the 15 s timeout message shows a timeout bar instead.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending timeout or result message so none runs after destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public void saveParam() {
        //判断是否连接设备
        if (!AiGuardApplication.connectSuccess) {
            ToastUtils.showShort(R.string.device_not_connect);
            return;
        }
        // Until the config asked for in initData has come, there is nothing to change and send.
        if (AiGuardApplication.mDeviceConfigBean == null) {
            ToastUtils.showShort(R.string.str_get_config_err);
            return;
        }
        int voiceProgress = mSbVoice.getProgress();
        AwLogUtil.i(HEAD, "voice progress = " + voiceProgress);
        // newCfgBean is the same object as the application-wide config. Each setter below
        // therefore changes that shared config in place, before and regardless of the device's
        // answer.
        DeviceConfigBean newCfgBean = AiGuardApplication.mDeviceConfigBean;
        if (ModeUtils.isTempMode()) {
            String temp = mEtTemp.getText().toString().trim();
            if (TextUtils.isEmpty(temp)) {
                ToastUtils.showShort(R.string.str_temp_cannot_empty);
                return;
            }
            float threshold;
            try {
                threshold = Float.parseFloat(temp);
            } catch (NumberFormatException e) {
                ToastUtils.showShort(R.string.str_invalid_data);
                return;
            }
            // The threshold must not be below the config's temp_range3. With temp_range3 at 37.0,
            // "36.5" is rejected and "37.3" is stored as temp_range2.
            if (threshold < AiGuardApplication.mDeviceConfigBean.getTemp_range3()) {
                ToastUtils.showShort(R.string.str_temp_threshold_less_than);
                return;
            }
            newCfgBean.setTemp_range2(threshold);
            // With push on, a non-blank address is required; with push off, the URL is sent as
            // empty.
            if (mSwThirdPush.isChecked()) {
                String url = mEtServerAddress.getText().toString().trim();
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.showShort(R.string.str_pls_input_ip);
                    return;
                } else {
                    newCfgBean.setUpload_record_3rd_url(url);
                }
            } else {
                newCfgBean.setUpload_record_3rd_url("");
            }
            // The mode is read back from the label text: the face label gives open door type 8,
            // any other text gives 12.
            newCfgBean.setOpen_door_type(TextUtils.equals(mTvMode.getText().toString().trim(),
                    getResources().getString(R.string.str_mode_face)) ? 8 : 12);
            newCfgBean.setMask_flag(mSwMask.isChecked() ? 2 : 0);
        }
        //配置熄屏时间
        String lowPowerTime = !(TextUtils.isEmpty(screen_rest_start) || TextUtils.isEmpty(screen_rest_end)) ? screen_rest_start + "-" + screen_rest_end : AiGuardApplication.mDeviceConfigBean.getLow_power_times();
        //配置补光时间
        String fillLightTime = !(TextUtils.isEmpty(fill_light_start) || TextUtils.isEmpty(fill_light_end)) ? fill_light_start + "-" + fill_light_end : AiGuardApplication.mDeviceConfigBean.getFill_light_times();
        // Volume, fill-light, maintenance and low-power values are written in both UI variants;
        // the fields above only in temperature mode.
        newCfgBean.setDevice_music_size(voiceProgress);
        newCfgBean.setFill_light_times(fillLightTime);
        newCfgBean.setDevice_defend_time(maintenance_time);
        newCfgBean.setLow_power_times(lowPowerTime);
        AwLogUtil.i(HEAD, "new param is " + newCfgBean);
        showDialog(getResources().getString(R.string.sync_config));
        // If no set_config result arrives within 15 s, the handler closes the dialog and shows a
        // timeout bar. Both are set before the request goes out, so an early result finds them.
        mHandler.sendEmptyMessageDelayed(MSG_SET_CONFIG_TIMEOUT, AiGuardConstants.DELAY_NET_15);
        // The reply arrives later as an EventResult handled by onConfigResult.
        NetManager.getInstance().setConfig(newCfgBean);
    }

    public void selectTime(int type) {
        TimePicker picker = new TimePicker(this, 3);
        picker.setLabel(getResources().getString(R.string.time_picker_hour), getResources().getString(R.string.time_picker_minute));
        String title = "";
        //区分type
        switch (type) {
            case TYPE_SCREEN_REST:
                // The title follows mPickingStart, so the second picker of a range shows the end
                // title.
                title = mPickingStart ? getResources().getString(R.string.txt_screen_rest_start) : getResources().getString(R.string.txt_screen_rest_end);
                break;
            case TYPE_FILL_LIGHT:
                title = mPickingStart ? getResources().getString(R.string.txt_fill_light_start) : getResources().getString(R.string.txt_fill_light_end);

                break;
            case TYPE_MAINTENANCE_TIME:
                title = getResources().getString(R.string.txt_maintenance);
                break;
        }
        picker.setTitleText(title);
        picker.setTextColor(mContext.getResources().getColor(R.color.black));
        picker.setLabelTextColor(mContext.getResources().getColor(R.color.black));
        picker.setDividerColor(mContext.getResources().getColor(R.color.gray));
        picker.setTopLineColor(mContext.getResources().getColor(R.color.gray));
        picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
            @Override
            public void onTimePicked(String hour, String minute) {
                AwLogUtil.i(HEAD, "type = " + type + " ; hour = " + hour + " ; min = " + minute);
                switch (type) {
                    case TYPE_SCREEN_REST:
                        // Picking a start stores it, switches to end mode and opens a new picker
                        // for the end. Picking the end stores it and updates the label. If the
                        // second picker is dismissed, the new start stays set and the end keeps
                        // its earlier value.
                        if (mPickingStart) {
                            screen_rest_start = hour + ":" + minute;
                            mPickingStart = false;
                            selectTime(type);
                        } else {
                            screen_rest_end = hour + ":" + minute;
                            screenRestFinish();
                        }
                        break;
                    case TYPE_FILL_LIGHT:
                        if (mPickingStart) {
                            fill_light_start = hour + ":" + minute;
                            mPickingStart = false;
                            selectTime(type);
                        } else {
                            fill_light_end = hour + ":" + minute;
                            fillLightFinish();
                        }
                        break;
                    case TYPE_MAINTENANCE_TIME:
                        // Maintenance time is a single pick and ignores mPickingStart.
                        maintenance_time = hour + ":" + minute;
                        maintenanceTimeFinish();
                        break;
                }
            }
        });
        picker.show();
    }

    private void showModeDialog() {
        // The face label preselects item 0 and any other label preselects item 1. Choosing item 0
        // sets the face label and any other item sets the temperature label. Only the label
        // changes here; saveParam reads it when sending.
        new AlertDialog.Builder(this).setTitle(R.string.str_title_mode).
                setSingleChoiceItems(R.array.arr_recognize_mode,
                        TextUtils.equals(mTvMode.getText().toString().trim(),
                                getResources().getString(R.string.str_mode_face)) ? 0 : 1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mTvMode.setText(getResources().getString(which == 0 ? R.string.str_mode_face : R.string.str_mode_temp));
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    private void maintenanceTimeFinish() {
        mTvMaintenanceTime.setText(maintenance_time);
    }

    private void fillLightFinish() {
        // Shows the picked range as start-end, e.g. "08:00-18:30".
        mTvFillLight.setText(fill_light_start + "-" + fill_light_end);
    }

    private void screenRestFinish() {
        mTvScreenRest.setText(screen_rest_start + "-" + screen_rest_end);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
            case R.id.title_left_text:
                this.finish();
                break;
            case R.id.tv_screen_rest:
                // Each click starts in start mode, so a range always begins with its start even if
                // an earlier pair was left half done.
                mPickingStart = true;
                selectTime(TYPE_SCREEN_REST);
                break;
            case R.id.tv_fill_light:
                mPickingStart = true;
                selectTime(TYPE_FILL_LIGHT);
                break;
            case R.id.tv_maintenance_time:
                mPickingStart = true;
                selectTime(TYPE_MAINTENANCE_TIME);
                break;
            case R.id.title_right_text:
                //保存并发送数据
                saveParam();
                break;
            case R.id.rl_mode://选择识别模式
                showModeDialog();
                break;
        }
    }

    /**
     * Only set_config results are handled; any other EventResult is ignored.
     */
    @Subscribe
    public void onConfigResult(EventResult event) {
        if (TextUtils.equals(event.getEvent(), AiGuardConstants.EVENT_SET_CONFIG)) {
            // Removing the timeout first keeps a late timeout bar from following a real result.
            if (mHandler != null && mHandler.hasMessages(MSG_SET_CONFIG_TIMEOUT)) {
                mHandler.removeMessages(MSG_SET_CONFIG_TIMEOUT);
            }
            dissmisDialog();
            if (event.getCode() == 0) {
                //成功
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_SET_CONFIG_SUC);
                }
            } else {
                //失败
                String msg = event.getMsg();
                // An empty message falls back to the code, so code 5 with no text shows "5" in the
                // failure bar.
                if (TextUtils.isEmpty(msg)) {
                    msg = String.valueOf(event.getCode());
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
     * Stores the address only when it is non-blank, so an empty field never overwrites the cached
     * address.
     */
    private void cachePushIp() {
        String ip = mEtServerAddress.getText().toString().trim();
        if (!TextUtils.isEmpty(ip)) {
            //保存
            SPManager.put(AiGuardConstants.SP_CACHE_PUSH_IP, ip);
        }
    }

    /**
     * Holds the activity weakly so a queued timeout message does not keep a finished screen alive.
     * Messages for a collected activity are dropped.
     */
    private static class ParamSettingActivityHandler extends Handler {

        private WeakReference<ParamSettingActivity> mParamSettingActivityWeakReference;

        public ParamSettingActivityHandler(ParamSettingActivity paramSettingActivity) {
            mParamSettingActivityWeakReference = new WeakReference<ParamSettingActivity>(paramSettingActivity);
        }

        @Override
        public void handleMessage(@androidx.annotation.NonNull Message msg) {
            super.handleMessage(msg);
            ParamSettingActivity paramSettingActivity = mParamSettingActivityWeakReference.get();
            if (paramSettingActivity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SET_CONFIG_FAILED:
                    String failedCode = (String) msg.obj;
                    // The failure text comes from msg.obj, which holds the message or code string
                    // set in onConfigResult.
                    new CookieBar.Builder(paramSettingActivity).setMessage(paramSettingActivity.getResources().getString(R.string.save_config_failed, failedCode)).setBackgroundColor(R.color.bar_red).setLayoutGravity(Gravity.TOP).show();
                    break;
                case MSG_SET_CONFIG_SUC:
                    new CookieBar.Builder(paramSettingActivity).setMessage(paramSettingActivity.getResources().getString(R.string.save_config_suc)).setBackgroundColor(R.color.bar_blue).setLayoutGravity(Gravity.TOP).show();
                    if (ModeUtils.isTempMode()) {
                        // After a successful save with push off, the field is cleared, so
                        // cachePushIp keeps the older cached address. With push on, the address
                        // just sent becomes the cached one.
                        if (!paramSettingActivity.mSwThirdPush.isChecked()) {
                            //重置成功后才清空编辑框内容
                            paramSettingActivity.mEtServerAddress.setText("");
                        }
                        paramSettingActivity.cachePushIp();
                    }
                    break;
                case MSG_SET_CONFIG_TIMEOUT:
                    // A timeout closes the sync dialog opened by saveParam. A result that arrives
                    // later still closes the dialog and shows its own bar.
                    paramSettingActivity.dissmisDialog();
                    new CookieBar.Builder(paramSettingActivity).setMessage(paramSettingActivity.getResources().getString(R.string.net_time_out)).setBackgroundColor(R.color.bar_red).setLayoutGravity(Gravity.TOP).show();
                    break;
            }
        }
    }
}
