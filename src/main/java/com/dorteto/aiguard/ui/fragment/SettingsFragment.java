/*
 * Settings menu in which each row opens a settings activity, with some rows shown or hidden by the
 * current mode. The left title opens ConfigSettingsActivity only after a hold, done with a delayed
 * message on a handler. initData creates the handler, the touch listener posts or removes the
 * message, and onDestroy clears all pending messages and drops the handler. The handler reaches
 * the fragment through a weak reference and does nothing once the fragment has been collected.
 */
package com.dorteto.aiguard.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.ui.activity.AttendRulesSettingActivity;
import com.dorteto.aiguard.ui.activity.ConfigSettingsActivity;
import com.dorteto.aiguard.ui.activity.DeviceManageActivity;
import com.dorteto.aiguard.ui.activity.HomeActivity;
import com.dorteto.aiguard.ui.activity.ParamSettingActivity;
import com.dorteto.aiguard.ui.activity.PassRecordActivity;
import com.dorteto.aiguard.ui.activity.WIFIConfigActivity;
import com.dorteto.aiguard.utils.ModeUtils;
import com.dorteto.base.fragment.BaseFragment;

import java.lang.ref.WeakReference;

public class SettingsFragment extends BaseFragment<HomeActivity> implements View.OnClickListener {
    public static final int MSG_LONG_CLICK = 100;
    public static final long LONG_CLICK_DELAY = 1500L;
    /**
     * Null before initData and after onDestroy; the touch listener checks for null each time
     * before using it.
     */
    private SettingsFragmentHandler mHandler;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    public void initView() {
        findView(R.id.tv_right, this);
        findView(R.id.rl_device_manage, this);
        findView(R.id.rl_pwd_manage, this);
        // The pass record row is hidden in temp mode.
        findView(R.id.rl_lockage_record, this).setVisibility(ModeUtils.isTempMode() ? View.GONE : View.VISIBLE);
        // Attendance rules need both guard mode and the attendance feature flag; if either is off
        // the row is gone.
        findView(R.id.rl_attendance_rules_setting, this).setVisibility(ModeUtils.isGuardMode() && AiGuardConstants.FUN_ATTENDANCE_OPEN ? View.VISIBLE : View.GONE);
        findView(R.id.rl_attendance_statistics, this);
        findView(R.id.rl_param, this);
        // Wi-Fi setup is shown only in temp mode, the reverse of the pass record row.
        findView(R.id.rl_wifi_manager, this).setVisibility(ModeUtils.isTempMode() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData() {
        mHandler = new SettingsFragmentHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Removing every pending message keeps a hold in progress from opening an activity
            // after the fragment is destroyed.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void initListener() {
        // Hold-to-open: touching down posts MSG_LONG_CLICK 1500 ms ahead, and lifting or a
        // cancelled gesture before then removes it. Only a hold of at least 1500 ms opens
        // ConfigSettingsActivity.
        findView(R.id.tv_left).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mHandler != null) {
                            // Each touch-down posts one message; it fires after 1500 ms unless
                            // removed first.
                            mHandler.sendEmptyMessageDelayed(MSG_LONG_CLICK, LONG_CLICK_DELAY);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (mHandler != null && mHandler.hasMessages(MSG_LONG_CLICK)) {
                            mHandler.removeMessages(MSG_LONG_CLICK);
                        }
                        break;
                }
                // Consuming every event keeps the later UP and CANCEL events coming to this
                // listener, which the removal step needs.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_device_manage:
                startActivity(new Intent(getContext(), DeviceManageActivity.class));
                break;
            case R.id.rl_lockage_record:
                startActivity(new Intent(getContext(), PassRecordActivity.class));
                break;
            case R.id.rl_wifi_manager:
                startActivity(new Intent(getContext(), WIFIConfigActivity.class));
                break;
            case R.id.rl_attendance_rules_setting:
                startActivity(new Intent(getContext(), AttendRulesSettingActivity.class));
                break;
            case R.id.rl_param:
                startActivity(new Intent(getContext(), ParamSettingActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * A static nested class keeps no implicit link to the fragment, so a queued message does not
     * hold the fragment in memory.
     */
    private static class SettingsFragmentHandler extends Handler {
        private WeakReference<SettingsFragment> mSettingsFragmentWeakReference;

        public SettingsFragmentHandler(SettingsFragment fragment) {
            mSettingsFragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null reference means the fragment has been garbage-collected, so the message is
            // ignored.
            SettingsFragment fragment = mSettingsFragmentWeakReference.get();
            if (fragment == null) {
                return;
            }

            if (msg.what == MSG_LONG_CLICK) {
                fragment.startActivity(new Intent(fragment.getContext(), ConfigSettingsActivity.class));
            }
        }
    }
}
