/*
 * Runs the login screen for two roles picked by AiGuardConstants.roleType: the admin (value 1)
 * enters only a password and may also use a face-scan screen, while a member enters an account and
 * a password. A login click checks the socket connection and the inputs, shows a progress dialog,
 * asks NetManager for the user data and posts a 5 s timeout message. The reply comes back as a
 * UserDataEvent on the main thread, and its account/password list is matched against the input. On
 * a match, loginSuccess waits 700 ms, records the login in AiGuardConstants, saves or clears the
 * remembered credentials and opens the home screen for the role. The static hasTimeOut flag links
 * the timeout message to a late reply, and onStart/onStop cancel or start the
 * BackgroundDisconnectManager countdown.
 */
package com.dorteto.aiguard.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.bean.ActPwdInfo;
import com.dorteto.aiguard.bean.SocketConnectEvent;
import com.dorteto.aiguard.bean.UserDataEvent;
import com.dorteto.aiguard.bean.UserDataInfo;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.common.SPManager;
import com.dorteto.aiguard.manager.BackgroundDisconnectManager;
import com.dorteto.aiguard.manager.NetManager;
import com.dorteto.aiguard.widget.AiGuardTitleBar;
import com.dorteto.base.activity.BaseActivity;
import com.dorteto.basics.log.AwLogUtil;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户登录界面
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String HEAD = "LoginActivity";
    /**
     * Request code for ResetManagerActivity, opened from the face-scan link and checked again in
     * onActivityResult.
     */
    private static final int REQUEST_SCAN_FACE = 100;
    /**
     * Posted 5000 ms after each network login request. onGetUserData removes it when the reply
     * arrives first; otherwise handleMessage sets hasTimeOut and shows a time-out failure.
     */
    private static final int MSG_NET_DELAY = 200;
    /**
     * Posted 200 ms after a member enters account "1", so the attempt fails with the
     * password-error text and no network request is made.
     */
    private static final int MSG_ACCOUNT_CHECK_FAILED = 202;
    private LoginActivityHandler mHandler;
    private CheckBox mPasswordShowCb;
    private CheckBox mCbPwd;
    private TextView mTvScanFace;
    private Button mBtnLogin;
    private EditText mLoginAccountEt;
    private EditText mLoginPasswordEt;
    private AiGuardTitleBar mTitleBar;
    private String mUserAccount;
    private String mPassword;
    /**
     * Set by the timeout message and cleared on every login click; while it is true, onGetUserData
     * drops the reply and only closes the dialog. It is static so the static handler class can set
     * it without an activity reference.
     */
    private static boolean hasTimeOut;
    private ProgressDialog mDialog;

    /**
     * 判断是否要开始计时断开链接
     * 默认开始计时
     */
    private boolean isStartDisconnectCount = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews() {
        // Set here and again in onResume; onConnectState compares against it to act only while
        // this screen is the current page.
        AiGuardConstants.CURRENT_PAGE = HEAD;
        mTitleBar = findViewById(R.id.title);
        mLoginAccountEt = findViewById(R.id.login_account);
        mLoginPasswordEt = findViewById(R.id.login_password);
        mPasswordShowCb = findViewById(R.id.password_visible);
        mBtnLogin = findView(R.id.btn_login);
        mCbPwd = findView(R.id.cb_pwd);
        mTvScanFace = findView(R.id.tv_scan_face, this);
    }

    @Override
    public void initData() {
        mTitleBar.setBackText(R.string.login);
        // Created here, before any click can post the timeout message or the delayed loginSuccess
        // work to it.
        mHandler = new LoginActivityHandler(this);
        // EventBus throws if the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Admin branch: the account field is hidden because the admin is always matched as account
        // "1" in checkLoginState. The saved password is filled in only when the admin "save
        // password" box was stored as checked. The member branch uses its own keys and restores
        // both account and password.
        if (AiGuardConstants.roleType == 1) {
            boolean pwdCb = (boolean) SPManager.get(AiGuardConstants.SP_SAVE_PWD_ADMIN, false);
            mCbPwd.setChecked(pwdCb);
            mLoginAccountEt.setVisibility(View.GONE);
            String pwd = (String) SPManager.get(AiGuardConstants.SP_TAG_LOGIN_PWD_ADMIN, "");
            if (pwdCb) {
                mLoginPasswordEt.setText(pwd);
                mLoginPasswordEt.setSelection(pwd.length());
            }
        } else {
            boolean pwdCb = (boolean) SPManager.get(AiGuardConstants.SP_SAVE_PWD, false);
            mCbPwd.setChecked(pwdCb);
            String account = (String) SPManager.get(AiGuardConstants.SP_TAG_LOGIN_ACCOUNT, "");
            String pwd = (String) SPManager.get(AiGuardConstants.SP_TAG_LOGIN_PWD, "");
            // The face-scan link is offered only to the admin.
            mTvScanFace.setVisibility(View.GONE);
            if (pwdCb) {
                mLoginAccountEt.setText(account);
                mLoginAccountEt.setSelection(account.length());
                mLoginPasswordEt.setText(pwd);
                mLoginPasswordEt.setSelection(pwd.length());
            }
        }
    }

    @Override
    public void initListeners() {
        mPasswordShowCb.setOnCheckedChangeListener(this);
        mBtnLogin.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-arms the countdown after returning, for example from ResetManagerActivity, and
        // cancels any countdown that is pending while the screen is visible.
        isStartDisconnectCount = true;
        AwLogUtil.d(HEAD, "BackgroundDisconnectManager onStart");
        BackgroundDisconnectManager.getInstance().cancel();
    }

    @Override
    protected void onResume() {
        AiGuardConstants.CURRENT_PAGE = HEAD;
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AwLogUtil.d(HEAD, "BackgroundDisconnectManager onStop isStartDisconnectCount = " + isStartDisconnectCount);
        // Starts the background disconnect countdown unless the screen was left for the face-scan
        // screen.
        if(isStartDisconnectCount){
            BackgroundDisconnectManager.getInstance().startCount();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Dropping all callbacks removes a pending timeout message and the 700 ms loginSuccess
        // runnable, so neither runs after destruction. Nulling the field also makes the check in
        // onGetUserData skip the handler.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        BackgroundDisconnectManager.getInstance().destroyTimer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Clears a timeout left from a previous attempt; otherwise the reply to this
                // attempt would be ignored.
                hasTimeOut = false;
                if (AiGuardConstants.roleType == 1) {
                    adminLogin();
                } else {
                    userLogin();
                }
                break;
            case R.id.tv_scan_face:
                Intent intent = new Intent(LoginActivity.this, ResetManagerActivity.class);
                intent.putExtra("reset", false);
                startActivityForResult(intent, REQUEST_SCAN_FACE);
                // onStop runs while ResetManagerActivity covers this screen; this flag keeps it
                // from starting the disconnect countdown.
                isStartDisconnectCount = false;
                AwLogUtil.e(HEAD, "BackgroundDisconnectManager tv_scan_face start ResetManagerActivity");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with checkFace true counts. It logs in as admin with checkFace set, so no
        // password is stored or recorded.
        if (requestCode == REQUEST_SCAN_FACE && resultCode == RESULT_OK) {
            if (data.getBooleanExtra("checkFace", false)) {
                loginSuccess(true, true);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.password_visible:
                // Swaps between plain and masked text, then puts the cursor back at the end of the
                // current text after the change.
                if (isChecked) {
                    mLoginPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mLoginPasswordEt.setSelection(mLoginPasswordEt.getText().length());
                } else {
                    mLoginPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mLoginPasswordEt.setSelection(mLoginPasswordEt.getText().length());
                }
                break;
        }
    }

    private void adminLogin() {
        // Without a socket connection, no request is made and no dialog is shown.
        if (!AiGuardApplication.connectSuccess) {
            ToastUtils.showShort(R.string.connect_failed);
            return;
        }
        // The admin password is not trimmed, unlike the member password, so leading or trailing
        // spaces take part in the comparison.
        mPassword = mLoginPasswordEt.getText().toString();
        if (TextUtils.isEmpty(mPassword)) {
            ToastUtils.showShort(R.string.login_input_password_empty);
            return;
        }
        KeyboardUtils.hideSoftInput(LoginActivity.this);
        showDialog(getResources().getString(R.string.checking_user), false);
        // The request and the timeout race each other: the reply removes MSG_NET_DELAY, and if
        // 5000 ms pass first the handler marks the attempt as timed out.
        NetManager.getInstance().getUserData();
        mHandler.sendEmptyMessageDelayed(MSG_NET_DELAY, 5000L);
    }

    private void userLogin() {
        if (!AiGuardApplication.connectSuccess) {
            ToastUtils.showShort(R.string.connect_failed);
            return;
        }
        mUserAccount = mLoginAccountEt.getText().toString();
        // Only the password is trimmed; the account is compared exactly as typed.
        mPassword = mLoginPasswordEt.getText().toString().trim();
        if (TextUtils.isEmpty(mUserAccount)) {
            ToastUtils.showShort(R.string.login_input_account_empty);
            return;
        }
        if (TextUtils.isEmpty(mPassword)) {
            ToastUtils.showShort(R.string.login_input_password_empty);
            return;
        }
        showDialog(getResources().getString(R.string.checking_user), false);
        // "1" is the account checkLoginState uses for the admin, so a member entering it is
        // refused locally. The dialog is already showing, so the handler message is what dismisses
        // it.
        if ("1".equals(mUserAccount)) {
            mHandler.sendEmptyMessageDelayed(MSG_ACCOUNT_CHECK_FAILED, 200);
            return;
        }
        KeyboardUtils.hideSoftInput(LoginActivity.this);
        NetManager.getInstance().getUserData();
        mHandler.sendEmptyMessageDelayed(MSG_NET_DELAY, 5000L);
    }

    /**
     * Closes the progress dialog and shows login_failed formatted with desc as its argument.
     */
    private void loginFailed(String desc) {
        dismissDialog();
        ToastUtils.showShort(getResources().getString(R.string.login_failed, desc));
    }

    /**
     * All work runs 700 ms later on mHandler. Example: a member with the box checked stores
     * SP_SAVE_PWD=true plus the account and password; with it unchecked, both keys are set to "".
     * A face-scan admin login (checkFace true) updates only SP_SAVE_PWD_ADMIN and leaves the
     * stored admin password and CURRENT_PWD untouched. finishAllActivities runs after the home
     * screen is started, closing the remaining stack.
     */
    private void loginSuccess(boolean isAdmin, boolean checkFace) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideSoftInput(LoginActivity.this);
                AiGuardConstants.LOGIN_STATE = true;
                if (!checkFace) {
                    // CURRENT_PWD is recorded only for password logins, and it is the value later
                    // saved under the password keys.
                    AiGuardConstants.CURRENT_PWD = mPassword;
                }
                // Reads the "save password" box when the delayed work runs, not when the login was
                // clicked.
                boolean isChecked = mCbPwd.isChecked();
                dismissDialog();
                ToastUtils.showShort(R.string.login_suc);
                if (isAdmin) {
                    SPManager.put(AiGuardConstants.SP_SAVE_PWD_ADMIN, isChecked);
                    AiGuardConstants.CURRENT_ACCOUNT = "1";
                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                    ActivityUtils.finishAllActivities();
                    if (!checkFace) {
                        if (isChecked) {
                            SPManager.put(AiGuardConstants.SP_TAG_LOGIN_PWD_ADMIN, AiGuardConstants.CURRENT_PWD);
                        } else {
                            SPManager.put(AiGuardConstants.SP_TAG_LOGIN_PWD_ADMIN, "");
                        }
                    }
                } else {
                    SPManager.put(AiGuardConstants.SP_SAVE_PWD, isChecked);
                    AiGuardConstants.CURRENT_ACCOUNT = mUserAccount;
                    startActivity(new Intent(LoginActivity.this, MemberHomeActivity.class));
                    ActivityUtils.finishAllActivities();
                    if (isChecked) {
                        SPManager.put(AiGuardConstants.SP_TAG_LOGIN_ACCOUNT, AiGuardConstants.CURRENT_ACCOUNT);
                        SPManager.put(AiGuardConstants.SP_TAG_LOGIN_PWD, AiGuardConstants.CURRENT_PWD);
                    } else {
                        SPManager.put(AiGuardConstants.SP_TAG_LOGIN_ACCOUNT, "");
                        SPManager.put(AiGuardConstants.SP_TAG_LOGIN_PWD, "");
                    }
                }
            }
        }, 700L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUserData(UserDataEvent event) {
        // The timeout is cancelled first so a reply that arrived in time is not followed by a
        // time-out toast.
        if (mHandler != null && mHandler.hasMessages(MSG_NET_DELAY)) {
            mHandler.removeMessages(MSG_NET_DELAY);
        }
        // The failure was already reported by the timeout message, so the late reply is only used
        // to close the dialog.
        if (hasTimeOut) {
            AwLogUtil.e(HEAD, "login has time out is true");
            dismissDialog();
            return;
        }
        // Code 0 means the query succeeded. user_data is a JSON string that fastjson parses into
        // UserDataInfo, and an empty string fails before parsing.
        if (event.getCode() == 0) {
            String user_data = event.getData().getUser_data();
            if (TextUtils.isEmpty(user_data)) {
                AwLogUtil.i(HEAD, "login failed has not config manager");
                loginFailed(getResources().getString(R.string.data_error));
            } else {
                UserDataInfo userDataInfo = JSON.parseObject(user_data, UserDataInfo.class);
                if (userDataInfo == null) {
                    AwLogUtil.i(HEAD, "login failed userDataInfo is null");
                    loginFailed(getResources().getString(R.string.data_error));
                } else {
                    List<ActPwdInfo> list = userDataInfo.getList();
                    AwLogUtil.d(HEAD, "login list size = " + list.size());
                    boolean loginState = checkLoginState(list);
                    AwLogUtil.d(HEAD, "onGetUserData loginState: " + loginState);
                    if (loginState) {
                        // The role decides the home screen and the preference keys used in
                        // loginSuccess.
                        loginSuccess(AiGuardConstants.roleType == 1, false);
                    } else {
                        loginFailed(getResources().getString(R.string.pwd_error));
                    }
                }
            }
        } else {
            AwLogUtil.i(HEAD, "login failed call back data error code = " + event.getCode() + " ; msg = " + event.getMsg());
            loginFailed(getResources().getString(R.string.query_data_error));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectState(SocketConnectEvent event) {
        AwLogUtil.d(HEAD, "onConnectState ip: " + event.getIp() + " code: " + event.getCode() + " msg: " + event.getMsg());
        // Connection events are ignored unless CURRENT_PAGE still names this screen.
        if (!TextUtils.equals(AiGuardConstants.CURRENT_PAGE, HEAD)) {
            AwLogUtil.w(HEAD, "onConnectState current page is " + AiGuardConstants.CURRENT_PAGE);
            return;
        }
        // Only code 203 for the configured SOCKET_IP closes the dialog and shows the disconnect
        // toast with that IP.
        if (TextUtils.equals(event.getIp(), AiGuardConstants.SOCKET_IP) && event.getCode() == 203) {
            dismissDialog();
            ToastUtils.showShort(getResources().getString(R.string.str_disconnect, event.getIp()));
        }
    }

    /**
     * Returns true at the first entry whose account and pwd both equal the input; the account is
     * "1" for the admin, otherwise the typed member account. Example: list [("1","abc")] with
     * admin password "abc" gives true, while member account "2" with "abc" gives false. An empty
     * list gives false, and TextUtils.equals treats two nulls as equal.
     */
    private boolean checkLoginState(List<ActPwdInfo> list) {
        if (!list.isEmpty()) {
            String account = mUserAccount;
            if (AiGuardConstants.roleType == 1) {
                account = "1";
            }
            for (ActPwdInfo info : list) {
                //账号与密码都一致时才为验证成功
                if (TextUtils.equals(info.getAccount(), account) && TextUtils.equals(info.getPwd(), mPassword)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * The dialog is created once and reused, so cancelAble only takes effect on the first call;
     * later calls only change the message. On Android 10 and later the window is widened to 95% of
     * the display width, for example 1080 px becomes 1026.
     */
    private void showDialog(String message, boolean cancelAble) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(LoginActivity.this);
            mDialog.setCanceledOnTouchOutside(cancelAble);
            mDialog.setCancelable(cancelAble);
        }
        mDialog.setMessage(message);
        if (!mDialog.isShowing()) {
            mDialog.show();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Window window = mDialog.getWindow();
                Display display = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = (int) (display.getWidth() * 0.95);
                layoutParams.gravity = Gravity.CENTER;
                window.setAttributes(layoutParams);
            }
        }
    }

    /**
     * The null check covers calls made before any dialog was created, such as a connection event
     * or a late reply.
     */
    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Static, and holding only a weak reference, so delayed messages do not keep the activity
     * alive; a message that arrives after the activity is collected is ignored.
     */
    private static class LoginActivityHandler extends Handler {
        private WeakReference<LoginActivity> mLoginActivityWeakReference;

        public LoginActivityHandler(LoginActivity loginActivity) {
            mLoginActivityWeakReference = new WeakReference<>(loginActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginActivity loginActivity = mLoginActivityWeakReference.get();
            if (loginActivity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_NET_DELAY:
                    // Set before the toast so that a reply arriving later is discarded by
                    // onGetUserData.
                    hasTimeOut = true;
                    loginActivity.dismissDialog();
                    ToastUtils.showShort(loginActivity.getResources().getString(R.string.login_failed, loginActivity.getResources().getString(R.string.net_time_out)));
                    break;
                case MSG_ACCOUNT_CHECK_FAILED:
                    loginActivity.dismissDialog();
                    ToastUtils.showShort(loginActivity.getString(R.string.login_failed, loginActivity.getString(R.string.pwd_error)));
                    break;

            }
        }
    }
}
