/*
 * Hosts the main screen, a ViewPager of fragments kept in step with a bottom navigation bar. Which
 * pages and menu items exist depends on guard or temp mode and on
 * AiGuardConstants.FUN_ATTENDANCE_OPEN, so the index mappings in onPageSelected and
 * onNavigationItemSelected must match the page order built in initData. initData uses the views
 * found in initViews, so initViews has to run first. initData also starts the background services,
 * requests pass records and registers a screen on/off receiver. Socket reconnection is started
 * when Wi‑Fi comes up or the screen turns on while AiGuardApplication.connectSuccess is false, and
 * it is stopped when the network drops. A double back press, or destroying the activity, releases
 * SocketManager.
 */
package com.dorteto.aiguard.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.manager.NetManager;
import com.dorteto.aiguard.reconnection.ReconnectionStrategy;
import com.dorteto.aiguard.service.AttendanceService;
import com.dorteto.aiguard.service.OverdueDeleteService;
import com.dorteto.aiguard.ui.fragment.HomeFragment;
import com.dorteto.aiguard.ui.fragment.SettingsFragment;
import com.dorteto.aiguard.ui.fragment.StaffFragment;
import com.dorteto.aiguard.ui.fragment.StatisticsFragment;
import com.dorteto.aiguard.ui.fragment.TempRecordFragment;
import com.dorteto.aiguard.ui.fragment.VisitorFragment;
import com.dorteto.aiguard.utils.ModeUtils;
import com.dorteto.base.activity.BaseActivity;
import com.dorteto.base.adapter.BaseFragmentAdapter;
import com.dorteto.base.fragment.BaseFragment;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.socket.SocketManager;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class HomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener, NetworkUtils.OnNetworkStatusChangedListener {

    ViewPager mViewPager;
    BottomNavigationView mBottomNavigationView;

    private BaseFragmentAdapter<BaseFragment> mPagerAdapter;
    /**
     * Time of the back press that last showed the exit hint. It starts at 0, so the first press is
     * always more than 3000 ms after it and shows the hint.
     */
    private long mExitTime;
    /**
     * Created lazily in registerScreenReceiver and unregistered in onDestroy.
     */
    private ScreenActionReceiver screenActionReceiver;
    private final String HEAD = "HomeActivity";
    private boolean hadInit = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void initViews() {
        mViewPager = findViewById(R.id.vp_home_pager);
        mBottomNavigationView = findViewById(R.id.bv_home_navigation);
        // Temp mode has no visitor item. In both modes the statistics item is removed when
        // attendance is off. For example, temp mode with attendance off leaves home, staff and
        // setting, matching the three temp pages.
        if (ModeUtils.isTempMode()) {
            mBottomNavigationView.getMenu().removeItem(R.id.home_visitor);
            if (!AiGuardConstants.FUN_ATTENDANCE_OPEN) {
                mBottomNavigationView.getMenu().removeItem(R.id.home_statistics);
            }
        } else {
            if (!AiGuardConstants.FUN_ATTENDANCE_OPEN) {
                mBottomNavigationView.getMenu().removeItem(R.id.home_statistics);
            }
        }
        // Undone at the end of onDestroy.
        NetworkUtils.registerNetworkStatusChangedListener(this);
    }

    @Override
    public void initData() {
        // A null tint list shows the menu icons in their own colors instead of tinting them.
        mBottomNavigationView.setItemIconTintList(null);
        mBottomNavigationView.setOnNavigationItemSelectedListener(this);
        mPagerAdapter = new BaseFragmentAdapter<>(this);
        // Page indices in guard mode are Home 0, Staff 1, Statistics 2 when attendance is on, then
        // Visitor and Settings. With attendance off, Visitor is 2 and Settings is 3. Temp mode
        // puts TempRecord at 0 and Settings last.
        if (ModeUtils.isGuardMode()) {
            mPagerAdapter.addFragment(HomeFragment.newInstance());
            mPagerAdapter.addFragment(StaffFragment.newInstance());
            if (AiGuardConstants.FUN_ATTENDANCE_OPEN) {
                mPagerAdapter.addFragment(StatisticsFragment.newInstance());
            }
            mPagerAdapter.addFragment(VisitorFragment.newInstance());
            mPagerAdapter.addFragment(SettingsFragment.newInstance());
        } else {
            mPagerAdapter.addFragment(TempRecordFragment.newInstance());
            mPagerAdapter.addFragment(StaffFragment.newInstance());
            if (AiGuardConstants.FUN_ATTENDANCE_OPEN) {
                mPagerAdapter.addFragment(StatisticsFragment.newInstance());
            }
            mPagerAdapter.addFragment(SettingsFragment.newInstance());
            mPagerAdapter.getCurrentFragment();
        }
        mViewPager.setAdapter(mPagerAdapter);
        // Sets the limit to the page count so every page is kept alive instead of being destroyed
        // when it scrolls out of range.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());

        hadInit = false;

        if (AiGuardConstants.FUN_ATTENDANCE_OPEN) {
            // The attendance service is started only when the attendance feature is on. The
            // overdue-delete service below always starts.
            Intent attendanceServiceIntent = new Intent(this, AttendanceService.class);
            startService(attendanceServiceIntent);
        }
        Intent intent = new Intent(this, OverdueDeleteService.class);
        startService(intent);

        getPassRecord();
        registerScreenReceiver();
    }

    private void getPassRecord() {
        Log.d(HEAD, "onSuccess Ai getPassRecord");
        NetManager.getInstance().getPassRecord();
    }


    @Override
    public void initListeners() {
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Maps a pager position back to a menu item. Positions 2 and 3 shift with
        // FUN_ATTENDANCE_OPEN in the same way as the pages added in initData. Temp mode has no
        // visitor page, so its last page is settings.
        if (ModeUtils.isTempMode() && position == mPagerAdapter.getCount() - 1) {
            // Example: in temp mode with attendance on there are 4 pages. Settings is at position
            // 3, which case 3 would map to the visitor item that temp mode removed. Moving it to 4
            // selects home_setting instead. With attendance off, Settings sits at position 2 and
            // gets the same treatment.
            position = 4;
        }
        switch (position) {
            case 0:
                // setSelectedItemId goes back through onNavigationItemSelected. Both methods map
                // to the same index, so the pager is asked for the page it already shows. In temp
                // mode menu_home stands for the TempRecord page at 0.
                mBottomNavigationView.setSelectedItemId(R.id.menu_home);
                break;
            case 1:
                mBottomNavigationView.setSelectedItemId(R.id.home_staff);
                break;
            case 2:
                if (AiGuardConstants.FUN_ATTENDANCE_OPEN) {
                    mBottomNavigationView.setSelectedItemId(R.id.home_statistics);
                } else {
                    mBottomNavigationView.setSelectedItemId(R.id.home_visitor);
                }
                break;
            case 3:
                if (AiGuardConstants.FUN_ATTENDANCE_OPEN) {
                    mBottomNavigationView.setSelectedItemId(R.id.home_visitor);
                } else {
                    mBottomNavigationView.setSelectedItemId(R.id.home_setting);
                }
                break;
            case 4:
                mBottomNavigationView.setSelectedItemId(R.id.home_setting);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_home: {
                mViewPager.setCurrentItem(0);
                return true;
            }
            case R.id.home_staff: {
                mViewPager.setCurrentItem(1);
                return true;
            }
            // Statistics exists only when attendance is on, and then it is always at index 2.
            case R.id.home_statistics: {
                mViewPager.setCurrentItem(2);
                return true;
            }
            // Without statistics, every page after Staff moves down by one index.
            case R.id.home_visitor: {
                if (!AiGuardConstants.FUN_ATTENDANCE_OPEN) {
                    mViewPager.setCurrentItem(2);
                } else {
                    mViewPager.setCurrentItem(3);
                }
                return true;
            }
            case R.id.home_setting: {
                if (!AiGuardConstants.FUN_ATTENDANCE_OPEN) {
                    mViewPager.setCurrentItem(3);
                } else {
                    mViewPager.setCurrentItem(4);
                }
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public void onBackPressed() {
        AwLogUtil.i(HEAD, "home act back pressed");
        // Example: a press at time t shows the hint and sets mExitTime to t. A second press before
        // t + 3000 ms releases the sockets and finishes. A press after that shows the hint again
        // and restarts the window.
        if (System.currentTimeMillis() - mExitTime > 3000) {
            ToastUtils.showShort(R.string.home_exit_hint);
            mExitTime = System.currentTimeMillis();
        } else {
            SocketManager.release();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws if the receiver was never registered, so this is caught so
        // that the rest of the teardown still runs.
        try {
            unregisterScreenReceiver();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BaseActivity", "onDestroy unregisterReceiver e: " + e.getMessage());
        }
        super.onDestroy();
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.setAdapter(null);
        mBottomNavigationView.setOnNavigationItemSelectedListener(null);
        // Disconnects the sockets, then removes the application's connect and response listeners,
        // then releases SocketManager.
        SocketManager.disconnectAllSocket(3);
        SocketManager.removeOutConnectListener(AiGuardApplication.getApplication().socketConnectListener);
        SocketManager.removeOutResponseListener(AiGuardApplication.getApplication().socketResponseListener);
        SocketManager.release();
        NetworkUtils.unregisterNetworkStatusChangedListener(this);
    }

    @Override
    public void onDisconnected() {
        AwLogUtil.e(HEAD, "ReconnectionStrategy onDisconnected isWifiConnected: " + NetworkUtils.isWifiConnected() + " WifiEnabled: " + NetworkUtils.getWifiEnabled());
        // Stops reconnect attempts while there is no network. onConnected starts them again when
        // Wi‑Fi returns.
        ReconnectionStrategy.getInstance().stopConnect();
    }

    @Override
    public void onConnected(NetworkUtils.NetworkType networkType) {
        // Only a Wi‑Fi connection triggers a reconnect. Other network types are ignored.
        if (networkType.equals(NetworkUtils.NetworkType.NETWORK_WIFI)) {
            Log.d("BaseActivity", "onConnected");
            tryReconnect();
        }
    }

    public void registerScreenReceiver() {
        if (screenActionReceiver == null)
            screenActionReceiver = new ScreenActionReceiver();
        final IntentFilter screen = new IntentFilter();
        screen.addAction(Intent.ACTION_SCREEN_OFF);
        screen.addAction(Intent.ACTION_SCREEN_ON);
        Log.d(HEAD, "registerScreenReceiver");
        registerReceiver(screenActionReceiver, screen);
    }

    public void unregisterScreenReceiver() {
        Log.d(HEAD, "unregisterScreenReceiver");
        unregisterReceiver(screenActionReceiver);
    }

    /**
     * Skips reConnect while ReconnectionStrategy reports an attempt in progress, so a Wi‑Fi event
     * and a screen-on event arriving close together do not both start one.
     */
    private void tryReconnect() {
        boolean isConnecting = ReconnectionStrategy.getInstance().isConnecting();
        AwLogUtil.e(HEAD, "ReconnectionStrategy onConnected isWifiConnected: " + NetworkUtils.isWifiConnected() + " isConnecting: " + isConnecting);
        if (ReconnectionStrategy.getInstance().isConnecting()) {
            Log.w("BaseActivity", "tryReconnect connecting");
            return;
        }
        ReconnectionStrategy.getInstance().reConnect();
    }

    private void initSocket() {
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * An inner class, so it can call the activity's tryReconnect. Screen-off events are only
     * logged.
     */
    private class ScreenActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Log.d(HEAD, "screen on connectSuccess: " + AiGuardApplication.connectSuccess);
                // Reconnects only when the application flag says the connection has not succeeded.
                if (!AiGuardApplication.connectSuccess) {
                    tryReconnect();
                }
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                Log.d(HEAD, "screen off");
            }
        }
    }
}
