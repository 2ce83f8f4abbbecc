/*
 * Adds a device by IP address: it checks the typed IP, moves the shared socket connection (the
 * static SOCKET_IP) onto it, and then works out from the device's stored user_data whether this
 * phone may use it. Replies arrive as EventBus events on the main thread. If user_data is empty,
 * the local admin (member id 1) is uploaded as a person and user_data is then written with this
 * phone's token. If the stored token matches, the add succeeds; otherwise the user is sent to a
 * face check. Every failure path deletes the stored config for the IP and reconnects to the last
 * saved device, and a 30-second handler message acts as the timeout.
 */
package com.dorteto.aiguard.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.bean.ActPwdInfo;
import com.dorteto.aiguard.bean.CreatePersonBean;
import com.dorteto.aiguard.bean.EventResult;
import com.dorteto.aiguard.bean.SocketConnectEvent;
import com.dorteto.aiguard.bean.UserDataEvent;
import com.dorteto.aiguard.bean.UserDataInfo;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.common.SPManager;
import com.dorteto.aiguard.db.DeviceConfig;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.manager.DeviceManager;
import com.dorteto.aiguard.manager.NetManager;
import com.dorteto.aiguard.utils.BitmapUtils;
import com.dorteto.aiguard.utils.TimeUtils;
import com.dorteto.aiguard.widget.AiGuardTitleBar;
import com.dorteto.base.activity.BaseActivity;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.basics.utils.AwThreadUtil;
import com.dorteto.socket.SocketManager;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.dorteto.aiguard.common.AiGuardConstants.CURRENT_ACCOUNT;
import static com.dorteto.aiguard.common.AiGuardConstants.CURRENT_PAGE;
import static com.dorteto.aiguard.common.AiGuardConstants.CURRENT_PWD;
import static com.dorteto.aiguard.common.AiGuardConstants.PATH_AIGUARD_PHOTO;
import static com.dorteto.aiguard.common.AiGuardConstants.SOCKET_IP;
import static com.dorteto.aiguard.common.AiGuardConstants.SOCKET_PORT;
import static com.dorteto.aiguard.common.AiGuardConstants.roleType;

/**
 * 添加设备
 **/
public class DeviceAddActivity extends BaseActivity implements View.OnClickListener, AiGuardTitleBar.RightClickListener{
    private static final String HEAD = "DeviceAddActivity";

    private AiGuardTitleBar mTitle;
    private EditText mEtDeviceName;
    private EditText mEtDeviceIP;

    private String mIp;
    private String mName;

    private static final int MSG_NO_RSP = 1;

    private ProgressDialog mDialog;

    /**
     * Set just before the saved device is redialled, so onConnectState reports the outcome of that
     * reconnect once and then clears the flag.
     */
    private boolean reConnect = false;

    /**
     * Set to true when the timeout fires, so a late user_data reply from the device is ignored. It
     * is cleared on each successful connect to the new IP.
     */
    private boolean disposeVerifyData = false;

    private final Handler handler = new DeviceAddHandler(this);

    /**
     * Holds the activity through a WeakReference so that the delayed timeout message cannot keep a
     * destroyed activity alive. If the activity is gone, the message is dropped.
     */
    private static class DeviceAddHandler extends Handler{
        private WeakReference<DeviceAddActivity> activityWeakReference;

