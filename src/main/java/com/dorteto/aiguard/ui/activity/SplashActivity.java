/*
 * Runs the launch screen: it records the first-use date, asks for runtime permissions and, once
 * they are granted, either waits briefly and opens StartActivity (no saved IP) or starts a socket
 * connection to the saved IP. A two-second watchdog message and the connect callbacks race, and
 * the acceptConnect flag makes a success that arrives after the watchdog be ignored. Every path
 * ends in toConfig, which opens StartActivity with a Connected flag and finishes the splash. It
 * also removes, once, stored devices that share an IP, and offers a long-press copy of the
 * database file.
 */
package com.dorteto.aiguard.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.common.SPManager;
import com.dorteto.aiguard.db.DeviceConfig;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.utils.DateUtils;
import com.dorteto.base.activity.BaseActivity;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.basics.utils.AwThreadUtil;
import com.dorteto.socket.SocketManager;
import com.dorteto.socket.itf.WClientSocketConnectListener;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends BaseActivity {

    /**
     * Milliseconds the splash stays up before moving on when no server IP is stored.
     */
    private final static long SPLASH_DISPLAY_TIME = 2000;

    private static final int MSG_CONNECT_SUC = 1;
    private static final int MSG_CONNECT_DELAY = 2;
    private static final String HEAD = "SplashActivity";
    /**
     * version
     */
    private TextView mTvVersion;
    private TextView mTvIpConfig;
    private TextView mTvTitle;
    /**
     * Handler
     */
    private SplashActivityHandler mHandler;
    private String[] permissions = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE",
    };
    private long startConnectTime;
    /**
     * Set to false by the watchdog; after that onSuccess returns without queuing a success
     * message.
     */
    private boolean acceptConnect = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViews() {
        mTvIpConfig = findView(R.id.tv_ip_config);
        mTvVersion = findView(R.id.tv_version);
        mTvTitle = findView(R.id.tv_splash_title);
    }

    @Override
    public void initData() {
        // An empty value means no first-use date yet, so today's date is stored once and kept
        // afterwards.
        String firstTime = (String) SPManager.get(AiGuardConstants.SP_TIME_FIRST_USE, "");
        if (TextUtils.isEmpty(firstTime)) {
            SPManager.put(AiGuardConstants.SP_TIME_FIRST_USE, DateUtils.getCurrYearMonthDay());
        }
        mHandler = new SplashActivityHandler(this);
        mTvVersion.setText("V" + getVersionName());
        // Only the grant callback continues startup through hasPermission.
        AndPermission.with(this)
                .runtime()
                .permission(new String[]{
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_PHONE_STATE",
                })
                .onGranted(permissionall -> {
                    hasPermission();
                })
                .onDenied(permissions -> {

                })
                .start();
    }

    @Override
    public void initListeners() {
        mTvIpConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the settings screen and closes the splash, so returning from settings does
                // not come back here.
                startActivity(new Intent(SplashActivity.this, SettingActivity.class));
                SplashActivity.this.finish();
            }
        });
        // 加个彩蛋 长按复制数据库
        mTvTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The copy runs on a pool thread to keep file I/O off the UI thread; it is skipped
                // when the database file does not exist.
                AwThreadUtil.executeTaskUseDefaultThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        File dstFile = new File(AiGuardConstants.PATH_AIGUARD, "aiguard.db");
                        File srcFile = getDatabasePath("aiguard.db");
                        if (srcFile.exists()) {
                            AwLogUtil.i(HEAD, "copy file");
                            FileUtils.copy(srcFile, dstFile);
                        }
                    }
                });
                return true;
            }
        });
    }


    /**
     * has permission
     */
    private void hasPermission() {
        // Directories are set up before anything that may write files.
        AiGuardConstants.initDir(this);
        // The empty default is how an unconfigured install is detected.
        String ip = (String) SPManager.get(AiGuardConstants.SP_TAG_SETTING_IP, "");
        // 未配置过服务器 IP 时延时跳转，否则开始连接
        if (TextUtils.isEmpty(ip)) {
            // Posted on mHandler, so the cleanup in onDestroy cancels this delayed jump when the
            // user leaves the splash first.
            mHandler.postDelayed(() -> toConfig(false), SPLASH_DISPLAY_TIME);
        } else {
            // Only the IP comes from preferences; the port is whatever
            // AiGuardConstants.SOCKET_PORT already holds.
            AiGuardConstants.SOCKET_IP = ip;
            SocketManager.init();
            AiGuardApplication.socketInited = true;
            // Listeners are added before startClientSocket so that the first callback is not lost.
            SocketManager.addOutConnectListener(AiGuardApplication.getApplication().socketConnectListener);
            SocketManager.addOutResponseListener(AiGuardApplication.getApplication().socketResponseListener);
            SocketManager.addOutConnectListener(connectListener);
            startConnectTime = System.currentTimeMillis();
            Log.d(HEAD, "hasPermission: star connect");
            SocketManager.startClientSocket(AiGuardConstants.SOCKET_IP, AiGuardConstants.SOCKET_PORT);
            // Watchdog: if no success has cancelled it within 2000 ms, the handler treats the
            // connection as failed.
            mHandler.sendEmptyMessageDelayed(MSG_CONNECT_DELAY, 2 * 1000L);
        }
        // 1.1.8 版本需删除 IP 重复的设备
        boolean reset = (boolean) SPManager.get(AiGuardConstants.SP_RESET_DB, false);
        // The SP_RESET_DB flag makes the cleanup run at most once, and only when the app's version
        // name matches exactly.
        String verName = AppUtils.getAppVersionName();
        if (!reset && TextUtils.equals(verName, "1.1.8")) {
            resetDeviceDb();
            SPManager.put(AiGuardConstants.SP_RESET_DB, true);
        }
    }

    /**
     * 删除 IP 重复的设备
     */
    private void resetDeviceDb() {
        // Keeps the first device per IP in query order and deletes later ones; for devices A(ip
        // x), B(ip y), C(ip x), only C is deleted. HashMap allows a null key, so devices with a
        // null IP are deduplicated as well.
        List<DeviceConfig> deviceConfigs = DbManager.getInstance().queryDeviceList();
        Map<String, DeviceConfig> ipMap = new HashMap<>();
        for (DeviceConfig device : deviceConfigs) {
            String ip = device.getIp();
            DeviceConfig config = ipMap.get(ip);
            if (config == null) {
                ipMap.put(ip, device);
            } else {
                DbManager.getInstance().deleteDevice(device);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen's listener only if SocketManager was initialised, then drops pending
        // messages so neither the watchdog nor a success message runs after destroy.
        if (AiGuardApplication.socketInited) {
            SocketManager.removeOutConnectListener(connectListener);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }


    public WClientSocketConnectListener connectListener = new WClientSocketConnectListener() {
        @Override
        public void onSuccess(String ip, int port) {
            AwLogUtil.i(HEAD, "connect WTcpClient success ip = " + ip + " ; port = " + port + " acceptConnect = " + acceptConnect);
            // The watchdog has already sent the user on as failed, so a late success is ignored.
            if (!acceptConnect) {
                AwLogUtil.e(HEAD, "connect too long");
                return;
            }
            // The watchdog and any older queued success are removed first, so exactly one
            // MSG_CONNECT_SUC is pending and it carries the latest IP.
            if (mHandler.hasMessages(MSG_CONNECT_DELAY)) {
                mHandler.removeMessages(MSG_CONNECT_DELAY);
            }
            removeConnectSucMsg();
            Message message = Message.obtain();
            message.what = MSG_CONNECT_SUC;
            message.obj = ip;
            // Sending through the handler moves the success handling onto the handler's looper,
            // away from the socket callback thread.
            mHandler.sendMessageDelayed(message, 0L);
        }

        @Override
        public void onTimeOut(String ip, int port, int reconnectCount) {
            Log.d(HEAD, "onTimeOut s: " + ip + " i: " + port + " reConnectCount: " + reconnectCount + " thread: " + Thread.currentThread().getName());
            connectFailed();
        }

        @Override
        public void onFailed(String ip, int port, int reconnectCount) {
            Log.d(HEAD, "onFailed s: " + ip + " i: " + port + " reConnectCount: " + reconnectCount + " thread: " + Thread.currentThread().getName());
            connectFailed();
        }

        @Override
        public void onDisconnect(String ip, int port) {
            AwLogUtil.d(HEAD, "onDisconnect ip: " + ip + " port: " + port + " SOCKET_IP: " + AiGuardConstants.SOCKET_IP);
            // Only a disconnect of the current target counts; it cancels a queued success so it
            // cannot win over the failure path.
            if (TextUtils.equals(AiGuardConstants.SOCKET_IP, ip) && AiGuardConstants.SOCKET_PORT == port) {
                removeConnectSucMsg();
                connectFailed();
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
     * Failure still opens StartActivity, with Connected=false.
     */
    private void connectFailed() {
        Log.d(HEAD, "connectFailed");
        toConfig(false);
    }

    /**
     * config=false and FromSplash=true tell StartActivity it was opened from the splash. isConnect
     * is passed as "Connected". Only the first call leaves the splash; a later success, failure or
     * watchdog finds it finishing.
     */
    private void toConfig(boolean isConnect) {
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, StartActivity.class);
        intent.putExtra("config", false);
        intent.putExtra("FromSplash", true);
        intent.putExtra("Connected", isConnect);
        startActivity(intent);
        finish();
    }

    private void dismiss() {
        dissmisDialog();
    }

    /**
     * Removes a queued success message so a failure path cannot be followed by a success
     * transition.
     */
    private void removeConnectSucMsg() {
        if (mHandler.hasMessages(MSG_CONNECT_SUC)) {
            mHandler.removeMessages(MSG_CONNECT_SUC);
        }
    }

    /**
     * Weakly holds the splash so queued messages do not keep it alive; a collected activity makes
     * the message a no-op.
     */
    private static class SplashActivityHandler extends Handler {
        private WeakReference<SplashActivity> mSplashActivityWeakReference;

        public SplashActivityHandler(SplashActivity splashActivity) {
            super();
            mSplashActivityWeakReference = new WeakReference<>(splashActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashActivity splashActivity = mSplashActivityWeakReference.get();
            if (splashActivity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_CONNECT_SUC:
                    Log.d(HEAD, "handleMessage MSG_CONNECT_SUC");
                    String ip = (String) msg.obj;
                    // obj is the IP placed there by onSuccess.
                    ToastUtils.showShort(splashActivity.getResources().getString(R.string.str_connect_suc, ip));
                    splashActivity.toConfig(true);
                    break;
                case MSG_CONNECT_DELAY:
                    Log.d(HEAD, "connect over 2000");
                    // acceptConnect is cleared before the failure transition, so a success
                    // arriving afterwards is dropped in onSuccess.
                    splashActivity.acceptConnect = false;
                    splashActivity.dismiss();
                    splashActivity.connectFailed();
                    break;
            }
        }
    }
}
