/*
 * Runs the device's start screen, where an admin or a plain user begins logging in, and routes
 * them to login, home, manager creation or manager reset. A tap on the admin or user button asks
 * the device for its stored user data and arms a 20-second no-response timeout. The EventBus
 * subscribers read the answers and hand most outcomes to a weak-referenced handler, usually 700 ms
 * later, which dismisses the progress dialog and acts. Every subscriber returns early unless
 * AiGuardConstants.CURRENT_PAGE equals HEAD, and disposeVerifyData drops answers that arrive after
 * the timeout. isStartDisconnectCount decides whether onStop starts the
 * BackgroundDisconnectManager countdown while the login panel is visible.
 */
package com.dorteto.aiguard.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.bean.ActPwdInfo;
import com.dorteto.aiguard.bean.CreatePersonBean;
import com.dorteto.aiguard.bean.EventResult;
import com.dorteto.aiguard.bean.SocketConnectEvent;
import com.dorteto.aiguard.bean.UserDataEvent;
import com.dorteto.aiguard.bean.UserDataInfo;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.common.SPManager;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.manager.BackgroundDisconnectManager;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.manager.DeviceManager;
import com.dorteto.aiguard.manager.NetManager;
import com.dorteto.aiguard.utils.BitmapUtils;
import com.dorteto.aiguard.utils.ModeUtils;
import com.dorteto.aiguard.utils.TimeUtils;
import com.dorteto.base.activity.BaseActivity;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.socket.SocketManager;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The screen acts as the click listener for every view that initViews looks up with the
 * two-argument findView, and onClick switches on those ids.
 */
