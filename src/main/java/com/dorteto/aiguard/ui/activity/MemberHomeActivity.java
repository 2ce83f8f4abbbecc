/*
 * Runs the member home screen: one button sends an open-door command through NetManager after a 1
 * s loading animation, and the result comes back as an EventResult that is shown in a CookieBar at
 * the top. onStart reconnects the socket if needed and cancels a pending disconnect, while onStop
 * schedules a disconnect 30 s later through the weak-reference handler. onDestroy tears down all
 * sockets, and the back key needs two presses within 3 s to exit.
 */
package com.dorteto.aiguard.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.bean.EventResult;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.manager.NetManager;
import com.dorteto.aiguard.widget.CookieBar.CookieBar;
import com.dorteto.aiguard.widget.avi.AVLoadingIndicatorView;
import com.dorteto.aiguard.widget.avi.BallSpinFadeLoaderIndicator;
import com.dorteto.base.activity.BaseActivity;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.socket.SocketManager;
import com.blankj.utilcode.util.ToastUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 普通用户主界面
 */

public class MemberHomeActivity extends BaseActivity implements View.OnClickListener {
    private static final String HEAD = "MemberHomeActivity";
    private TextView mTvOpen;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * Blocks repeated taps during the 1 s window before the command is sent.
     */
    private boolean isOpen = false;
    private static final long DISCONNECT_DELAY = 30000L;
    private static final int MSG_DISCONNECT = 300;
    private MemberHomeActivityHandler mHandler;
    /**
     * Starts at 0, so the first back press always shows the exit hint.
     */
    private long mExitTime;

    @Override
    public int getLayoutId() {
        return R.layout.activity_member_home;
    }

    @Override
    public void initViews() {
        findView(R.id.iv_open_door, this);
        mTvOpen = findView(R.id.tv_open);
        avLoadingIndicatorView = findView(R.id.avi);     //加载动画控件
        avLoadingIndicatorView.setIndicator(new BallSpinFadeLoaderIndicator());
        avLoadingIndicatorView.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mHandler = new MemberHomeActivityHandler(this);
    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Guarded by socketInited so the listener clearing and disconnect run once; the flag is
        // then cleared.
        if (AiGuardApplication.socketInited) {
            SocketManager.clearAllOutConnectListener();
            SocketManager.disconnectAllSocket(4);
            AiGuardApplication.socketInited = false;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        SocketManager.release();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // If not connected, sets isDoConnect and starts the client socket to the configured IP and
        // port; disconnectDevice later sets the flag back to false.
        if (!AiGuardApplication.connectSuccess) {
            AiGuardApplication.isDoConnect = true;
            SocketManager.startClientSocket(AiGuardConstants.SOCKET_IP, AiGuardConstants.SOCKET_PORT);
        }
        // Coming back within 30 s of onStop cancels the scheduled disconnect.
        if (mHandler != null && mHandler.hasMessages(MSG_DISCONNECT)) {
            mHandler.removeMessages(MSG_DISCONNECT);
            AwLogUtil.i(HEAD, "on start remove disconnect msg");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mHandler != null) {
            AwLogUtil.i(HEAD, "on stop send disconnect msg delay " + DISCONNECT_DELAY);
            // Every stop posts a new message; onStart removes all pending ones.
            mHandler.sendEmptyMessageDelayed(MSG_DISCONNECT, DISCONNECT_DELAY);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_open_door:
                // getConfig is requested on every tap, before the connection check, so it is sent
                // even when the tap is then rejected.
                NetManager.getInstance().getConfig();
                //socket未连接，无网络，显示未连接，点击无效
                if (!AiGuardApplication.connectSuccess) {
                    ToastUtils.showShort(R.string.device_not_connect);
                    return;
                }
                if (isOpen) {
                    return;
                }
                isOpen = true;
                mTvOpen.setVisibility(View.GONE);
                avLoadingIndicatorView.setVisibility(View.VISIBLE);
                // After 1000 ms the command deviceCtrl(1) is sent, the label returns and isOpen is
                // cleared, so a new tap is accepted even before the result event arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NetManager.getInstance().deviceCtrl(1);
                        mTvOpen.setVisibility(View.VISIBLE);
                        avLoadingIndicatorView.setVisibility(View.GONE);
                        isOpen = false;
                    }
                }, 1000L);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Example: mExitTime 0 and the first press at t=10000 gives 10000 > 3000, so the hint
        // shows and mExitTime becomes 10000. A press at 11500 (1500 ms later) releases the sockets
        // and finishes; a press at 14000 (4000 ms later) shows the hint again.
        if ((System.currentTimeMillis() - mExitTime) > 3000L) {
            ToastUtils.showShort(R.string.home_exit_hint);
            mExitTime = System.currentTimeMillis();
        } else {
            SocketManager.release();
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventResult event) {
        //开门控制结果 刷新开门动画显示与关闭
        if (TextUtils.equals(event.getEvent(), AiGuardConstants.EVENT_DEVICE_CTRL)) {
            avLoadingIndicatorView.hide();
            mTvOpen.setVisibility(View.VISIBLE);
            if (event.getCode() == 0) {
                showTopBar(true);
            } else {
                showTopBar(false);
            }
        }
    }

    private void showTopBar(boolean opened) {
        new CookieBar.Builder(this)
                .setMessage(opened ? R.string.open_door_suc : R.string.open_door_fail)
                .setBackgroundColor(opened ? R.color.bar_blue : R.color.bar_red)
                .setLayoutGravity(Gravity.TOP)
                .show();
    }

    /**
     * Run by the handler 30 s after onStop unless onStart removed the message first.
     */
    private void disconnectDevice() {
        AwLogUtil.i(HEAD, "disconnect device");
        AiGuardApplication.isDoConnect = false;
        SocketManager.disconnectAllSocket(5);
    }

    /**
     * Holds the activity weakly, so a disconnect message that fires after the activity is
     * collected does nothing.
     */
    private static class MemberHomeActivityHandler extends Handler {
        private WeakReference<MemberHomeActivity> mMemberHomeActivityWeakReference;

        public MemberHomeActivityHandler(MemberHomeActivity mMemberHomeActivity) {
            this.mMemberHomeActivityWeakReference = new WeakReference<>(mMemberHomeActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MemberHomeActivity memberHomeActivity = mMemberHomeActivityWeakReference.get();
            if (memberHomeActivity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_DISCONNECT:
                    memberHomeActivity.disconnectDevice();
                    break;
            }
        }
    }
}
