/*
 * Lists the stored device configs and lets the user switch the socket connection to another device
 * or delete one. A switch runs as an event-driven chain: showSwitchDialog reconnects the socket to
 * the chosen IP. onConnectState then starts a 20 s timeout and asks for user data. onGetUserData
 * either accepts the device, syncs the local admin to it (answered through onCreateResult), or
 * sends the user to face verification. Any failure or timeout goes through connectLastDevice,
 * which reconnects to the IP saved by updateUI. The handlers coordinate through mIp, reConnect,
 * initiativeDisconnect and disposeVerifyData, plus the static AiGuardConstants.SOCKET_IP and the
 * AiGuardApplication connection flags.
 */
package com.dorteto.aiguard.ui.activity;

import android.app.Activity;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.adapter.DeviceAdapter;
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
import com.dorteto.aiguard.reconnection.ReconnectionStrategy;
import com.dorteto.aiguard.utils.BitmapUtils;
import com.dorteto.aiguard.utils.TimeUtils;
import com.dorteto.aiguard.widget.AiGuardTitleBar;
import com.dorteto.aiguard.widget.CustomDialog;
import com.dorteto.base.activity.BaseActivity;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.basics.utils.AwThreadUtil;
import com.dorteto.socket.SocketManager;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备管理
 */
public class DeviceManageActivity extends BaseActivity implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener{

    private RecyclerView mRvDevice;
    /**
     * Backing list for the adapter; updateDevices clears and refills it from the database.
     */
    private List<DeviceConfig> dataList;
    private DeviceAdapter mDeviceAdapter;
    private AiGuardTitleBar mTitle;
    private TextView mTvAddDevice;

    /**
     * Created lazily by showDialog; showing and dismissing it also toggles
     * AiGuardApplication.connecting.
     */
    private ProgressDialog mDialog;
    private static final String  TAG = "DeviceManageActivity";
    /**
     * IP of the device being switched to. Socket events for this IP take the target branch of
     * onConnectState, and user data or create results are ignored unless SOCKET_IP still equals
     * it. connectLastDevice and a same-IP reconnect set it to "", so their events take the other
     * branch.
     */
    private String mIp;
    /**
     * Connection state last seen by onConnectState; the list is refreshed only when
     * AiGuardApplication.connectSuccess differs from it.
     */
    private boolean lastConnected = AiGuardApplication.connectSuccess;
    /**
     * Set by connectLastDevice before reconnecting to the saved device, so the next non-target
     * connect result shows the switch-failed toast and clears it.
     */
    private boolean reConnect = false; //切换设备连接失败时尝试恢复原设备连接
    /**
     * Set when the MSG_NO_RSP timeout fires, so a late UserDataEvent is dropped; cleared each time
     * the target device connects.
     */
    private boolean disposeVerifyData = false; //当获取数据超时时剔除获取数据回调

    /**
     * Request codes distinguishing the face-verification result from the add-device result in
     * onActivityResult.
     */
    private static final int CODE_RESET = 101;
    private static final int CODE_ADD_DEVICE = 102;