public class StartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * HEAD is the log tag, and it is also the value written to AiGuardConstants.CURRENT_PAGE that
     * each subscriber below compares against.
     */
    private static final String HEAD = "StartActivity";

    private LinearLayout mSettingLinearLayout;
    private TextView mTvWifiSetting;
    private Button mBtnAdmin;
    private Button mBtnUser;
    private TextView mTvSetting;
    private RelativeLayout mRlLogin;
    private ProgressDialog mDialog;
    private Button mBtnWifi;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long mExitTime;
    private boolean mHadSetting;
    private static final long DELAY_TIME = 3 * 1000L;
    /**
     * The handler's what codes (1, 102 to 107, 200 to 203) share one switch and must stay
     * distinct; CODE_LOCAL_NO_IMG and CODE_DEVICE_ERR are also passed straight through syncFailed
     * as message codes.
     */
    private static final int MSG_NO_RSP = 1;
    private static final int CODE_LOCAL_NO_IMG = 102;
    private static final int CODE_DEVICE_ERR = 103;
    private static final int MSG_GET_USER_DATA_ERR = 104;
    private static final int MSG_DIALOG_DISMISS = 105;
    private static final int MSG_RESET_MANAGER_TIPS = 106;
    private static final int MSG_MANAGER_VERIFY_SUC = 107;
    private static final int MSG_CONNECT_DELAY = 2;
    /**
     * JSON built by setUserData and parsed again by setUserSuc once the device confirms the write.
     */
    private String mSyncUserData;
    /**
     * Reset to true in onStart; each path that opens another screen from here clears it first, so
     * that onStop does not start the disconnect countdown.
     */
    private boolean isStartDisconnectCount = true;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * activity, so the messages below run on the UI thread even when they are sent from an
     * EventBus posting thread.
     */
    private final StartActivityHandler mHandler = new StartActivityHandler(this);

    /**
     * Static and weak-referenced so that delayed messages still queued do not keep a finished
     * activity reachable.
     */
    private static class StartActivityHandler extends Handler {

        private WeakReference<StartActivity> mActivityWeakReference;

        public StartActivityHandler(StartActivity activity) {
            mActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity may already be collected when a delayed message fires, and then the
            // message is dropped.
            StartActivity activity = mActivityWeakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case CODE_LOCAL_NO_IMG:
                    activity.dismiss();
                    ToastUtils.showShort(R.string.toast_local_no_img);
                    break;
                case CODE_DEVICE_ERR:
                    ToastUtils.showShort(R.string.toast_code_err);
                    break;
                case MSG_GET_USER_DATA_ERR:
                    activity.dismiss();
                    ToastUtils.showShort(activity.getResources().getString(R.string.login_failed, activity.getString(R.string.request_failed)));
                    break;
                case MSG_DIALOG_DISMISS:
                    activity.dismiss();
                    break;
                case MSG_RESET_MANAGER_TIPS:
                    activity.dismiss();
                    activity.showSelectDialog();
                    break;
                case MSG_MANAGER_VERIFY_SUC:
                    activity.dismiss();
                    activity.verifyAdminInfoSuc();
                    break;
                // Twenty seconds passed with no UserDataEvent; the flag makes onGetUserData ignore
                // any answer that still arrives.
                case MSG_NO_RSP:
                    Log.d(HEAD, "dispose get user data");
                    activity.disposeVerifyData = true;
                    activity.dismiss();
                    ToastUtils.showShort(R.string.request_over_time);
                    break;
                case MSG_DEVICE_NO_TOKEN:
                    activity.dismiss();
                    ToastUtils.showShort(R.string.device_no_token);
                    break;
                case MSG_SHOW_DELETE_DIALOG:
                    activity.dismiss();
                    activity.showDeleteDialog();
                    break;
                // No dismiss here, because userGotoLoginActivity dismisses the dialog itself.
                case MSG_USER_LOGIN:
                    activity.userGotoLoginActivity();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Declared after the handler, but as static final int constants they are still valid case
     * labels in its switch.
     */
    private static final int MSG_DEVICE_NO_TOKEN = 200;
    private static final int MSG_TIME_DELAY = 201;
    private static final int MSG_SHOW_DELETE_DIALOG = 202;
    private static final int MSG_USER_LOGIN = 203;
    //异常处理：请求超时后忽略返回的数据
    private boolean disposeVerifyData = false;
    /**
     * Only when this is true does initListeners attach the long-press reset to the logo.
     */
    private boolean debuggable = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_start;
    }

    /**
     * In temp mode the Wi-Fi entries are shown, the user button is hidden and a different logo is
     * used; otherwise the Wi-Fi entries are hidden.
     */
    @Override
    public void initViews() {
        mSettingLinearLayout = findView(R.id.ll_home_setting);
        mTvWifiSetting = findView(R.id.tv_start_wifi, this);
        mTvWifiSetting.setVisibility(ModeUtils.isTempMode() ? View.VISIBLE : View.GONE);
        mBtnAdmin = findView(R.id.btn_admin, this);
        mBtnUser = findView(R.id.btn_user, this);
        mTvSetting = findView(R.id.home_setting, this);
        mRlLogin = findView(R.id.rl_login);
        mBtnWifi = findView(R.id.btn_wifi, this);
        // These two views are kept in no field; they are looked up only so that their clicks reach
        // onClick.
        findView(R.id.btn_other, this);
        findView(R.id.tv_start_other, this);
        //临时模式的需求，不需要显示普通的登录
        mBtnWifi.setVisibility(ModeUtils.isTempMode() ? View.VISIBLE : View.GONE);
        if (ModeUtils.isTempMode()) {
            mBtnUser.setVisibility(View.GONE);
        }
        ImageView ivLogo = findView(R.id.iv_logo);
        ivLogo.setImageResource(ModeUtils.isTempMode() ? R.drawable.logo_jp : R.drawable.logo);
    }

    /**
     * The isRegistered guard keeps EventBus from throwing on a second registration.
     * initViewsState(null) falls back to the launch intent.
     */
    @Override
    public void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViewsState(null);
    }

    private UserDataInfo mUserDataInfo;

    @Override
    public void initListeners() {
        if (debuggable) {
            // Setting CURRENT_PAGE first lets the replies to these two requests pass the page
            // check in onDeleteAll.
            findViewById(R.id.iv_logo).setOnLongClickListener(v -> {
                AiGuardConstants.CURRENT_PAGE = HEAD;
                NetManager.getInstance().setUserData("");
                NetManager.getInstance().deleteAll();
                return true;
            });
        }
    }

    /**
     * Runs when the existing instance receives a new intent, and picks the panel again from that
     * intent, because getIntent() still returns the old one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AwLogUtil.d(HEAD, "onNewIntent");
        initViewsState(intent);
    }

    /**
     * Runs each time the screen becomes visible again; a countdown started in an earlier onStop is
     * cancelled while the login panel is shown.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isStartDisconnectCount = true;
        AwLogUtil.d(HEAD, "BackgroundDisconnectManager onStart");
        if (mRlLogin.getVisibility() == View.VISIBLE) {
            BackgroundDisconnectManager.getInstance().cancel();
        }
    }

    /**
     * Example: pressing Home leaves the flag true and starts the countdown, while tapping the
     * Wi-Fi entry clears the flag before startActivity, so the later onStop skips it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        AwLogUtil.d(HEAD, "BackgroundDisconnectManager onStop isStartDisconnectCount = " + isStartDisconnectCount);
        if (mRlLogin.getVisibility() == View.VISIBLE && isStartDisconnectCount) {
            AwLogUtil.d(HEAD, "BackgroundDisconnectManager onStop 1");
            BackgroundDisconnectManager.getInstance().startCount();
        }
    }

    private String mToken;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_admin:
                // Without a socket connection nothing is requested, and no dialog or timeout is
                // set up.
                if (!AiGuardApplication.connectSuccess) {
                    ToastUtils.showShort(R.string.connect_failed);
                    return;
                }
                // roleType 1 marks the admin and 0 the user; onGetUserData reads it to choose its
                // branch.
                AiGuardConstants.roleType = 1;
                showDialog(getString(R.string.data_requesting), false);
                Log.d(HEAD, "onClick btn_admin");
                // Clear any older timeout, reset the dispose flag and arm a new 20 s timeout
                // before sending, so that the answer always meets a fresh timer and flag.
                removeNoRspMsg();
                disposeVerifyData = false;
                sendNoRspMsg();
                NetManager.getInstance().getUserData();
                break;
            case R.id.btn_user:
                if (!AiGuardApplication.connectSuccess) {
                    ToastUtils.showShort(R.string.connect_failed);
                    return;
                }
                AiGuardConstants.roleType = 0;
                showDialog(getString(R.string.data_requesting), false);
                Log.d(HEAD, "onClick btn_user");
                removeNoRspMsg();
                disposeVerifyData = false;
                sendNoRspMsg();
                NetManager.getInstance().getUserData();
                break;
            case R.id.tv_start_wifi:
            case R.id.btn_wifi:
                // The flag is cleared before startActivity because this screen's onStop runs after
                // the new screen appears.
                isStartDisconnectCount = false;
                startActivity(new Intent(StartActivity.this, WIFIConfigActivity.class));
                removeNoRspMsg();
                break;
            case R.id.btn_other:
            case R.id.tv_start_other:
                isStartDisconnectCount = false;
                startActivity(new Intent(StartActivity.this, OtherConfigEnterActivity.class));
                removeNoRspMsg();
                break;
            case R.id.home_setting:
                // From settings the timer is destroyed rather than merely not started, and the
                // fromStart extra marks where settings was opened from.
                AiGuardApplication.isDoConnect = false;
                Intent settingIntent = new Intent(StartActivity.this, SettingActivity.class);
                settingIntent.putExtra("fromStart", true);
                startActivity(settingIntent);
                removeNoRspMsg();
                isStartDisconnectCount = false;
                AwLogUtil.d(HEAD, "BackgroundDisconnectManager home_setting start SettingActivity");
                if (mRlLogin.getVisibility() == View.VISIBLE) {
                    AwLogUtil.d(HEAD, "BackgroundDisconnectManager home_setting start SettingActivity 2");
                    BackgroundDisconnectManager.getInstance().destroyTimer();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        // Set on every resume because other screens overwrite the shared page marker, which this
        // screen's subscribers require to equal HEAD.
        AiGuardConstants.CURRENT_PAGE = HEAD;
        super.onResume();
    }

    /**
     * Double press to exit. Example: a press at 10000 ms with mExitTime 0 gives a difference over
     * 3000, so the hint shows and mExitTime becomes 10000; a press at 11500 gives 1500, which
     * exits and releases the socket.
     */
    @Override
    public void onBackPressed() {
        AwLogUtil.i(HEAD, "start act back pressed");
        if (System.currentTimeMillis() - mExitTime > DELAY_TIME) {
            ToastUtils.showShort(R.string.home_exit_hint);
            mExitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
            SocketManager.release();
            finish();
        }
    }

    /**
     * Dismisses the dialog and unregisters from EventBus, and clears all queued messages and
     * posted runnables so that none reach this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismiss();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mRlLogin.getVisibility() == View.VISIBLE) {
            BackgroundDisconnectManager.getInstance().destroyTimer();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Uses the default POSTING thread mode, so it runs on whatever thread posts the event; for
     * that reason the UI outcomes go through mHandler.
     */
    @Subscribe
    public void onGetUserData(UserDataEvent event) {
        if (!TextUtils.equals(AiGuardConstants.CURRENT_PAGE, HEAD)) {
            AwLogUtil.w(HEAD, "onGetUserData current page is " + AiGuardConstants.CURRENT_PAGE);
            return;
        }
        if (disposeVerifyData) {
            AwLogUtil.e(HEAD, "get user data over time and dispose.");
            return;
        }
        // An answer arrived in time, so the pending timeout is removed.
        removeNoRspMsg();
        AwLogUtil.i(HEAD, "on get user data " + event + " thread: " + Thread.currentThread().getName());
        // Outcomes by case. Empty data: a user sees the no-token toast, and an admin goes to
        // toCreateManager. Data present: a user goes to login. For an admin, a token equal to the
        // device token leads to login or home if local members exist, and to the delete dialog if
        // none exist. A token that differs offers a manager reset, and data that parses to null
        // goes to toCreateManager.
        if (event.getCode() == 0) {
            String userData = event.getData().getUser_data();
            if (TextUtils.isEmpty(userData)) {
                AwLogUtil.i(HEAD, "have not config manager roleType: " + AiGuardConstants.roleType);
                //拿到空数据，判断身份信息，进行跳转
                if (AiGuardConstants.roleType == 0) {
                    // Each outcome here is delayed 700 ms before the handler acts on it.
                    mHandler.sendEmptyMessageDelayed(MSG_DEVICE_NO_TOKEN, 700);
                } else {
                    toCreateManager();
                }
            } else {
                AwLogUtil.i(HEAD, "have not config manager roleType: " + AiGuardConstants.roleType);
                if (AiGuardConstants.roleType == 0) {
                    mHandler.sendEmptyMessage(MSG_USER_LOGIN);
                } else {
                    UserDataInfo userDataInfo = JSON.parseObject(userData, UserDataInfo.class);
                    if (userDataInfo != null) {
                        //保存过服务器信息
                        if (TextUtils.equals(userDataInfo.getToken(), DeviceManager.getToken(this))) {
                            // A matching token with no local members means the device and this app
                            // disagree, so the user is offered a full reset.
                            List<MemberBean> result = DbManager.getInstance().queryMemberAll();
                            if (result != null && !result.isEmpty()) {
                                mHandler.sendEmptyMessageDelayed(MSG_MANAGER_VERIFY_SUC, 700);
                            } else {
                                mHandler.sendEmptyMessageDelayed(MSG_SHOW_DELETE_DIALOG, 700);
                            }
                        } else {
                            mHandler.sendEmptyMessageDelayed(MSG_RESET_MANAGER_TIPS, 700);
                        }
                    } else {
                        AwLogUtil.i(HEAD, "have save error info");
                        toCreateManager();
                    }
                }
            }
        } else {
            AwLogUtil.i(HEAD, "call back data error code = " + event.getCode() + " ; msg = " + event.getMsg());
            mHandler.sendEmptyMessageDelayed(MSG_GET_USER_DATA_ERR, 700);
        }
    }

    /**
     * Runs on the main thread and handles three replies in a chain. A successful delete-person
     * reply opens manager creation. A successful create-person reply, from syncAdmin, sends the
     * user data. A successful set-user-data reply goes on to setUserSuc. Failures show a toast
     * after 700 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteAll(final EventResult result) {
        if (!TextUtils.equals(AiGuardConstants.CURRENT_PAGE, HEAD)) {
            AwLogUtil.w(HEAD, "onDeleteAll current page is " + AiGuardConstants.CURRENT_PAGE);
            return;
        }
        AwLogUtil.i(HEAD, "onDeleteAll result = " + result);
        if (TextUtils.equals(result.getEvent(), AiGuardConstants.EVENT_DELETE_PERSON)) {
            dismiss();
            if (result.getCode() == 0) {
                toResetManagerInfo();
            } else {
                ToastUtils.showShort(R.string.clear_data_failed);
            }
        } else if (TextUtils.equals(result.getEvent(), AiGuardConstants.EVENT_CREATE_PERSON)) {
            if (!TextUtils.equals(AiGuardConstants.CURRENT_PAGE, HEAD)) {
                AwLogUtil.e(HEAD, "onCreateResult current page >> " + AiGuardConstants.CURRENT_PAGE);
                return;
            }
            if (result.getCode() == 0) {
                AwLogUtil.i(HEAD, "create admin suc");
                setUserData();
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AwLogUtil.i(HEAD, "create admin failed code is " + result.getCode() + " ; msg is " + result.getMsg());
                        dismiss();
                        ToastUtils.showShort(R.string.toast_code_err);
                    }
                }, 700);
            }
        } else if (TextUtils.equals(result.getEvent(), AiGuardConstants.EVENT_SET_USER_DATA)) {
            if (!TextUtils.equals(AiGuardConstants.CURRENT_PAGE, HEAD)) {
                AwLogUtil.e(HEAD, "set user data current page >> " + AiGuardConstants.CURRENT_PAGE);
                return;
            }
            if (result.getCode() == 0) {
                AwLogUtil.i(HEAD, "set user data suc");
                setUserSuc();
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AwLogUtil.i(HEAD, "set user data failed code is " + result.getCode() + " ; msg is " + result.getMsg());
                        dismiss();
                        ToastUtils.showShort(R.string.toast_code_err);
                    }
                }, 700);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectState(SocketConnectEvent event) {
        // Logged before the page check, so connect events are recorded even while another screen
        // is current.
        AwLogUtil.d(HEAD, "onConnectState ip: " + event.getIp() + " code: " + event.getCode() + " msg: " + event.getMsg());
        if (!TextUtils.equals(AiGuardConstants.CURRENT_PAGE, HEAD)) {
            AwLogUtil.w(HEAD, "onConnectState current page is " + AiGuardConstants.CURRENT_PAGE);
            return;
        }
        // 203: 连接被另一端占用
        if (TextUtils.equals(event.getIp(), AiGuardConstants.SOCKET_IP) && event.getCode() == 203) {
            dismissDialog();
            ToastUtils.showShort(getResources().getString(R.string.str_disconnect, event.getIp()));
        }
    }

    /**
     * Shown when the device's stored token differs from this device's token. Confirm opens
     * ResetManagerActivity and drops the disconnect timer, and cancel leaves the user on this
     * screen.
     */
    private void showSelectDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.tip)
                .setMessage(getResources().getString(R.string.has_bind_device))
                .setPositiveButton(R.string.picture_confirm, (dialog, which) -> {
                    Intent intent = new Intent(StartActivity.this, ResetManagerActivity.class);
                    intent.putExtra("FromStartActivity", true);
                    isStartDisconnectCount = false;
                    startActivity(intent);
                    removeNoRspMsg();
                    isStartDisconnectCount = false;
                    AwLogUtil.d(HEAD, "BackgroundDisconnectManager showSelectDialog start ResetManagerActivity");
                    if (mRlLogin.getVisibility() == View.VISIBLE) {
                        AwLogUtil.d(HEAD, "BackgroundDisconnectManager home_setting showSelectDialog ResetManagerActivity 2");
                        BackgroundDisconnectManager.getInstance().destroyTimer();
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                })
                .show();
    }

    /**
     * Reached after the device confirms the delete. It opens manager creation with the same extras
     * as the no-admin branch of toCreateManager.
     */
    private void toResetManagerInfo() {
        Intent intent = new Intent(this, MemberAddActivity.class);
        intent.putExtra("type", "manager");
        intent.putExtra("backFinish", true);
        isStartDisconnectCount = false;
        startActivity(intent);
        removeNoRspMsg();
    }

    /**
     * Confirm shows the progress dialog and sends both deletions. The reply comes back to
     * onDeleteAll as EVENT_DELETE_PERSON.
     */
    private void showDeleteDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_reset_device)
                .setMessage(R.string.msg_dialog_reset_device)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDialog(getString(R.string.data_requesting), false);
                        deleteServerData();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    private void deleteAll() {
        NetManager.getInstance().deleteAll();
    }

    /**
     * Setting the page marker lets the reply to this empty write pass the subscriber checks.
     */
    private void deleteUserData() {
        AiGuardConstants.CURRENT_PAGE = HEAD;
        NetManager.getInstance().setUserData("");
    }

    /**
     * 清空设备上的人员信息、服务器的人员信息
     */
    private void deleteServerData() {
        // Both requests are sent one after the other without waiting for the first reply.
        deleteAll();
        deleteUserData();
    }

    /**
     * The member with id 1 is taken as the admin record, here and in setUserData. If it exists
     * locally it is uploaded to the device; otherwise the add-manager screen opens.
     */
    private void toCreateManager() {
        MemberBean memberBean = DbManager.getInstance().queryMemberById(1L);
        AwLogUtil.i(HEAD, "toCreateManager admin info " + memberBean);
        if (memberBean != null) {
            AwLogUtil.e(HEAD, "toCreateManager syncAdmin");
            syncAdmin(memberBean);
        } else {//没有管理员， 跳转添加管理员界面
            // Goes through the handler because this method can run on the EventBus posting thread.
            mHandler.sendEmptyMessage(MSG_DIALOG_DISMISS);
            Intent intent = new Intent(this, MemberAddActivity.class);
            intent.putExtra("type", "manager");
            intent.putExtra("backFinish", true);
            isStartDisconnectCount = false;
            startActivity(intent);
            removeNoRspMsg();
        }
    }

    /**
     * Re-creates the local admin on the device: it checks the head image, writes a resized
     * temporary JPEG, embeds it as base64 and sends a create-or-update request. The reply arrives
     * in onDeleteAll as EVENT_CREATE_PERSON.
     */
    private void syncAdmin(MemberBean memberBean) {
        AwLogUtil.e(HEAD, "syncAdmin start");
        String path = memberBean.getHeadPath();
        if (!FileUtils.isFileExists(path)) {
            AwLogUtil.e(HEAD, "img is not exist path is " + path);
            // A missing head image ends the sync with a dismiss and a toast, and no request is
            // sent.
            syncFailed(CODE_LOCAL_NO_IMG);
            return;
        }
        Bitmap bitmap = BitmapUtils.increaseWidthAndHeight(BitmapFactory.decodeFile(path));
        boolean isCreateFileSuc = FileUtils.createOrExistsDir(AiGuardConstants.PATH_AIGUARD_PHOTO);
        // The file name joins the millis, the width, an underscore and the height. Example: 5000
        // ms and 640x480 give "5000640_480.jpg" under PATH_AIGUARD_PHOTO.
        String photoPath = AiGuardConstants.PATH_AIGUARD_PHOTO + "/" + System.currentTimeMillis() + bitmap.getWidth() + "_" + bitmap.getHeight() + ".jpg";
        BitmapUtils.savePhoto(bitmap, photoPath);
        AwLogUtil.d(HEAD, "path is " + photoPath + "  isCreateFileSuc = " + isCreateFileSuc);
        //创建
        CreatePersonBean person = new CreatePersonBean();
        // The local member id becomes the device person id, and the job number fills both the
        // employee card and the id number fields.
        person.setPerson_id(memberBean.getId().intValue());
        person.setFace_pic(com.dorteto.aiguard.utils.FileUtils.base64file(photoPath));
        person.setName(memberBean.getName());
        person.setEmployee_card_id(memberBean.getJobNumber());
        person.setId_no(memberBean.getJobNumber());
        person.setPerson_ts(TimeUtils.format(memberBean.getCreateTime()));
        AwLogUtil.d(HEAD, "createOrUpdatePerson");
        AiGuardConstants.CURRENT_PAGE = HEAD;
        NetManager.getInstance().createOrUpdatePerson(person);
        // The temporary file is deleted once the request has been handed to NetManager; by then
        // the picture is already held in the bean as a base64 string.
        FileUtils.delete(photoPath);
    }

    /**
     * The code is used directly as the handler's what value, so it has an effect only if the
     * handler switch has a case for it.
     */
    private void syncFailed(int code) {
        mHandler.sendEmptyMessage(code);
    }

    /**
     * 设置user_data
     */
    private void setUserData() {
        // Builds the device's user_data: this device's token plus a single account holding the
        // admin's id as a string (for example "1") and its password. The JSON is kept in
        // mSyncUserData for setUserSuc.
        UserDataInfo userDataInfo = new UserDataInfo();
        userDataInfo.setToken(DeviceManager.getToken(this));
        MemberBean memberBean = DbManager.getInstance().queryMemberById(1L);
        List<ActPwdInfo> accounts = new ArrayList<>();
        ActPwdInfo actPwdInfo = new ActPwdInfo(String.valueOf(memberBean.getId()), memberBean.getPassword());
        accounts.add(actPwdInfo);
        userDataInfo.setList(accounts);
        mSyncUserData = JSON.toJSONString(userDataInfo);
        AiGuardConstants.CURRENT_PAGE = HEAD;
        NetManager.getInstance().setUserData(mSyncUserData);
    }

    private void setUserSuc() {
        // After 700 ms the saved JSON is parsed again and checked. If no setUserData() call has
        // run on this screen, the field is null and the reply to the empty write from
        // deleteUserData does nothing.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AwLogUtil.i(HEAD, "set user data suc " + (mSyncUserData != null));
                if (mSyncUserData != null) {
                    dismiss();
                    UserDataInfo userDataInfo = JSON.parseObject(mSyncUserData, UserDataInfo.class);
                    verifyAdminInfo(userDataInfo);
                }
            }
        }, 700);
    }

    //管理员模式下的验证方法
    private void verifyAdminInfo(UserDataInfo userDataInfo) {
        // The stored token is compared with DeviceManager's token. Since setUserData wrote that
        // same token, a fresh sync normally reaches verifyAdminInfoSuc.
        String imei = DeviceManager.getToken(this);
        AwLogUtil.d(HEAD, "btn_admin imei = " + imei + " userDataInfo.getToken() = " + userDataInfo.getToken());
        if (TextUtils.equals(imei, userDataInfo.getToken())) {
            verifyAdminInfoSuc();
        } else {
            showSelectDialog();
        }
    }

    private void verifyAdminInfoSuc() {
        // SPManager returns an Object, so the value is cast, with false as the default when the
        // login flag was never saved.
        boolean autoLogin = (Boolean) SPManager.get(AiGuardConstants.SP_TAG_LOGIN, false);
        AwLogUtil.d(HEAD, "btn_admin autoLogin = " + autoLogin);
        // With auto-login on, this screen opens home and finishes; otherwise it opens login, stays
        // on the back stack and drops the disconnect timer.
        if (autoLogin) {
            isStartDisconnectCount = false;
            startActivity(new Intent(this, HomeActivity.class));
            removeNoRspMsg();
            finish();
        } else {
            isStartDisconnectCount = false;
            startActivity(new Intent(this, LoginActivity.class));
            removeNoRspMsg();
            AwLogUtil.d(HEAD, "BackgroundDisconnectManager btn_admin start LoginActivity");
            if (mRlLogin.getVisibility() == View.VISIBLE) {
                AwLogUtil.d(HEAD, "BackgroundDisconnectManager btn_admin start LoginActivity 2");
                BackgroundDisconnectManager.getInstance().destroyTimer();
            }
        }
    }

    private void dismiss() {
        dismissDialog();
    }

    /**
     * 发送无响应消息
     */
    private void sendNoRspMsg() {
        // Example: a request sent at time t with no UserDataEvent by t + 20 s ends in the
        // MSG_NO_RSP case, which sets the dispose flag and shows the timeout toast.
        mHandler.sendEmptyMessageDelayed(MSG_NO_RSP, 20 * 1000L);
    }

    /**
     * 去除无响应消息
     */
    private void removeNoRspMsg() {
        if (mHandler.hasMessages(MSG_NO_RSP)) {
            mHandler.removeMessages(MSG_NO_RSP);
        }
    }

    /**
     * On Android Q and later, the first show of the dialog widens it to 95% of the display width
     * and centers it. Example: a 1080 px display gives (int)(1080 × 0.95) = 1026 px.
     */
    private void showDialog(String msg, boolean cancelable) {
        // The dialog is built once, so cancelability is fixed by the first call and later cancelable
        // values are ignored.
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
            mDialog.setCanceledOnTouchOutside(cancelable);
            mDialog.setCancelable(cancelable);
        }
        mDialog.setMessage(msg);
        if (!mDialog.isShowing()) {
            mDialog.show();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Window dialogWindow = mDialog.getWindow();
                Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
                WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                p.width = (int) (d.getWidth() * 0.95); // 宽度设置为屏幕的0.95
                p.gravity = Gravity.CENTER; // 弹框停止中间
                dialogWindow.setAttributes(p);
            }
        }
    }

    /**
     * Safe to call before any dialog exists, because the null check skips it.
     */
    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * A splash-screen intent takes priority: connected shows the login panel, and not connected
     * shows the settings panel. A config intent parses its "info" extra into mUserDataInfo and
     * shows the login panel. Any other intent shows the settings panel. The lifecycle methods
     * check the login panel's visibility before touching the disconnect timer.
     */
    private void initViewsState(Intent intent) {
        Intent realIntent = intent == null ? getIntent() : intent;
        boolean config = realIntent.getBooleanExtra("config", false);
        boolean fromSplash = realIntent.getBooleanExtra("FromSplash", false);
        boolean connected = realIntent.getBooleanExtra("Connected", false);
        AwLogUtil.d(HEAD, "fromSplash: " + fromSplash + " connected: " + connected + " config: " + config);
        if (fromSplash) {
            if (connected) {
                mRlLogin.setVisibility(View.VISIBLE);
                mSettingLinearLayout.setVisibility(View.GONE);
            } else {
                mRlLogin.setVisibility(View.GONE);
                mSettingLinearLayout.setVisibility(View.VISIBLE);
            }
        } else if (config) {
            String info = realIntent.getStringExtra("info");
            AwLogUtil.i(HEAD, "info received: " + !TextUtils.isEmpty(info));
            mUserDataInfo = JSON.parseObject(info, UserDataInfo.class);
            mRlLogin.setVisibility(View.VISIBLE);
            mSettingLinearLayout.setVisibility(View.GONE);
        } else {
            mRlLogin.setVisibility(View.GONE);
            mSettingLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * isStartDisconnectCount is cleared only here, on the way to login, so a failed or timed-out
     * request still leaves the disconnect countdown to onStop.
     */
    private void userGotoLoginActivity() {
        // Reached through MSG_USER_LOGIN when a plain user's request returns non-empty user data.
        // Unlike the admin path, no token check is made.
        isStartDisconnectCount = false;
        dismissDialog();
        startActivity(LoginActivity.class);
        removeNoRspMsg();
        AwLogUtil.d(HEAD, "BackgroundDisconnectManager btn_user start LoginActivity");
        if (mRlLogin.getVisibility() == View.VISIBLE) {
            AwLogUtil.d(HEAD, "BackgroundDisconnectManager btn_user start LoginActivity 2");
            BackgroundDisconnectManager.getInstance().destroyTimer();
        }
    }
}