        public DeviceAddHandler(DeviceAddActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DeviceAddActivity activity = activityWeakReference.get();
            if (msg.what == MSG_NO_RSP && activity != null) {
                Log.d(HEAD, "dispose get user data");
                activity.disposeVerifyData = true;
                activity.dismissDialog();
                // As on every other failure: the new device is forgotten and the last one reconnected.
                ToastUtils.showShort(R.string.request_over_time);
                activity.loginFailed(activity.getString(R.string.request_over_time));
                activity.connectLastDevice(12);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_add;
    }

    @Override
    public void initViews() {
        mEtDeviceName = findView(R.id.et_device_name);
        mEtDeviceIP = findView(R.id.et_device_ip);
        mTitle = findView(R.id.atb_add_device);
    }

    @Override
    public void initData() {
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mTitle.setBackText(R.string.add_device);
        mTitle.setRightText(R.string.setting_done);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void initListeners() {
        mTitle.setOnRightClickListener(this);
    }

    @Override
    public void onRightClick() {
        // Input is checked in three steps: the IP must be non-empty, must be a valid IP, and must
        // not already be in the local device table. Only then is the current connection dropped.
        mName = mEtDeviceName.getText().toString().trim();
        mIp = mEtDeviceIP.getText().toString().trim();
        if (TextUtils.isEmpty(mIp)) {
            ToastUtils.showShort(R.string.device_ip_input_tip);
            return;
        }
        if (!RegexUtils.isIP(mIp)) {
            ToastUtils.showShort(R.string.toast_ip_error);
            return;
        }
        DeviceConfig config = DbManager.getInstance().queryDeviceByIP(mIp);
        if (config != null) {
            AwLogUtil.i(HEAD, "has config this devices name "
                    + config.getDeviceName() +" ip "
                    + config.getIp() +" sn "
                    + config.getSerialNum());
            ToastUtils.showShort(R.string.has_configed_device);
            return;
        }
        KeyboardUtils.hideSoftInput(this);
        showDialog();
        // The socket still points at the current device. It is closed first, and after a short
        // pause SOCKET_IP is switched so that later events and guards compare against the new
        // address.
        SocketManager.disconnectSocket(SOCKET_IP, SOCKET_PORT);
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        SOCKET_IP = mIp;
        AwLogUtil.d(HEAD, "WTcpClient start connect mIp: " + mIp);
        SocketManager.startClientSocket(SOCKET_IP, SOCKET_PORT);
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        // Removes any pending timeout, so it cannot fire after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private static final int CODE_RESET = 101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK counts as a failed check, whatever the request code.
        // Only an OK result from the face check goes on to read the "suc" flag, and a true flag
        // uploads the local admin just as for a blank device.
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_RESET) {
                boolean suc = data.getBooleanExtra("suc", false);
                AwLogUtil.i(HEAD, "on act result " + suc);
                if (suc) {
                    syncAdminInfo();
                } else {
                    loginFailed(getResources().getString(R.string.check_failed));
                    connectLastDevice(1);
                }
            }
        } else {
            loginFailed(getResources().getString(R.string.check_failed));
            connectLastDevice(2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectState(SocketConnectEvent connectEvent) {
        Log.d(HEAD, "onConnectState ip: " + connectEvent.getIp()
                + " mIp: " + mIp
                + " code: " + connectEvent.getCode()
                + " msg: " + connectEvent.getMsg());
        // Events for the typed IP drive the add flow. Events for any other IP matter only while a
        // rollback reconnect is pending, and then only for the saved device.
        if (TextUtils.equals(connectEvent.getIp(), mIp)) {
            // Code 200 means connected. The timeout is restarted before the user_data request, so
            // the reply must come within 30 s. If checkAccount bails out on empty credentials, the
            // timeout is still pending and later rolls back. Codes 201 and 202 count as connect
            // failures; any other code only closes the dialog and shows a disconnect toast, with
            // no rollback.
            if (connectEvent.getCode() == 200) {
                removeNoRspMsg();
                disposeVerifyData = false;
                sendNoRspMsg();
                checkAccount();
            } else if (connectEvent.getCode() == 202
                    || connectEvent.getCode() == 201) {
                AwLogUtil.i(HEAD, "socket connect failed");
                loginFailed(getResources().getString(R.string.connect_failed));
                connectLastDevice(3);
            } else {
                dismissDialog();
                ToastUtils.showShort(getResources().getString(R.string.str_disconnect, connectEvent.getIp()));
            }
        } else {
            String lastDeviceIP = (String) SPManager.get(AiGuardConstants.SP_TAG_SETTING_IP, "");
            AwLogUtil.d(HEAD, "onConnectState last device ip: " + lastDeviceIP
                    + " reConnect: " + reConnect);
            if (reConnect) {
                if (TextUtils.equals(connectEvent.getIp(), lastDeviceIP)) {
                    reConnect = false;
                    dismissDialog();
                    if (connectEvent.getCode() == 200) {
                        ToastUtils.showShort(getResources().getString(R.string.str_connect_suc, connectEvent.getIp()));
                    } else {
                        ToastUtils.showShort(R.string.switch_device_failed);
                    }
                }
            }
        }
    }

    /**
     * The parsed user_data from the new device; its token decides between success and the reset
     * dialog.
     */
    private UserDataInfo mUserDataInfo;

    /**
     * 获取设备 user_data
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUserData(UserDataEvent userDataEvent) {
        // Replies are only accepted while the socket still points at the typed IP and the timeout
        // has not already fired. Either guard alone would let a stale reply finish or cancel the
        // flow.
        if (!TextUtils.equals(SOCKET_IP, mIp)) {
            AwLogUtil.w(HEAD, "onGetUserData current device is not input ip , current is " + SOCKET_IP + " ; input is " + mIp);
            return;
        }
        if (disposeVerifyData) {
            AwLogUtil.e(HEAD, "get user data over time and dispose.");
            return;
        }
        // Once a reply is taken, no timeout covers the later create-person and set-user-data
        // requests.
        removeNoRspMsg();
        if (userDataEvent.getCode() == 0) {
            String user_data = userDataEvent.getData().getUser_data();
            // Blank user_data means no phone has claimed the device yet. Only roleType 1 may claim
            // it, by uploading the admin; any other role fails and rolls back.
            if (TextUtils.isEmpty(user_data)) {
                //设备没有信息，可以连接
                AwLogUtil.i(HEAD, "new device has not config manager info");
                if (roleType == 1) {
                    syncAdminInfo();
                } else {
                    loginFailed(getResources().getString(R.string.current_account_not_support));
                    connectLastDevice(4);
                }
                return;
            }
            mUserDataInfo = JSON.parseObject(user_data, UserDataInfo.class);
            if (mUserDataInfo == null) {
                AwLogUtil.i(HEAD, "login failed userDataInfo is null");
                loginFailed(getResources().getString(R.string.data_error));
                connectLastDevice(5);
                return;
            }
            dismissDialog();
            // A match means this phone's token was written to the device earlier, so it is
            // accepted at once. For example, a device claimed earlier by setUserData from this
            // phone holds the same token.
            if (TextUtils.equals(mUserDataInfo.getToken(), DeviceManager.getToken(this))) {
                loginSuc(roleType == 1);
            } else {
                showResetDialog();
            }

        } else {
            AwLogUtil.i(HEAD, "login failed call back data error code = "
                    + userDataEvent.getCode()
                    + " ; msg = "
                    + userDataEvent.getMsg());
            loginFailed(getResources().getString(R.string.data_error));
            connectLastDevice(6);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateResult(EventResult eventResult) {
        // CURRENT_PAGE is set to HEAD just before each request this screen sends, so results meant
        // for other screens are ignored. A result that arrives after the socket has moved off the
        // typed IP is ignored too.
        if (!TextUtils.equals(CURRENT_PAGE, HEAD)) {
            AwLogUtil.e(HEAD, "onCreateResult current page >> " + CURRENT_PAGE);
            return;
        }
        if (!TextUtils.equals(SOCKET_IP, mIp)) {
            AwLogUtil.w(HEAD, "onCreateResult current device is not input ip , current is " + SOCKET_IP + " ; input is " + mIp);
            return;
        }
        // Two steps in a row: a successful create-person triggers setUserData, and a successful
        // set-user-data finishes the add as a new device.
        if (TextUtils.equals(eventResult.getEvent(), AiGuardConstants.EVENT_CREATE_PERSON)) {
            if (eventResult.getCode() == 0) {
                AwLogUtil.i(HEAD, "create admin suc");
                setUserData();
            } else {
                AwLogUtil.i(HEAD, "create admin failed code is "
                        + eventResult.getCode()
                        + " ; msg is "
                        + eventResult.getMsg());
                loginFailed(getResources().getString(R.string.sync_admin_failed));
                connectLastDevice(7);
            }
        } else if (TextUtils.equals(eventResult.getEvent(), AiGuardConstants.EVENT_SET_USER_DATA)) {
            if (!TextUtils.equals(CURRENT_PAGE, HEAD)) {
                AwLogUtil.e(HEAD, "set user data current page >> " + CURRENT_PAGE);
                return;
            }
            if (eventResult.getCode() == 0) {
                AwLogUtil.i(HEAD, "set user data suc");
                dismissDialog();
                loginSuc(true);
            } else {
                AwLogUtil.i(HEAD, "set user data failed code is "
                        + eventResult.getCode()
                        + " ; msg is "
                        + eventResult.getMsg());
                loginFailed(getResources().getString(R.string.set_user_failed));
                connectLastDevice(8);
            }
        }
    }

    /**
     * 重置
     **/
    private void showResetDialog() {
        // The dialog cannot be cancelled or dismissed by touching outside it, so the flow always
        // goes on through one of the two buttons. Confirm leads to the face check; cancel fails
        // and rolls back.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.title_tip)
                .setMessage(R.string.msg_dialog_reset)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toCheckFace();
                    }
                })
                .setNegativeButton(R.string.cancel, (dialogInterface, which) -> {
                    loginFailed("");
                    connectLastDevice(9);
                }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void toCheckFace() {
        dismissDialog();
        // The result comes back in onActivityResult under CODE_RESET. The extras tell
        // ResetManagerActivity that this is an add ("add" true), not a reset.
        Intent intent = new Intent(this, ResetManagerActivity.class);
        intent.putExtra("reset", false);
        intent.putExtra("add", true);
        startActivityForResult(intent, CODE_RESET);
    }

    private void checkAccount() {
        // Both the account and the password must be set before the device is queried. Otherwise
        // the dialog is closed and nothing is requested.
        if (TextUtils.isEmpty(CURRENT_ACCOUNT) || TextUtils.isEmpty(CURRENT_PWD)) {
            AwLogUtil.e(HEAD, "checkAccount account or pwd may be empty account "
                    + CURRENT_ACCOUNT + " pwd empty " + TextUtils.isEmpty(CURRENT_PWD));
            dismissDialog();
            return;
        }
        // The user_data reply comes back as a UserDataEvent to onGetUserData.
        NetManager.getInstance().getConfig();
        NetManager.getInstance().getUserData();

    }

    private void syncAdminInfo() {
        // The local admin is always member id 1. That member and its head image file must both
        // exist, or the add fails and rolls back.
        MemberBean memberBean = DbManager.getInstance().queryMemberById(1L);
        if (memberBean == null) {
            AwLogUtil.e(HEAD, "memberBean is null");
            loginFailed(getResources().getString(R.string.local_no_info));
            connectLastDevice(10);
            return;
        }
        String img = memberBean.getHeadPath();
        if (!FileUtils.isFileExists(img)) {
            AwLogUtil.e(HEAD, "img is not exist path is " + img);
            loginFailed(getResources().getString(R.string.local_no_img));
            connectLastDevice(11);
            return;
        }
        // The image is resized through BitmapUtils and saved as a temporary JPEG. The name joins
        // the millisecond time, the width, "_" and the height, e.g. time 12345 and size 480x640
        // give "12345480_640.jpg".
        Bitmap increaseBitmap = BitmapUtils.increaseWidthAndHeight(BitmapFactory.decodeFile(img));
        boolean fileSuc = FileUtils.createOrExistsDir(PATH_AIGUARD_PHOTO);
        String path = PATH_AIGUARD_PHOTO + "/" + System.currentTimeMillis() +
                increaseBitmap.getWidth() + "_" + increaseBitmap.getHeight() + ".jpg";
        BitmapUtils.savePhoto(increaseBitmap, path);
        AwLogUtil.d("BaseActivity", "path is " + path + "  isCreateFileSuc = " + fileSuc);
        CreatePersonBean createPersonBean = new CreatePersonBean();
        createPersonBean.setPerson_id(memberBean.getId().intValue());
        createPersonBean.setFace_pic(com.dorteto.aiguard.utils.FileUtils.base64file(path));
        createPersonBean.setName(memberBean.getName());
        createPersonBean.setEmployee_card_id(memberBean.getJobNumber());
        // The job number fills both the employee card id and id_no.
        createPersonBean.setId_no(memberBean.getJobNumber());
        createPersonBean.setPerson_ts(TimeUtils.format(memberBean.getCreateTime()));
        CURRENT_PAGE = HEAD;
        NetManager.getInstance().createOrUpdatePerson(createPersonBean);
        // The temporary file is deleted right after the request is issued; its content is already
        // base64-encoded into the bean.
        FileUtils.delete(path);
    }

    private void setUserData() {
        UserDataInfo userDataInfo = new UserDataInfo();
        // Writes this phone's token and a single account/password entry for member 1 into the
        // device's user_data. That token is what onGetUserData later compares on a reconnect.
        userDataInfo.setToken(DeviceManager.getToken(this));
        MemberBean memberBean = DbManager.getInstance().queryMemberById(1L);
        final List<ActPwdInfo> list = new ArrayList<>();
        list.add(new ActPwdInfo(String.valueOf(memberBean.getId()), memberBean.getPassword()));
        userDataInfo.setList(list);
        String json = JSON.toJSONString(userDataInfo);
        CURRENT_PAGE = HEAD;
        NetManager.getInstance().setUserData(json);
    }

    private void loginSuc(boolean isNewDevice) {
        ToastUtils.showShort(R.string.add_device_suc);
        // Saving the IP makes this device the target of later connectLastDevice calls.
        SPManager.put(AiGuardConstants.SP_TAG_SETTING_IP, SOCKET_IP);
        finishDeviceAdd();
    }

    /**
     * Runs on a pool thread and removes any DeviceConfig stored under the typed IP.
     */
    private void loginFailed(String msg) {
        AwThreadUtil.executeTaskUseDefaultThreadPool(new Runnable() {
            @Override
            public void run() {
                DbManager.getInstance().deleteDeviceConfig(mIp);
            }
        });
    }

    /**
     * Runs off the main thread, so the 1-second pause does not block the UI. It drops the current
     * socket, points SOCKET_IP back at the saved IP and sets reConnect, so onConnectState shows
     * the reconnect result. The "where" argument is only logged; each call site passes a different
     * number.
     */
    private void connectLastDevice(int where) {
        AwThreadUtil.executeTaskUseDefaultThreadPool(() -> {
            SocketManager.disconnectSocket(SOCKET_IP, SOCKET_PORT);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            SOCKET_IP = (String)SPManager.get(AiGuardConstants.SP_TAG_SETTING_IP, "");
            reConnect = true;
            Log.d(HEAD, "WTcpClient connectLastDevice where: " + where);
            SocketManager.startClientSocket(SOCKET_IP, SOCKET_PORT);
        });
    }

    private void finishDeviceAdd() {
        setResult(RESULT_OK);
        finish();
    }

    private void showDialog() {
        // Created once and reused; it cannot be cancelled, so only the code can close it.
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
        }
        mDialog.setMessage(getString(R.string.swicting_device));
        if (!mDialog.isShowing()) mDialog.show();
    }

    private void dismissDialog() {
        if (mDialog != null) mDialog.dismiss();
    }

    private void sendNoRspMsg() {
        // Timeout of 30 * 1000 = 30000 ms. When it fires, the handler rolls back.
        handler.sendEmptyMessageDelayed(MSG_NO_RSP, 30 * 1000);
    }

    private void removeNoRspMsg() {
        // Safe to call when no timeout is pending. It is called before each new send so at most
        // one is queued.
        if (handler.hasMessages(MSG_NO_RSP)) {
            handler.removeMessages(MSG_NO_RSP);
        }
    }
}