    /**
     * MSG_NO_RSP drives the verification timeout and falls back to the last device;
     * MSG_UPDATE_LIST reloads the list from the database.
     */
    private static final  int MSG_NO_RSP = 1; //验证人脸无回调
    private static final  int MSG_UPDATE_LIST = 2;
    /**
     * Holds the activity only weakly; all its pending messages are removed in onDestroy.
     */
    private final Handler handler = new DeviceManageHandler(this);
    /**
     * Set just before this screen disconnects the socket itself, so the resulting disconnect event
     * is swallowed once and the flag cleared instead of being reported.
     */
    private boolean initiativeDisconnect = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_manage;
    }

    @Override
    public void initViews() {
        mRvDevice = findView(R.id.rv_device);
        mTitle = findView(R.id.atb_device_manage);
        mTvAddDevice = findView(R.id.tv_add_device);
    }

    /**
     * Registration is guarded because EventBus rejects registering the same subscriber twice.
     */
    @Override
    public void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mTitle.setBackText(R.string.title_device_manager);
        dataList = new ArrayList<>();
        mRvDevice.setLayoutManager(new LinearLayoutManager(this));
        mDeviceAdapter = new DeviceAdapter(dataList);
        mDeviceAdapter.notifyItemChanged(1, 1);
        mRvDevice.setAdapter(mDeviceAdapter);
        // Fills the list from the database once the adapter is attached.
        updateDevices();
    }

    @Override
    public void initListeners() {
        mTvAddDevice.setOnClickListener(this);
        mDeviceAdapter.setOnItemClickListener(this);
    }

    /**
     * A reconnection in progress from ReconnectionStrategy is cancelled each time this screen
     * resumes, before the superclass call, so it does not race with socket switches started here.
     */
    @Override
    protected void onResume() {
        AwLogUtil.d(TAG, "onResume");
        if (ReconnectionStrategy.getInstance().isConnecting()) {
            Log.d(TAG, "ReconnectionStrategy initData cancelReconnect");
            ReconnectionStrategy.getInstance().cancelReconnect();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending message, so neither a timeout nor a delayed list
        // refresh runs after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_device:
                // The add screen is opened for a result, and a config request is sent at the same
                // time; a successful add refreshes the list through CODE_ADD_DEVICE.
                Intent intent = new Intent(this, DeviceAddActivity.class);
                startActivityForResult(intent, CODE_ADD_DEVICE);
                NetManager.getInstance().getConfig();
                break;
        }
    }

    /**
     * 设备切换和删除
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping the device that is both the current socket IP and connected does nothing. Any
        // other device gets a three-button dialog where exchange leads to the switch confirmation,
        // delete to the delete confirmation, and cancel hits the default case.
        DeviceConfig config = mDeviceAdapter.getData().get(position);
        if (config != null) {
            //切换至本设备不刷新列表
            if (TextUtils.equals(config.getIp(), AiGuardConstants.SOCKET_IP)
                    && AiGuardApplication.connectSuccess) return;
            CustomDialog customDialog = new CustomDialog(this, true, 0.95, R.layout.dialog_device_operation,
                    new int[] {R.id.tv_exchange, R.id.tv_delete, R.id.tv_cancel});
            customDialog.show();
            if (TextUtils.equals(config.getIp(), AiGuardConstants.SOCKET_IP)
                    && AiGuardApplication.connectSuccess) {
                //切换至本设备无删除选项
                customDialog.setDeleteVisibility(View.GONE);
            }
            customDialog.setOnItemClickListener(new CustomDialog.OnItemClickListener() {
                @Override
                public void OnItemClick(CustomDialog dialog, View view) {
                    switch (view.getId()) {
                        case R.id.tv_exchange:
                            showSwitchDialog(config);
                            break;
                        case R.id.tv_delete:
                            showDeleteDialog(config);
                            break;
                        default:
                            break;
                    }
                }
            });

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectState(SocketConnectEvent event) {
        AwLogUtil.d(TAG, "onConnectState WTcpClient ip = "
                + event.getIp()
                + " mIp = " + mIp
                + " code: " + event.getCode()
                + " connecting: " + AiGuardApplication.connecting);
        // Only a successful connect to the switch target clears this, because that list refresh
        // waits for the account check to finish.
        boolean refreshData = true;
        // Events for mIp come from the device being switched to; everything else, including the
        // fallback reconnect (mIp is then ""), goes to the else branch.
        if (TextUtils.equals(event.getIp(), mIp)) {
            if (event.getCode() == 200) {
                AwLogUtil.d(TAG, "onConnectState checkAccount");
                refreshData = false;
                removeNoRspMsg();
                disposeVerifyData = false;
                //验证人脸回调超时时间
                sendNoRspMsg(20000L);
                checkAccount();
            } else if (event.getCode() == 202
                    || event.getCode() == 201) {
                //监听设备连接失败
                AwLogUtil.i(TAG,"socket connect failed");
                connectLastDevice();
            } else {
                // A disconnect this screen caused itself is expected and is swallowed without a
                // toast.
                if(initiativeDisconnect) {
                    AwLogUtil.i(TAG,"disconnect this device to connect original device");
                    initiativeDisconnect = false;
                    return;
                }
                AwLogUtil.i(TAG, "socket disconnect");
                removeNoRspMsg();
                // A zero delay makes the timeout fire at once, so an unexpected disconnect of the
                // target falls back to the last device through the same path as a timeout.
                sendNoRspMsg(0);
                ToastUtils.showShort(getResources().getString(R.string.str_disconnect, event.getIp()));
            }
        } else {
            Log.d(TAG, "onConnectState reConnect: "+ reConnect + " initiativeDisconnect: " + initiativeDisconnect);
            if (event.getCode() == 200) {
                dismissDialog();
                // When reConnect is set, this connect was the fallback after a failed switch, so
                // the user sees switch-failed rather than a plain connect message.
                if (reConnect) {
                    //切换设备直连失败需恢复原设备连接且提示
                    ToastUtils.showShort(R.string.switch_device_failed);
                    reConnect = false;
                } else {
                    ToastUtils.showShort(getResources().getString(R.string.str_connect_suc, event.getIp()));
                }
            } else if (event.getCode() == 202 ||
                    event.getCode() == 201) {
                dismissDialog();
                if (reConnect) {
                    //切换设备直连失败需恢复原设备连接且提示
                    ToastUtils.showShort(R.string.switch_device_failed);
                    reConnect = false;
                } else {
                    ToastUtils.showShort(getResources().getString(R.string.str_connect_failed, event.getIp()));
                }
            } else {
                if(initiativeDisconnect) {
                    AwLogUtil.i(TAG,"change device disconnect");
                    initiativeDisconnect = false;
                    return;
                }
                if (reConnect) {
                    dismissDialog();
                    ToastUtils.showShort(getResources().getString(R.string.str_disconnect, event.getIp()));
                    reConnect = false;
                } else {
                    dismissDialog();
                    ToastUtils.showShort(getResources().getString(R.string.str_disconnect, event.getIp()));
                }
            }
        }
        // Example: lastConnected is true and an event arrives while connectSuccess is false.
        // lastConnected becomes false and the list reloads 1000 ms later; a further event with
        // connectSuccess still false schedules nothing.
        if (refreshData && lastConnected != AiGuardApplication.connectSuccess) {
            AwLogUtil.d(TAG, "onConnectState updateDevices");
            lastConnected = AiGuardApplication.connectSuccess;
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_UPDATE_LIST, 1000);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUserData(UserDataEvent event) {
        Log.d(TAG, "onGetUserData code: " + event.getCode());
        // The answer arrived, so the pending timeout is cancelled first, whatever the outcome.
        removeNoRspMsg();
        // If the socket has already moved off the target (for example, a fallback reset mIp), the
        // answer belongs to no active switch and only closes the progress dialog.
        if (!TextUtils.equals(AiGuardConstants.SOCKET_IP, mIp)) {
            AwLogUtil.w(TAG, "onGetUserData current device is not input ip , current is " + AiGuardConstants.SOCKET_IP + " ; input is " + mIp);
            dismissDialog();
            return;
        }
        if (disposeVerifyData) {
            AwLogUtil.e(TAG, "get user data over time and dispose.");
            return;
        }
        if (event.getCode() == 0) {
            //userDataInfo 为空说明未配置管理员密码
            String userData = event.getData().getUser_data();
            AwLogUtil.d(TAG, "onGetUserData userData empty = " + TextUtils.isEmpty(userData));
            if (TextUtils.isEmpty(userData)) {
                //新设备未配置管理密码此时如果本设备也未配置管理员密码则登录失败，如果本设备已配置管理员密码则需要
                //将管理员信息同步到新设备
                AwLogUtil.i(TAG, "new device has not config manager info");
                // With roleType 1, the local admin is pushed to the new device; any other role
                // cannot log in there and falls back.
                if (AiGuardConstants.roleType == 1) {
                    syncAdminInfo();
                } else {
                    connectLastDevice();
                }
            } else {
                UserDataInfo userDataInfo = JSON.parseObject(userData, UserDataInfo.class);
                if (userDataInfo == null) {
                    AwLogUtil.i(TAG, "login failed userDataInfo is null");
                    connectLastDevice();
                } else {
                    String tokenStr = userDataInfo.getToken();
                    AwLogUtil.d(TAG, "onGetUserData token empty = " + TextUtils.isEmpty(tokenStr));
                    // A stored token equal to this app's token means the device was already paired
                    // with it; any other token requires face verification before the switch is
                    // accepted.
                    if (TextUtils.equals(tokenStr, DeviceManager.getToken(DeviceManageActivity.this))) {
                        loginSuc(AiGuardConstants.roleType == 1);
                    } else {
                        showResetDialog();
                    }
                }
            }
        } else {
            AwLogUtil.i(TAG, "login failed call back data error code = "
                    + event.getCode() + " ; msg = " + event.getMsg());
            connectLastDevice();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateResult(EventResult event) {
        // CURRENT_PAGE is set to this TAG by syncAdminInfo and setUserData just before they send
        // requests, so results meant for other screens are ignored.
        if (!TextUtils.equals(AiGuardConstants.CURRENT_PAGE, TAG)) {
            AwLogUtil.e(TAG, "onCreateResult current page >> " + AiGuardConstants.CURRENT_PAGE);
            return;
        }
        Log.d(TAG, "onCreateResult code: " + event.getCode());
        if (!TextUtils.equals(AiGuardConstants.SOCKET_IP, mIp)) {
            AwLogUtil.w(TAG, "onCreateResult current device is not input ip , current is " + AiGuardConstants.SOCKET_IP + " ; input is " + mIp);
            dissmisDialog();
            return;
        }
        // Admin sync is two steps: a successful create-person result triggers setUserData, and
        // only a successful set-user-data result completes the login as admin.
        if (TextUtils.equals(event.getEvent(), AiGuardConstants.EVENT_CREATE_PERSON)) {
            if (event.getCode() == 0) {
                AwLogUtil.i(TAG, "create admin suc");
                setUserData();
            } else {
                AwLogUtil.i(TAG, "create admin failed code is "
                        + event.getCode() + " ; msg is " + event.getMsg());
                dissmisDialog();
                loginFailed(getResources().getString(R.string.sync_admin_failed));
            }
        } else if (TextUtils.equals(event.getEvent(), AiGuardConstants.EVENT_SET_USER_DATA)) {
            if (!TextUtils.equals(AiGuardConstants.CURRENT_PAGE, TAG)) {
                AwLogUtil.e(TAG, "set user data current page >> " + AiGuardConstants.CURRENT_PAGE);
                return;
            }
            dissmisDialog();
            if (event.getCode() == 0) {
                AwLogUtil.i(TAG, "set user data suc");
                loginSuc(true);
            } else {
                AwLogUtil.i(TAG, "set user data failed code is "
                        + event.getCode() + " ; msg is " + event.getMsg());
                loginFailed(getResources().getString(R.string.set_user_failed));
            }
        }
    }

    /**
     * 重置设备管理员对话框
     */
    private void showResetDialog() {
        toCheckFace();
    }

    /**
     * Closes the progress dialog and opens ResetManagerActivity with reset false and add true. Its
     * outcome comes back under CODE_RESET, and the "suc" extra decides between refreshing the list
     * and falling back.
     */
    private void toCheckFace() {
        dismissDialog();
        Intent intent = new Intent(this, ResetManagerActivity.class);
        intent.putExtra("reset", false);
        intent.putExtra("add", true);
        startActivityForResult(intent, CODE_RESET);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AwLogUtil.d(TAG, "requestCode: " + requestCode + " resultCode: "+ resultCode);
        // For CODE_RESET, any result other than RESULT_OK with "suc" true restores the previous
        // device. A successful verification only reloads the list and does not save the new IP
        // through updateUI.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CODE_RESET) {
                boolean verifySuc = data.getBooleanExtra("suc", false);
                AwLogUtil.i(TAG, "on act result " + verifySuc);
                if (verifySuc) {
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_UPDATE_LIST);
                    }
                } else {
                    connectLastDevice();
                }
            } else if (requestCode == CODE_ADD_DEVICE) {
                // 添加成功 刷新列表
                Log.d(TAG, "onActivityResult updateDevices:");
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_UPDATE_LIST);
                }
            }
        } else {
            if (requestCode == CODE_RESET) {
                connectLastDevice();
            }
        }
    }

    /**
     * Without a cached account and password, the check stops after closing the dialog. The 20 s
     * timeout sent before this call stays queued, so the switch still falls back when it fires.
     */
    private void checkAccount(){
        if(TextUtils.isEmpty(AiGuardConstants.CURRENT_ACCOUNT) || TextUtils.isEmpty(AiGuardConstants.CURRENT_PWD)){
            AwLogUtil.e(TAG, "checkAccount account or pwd may be empty account " + AiGuardConstants.CURRENT_ACCOUNT + " pwd empty " + TextUtils.isEmpty(AiGuardConstants.CURRENT_PWD));
            dismissDialog();
            return;
        }
        NetManager.getInstance().getConfig();
        // The answer arrives as a UserDataEvent handled by onGetUserData.
        NetManager.getInstance().getUserData();
    }

    /**
     * 同步管理员信息到新设备
     */
    private void syncAdminInfo() {

        // The admin is the member with id 1; without that record or its head image, nothing is
        // sent and the previous device is restored.
        MemberBean memberBean = DbManager.getInstance().queryMemberById(1L);
        if (memberBean == null) {
            AwLogUtil.e(TAG, "memberBean is null");
            connectLastDevice();
            return;
        }
        String path = memberBean.getHeadPath();
        if (!FileUtils.isFileExists(path)) {
            AwLogUtil.e(TAG, "img is not exist path is " + path);
            connectLastDevice();
            return;
        }
        // The head image is decoded, passed through increaseWidthAndHeight, and re-saved as a
        // temporary file. Its name is the current millis followed by width_height, e.g. millis
        // 123456 and a 640x480 bitmap give "123456640_480.jpg".
        Bitmap bitmap = BitmapUtils.increaseWidthAndHeight(BitmapFactory.decodeFile(path));
        boolean isCreateFileSuc = FileUtils.createOrExistsDir(AiGuardConstants.PATH_AIGUARD_PHOTO);
        path = AiGuardConstants.PATH_AIGUARD_PHOTO + "/" + System.currentTimeMillis() + bitmap.getWidth() + "_"
                + bitmap.getHeight() + ".jpg";
        BitmapUtils.savePhoto(bitmap, path);
        AwLogUtil.d(TAG, "path is " + path + "  isCreateFileSuc = " + isCreateFileSuc);
        CreatePersonBean createPersonBean = new CreatePersonBean();
        createPersonBean.setPerson_id(memberBean.getId().intValue());
        // The file is read into base64 here, which is why the temporary file can be deleted right
        // after the request is issued.
        createPersonBean.setFace_pic(com.dorteto.aiguard.utils.FileUtils.base64file(path));
        createPersonBean.setName(memberBean.getName());
        // The job number is sent both as employee card id and as id number.
        createPersonBean.setEmployee_card_id(memberBean.getJobNumber());
        createPersonBean.setId_no(memberBean.getJobNumber());
        createPersonBean.setPerson_ts(TimeUtils.format(memberBean.getCreateTime()));
        AiGuardConstants.CURRENT_PAGE = TAG;
        NetManager.getInstance().createOrUpdatePerson(createPersonBean);
        FileUtils.delete(path);
    }

    private void setUserData() {
        UserDataInfo userDataInfo = new UserDataInfo();
        // The payload carries this app's token, which a later onGetUserData compares, plus a
        // single id/password entry for member 1.
        userDataInfo.setToken(DeviceManager.getToken(this));
        MemberBean memberBean = DbManager.getInstance().queryMemberById(1L);
        List<ActPwdInfo> list = new ArrayList<>();
        list.add(new ActPwdInfo(String.valueOf(memberBean.getId()), memberBean.getPassword()));
        userDataInfo.setList(list);
        String userData = JSON.toJSONString(userDataInfo);
        AiGuardConstants.CURRENT_PAGE = TAG;
        NetManager.getInstance().setUserData(userData);
    }

    /**
     * Completes a switch: closes the dialog and lets updateUI save the new IP as the fallback
     * device.
     */
    private void loginSuc(boolean isAdmin) {
        dismissDialog();
        ToastUtils.showShort(R.string.change_device_suc);
        updateUI();
    }

    private void loginFailed(String msg) {
        ToastUtils.showShort(R.string.switch_device_failed);
        connectLastDevice();
    }

    /**
     * The saved IP is the last device a switch succeeded on (written by updateUI). If the socket
     * already points there, there is nothing to restore beyond closing the dialog.
     */
    private void connectLastDevice() {
        String ip = (String) SPManager.get(AiGuardConstants.SP_TAG_SETTING_IP, "");
        AwLogUtil.d(TAG, "connectLastDevice ip: " + ip +" AiGuardConstants.SOCKET_IP: " + AiGuardConstants.SOCKET_IP);
        if (TextUtils.equals(ip, AiGuardConstants.SOCKET_IP)) {
            dismissDialog();
            return;
        }
        // Runs off the UI thread because of the one-second pause between disconnecting and
        // reconnecting.
        AwThreadUtil.executeTaskUseDefaultThreadPool(() -> {
            // Marked before disconnecting so the disconnect event that follows is swallowed by
            // onConnectState.
            initiativeDisconnect = true;
            SocketManager.disconnectSocket(AiGuardConstants.SOCKET_IP, AiGuardConstants.SOCKET_PORT);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            AiGuardConstants.SOCKET_IP = ip;
            // reConnect and the cleared mIp make the saved device's connect event go through the
            // non-target branch, which reports switch-failed and resets reConnect.
            reConnect = true;
            mIp = "";
            SocketManager.startClientSocket(AiGuardConstants.SOCKET_IP, AiGuardConstants.SOCKET_PORT);
        });
    }

    /**
     * 状态变化更新UI
     */
    private void updateUI() {
        AwLogUtil.d(TAG, "updateUI");
        // Persisting SOCKET_IP here makes this device the one connectLastDevice returns to after a
        // later failed switch.
        SPManager.put(AiGuardConstants.SP_TAG_SETTING_IP, AiGuardConstants.SOCKET_IP);
        List<DeviceConfig> deviceConfigList = DbManager.getInstance().queryDeviceList();
        mDeviceAdapter.replaceData(deviceConfigList);
        mDeviceAdapter.notifyDataSetChanged();
    }

    private void updateDevices() {
        List<DeviceConfig> list = DbManager.getInstance().queryDeviceList();
        dataList.clear();
        dataList.addAll(list);
        mDeviceAdapter.replaceData(dataList);
    }


    /**
     * The dialog cannot be dismissed by the user. The connecting flag is set only when the dialog
     * goes from hidden to shown.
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
            AiGuardApplication.connecting = true;
        }
    }

    /**
     * The connecting flag is cleared whenever the dialog exists, even if it was not showing.
     */
    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            AiGuardApplication.connecting = false;
        }
    }

    /**
     * 删除设备提示
     *
     * @param config
     */
    private void showDeleteDialog(DeviceConfig config) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.delete_device)
                .setMessage(getResources().getString(R.string.delete_device_ip, config.getIp()))
                .setPositiveButton(R.string.picture_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the stored config by IP and reloads the list; the socket
                        // connection is not touched.
                        DbManager.getInstance().deleteDeviceConfig(config.getIp());
                        updateDevices();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * 切换设备提示
     *
     * @param config
     */
    private void showSwitchDialog(DeviceConfig config) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.switch_device)
                .setMessage(getResources().getString(R.string.switch_to_device, config.getIp()))
                .setPositiveButton(R.string.picture_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDialog();
                        String configIp = config.getIp();
                        AwLogUtil.i(TAG, " AiGuardConstants.SOCKET_IP: " + AiGuardConstants.SOCKET_IP + " configIp: " + configIp);

                        // Reconnecting to the current IP clears mIp, so its events take the
                        // non-target branch and show a plain connect result with no account check.
                        if (TextUtils.equals(AiGuardConstants.SOCKET_IP, configIp)) {
                            mIp = "";
                            SocketManager.startClientSocket(AiGuardConstants.SOCKET_IP, AiGuardConstants.SOCKET_PORT);
                        } else {
                            // The switch-away disconnect is marked so it is not reported. The 300
                            // ms pause runs on the UI thread inside the click callback before the
                            // new connection starts.
                            initiativeDisconnect = true;
                            SocketManager.disconnectSocket(AiGuardConstants.SOCKET_IP, AiGuardConstants.SOCKET_PORT);
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                            }
                            // mIp is set before the socket starts so the first connect event from
                            // the new device is recognised as the target.
                            mIp = configIp;
                            AiGuardConstants.SOCKET_IP = mIp;
                            SocketManager.startClientSocket(AiGuardConstants.SOCKET_IP, AiGuardConstants.SOCKET_PORT);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Each call queues another MSG_NO_RSP, so callers remove any pending one first.
     */
    private void sendNoRspMsg(long delay) {
        handler.sendEmptyMessageDelayed(MSG_NO_RSP, delay);
    }

    private void removeNoRspMsg() {
        if (handler.hasMessages(MSG_NO_RSP))
            handler.removeMessages(MSG_NO_RSP);
    }

    /**
     * Uses a weak reference so queued delayed messages do not keep a finished activity alive.
     */
    private static class DeviceManageHandler extends Handler {
        private WeakReference<DeviceManageActivity> activityWeakReference;

        public DeviceManageHandler(DeviceManageActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            DeviceManageActivity activity = activityWeakReference.get();
            switch (msg.what) {
                case MSG_UPDATE_LIST:
                    activity.updateDevices();
                    break;
                case MSG_NO_RSP:
                    // 验证人脸回调超时再次尝试重连上一个设备
                    if (activity != null) {
                        Log.d(TAG, "dispose get user data");
                        // Flagged before falling back so a user data answer arriving after the
                        // timeout is ignored.
                        activity.disposeVerifyData = true;
                        activity.connectLastDevice();
                    }
                    break;
            }
        }
    }

}
