/*
 * Runs an admin face check and then either wipes the device and resynchronises the admin, or logs
 * the admin straight in. A tap opens a 10-second window, and a pass event for person id 1 inside
 * that window posts MSG_CHECK_SUC through the weak-referencing handler, which then calls
 * checkSuccess. In reset or add mode, the delete, create-admin and set-user-data results arrive as
 * EventResult callbacks and chain the next step. Each step is gated by CURRENT_PAGE equalling HEAD
 * and by disposeVerifyData, which a failure or the 20-second no-response timer sets so that late
 * results are dropped.
 */
package com.dorteto.aiguard.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.bean.ActPwdInfo;
import com.dorteto.aiguard.bean.CreatePersonBean;
import com.dorteto.aiguard.bean.EventResult;
import com.dorteto.aiguard.bean.ForceResultRsp;
import com.dorteto.aiguard.bean.PassRecoder;
import com.dorteto.aiguard.bean.UserDataInfo;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.common.SPManager;
import com.dorteto.aiguard.db.DeviceConfig;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.db.PassRecordBean;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.manager.DeviceManager;
import com.dorteto.aiguard.manager.NetManager;
import com.dorteto.aiguard.utils.BitmapUtils;
import com.dorteto.aiguard.utils.TimeUtils;
import com.dorteto.aiguard.widget.AiGuardTitleBar;
import com.dorteto.aiguard.widget.CookieBar.CookieBar;
import com.dorteto.base.activity.BaseActivity;
import com.dorteto.basics.log.AwLogUtil;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResetManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Serves both as the log tag and as the value written to AiGuardConstants.CURRENT_PAGE; every
     * event handler compares CURRENT_PAGE against it and ignores events while another page owns
     * that global.
     */
    private static final String HEAD = "ResetManagerActivity";

    /**
     * Message codes for mHandler; CODE_LOCAL_NO_IMG and CODE_DEVICE_ERR are posted through
     * syncFailed and only show a toast.
     */
    private static final int MSG_CHECK_TIMEOUT = 100;
    private static final int MSG_CHECK_SUC = 101;
    private static final int CODE_LOCAL_NO_IMG = 102;
    private static final int CODE_DEVICE_ERR = 103;
    private static final int MSG_CREATE_ADMIN_OVER_TIME = 104;
    private static final int MSG_NO_RSP = 105;

    /**
     * Length of the face-check window; the admin-creation timeout uses twice this, 20 seconds.
     */
    private static final long DELAY_TIME = 10 * 1000;

    private AiGuardTitleBar mTb;
    private TextView mTvCheck;
    private TextView mTvDes;

    /**
     * checking is true only from the tap until a matching pass event or the timeout; checkSuc
     * records that a pass arrived, so a timeout that still fires only logs.
     */
    private boolean checking = false;
    private boolean checkSuc = false;
    /**
     * Comes from the "reset" extra and defaults to true; together with addDevice it picks one of
     * the three branches in checkSuccess.
     */
    private boolean mReset;
    /**
     * Set just before createOrUpdatePerson and cleared by either timeout message; while it is set,
     * a pass event ends the check without posting MSG_CHECK_SUC.
     */
    private boolean creatingAdmin = false;
    /**
     * JSON built by setUserData; while it is null, setUserSuc returns, so a set-user-data success
     * that arrives before this is built does not finish the page.
     */
    private String mSyncUserData;
    private boolean addDevice;
    private ProgressDialog mDialog;
    private ResetManagerActivityHandler mHandler;
    private boolean fromStartActivity = false;
    /**
     * Once true, delete, create and set-user-data results are dropped until the next accepted pass
     * event resets it to false.
     */
    private boolean disposeVerifyData = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_manager;
    }

    @Override
    public void initViews() {

        mTb = findView(R.id.atb_reset_manager);
        mTvCheck = findView(R.id.tv_start_check, this);
        mTvDes = findView(R.id.tv_des);

        AiGuardConstants.CURRENT_PAGE = HEAD;
    }

    @Override
    public void initData() {

        Intent intent = getIntent();
        // With no extras the page runs the full reset flow, because "reset" defaults to true.
        mReset = intent.getBooleanExtra("reset", true);
        addDevice = intent.getBooleanExtra("add", false);
        fromStartActivity = intent.getBooleanExtra("FromStartActivity", false);
        AwLogUtil.d(HEAD, "mReset: " + mReset + " addDevice: " + addDevice + " fromStartActivity: " + fromStartActivity);
        if (mReset) {
            mTb.setBackText(R.string.title_reset_manager);
        } else {
            mTb.setBackText(R.string.scan_face_login);
            mTvDes.setText(R.string.des_scan_face_login);
        }

        // The handler must exist before EventBus registration, because the pass-event handlers use
        // mHandler directly.
        mHandler = new ResetManagerActivityHandler(this);

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initListeners() {

    }

    @Subscribe
    public void onForceResultEvent(ForceResultRsp forceResultRsp) {
        AwLogUtil.i(HEAD, "onForceResultEvent >> " + forceResultRsp);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_start_check:

                // A second tap inside the window only shows a toast, so a second timeout is never
                // queued.
                if (checking) {
                    ToastUtils.showShort(R.string.is_checking);
                    return;
                }

                // When a third-party record upload URL is configured, asks NetManager to force
                // down records, passing 10, before the check starts.
                if (AiGuardApplication.mDeviceConfigBean != null && !TextUtils.isEmpty(AiGuardApplication.mDeviceConfigBean.getUpload_record_3rd_url())) {
                    AwLogUtil.i(HEAD, "has config push url force down record");
                    NetManager.getInstance().forceDownRecord(10);
                }

                checking = true;
                checkSuc = false;
                showTopBar(R.string.start_check);
                // If no admin pass arrives within 10 s, the handler turns the screen into a
                // "recheck" state; an accepted pass event removes this message.
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, DELAY_TIME);
                AwLogUtil.i(HEAD, "start checking face");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing and nulling the handler stops pending timeouts from touching a destroyed page;
        // syncFailed checks for the null.
        dismissDialog();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Uses the default thread mode, so it runs on the posting thread. Only person id 1 counts as
     * the admin, and a pass outside the check window is only logged. Unlike onTempPassEvent, it
     * does not arm the no-response timer.
     */
    @Subscribe
    public void onDetectEvent(PassRecoder passRecoder) {
        if (!TextUtils.equals(AiGuardConstants.CURRENT_PAGE, HEAD)) {
            AwLogUtil.w(HEAD, "onDetectEvent current page is " + AiGuardConstants.CURRENT_PAGE);
            return;
        }
        if (passRecoder.getPerson_id() == 1) {

            if (checking) {
                checking = false;
                checkSuc = true;
                AwLogUtil.i(HEAD, "onDetectEvent checking face suc creatingAdmin = " + creatingAdmin);
                if (mHandler.hasMessages(MSG_CHECK_TIMEOUT)) {
                    mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                }
                if (!creatingAdmin) {
                    // A new check starts a new round, so results are no longer ignored after an
                    // earlier one failed.
                    disposeVerifyData = false;
                    mHandler.sendEmptyMessage(MSG_CHECK_SUC);
                }
            } else {
                AwLogUtil.i(HEAD, "onDetectEvent checking face onDetectEvent time out");
            }
        } else {
            AwLogUtil.w(HEAD, "onDetectEvent checking face is not admin");
        }
    }

    /**
     * Same acceptance rules as onDetectEvent, but it also arms the 20-second no-response timer.
     */
    @Subscribe
    public void onTempPassEvent(PassRecordBean passRecordBean) {
        if (!TextUtils.equals(AiGuardConstants.CURRENT_PAGE, HEAD)) {
            AwLogUtil.w(HEAD, "onTempPassEvent current page is " + AiGuardConstants.CURRENT_PAGE);
            return;
        }

        if (passRecordBean.getPersonId() == 1) {

            if (checking) {
                checking = false;
                checkSuc = true;
                AwLogUtil.i(HEAD, "onTempPassEvent checking face suc creatingAdmin = " + creatingAdmin);
                if (mHandler.hasMessages(MSG_CHECK_TIMEOUT)) {
                    mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                }
                if (!creatingAdmin) {
                    // Replaces any pending no-response timer with a fresh one. If the page is
                    // still open 20 s later, MSG_NO_RSP sets disposeVerifyData, closes the dialog
                    // and shows a failure toast.
                    removeNoRspMsg();
                    disposeVerifyData = false;
                    sendNoRspMsg(20 * 1000);
                    mHandler.sendEmptyMessage(MSG_CHECK_SUC);
                }
            } else {
                AwLogUtil.i(HEAD, "onTempPassEvent checking face onDetectEvent time out");
            }
        } else {
            AwLogUtil.w(HEAD, "onTempPassEvent checking face is not admin");
        }
    }

    /**
     * Runs on the main thread and dispatches on the event name. A result code of 0 means success;
     * any other code marks the round as failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteAll(EventResult eventResult) {
        AwLogUtil.d(HEAD, "event: " + eventResult.getEvent() + " code: " + eventResult.getCode() + " msg: " + eventResult.getMsg());

        if (!TextUtils.equals(AiGuardConstants.CURRENT_PAGE, HEAD)) {
            AwLogUtil.w(HEAD, "onDeleteAll current page is " + AiGuardConstants.CURRENT_PAGE);
            return;
        }

        if (TextUtils.equals(eventResult.getEvent(), AiGuardConstants.EVENT_DELETE_PERSON)) {
            // Set by an earlier failure in this round or by the no-response timer.
            if (disposeVerifyData) {
                AwLogUtil.e("BaseActivity", "delete person over time and dispose.");
                return;
            }

            if (eventResult.getCode() == 0) {
                deleteAllSuc();
            } else {
                ToastUtils.showShort(R.string.clear_data_failed);
                // Later results in this round are ignored until a new check passes.
                disposeVerifyData = true;
            }
        } else if (TextUtils.equals(eventResult.getEvent(), AiGuardConstants.EVENT_CREATE_PERSON)) {

            if (!TextUtils.equals(AiGuardConstants.CURRENT_PAGE, HEAD)) {
                AwLogUtil.e(HEAD, "onCreateResult current page >> " + AiGuardConstants.CURRENT_PAGE);
                return;
            }

            if (disposeVerifyData) {
                AwLogUtil.e("BaseActivity", "create admin over time and dispose.");
                return;
            }
            if (eventResult.getCode() == 0) {
                AwLogUtil.i(HEAD, "create admin suc");
                // A created admin is followed by pushing the admin's account and password as user
                // data.
                setUserData();
            } else {
                AwLogUtil.i(HEAD, "create admin failed code is " + eventResult.getCode() + " ; msg is " + eventResult.getMsg());
                dismissDialog();
                disposeVerifyData = true;
                // Only shows the device-error toast; the user must start a new check.
                syncFailed(CODE_DEVICE_ERR);
            }

        } else if (TextUtils.equals(eventResult.getEvent(), AiGuardConstants.EVENT_SET_USER_DATA)) {

            if (!TextUtils.equals(AiGuardConstants.CURRENT_PAGE, HEAD)) {
                AwLogUtil.e(HEAD, "set user data current page >> " + AiGuardConstants.CURRENT_PAGE);
                return;
            }

            if (disposeVerifyData) {
                AwLogUtil.e("BaseActivity", "delete user data over time and dispose.");
                return;
            }

            if (eventResult.getCode() == 0) {
                AwLogUtil.i(HEAD, "set user data suc");
                setUserSuc();
            } else {
                dismissDialog();
                AwLogUtil.i(HEAD, "set user data failed code is " + eventResult.getCode() + " ; msg is " + eventResult.getMsg());
                disposeVerifyData = true;
                syncFailed(CODE_DEVICE_ERR);
            }
        }
    }

    /**
     * Ends the chain: in add mode it returns a result to the caller, otherwise it reopens
     * StartActivity with the synced JSON.
     */
    private void setUserSuc() {
        AwLogUtil.i(HEAD, "set user data suc " + (mSyncUserData != null) + " addDevice: " + addDevice);
        if (mSyncUserData == null) return;
        if (addDevice) {  //添加设备逻辑
            addDeviceSuc();
        } else { //直接重置MNJ逻辑
            toSelectLogin(mSyncUserData);
        }
    }

    /**
     * Hands the synced user-data JSON to StartActivity as "info", with "config" set to true, and
     * closes this page.
     */
    private void toSelectLogin(String info) {
        dismissDialog();
        Intent intent = new Intent(ResetManagerActivity.this, StartActivity.class);
        intent.putExtra("config", true);
        intent.putExtra("info", info);
        startActivity(intent);
        finish();
    }

    /**
     * Builds a one-entry list from member id 1, holding its id as text and its password, plus the
     * device token, and sends it as JSON. It is reached only after a create-admin success, which
     * syncAdmin starts only with a non-null admin.
     */
    private void setUserData() {

        UserDataInfo dataInfo = new UserDataInfo();
        dataInfo.setToken(DeviceManager.getToken(this));
        MemberBean memberBean = DbManager.getInstance().queryMemberById(1L);

        List<ActPwdInfo> list = new ArrayList<>();
        list.add(new ActPwdInfo(String.valueOf(memberBean.getId()), memberBean.getPassword()));
        dataInfo.setList(list);
        mSyncUserData = JSON.toJSONString(dataInfo);
        // Re-claims CURRENT_PAGE so the EVENT_SET_USER_DATA result passes the page check.
        AiGuardConstants.CURRENT_PAGE = HEAD;
        NetManager.getInstance().setUserData(mSyncUserData);
    }

    private void deleteAll() {
        NetManager.getInstance().deleteAll();
    }

    /**
     * Sends an empty user-data payload; its success result is ignored by setUserSuc because
     * mSyncUserData is still null then.
     */
    private void deleteUserData() {
        AiGuardConstants.CURRENT_PAGE = HEAD;
        NetManager.getInstance().setUserData("");
    }

    /**
     * Runs after the device reports the delete succeeded. If a local admin exists, it is
     * re-created on the device; otherwise the local data is wiped and the user is sent to enrol a
     * new manager.
     */
    private void deleteAllSuc() {
        AwLogUtil.d(HEAD, "deleteAllSuc addDevice: " + addDevice);
        MemberBean adminInfo = DbManager.getInstance().queryMemberById(1L);

        if (addDevice) {//特殊流程  重置支架清空管理员 添加MNJ/Board流程
            if (adminInfo == null) {
                deleteLocalData();
                Intent intent = new Intent(this, MemberAddActivity.class);
                intent.putExtra("type", "manager");
                startActivity(intent);
                finish();
            } else {
                syncAdmin(adminInfo);
            }
        } else {//清空数据
            AwLogUtil.i(HEAD, "delete all suc admin info " + adminInfo);
            if (adminInfo == null) {
                deleteLocalData();
                Intent intent = new Intent(this, MemberAddActivity.class);
                intent.putExtra("type", "manager");
                startActivity(intent);

                // Outside add mode, this page stays in the back stack unless it was opened from
                // StartActivity.
                if (fromStartActivity) {
                    finish();
                }

            } else {
                syncAdmin(adminInfo);
            }
        }
    }

    /**
     * Returns RESULT_OK with "suc" true to the activity that started this page for a result.
     */
    private void addDeviceSuc() {
        dismissDialog();
        Intent intent = new Intent();
        intent.putExtra("suc", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Re-creates local member 1 on the device. It requires the stored head image to exist, decodes
     * it, enlarges it with BitmapUtils, saves it as a temporary jpg and sends it base64-encoded.
     * The job number is used as both the card id and the ID number.
     */
    private void syncAdmin(MemberBean adminInfo) {
        showDialog(getResources().getString(R.string.sync_admin_data), false);

        String headPath = adminInfo.getHeadPath();
        if (!FileUtils.isFileExists(headPath)) {
            AwLogUtil.e(HEAD, "img is not exist path is " + headPath);
            dismissDialog();
            syncFailed(CODE_LOCAL_NO_IMG);
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(headPath);
        bitmap = BitmapUtils.increaseWidthAndHeight(bitmap);

        boolean createOrExistsDir = FileUtils.createOrExistsDir(AiGuardConstants.PATH_AIGUARD_PHOTO);

        // The millis, width and height are joined as text, so for a 640x480 bitmap the name ends
        // in "640_480.jpg".
        String photoPath = AiGuardConstants.PATH_AIGUARD_PHOTO + "/" + System.currentTimeMillis() + bitmap.getWidth() + "_" + bitmap.getHeight() + ".jpg";
        BitmapUtils.savePhoto(bitmap, photoPath);
        AwLogUtil.i("BaseActivity", "path is " + photoPath + "  isCreateFileSuc = " + createOrExistsDir);

        CreatePersonBean personBean = new CreatePersonBean();
        personBean.setPerson_id(adminInfo.getId().intValue());
        personBean.setFace_pic(com.dorteto.aiguard.utils.FileUtils.base64file(photoPath));
        personBean.setName(adminInfo.getName());
        personBean.setEmployee_card_id(adminInfo.getJobNumber());
        personBean.setId_no(adminInfo.getJobNumber());
        personBean.setPerson_ts(TimeUtils.format(adminInfo.getCreateTime()));
        // Arms the flag and the 20 s timeout before the request, so either the result or
        // MSG_CREATE_ADMIN_OVER_TIME follows.
        creatingAdmin = true;
        mHandler.sendEmptyMessageDelayed(MSG_CREATE_ADMIN_OVER_TIME, DELAY_TIME * 2);
        // Re-claims CURRENT_PAGE so the EVENT_CREATE_PERSON result is not dropped by the page
        // check.
        AiGuardConstants.CURRENT_PAGE = HEAD;
        NetManager.getInstance().createOrUpdatePerson(personBean);

        // The image was already read into base64, so the temporary file is no longer needed.
        FileUtils.delete(photoPath);
    }

    /**
     * Posts an error code whose handler case only shows a toast; it does nothing after onDestroy
     * has nulled the handler.
     */
    private void syncFailed(int code) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(code);
        }
    }

    private void showTopBar(int resId) {
        new CookieBar.Builder(this)
                .setMessage(resId)
                .setBackgroundColor(R.color.bar_blue)
                .setLayoutGravity(Gravity.TOP)
                .show();
    }

    /**
     * Reset mode and add mode both ask the device to delete all persons and clear user data, and
     * onDeleteAll continues the flow from there. Otherwise it logs in as account "1" with member
     * 1's password, saves that password in shared preferences and opens HomeActivity.
     */
    private void checkSuccess() {
        if (mReset) {//直接重置设备
            deleteAll();
            deleteUserData();
        } else {//重置支架清空管理员 重置支架 但不清空管理员 路由到登录页面
            if (addDevice) {
                deleteAll();
                deleteUserData();
            } else {//人脸登入


                AiGuardConstants.CURRENT_ACCOUNT = "1";

                MemberBean adminInfo = DbManager.getInstance().queryMemberById(1L);
                String pwd = adminInfo.getPassword();
                AwLogUtil.i(HEAD, "check success member " + adminInfo);

                AiGuardConstants.CURRENT_PWD = pwd;
                AwLogUtil.i(HEAD, "current account = " + AiGuardConstants.CURRENT_ACCOUNT);
                KeyboardUtils.hideSoftInput(this);
                AiGuardConstants.LOGIN_STATE = true;
                ToastUtils.showShort(R.string.login_suc);
                AiGuardConstants.CURRENT_ACCOUNT = "1";

                SPManager.put(AiGuardConstants.SP_TAG_LOGIN_PWD_ADMIN, AiGuardConstants.CURRENT_PWD);

                startActivity(new Intent(this, HomeActivity.class));
                // Closes every activity tracked by ActivityUtils, including this one.
                ActivityUtils.finishAllActivities();
            }
        }
    }

    /**
     * Deletes all members and pass records, keeps only the device config whose IP equals
     * SOCKET_IP, and clears the SP_NAME preference file with a synchronous commit.
     */
    private void deleteLocalData() {
        DbManager.getInstance().deleteAllMember();
        DbManager.getInstance().deletePassRecord();

        List<DeviceConfig> deviceConfigs = DbManager.getInstance().queryDeviceList();
        for (DeviceConfig deviceConfig : deviceConfigs) {
            if (!TextUtils.equals(deviceConfig.getIp(), AiGuardConstants.SOCKET_IP)) {
                DbManager.getInstance().deleteDeviceConfig(deviceConfig.getIp());
            }
        }

        SPUtils.getInstance(AiGuardConstants.SP_NAME).clear(true);
    }

    /**
     * The dialog is built once, so the cancelable flags from the first call stick; later calls
     * only change the message and show it if hidden.
     */
    private void showDialog(String msg, boolean clickAble) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
            mDialog.setCanceledOnTouchOutside(clickAble);
            mDialog.setCancelable(clickAble);
        }
        mDialog.setMessage(msg);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private void sendNoRspMsg(long ms) {
        mHandler.sendEmptyMessageDelayed(MSG_NO_RSP, ms);
    }

    private void removeNoRspMsg(){
        if (mHandler.hasMessages(MSG_NO_RSP)){
            mHandler.removeMessages(MSG_NO_RSP);
        }
    }

    /**
     * Holds the activity weakly so delayed messages do not keep a destroyed page alive. It is
     * bound to the looper of the thread that constructs it.
     */
    private static class ResetManagerActivityHandler extends Handler {

        private WeakReference<ResetManagerActivity> mResetManagerActivityWeakReference;

        public ResetManagerActivityHandler(ResetManagerActivity resetManagerActivity) {
            mResetManagerActivityWeakReference = new WeakReference<ResetManagerActivity>(resetManagerActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ResetManagerActivity activity = mResetManagerActivityWeakReference.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {

                // Always clears checking and creatingAdmin; if a pass already arrived, it only
                // logs, otherwise the text and button switch to a retry state.
                case MSG_CHECK_TIMEOUT:
                    activity.checking = false;
                    activity.creatingAdmin = false;
                    if (activity.checkSuc) {
                        AwLogUtil.e(HEAD, "check suc code should not exc");
                    } else {
                        AwLogUtil.i(HEAD, "checking face time out");
                        activity.mTvDes.setText(activity.getResources().getString(R.string.str_check_failed));
                        activity.mTvCheck.setText(activity.getResources().getString(R.string.str_recheck));
                        activity.showTopBar(R.string.check_time_out);
                    }
                    break;
                case MSG_CHECK_SUC:

                    ToastUtils.showShort(R.string.check_suc);
                    activity.checkSuccess();
                    break;

                case CODE_LOCAL_NO_IMG:
                    ToastUtils.showShort(R.string.toast_local_no_img);
                    break;

                case CODE_DEVICE_ERR:
                    ToastUtils.showShort(R.string.toast_code_err);
                    break;

                // Only clears the flag and the dialog; it does not set disposeVerifyData, so a
                // late create result is still handled.
                case MSG_CREATE_ADMIN_OVER_TIME:
                    activity.creatingAdmin = false;
                    activity.dismissDialog();
                    break;
                case MSG_NO_RSP:
                    Log.d(HEAD, "dispose get user data");
                    activity.disposeVerifyData = true;
                    activity.dismissDialog();
                    ToastUtils.showShort(R.string.sync_admin_info_failed);
                    break;
                default:
                    break;
            }
        }
    }

}
