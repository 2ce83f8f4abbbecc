/*
 * Runs the connection settings screen: it shows the saved server address, and on Done it validates
 * the typed IP, tears down existing sockets and restarts SocketManager against that IP. A progress
 * dialog and the connecting flag cover the attempt. This screen's connectListener then reports the
 * outcome: success saves the address and moves on to StartActivity, while failure or timeout posts
 * a delayed message to the weakly held handler, which closes the dialog and shows a failure toast.
 */
package com.dorteto.aiguard.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.common.SPManager;
import com.dorteto.aiguard.widget.AiGuardTitleBar;
import com.dorteto.base.activity.BaseActivity;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.socket.SocketManager;
import com.dorteto.socket.itf.WClientSocketConnectListener;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * Description: 配置界面
 * <p>
 * Connection settings screen. The Done button validates the IP, restarts the socket against
 * it, and saves the values only once a connection succeeds.
 */
public class SettingActivity extends BaseActivity {
    /**
     * Log tag, also written into AiGuardConstants.CURRENT_PAGE in initData and onResume.
     */
    private final String HEAD = "SettingActivity";
    private static final int MSG_DIALOG_DISMISS_DELAY = 106;
    private ProgressDialog mDialog;
    /**
     * True from showProgress until dismissProgress; it makes repeated Done taps return early and
     * limits the onDisconnect toast to an active attempt.
     */
    private boolean connecting = false;
    AiGuardTitleBar mTitleBar;
    EditText mIp;
    EditText mPort;
    /**
     * from start activity
     */
    private boolean mFromStart;
    private SettingActivityHandler mHandler;


    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initViews() {
        mTitleBar = findViewById(R.id.title);
        mIp = findViewById(R.id.setting_ip);
        mPort = findViewById(R.id.setting_port);
    }

    @Override
    public void initData() {
        AiGuardConstants.CURRENT_PAGE = HEAD;
        mFromStart = getIntent().getBooleanExtra("fromStart", false);
        mHandler = new SettingActivityHandler(this);
        mTitleBar.setBackText(R.string.home_nav_home);
        // The casts assume SPManager holds a String for the IP key and an int for the port key;
        // the defaults are the current AiGuardConstants values.
        String ip = (String) SPManager.get(AiGuardConstants.SP_TAG_SETTING_IP, AiGuardConstants.SOCKET_IP);
        int port = (int) SPManager.get(AiGuardConstants.SP_TAG_SETTING_PORT, AiGuardConstants.SOCKET_PORT);
        AwLogUtil.d(HEAD, "SP IP : " + ip + ":" + port);
        mIp.setText(ip);
        // Puts the cursor after the last character so typing extends the saved IP.
        mIp.setSelection(ip.length());
        mPort.setText(String.valueOf(port));
    }

    @Override
    public void initListeners() {
        mTitleBar.setOnLeftClickListener(this::finish);
        mTitleBar.setRightText(R.string.setting_done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ip = mIp.getText().toString().trim();
                // The connecting check comes before validation, so taps during an attempt only log
                // and change nothing.
                if (connecting) {
                    AwLogUtil.w(HEAD, "connecting...");
                    return;
                }
                if (StringUtils.isEmpty(ip)) {
                    ToastUtils.showShort(R.string.toast_ip_empty);
                    return;
                }
                if (!RegexUtils.isIP(ip)) {
                    ToastUtils.showShort(R.string.toast_ip_error);
                    return;
                }
                // Existing sockets are closed before SocketManager is re-initialised for the new
                // address.
                SocketManager.disconnectAllSocket(6);
                KeyboardUtils.hideSoftInput(SettingActivity.this);
                // showProgress sets connecting, so from here on further Done taps are ignored
                // until a result arrives.
                showProgress();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
                AiGuardApplication.isDoConnect = true;
                mIp.clearFocus();
                // These shared constants are what startClientSocket uses and what onSuccess saves,
                // so they must be set before init and start; the port is taken from a fixed value
                // here.
                AiGuardConstants.SOCKET_IP = ip;
                AiGuardConstants.SOCKET_PORT = 13104;
                SocketManager.init();
                AiGuardApplication.socketInited = true;
                // Listeners are registered before startClientSocket so that no connect callback is
                // missed, including this screen's connectListener.
                SocketManager.addOutConnectListener(AiGuardApplication.getApplication().socketConnectListener);
                SocketManager.addOutResponseListener(AiGuardApplication.getApplication().socketResponseListener);
                SocketManager.addOutConnectListener(connectListener);
                SocketManager.startClientSocket(AiGuardConstants.SOCKET_IP, AiGuardConstants.SOCKET_PORT);
            }
        });
    }

    @Override
    protected void onResume() {
        AiGuardConstants.CURRENT_PAGE = HEAD;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        dissmisDialog();
        super.onDestroy();
        // The listener is only removed when SocketManager was initialised; the handler is then
        // cleared so a pending failure message does not run after destroy.
        if (AiGuardApplication.socketInited) {
            SocketManager.removeOutConnectListener(connectListener);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Closes the dialog, opens StartActivity with config=true and the given ip as "info" (null
     * from onSuccess), then finishes this screen.
     */
    private void toSelectLogin(String ip) {
        dismissProgress();
        Intent intent = new Intent(this, StartActivity.class);
        intent.putExtra("config", true);
        intent.putExtra("info", ip);
        startActivity(intent);
        finish();
    }


    /**
     * Socket outcome callbacks for this screen; they may arrive off the main thread, which is why
     * failures go through mHandler.
     */
    public WClientSocketConnectListener connectListener = new WClientSocketConnectListener() {
        @Override
        public void onSuccess(String ip, int port) {
            AwLogUtil.i(HEAD, "connect success ip = " + ip + " ; port = " + port + " thread: " + Thread.currentThread().getName());
            // Saving happens only here, so a failed attempt leaves the previously stored address
            // and the had-setting flag untouched.
            SPManager.put(AiGuardConstants.SP_TAG_SETTING_IP, AiGuardConstants.SOCKET_IP);
            SPManager.put(AiGuardConstants.SP_TAG_SETTING_PORT, AiGuardConstants.SOCKET_PORT);
            SPManager.put(AiGuardConstants.SP_TAG_HAD_SETTING, true);
            ToastUtils.showShort(getResources().getString(R.string.str_connect_suc, ip));
            toSelectLogin(null);
        }

        @Override
        public void onTimeOut(String ip, int port, int reconnectCount) {
            // Timeout and failure both close the dialog one second later through the handler
            // rather than directly.
            connectFailed(1 * 1000L);
        }

        @Override
        public void onFailed(String ip, int port, int reconnectCount) {
            connectFailed(1 * 1000L);
        }

        @Override
        public void onDisconnect(String ip, int port) {
            AwLogUtil.d(HEAD, "onDisconnect ip: " + ip + " port: " + port + " connecting: " + connecting);
            // Only a disconnect of the current target during an attempt counts; disconnects of
            // other sockets, such as those closed by disconnectAllSocket, are ignored.
            if (connecting && TextUtils.equals(AiGuardConstants.SOCKET_IP, ip) && AiGuardConstants.SOCKET_PORT == port) {
                dismissProgress();
                ToastUtils.showShort(getResources().getString(R.string.str_disconnect, ip));
            }
        }

        @Override
        public void onAllClosed() {

        }

        @Override
        public void onClosed(String ip, int port, boolean fromSelf) {

        }
    };

    /**
     * Queues MSG_DIALOG_DISMISS_DELAY on mHandler after the given delay in milliseconds.
     */
    private void connectFailed(long delay) {
        Log.d(HEAD, "connectFailed");
        mHandler.sendEmptyMessageDelayed(MSG_DIALOG_DISMISS_DELAY, delay);
    }

    public void showProgress() {
        connecting = true;
        showDialog();
    }

    public void dismissProgress() {
        dismissDialog();
        connecting = false;
    }

    /**
     * The dialog is created once and made non-cancellable so the user cannot close it while a
     * connection is pending; later calls only reset the message and show it if hidden.
     */
    private void showDialog() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
        }
        mDialog.setMessage(getString(R.string.swicting_device));
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }


    /**
     * Holds the activity weakly so a queued message does not keep a destroyed screen alive; a
     * collected activity makes the message a no-op.
     */
    private static class SettingActivityHandler extends Handler {
        private WeakReference<SettingActivity> mSettingActivityWeakReference;

        public SettingActivityHandler(SettingActivity settingActivity) {
            super();
            mSettingActivityWeakReference = new WeakReference<>(settingActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SettingActivity settingActivity = mSettingActivityWeakReference.get();
            if (settingActivity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_DIALOG_DISMISS_DELAY:
                    // Clears connecting along with the dialog, which re-enables the Done button.
                    settingActivity.dismissProgress();
                    ToastUtils.showShort(R.string.connect_failed);
                    break;
            }
        }
    }

}
