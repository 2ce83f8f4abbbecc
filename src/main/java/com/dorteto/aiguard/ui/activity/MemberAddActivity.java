/*
 * Adds a new member or the manager, or edits an existing one, by saving the record locally and
 * registering it with the connected device. The title bar's finish button checks the form and job
 * number, then operateMember saves a resized copy of the photo, writes the database row and hands
 * off to sendData2device. That method sends the create/update request and arms a 15 s timeout
 * message. Replies arrive as EventBus events. onCreateResult marks the row as created, refreshes
 * attendance rows and sends the account/password list through configUserData, and onNormalEvent
 * then closes the screen or opens StartActivity. Failures and timeouts go through MemberAddHandler
 * to operateFailed, which rolls the database back. The event handlers act only while
 * AiGuardConstants.CURRENT_PAGE equals HEAD, and the dealing flag blocks overlapping submits.
 */
package com.dorteto.aiguard.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.bean.ActPwdInfo;
import com.dorteto.aiguard.bean.CreatePersonBean;
import com.dorteto.aiguard.bean.EventResult;
import com.dorteto.aiguard.bean.Result;
import com.dorteto.aiguard.bean.SocketConnectEvent;
import com.dorteto.aiguard.bean.UserDataInfo;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.common.StatusCode;
import com.dorteto.aiguard.db.AttendanceRecord;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.manager.DeviceManager;
import com.dorteto.aiguard.manager.GlideEngine;
import com.dorteto.aiguard.manager.NetManager;
import com.dorteto.aiguard.utils.BitmapUtils;
import com.dorteto.aiguard.utils.FileUtils;
import com.dorteto.aiguard.utils.ImgUtils;
import com.dorteto.aiguard.utils.ModeUtils;
import com.dorteto.aiguard.utils.TimeUtils;
import com.dorteto.aiguard.widget.AiGuardTitleBar;
import com.dorteto.aiguard.widget.CookieBar.CookieBar;
import com.dorteto.aiguard.widget.CustomDialog;
import com.dorteto.base.activity.BaseActivity;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.basics.utils.AwThreadUtil;
import com.dorteto.socket.helper.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Edit mode is set by the intent action and the manager is the member with id 1. In both modes
 * every device reply is matched against a pending OPERATE_START timeout, so a reply that comes
 * after the timeout has fired is dropped.
 */
public class MemberAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used both as the log tag and as the page marker written to AiGuardConstants.CURRENT_PAGE.
     * The EventBus handlers compare the marker against this value before acting on an event.
     */
    private static final String HEAD = "MemberAddActivity";
    /**
     * Message codes handled by MemberAddHandler. OPERATE_START doubles as the pending-request
     * timeout: it is queued when a request goes out and removed when the reply arrives.
     */
    private static final int OPERATE_SUC = 1;
    private static final int OPERATE_FAIL = 2;
    private static final int OPERATE_START = 3;
    private static final int RESET_FLAG = 4;
    /**
     * Password rule: 6 to 20 ASCII letters, digits or underscores. For example "abc_12" passes,
     * while "abc12" (five characters) and "abc-123" (hyphen) fail. It is applied only when a
     * password was typed.
     */
    private final Pattern pattern = Pattern.compile("^[0-9a-zA-Z_]{6,20}$");
    private final Pattern namePattern = Pattern.compile("^[A-z0-9一-龥]*$");
    private AiGuardTitleBar mTitleBar;
    private ImageView mIvHead;
    private EditText mEtName;
    private EditText mEtJobNumber;
    private AlertDialog mDialog;
    /**
     * Path of the picked photo's copy under PATH_AIGUARD_ORIGIN, or in edit mode the stored head
     * path. It is set to "" when a copy fails, so the next submit asks for a picture again.
     */
    private String mHeadImgPath;
    /**
     * Resized copy under PATH_AIGUARD_PHOTO. It lives only long enough to be read into base64 and
     * is deleted right after the request is sent.
     */
    private String mHeadImgTempPath;
    private TextView mTvImgHeadChangeTip;
    private LinearLayout mLlPwd;
    private EditText mEtPwd;
    private TextView mTvTip;
    private LinearLayout mLlAccount;
    private TextView mTvAccount;
    private View mVLine;
    /**
     * JSON of the last account/password list sent to the device. It is forwarded to StartActivity
     * after the manager has been configured.
     */
    private String mInfo;
    /**
     * True while a submit is in progress, which makes further finish clicks return early. It is
     * cleared by each result handler, by a device disconnect, and by RESET_FLAG 15 s after the
     * submit whatever else happens.
     */
    private boolean dealing;
    private boolean editFlag = false;
    /**
     * Snapshot of the member as it was before editing. operateFailed writes it back to the
     * database and re-sends it to the device when an edit fails.
     */
    private MemberBean editMemberBean;
    /**
     * The bean written by the current submit. The result handlers and updateAttendanceRecord read
     * it after the device replies.
     */
    private MemberBean mMemberBean;
    private MemberAddHandler mHandler;
    private String mName;
    private String mJobNumber;
    /**
     * Row id returned by insertMember. It is sent as the device person_id and is the row deleted
     * when an add fails.
     */
    private long mPersonId;
    private boolean isManager = false;
    private boolean mBackFinish;
    private String mPwd;
    private EditText mEtKana;
    private RelativeLayout mRlKana;
    private String mKana;
    /**
     * Set while a re-registration request is out. The reply or timeout of that request is then
     * swallowed instead of being reported as a new failure.
     */
    private boolean reRegisterTag = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_member_add;
    }

    @Override
    public void initViews() {
        mTitleBar = findViewById(R.id.title);
        mIvHead = findViewById(R.id.iv_head);
        mTvImgHeadChangeTip = findViewById(R.id.tv_change_img_head_tip);
        mEtName = findViewById(R.id.et_name);
        mEtJobNumber = findViewById(R.id.et_job_number);
        mLlPwd = findView(R.id.ll_pwd);
        mEtPwd = findView(R.id.et_pwd);
        mTvTip = findView(R.id.tv_tip);
        mLlAccount = findView(R.id.ll_account);
        mTvAccount = findView(R.id.tv_account);
        mVLine = findView(R.id.view_line);
        mEtKana = findView(R.id.et_kana);
        mRlKana = findView(R.id.rl_kana);
        // The kana row appears only when AiGuardConstants.SHOW_KANA is set. mEtKana is still read
        // on submit even when the row is hidden.
        mRlKana.setVisibility(AiGuardConstants.SHOW_KANA ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData() {
        // Marks this page as current so that the device events below are not discarded.
        AiGuardConstants.CURRENT_PAGE = HEAD;
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mHandler = new MemberAddHandler(this);
        String type = getIntent().getStringExtra("type");
        mBackFinish = getIntent().getBooleanExtra("backFinish", false);
        // Edit mode requires a MemberBean in the "member" extra. Without it the getId call below
        // would throw.
        if ("EditMember".equals(getIntent().getAction())) {
            editFlag = true;
            editMemberBean = (MemberBean) getIntent().getSerializableExtra("member");
            AwLogUtil.i(HEAD, "edit member is " + editMemberBean);
            // Id 1 is treated as the manager: the password tip changes, and the password is made
            // mandatory on submit.
            if (editMemberBean.getId() == 1L) {
                isManager = true;
                mTvTip.setText(getString(R.string.manager_tip_pwd));
            } else {
                isManager = false;
                // In temp mode ordinary members get no password field or tip, so mPwd stays empty
                // unless a stored password was filled in below.
                if (ModeUtils.isTempMode()) {
                    mLlPwd.setVisibility(View.GONE);
                    mTvTip.setVisibility(View.GONE);
                }
            }
            mTitleBar.setBackText(isManager ? R.string.manager_edit : R.string.member_edit);

            // The existing head path is kept so that an edit without a new photo still passes the
            // file checks on submit.
            mHeadImgPath = editMemberBean.getHeadPath();
            Glide.with(this)
                    .load(mHeadImgPath)
                    .into(mIvHead);
            mEtName.setText(editMemberBean.getName());
            mEtName.setSelection(editMemberBean.getName().length());
            mEtJobNumber.setText(editMemberBean.getJobNumber());
            mTvImgHeadChangeTip.setText(this.getResources().getString(R.string.click_change_head_img));
            mPersonId = editMemberBean.getId();
            if (!TextUtils.isEmpty(editMemberBean.getPassword())) {
                mEtPwd.setText(editMemberBean.getPassword());
            }
            mEtKana.setText(editMemberBean.getKana());
            mLlAccount.setVisibility(View.VISIBLE);
            mVLine.setVisibility(View.VISIBLE);
            // The account shown to the user is the member's row id. configUserData sends the same
            // value as the account.
            mTvAccount.setText(String.valueOf(mPersonId));
        } else {
            editFlag = false;
            mTvImgHeadChangeTip.setText(this.getResources().getString(R.string.click_add_head_img));
            // Add mode: the "type" extra equal to "manager" switches the screen to manager setup.
            // Any other value or none adds an ordinary member.
            if (!TextUtils.isEmpty(type) && TextUtils.equals(type, "manager")) {
                isManager = true;
                mTitleBar.setBackText(R.string.manager_config);
                mTvTip.setText(getString(R.string.manager_tip_pwd));
            } else {
                isManager = false;
                mTitleBar.setBackText(R.string.member_add);
                if (ModeUtils.isTempMode()) {
                    mLlPwd.setVisibility(View.GONE);
                    mTvTip.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen. When the caller asked for it via
        // "backFinish", StartActivity is then opened in config mode.
        super.onBackPressed();
        if (mBackFinish) {
            gotoStartActivity();
        }
    }

    @Override
    public void initListeners() {
        mIvHead.setOnClickListener(this);

        // The title bar's back arrow opens StartActivity in config mode when backFinish was set,
        // and otherwise just finishes.
        mTitleBar.setOnLeftClickListener(new AiGuardTitleBar.LeftClickListener() {
            @Override
            public void onBackClick() {
                if (mBackFinish) {
                    gotoStartActivity();
                } else {
                    finish();
                }
            }
        });

        mTitleBar.setRightText(R.string.visitor_add_finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The inputs are captured into fields here because operateMember and
                // sendData2device read them later, rather than the views.
                mName = mEtName.getText().toString().trim();
                mJobNumber = mEtJobNumber.getText().toString().trim();
                mPwd = mEtPwd.getText().toString().trim();
                mKana = mEtKana.getText().toString().trim();
                // Each check below shows a toast and returns before dealing is set, so a rejected
                // form never locks the button.
                boolean isConnect = AiGuardApplication.connectSuccess;
                if (!isConnect) {
                    ToastUtils.showShort(R.string.device_not_connect);
                    return;
                }

                if (TextUtils.isEmpty(mName) || StringUtils.isTrimEmpty(mName)) {
                    ToastUtils.showShort(R.string.pls_input_name);
                    return;
                }

                if (TextUtils.isEmpty(mJobNumber)) {
                    ToastUtils.showShort(R.string.pls_input_num);
                    return;
                }

                // A password is mandatory only for the manager. For other members it is optional.
                if (isManager) {
                    if (TextUtils.isEmpty(mPwd)) {
                        ToastUtils.showShort(R.string.manager_need_pwd);
                        return;
                    }
                }

                if (TextUtils.isEmpty(mHeadImgPath)) {
                    ToastUtils.showShort(R.string.pls_select_pic);
                    return;
                }

                // The file must still exist on disk. In edit mode the stored path may point to a
                // file that has since been removed.
                boolean exists = com.blankj.utilcode.util.FileUtils.isFileExists(mHeadImgPath);
                if (!exists) {
                    ToastUtils.showShort(R.string.file_not_exist);
                    return;
                }

                // GIFs are rejected by file-name suffix, in lower or upper case.
                if (mHeadImgPath.endsWith(".gif") || mHeadImgPath.endsWith(".GIF")) {
                    ToastUtils.showShort(R.string.not_support_gif);
                    return;
                }
                // The limit is 19 bytes, not characters. With Android's default UTF-8, six Chinese
                // characters are 18 bytes and pass, while seven are 21 bytes and are rejected. The
                // name watcher below normally truncates earlier.
                if (mName.getBytes().length > 19) {
                    ToastUtils.showShort(R.string.str_too_long);
                    return;
                }
                if (!TextUtils.isEmpty(mPwd)) {
                    Matcher matcher = pattern.matcher(mPwd);
                    if (!matcher.matches()) {
                        ToastUtils.showShort(R.string.pwd_illegal);
                        return;
                    }
                }

                AwLogUtil.d(HEAD, "dealing = " + dealing);
                // A second click while a request is pending is ignored. RESET_FLAG is re-armed on
                // every accepted submit, so the lock is released after 15 s even if no reply ever
                // arrives.
                if (dealing) {
                    AwLogUtil.i(HEAD, "dealing add member or visitor");
                    return;
                }
                dealing = true;
                if (mHandler != null) {
                    if (mHandler.hasMessages(RESET_FLAG)) {
                        mHandler.removeMessages(RESET_FLAG);
                    }
                    mHandler.sendEmptyMessageDelayed(RESET_FLAG, 15 * 1000);
                }

                // Job numbers must be unique. No match, or a match with the member being edited,
                // proceeds. Any other match is refused and the dealing lock is released at once.
                MemberBean memberBean = DbManager.getInstance().queryMemberByJobNumber(mJobNumber);
                KeyboardUtils.hideSoftInput(MemberAddActivity.this);
                if (memberBean == null) {
                    if (editFlag) {
                        operateMember();
                    } else {
                        operateMember();
                    }
                } else {
                    if (editFlag) {
                        if (editMemberBean.getId().equals(memberBean.getId())) {
                            operateMember();
                        } else {
                            AwLogUtil.w(HEAD, "eidt, already exist id = " + memberBean.getId());
                            ToastUtils.showShort(R.string.job_num_has_exist_no_edit);
                            dealing = false;
                        }
                    } else {
                        AwLogUtil.w(HEAD, "add, already exist id = " + memberBean.getId());
                        ToastUtils.showShort(R.string.job_num_has_exist);
                        dealing = false;
                    }
                }
            }
        });

        // Trims the name as it is typed. The setText call re-enters onTextChanged, but the
        // shortened text is within 19 bytes, so the second pass changes nothing.
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputName = s.toString();
                if (inputName.getBytes().length > 19) {
                    String checkInputName = checkInputName(inputName);
                    mEtName.setText(checkInputName);
                    mEtName.setSelection(checkInputName.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEtKana.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Drops one trailing character at a time until the default-charset encoding fits in 19 bytes.
     * For example, seven three-byte characters (21 bytes) lose one character and end at 18 bytes.
     */
    private String checkInputName(String name) {
        while (name.getBytes().length > 19) {
            name = name.substring(0, name.length() - 1);
        }
        return name;
    }

    /**
     * Runs on the main thread. It decodes and enlarges the photo, saves it as a temporary file,
     * shows the progress dialog, writes the database row, and then sends the request to the
     * device.
     */
    private void operateMember() {
        Bitmap bitmap = BitmapUtils.increaseWidthAndHeight(BitmapFactory.decodeFile(mHeadImgPath));
        boolean createSuc = com.blankj.utilcode.util.FileUtils.createOrExistsDir(AiGuardConstants.PATH_AIGUARD_PHOTO);
        // Temp name is the current millis, then width, "_" and height. For a 640×480 bitmap this
        // gives "<millis>640_480.pic".
        mHeadImgTempPath = AiGuardConstants.PATH_AIGUARD_PHOTO + "/" + System.currentTimeMillis() + bitmap.getWidth() + "_" + bitmap.getHeight() + ".pic";
        BitmapUtils.savePhoto(bitmap, mHeadImgTempPath);
        AwLogUtil.i(HEAD, "operateMember mHeadImgTempPath is " + mHeadImgTempPath + "  isCreateFileSuc = " + createSuc);
        showMsgDialog(editFlag ? getResources().getString(R.string.edit_member) : getResources().getString(R.string.add_member));

        mMemberBean = new MemberBean();
        // Fields that are not on the form are copied from the original row, so an edit keeps the
        // group, attendance settings, selection and create status.
        if (editFlag) {
            mMemberBean.setId(editMemberBean.getId());
            mMemberBean.setGroupId(editMemberBean.getGroupId());
            mMemberBean.setAttendGroupBean__resolvedKey(editMemberBean.getAttendGroupBean__resolvedKey());
            mMemberBean.setIsSelected(editMemberBean.getIsSelected());
            mMemberBean.setAttendanceEffectiveAtDate(editMemberBean.getAttendanceEffectiveAtDate());
            mMemberBean.setCreateStatus(editMemberBean.getCreateStatus());
        }
        // The manager row is pinned to id 1 in add mode as well, so configuring the manager again
        // targets the same row.
        if (isManager) {
            mMemberBean.setId(1L);
        }
        mMemberBean.setType(1);
        mMemberBean.setName(mName);
        mMemberBean.setJobNumber(mJobNumber);
        mMemberBean.setHeadPath(mHeadImgPath);
        // The creation time is reset on every save. sendData2device also sends it, formatted, as
        // person_ts.
        mMemberBean.setCreateTime(System.currentTimeMillis());
        mMemberBean.setPassword(mPwd);
        mMemberBean.setKana(mKana);
        // The returned id becomes mPersonId. It is the person_id sent to the device and the row
        // that operateFailed deletes if an add fails.
        mPersonId = DbManager.getInstance().insertMember(mMemberBean);
        AwLogUtil.i(HEAD, "db person id = " + mPersonId);
        sendData2device();
    }

    /**
     * The job number fills both employee_card_id and id_no. The long id is narrowed to int, so
     * only ids within int range survive unchanged.
     */
    private void sendData2device() {
        CreatePersonBean createPersonBean = new CreatePersonBean();
        createPersonBean.setPerson_id((int) mPersonId);
        createPersonBean.setName(mName);
        createPersonBean.setEmployee_card_id(mJobNumber);
        createPersonBean.setId_no(mJobNumber);
        // The temp image is read into base64 here, before the delete at the end of this method
        // removes it. Reversing the order would send an empty or failed encoding.
        String base64File = FileUtils.base64file(mHeadImgTempPath);
        createPersonBean.setFace_pic(base64File);
        createPersonBean.setPerson_ts(TimeUtils.format(mMemberBean.getCreateTime()));
        // The page marker is set again right before the request, so that onCreateResult does not
        // discard the reply.
        AiGuardConstants.CURRENT_PAGE = HEAD;
        NetManager.getInstance().createOrUpdatePerson(createPersonBean);
        // Arms the reply timeout. onCreateResult treats the presence of this message as the sign
        // that a request is pending. If it fires first, the handler reports a timeout failure.
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(OPERATE_START, 15 * 1000);
        }
        com.blankj.utilcode.util.FileUtils.delete(mHeadImgTempPath);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_head) {
            selectPic();
        }
    }

    /**
     * Offers a choice of camera or gallery in a dialog. The cancel item and any other id fall
     * through to the default case with no action.
     */
    private void selectPic() {

        CustomDialog customDialog = new CustomDialog(this, true, 1.0,
                R.layout.dialog_fragment_img_select,
                new int[]{R.id.tv_take_photo, R.id.tv_select_from_gallery, R.id.cancel});
        customDialog.setOnItemClickListener(new CustomDialog.OnItemClickListener() {
            @Override
            public void OnItemClick(CustomDialog dialog, View view) {
                switch (view.getId()) {
                    case R.id.tv_take_photo:
                        toOpenCamera();
                        break;
                    case R.id.tv_select_from_gallery:
                        toSelectPic();
                        break;
                    default:
                        break;
                }
            }
        });
        customDialog.show();

    }

    /**
     * Takes a photo, then copies the result into PATH_AIGUARD_ORIGIN so that the head image has a
     * stable file path under the app's control.
     */
    private void toOpenCamera() {
        PictureSelector.create(MemberAddActivity.this)
                .openCamera(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        LocalMedia media = result.get(0);
                        String picPath;
                        // Picks the best available file. Cropped and uncompressed gives the crop
                        // path, any compressed result gives the compressed path, and otherwise the
                        // original path is used.
                        if (media.isCut() && !media.isCompressed()) {
                            picPath = media.getCutPath();
                        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                            picPath = media.getCompressPath();
                        } else {
                            picPath = media.getPath();
                        }
                        boolean android10 = PictureMimeType.isContent(picPath) && !media.isCut() && !media.isCompressed();
                        Object o = android10 ? Uri.parse(picPath) : picPath;
                        AwLogUtil.i(HEAD, "toOpenCamera take photo mHeadImgPath is " + mHeadImgPath);
                        // Copies get millisecond-based names in the origin folder. clearUselessImg
                        // later deletes the ones that no member references.
                        String dstFile = AiGuardConstants.PATH_AIGUARD_ORIGIN + File.separator + System.currentTimeMillis() + ".pic";
                        if (o instanceof String) {
                            AwLogUtil.i(HEAD, "toOpenCamera o is string ");
                            boolean copyFile = ImgUtils.copyFile(((String) o), dstFile);
                            if (copyFile) {
                                mHeadImgPath = dstFile;
                            } else {
                                mHeadImgPath = "";
                            }
                        } else if (o instanceof Uri) {
                            AwLogUtil.i(HEAD, "toOpenCamera o is Uri ");
                            try {
                                boolean copyFile = ImgUtils.copyImgFile(MemberAddActivity.this, (Uri) o, dstFile);
                                if(copyFile){
                                    mHeadImgPath = dstFile;
                                }else{
                                    mHeadImgPath = "";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                mHeadImgPath = "";
                            }
                        }

                        // On a failed copy the preview and tip are left unchanged, but
                        // mHeadImgPath is now empty, so submit asks for a picture.
                        if(TextUtils.isEmpty(mHeadImgPath)){
                            AwLogUtil.e(HEAD, "toOpenCamera mHeadImgPath is empty return");
                            return;
                        }
                        AwLogUtil.d(HEAD, "toOpenCamera take photo mHeadImgPath is " + mHeadImgPath);
                        Glide.with(MemberAddActivity.this)
                                .load(mHeadImgPath)
                                .into(mIvHead);
                        mTvImgHeadChangeTip.setText(MemberAddActivity.this.getResources().getString(R.string.click_change_head_img));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Gallery variant of toOpenCamera. It allows a single image, shows no camera tile and excludes
     * GIFs, then copies the pick into the origin folder in the same way.
     */
    private void toSelectPic() {
        PictureSelector.create(MemberAddActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .isWeChatStyle(true)
                .maxSelectNum(1)
                .isCamera(false)
                .isGif(false)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        LocalMedia media = result.get(0);
                        if (media != null) {

                            String path;
                            if (media.isCut() && !media.isCompressed()) {
                                path = media.getCutPath();
                            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                                path = media.getCompressPath();
                            } else {
                                path = media.getPath();
                            }
                            boolean android10 = PictureMimeType.isContent(path) && !media.isCut() && !media.isCompressed();
                            Object o = android10 ? Uri.parse(path) : path;
                            String dstFile = AiGuardConstants.PATH_AIGUARD_ORIGIN + File.separator + System.currentTimeMillis() + ".pic";
                            if (o instanceof String) {
                                AwLogUtil.i(HEAD, "toSelectPic o is string ");
                                boolean copyFile = ImgUtils.copyFile(((String) o), dstFile);
                                if(copyFile){
                                    mHeadImgPath = dstFile;
                                }else{
                                    mHeadImgPath = "";
                                }
                            } else if (o instanceof Uri) {
                                AwLogUtil.i(HEAD, "toSelectPic o is Uri ");
                                try {
                                    boolean copyFile = ImgUtils.copyImgFile(MemberAddActivity.this, (Uri) o, dstFile);
                                    if(copyFile){
                                        mHeadImgPath = dstFile;
                                    }else{
                                        mHeadImgPath = "";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mHeadImgPath = "";
                                }
                            }
                            if(TextUtils.isEmpty(mHeadImgPath)){
                                AwLogUtil.e(HEAD, "toOpenCamera mHeadImgPath is empty return");
                                return;
                            }
                            AwLogUtil.i(HEAD, "toSelectPic pic select mHeadImgPath is " + mHeadImgPath);

                            // The preview loads from the picked source (a Uri or a path), not from
                            // the copy stored in mHeadImgPath.
                            Glide.with(MemberAddActivity.this)
                                    .load((PictureMimeType.isContent(path) && !media.isCut() && !media.isCompressed()) ? Uri.parse(path) : path)
                                    .into(mIvHead);
                            mTvImgHeadChangeTip.setText(MemberAddActivity.this.getResources().getString(R.string.click_change_head_img));
                        } else {
                            AwLogUtil.e(HEAD, "toSelectPic pic select result is empty");
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    @Override
    protected void onResume() {
        // Coming back from another screen restores the page marker, so device events are accepted
        // again.
        AiGuardConstants.CURRENT_PAGE = HEAD;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed before the window goes away.
        dismissMsgDialog();
        super.onDestroy();
        // Cleanup runs on each destroy, on a pool thread, after the activity's own teardown.
        clearUselessImg();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Dropping all queued messages stops pending timeouts or RESET_FLAG from running
        // operateFailed or touching fields after destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Deletes every file in PATH_AIGUARD_ORIGIN whose absolute path is not some member's head
     * path. This includes photos that were picked but never submitted. The match is exact string
     * equality.
     */
    private void clearUselessImg() {
        ThreadPool.executeTask(new Runnable() {
            @Override
            public void run() {
                List<MemberBean> memberBeans = DbManager.getInstance().queryMemberAll();
                List<String> imgPaths = new ArrayList<>();
                for (MemberBean memberBean : memberBeans) {
                    imgPaths.add(memberBean.getHeadPath());
                }
                List<File> files = com.blankj.utilcode.util.FileUtils.listFilesInDir(AiGuardConstants.PATH_AIGUARD_ORIGIN);
                for (File file : files) {
                    String absolutePath = file.getAbsolutePath();
                    boolean isInUse = imgPaths.contains(absolutePath);
                    if (!isInUse) {
                        boolean delete = file.delete();
                        AwLogUtil.i(HEAD, "delete useless img >> " + absolutePath + " ; delete >> " + delete);
                    }
                }
            }
        });
    }

    /**
     * Handles the device's reply to a create/update request. The reply is accepted only while this
     * page is current and an OPERATE_START timeout is still queued. Removing that message both
     * cancels the timeout and consumes the pending state, so a duplicate reply is logged as a
     * timeout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateResult(EventResult eventResult) {
        if (!TextUtils.equals(AiGuardConstants.CURRENT_PAGE, HEAD)) {
            AwLogUtil.e(HEAD, "onCreateResult current page >> " + AiGuardConstants.CURRENT_PAGE);
            return;
        }
        if (TextUtils.equals(eventResult.getEvent(), AiGuardConstants.EVENT_CREATE_PERSON)) {
            if (mHandler.hasMessages(OPERATE_START)) {
                mHandler.removeMessages(OPERATE_START);
                // This reply belongs to the rollback request from reRegisterMember. Its result is
                // only logged.
                if (reRegisterTag) {
                    AwLogUtil.i(HEAD, "onCreateResult reRegister member result code is " + eventResult.getCode() + " ; msg >> " + eventResult.getMsg());
                    reRegisterTag = false;
                    return;
                }
                // Code 0 means success. The row is marked as created (status 1) so that
                // configUserData includes it. A non-zero code is reported through OPERATE_FAIL,
                // which runs operateFailed.
                if (eventResult.getCode() == 0) {
                    mMemberBean.setCreateStatus(1);
                    DbManager.getInstance().updateMemberBean(mMemberBean);
                    updateAttendanceRecord();
                    configUserData();
                } else {
                    AwLogUtil.i(HEAD, "onCreateResult fail msg = " + eventResult.getMsg());
                    Message msg = Message.obtain();
                    msg.what = OPERATE_FAIL;
                    msg.obj = new Result(eventResult.getCode(), eventResult.getMsg());
                    mHandler.sendMessage(msg);
                }
                // The lock is released here even on success, while the user-data request is still
                // outstanding. onNormalEvent clears it again.
                dealing = false;
            } else {
                AwLogUtil.e(HEAD, "create person out time");
            }
        }
    }

    /**
     * The disconnect case abandons the operation from the user's point of view: the lock is freed
     * and the dialog closed. Any queued OPERATE_START timeout is left in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectState(SocketConnectEvent socketConnectEvent) {
        AwLogUtil.i(HEAD, "onConnectState ip: " + socketConnectEvent.getIp()
                + " code: " + socketConnectEvent.getCode() + " msg: " + socketConnectEvent.getMsg());
        if (!TextUtils.equals(AiGuardConstants.CURRENT_PAGE, HEAD)) {
            AwLogUtil.w(HEAD, "onConnectState current page is " + AiGuardConstants.CURRENT_PAGE);
            return;
        }
        // Only events for the configured device address are considered.
        if (TextUtils.equals(socketConnectEvent.getIp(), AiGuardConstants.SOCKET_IP)) {
            // 203: 设备连接断开
            if (socketConnectEvent.getCode() == 203) {
                dealing = false;
                dismissMsgDialog();
                ToastUtils.showShort(getResources().getString(R.string.str_disconnect, socketConnectEvent.getIp()));
            }
        }
    }

    /**
     * On a worker thread, rewrites the head path, name and job number on this member's existing
     * attendance rows so that they match the edit. It then posts OPERATE_SUC, which closes the
     * progress dialog on the handler's thread.
     */
    private void updateAttendanceRecord() {
        AwThreadUtil.executeTaskUseDefaultThreadPool(() -> {
            //更新打卡表
            List<AttendanceRecord> attendanceRecords = DbManager.getInstance().queryAttendanceRecord(mMemberBean.getId());
            for (AttendanceRecord record : attendanceRecords) {
                record.setPersonHeadPath(mMemberBean.getHeadPath());
                record.setPersonName(mMemberBean.getName());
                record.setJobNumber(mMemberBean.getJobNumber());
                record.update();
            }
            if (mHandler != null) {
                mHandler.sendEmptyMessage(OPERATE_SUC);
            }
        });
    }

    /**
     * Builds the login list for the device from every member with create status 1 and a non-empty
     * password. The account is the row id as text. The list is sent together with the device
     * token, and the JSON is kept in mInfo for StartActivity.
     */
    private void configUserData() {
        UserDataInfo userDataInfo = new UserDataInfo();
        String token = DeviceManager.getToken(this);
        userDataInfo.setToken(token);
        List<ActPwdInfo> list = new ArrayList<>();
        List<MemberBean> users = DbManager.getInstance().queryMemberByCreateStatus(1);
        for (MemberBean memberBean : users) {
            if (!TextUtils.isEmpty(memberBean.getPassword())) {
                ActPwdInfo actPwdInfo = new ActPwdInfo();
                actPwdInfo.setAccount(String.valueOf(memberBean.getId()));
                actPwdInfo.setPwd(memberBean.getPassword());
                list.add(actPwdInfo);
            }
        }
        userDataInfo.setList(list);
        mInfo = JSON.toJSONString(userDataInfo);
        AiGuardConstants.CURRENT_PAGE = HEAD;
        NetManager.getInstance().setUserData(mInfo);
    }

    /**
     * Also receives every EventResult, alongside onCreateResult. It reacts only to
     * EVENT_SET_USER_DATA, checks the event name before the page gate, and is the last step of a
     * successful submit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNormalEvent(EventResult eventResult) {
        if (TextUtils.equals(eventResult.getEvent(), AiGuardConstants.EVENT_SET_USER_DATA)) {
            if (!TextUtils.equals(AiGuardConstants.CURRENT_PAGE, HEAD)) {
                AwLogUtil.e(HEAD, "set user data current page >> " + AiGuardConstants.CURRENT_PAGE);
                return;
            }
            if (eventResult.getCode() == 0) {
                dismissMsgDialog();
                // Ordinary members and any edit return RESULT_OK and close. Adding the manager
                // instead opens StartActivity in config mode with the user-data JSON.
                if (!isManager || editFlag) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    if (!TextUtils.isEmpty(mInfo)) {
                        AwLogUtil.i(HEAD, "set user data suc");
                        Intent intent = new Intent(this, StartActivity.class);
                        intent.putExtra("config", true);
                        intent.putExtra("info", mInfo);
                        startActivity(intent);
                    } else {
                        AwLogUtil.w(HEAD, "event result mInfo is empty");
                    }
                }
            } else {
                // A failed user-data update goes through the same rollback as a failed create, via
                // OPERATE_FAIL and operateFailed, even though the device already accepted the
                // person.
                AwLogUtil.e(HEAD, "onNormalEvent failed code = " + eventResult.getCode() + " ; msg = " + eventResult.getMsg());
                Message msg = Message.obtain();
                msg.what = OPERATE_FAIL;
                msg.obj = new Result(eventResult.getCode(), eventResult.getMsg());
                mHandler.sendMessage(msg);
            }
            dealing = false;
        }
    }

    /**
     * Opens StartActivity with "config" set but without the "info" extra.
     */
    private void gotoStartActivity() {
        Intent intent = new Intent(this, StartActivity.class);
        intent.putExtra("config", true);
        startActivity(intent);
    }

    /**
     * The dialog is created once and reused. Later calls just change the message. It cannot be
     * cancelled by back or by touching outside, so it stays up until a result, timeout or
     * disconnect dismisses it.
     */
    public void showMsgDialog(String message) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.setMessage(message);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismissMsgDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Reports the failure in a red bar, with the cause taken from the device code or the timeout
     * message, then rolls back. An edit restores the old row and re-sends the old data to the
     * device, while an add deletes the row that was just inserted.
     */
    private void operateFailed(Result result) {
        String resultMsg;
        // Code 0 comes only from the timeout, whose cause is in its message.
        String cause = result.getCode() == 0 ? result.getMsg() : StatusCode.parseCode(this, result.getCode());
        if (editFlag) {
            resultMsg = getResources().getString(R.string.edit_person_failed, cause);
        } else {
            resultMsg = getResources().getString(R.string.add_person_failed, cause);
        }
        AwLogUtil.i(HEAD, "operateFailed message = " + resultMsg);
        new CookieBar.Builder(this)
                .setMessage(resultMsg)
                .setBackgroundColor(R.color.bar_red)
                .setLayoutGravity(Gravity.TOP)
                .show();
        if (editFlag) {
            DbManager.getInstance().updateMember(editMemberBean);
            reRegisterMember(editMemberBean);
        } else {
            DbManager.getInstance().deleteMemberById(mPersonId);
        }
    }

    /**
     * 编辑失败时重新注册该人员的原有信息. 如果注册也失败就不管了
     */
    private void reRegisterMember(MemberBean memberBean) {
        AwLogUtil.i(HEAD, "reRegisterMember start >> " + memberBean);
        CreatePersonBean createPersonBean = new CreatePersonBean();
        // The Long id is unboxed and then narrowed to int, as in sendData2device.
        createPersonBean.setPerson_id((int) (long) memberBean.getId());
        createPersonBean.setName(memberBean.getName());
        createPersonBean.setEmployee_card_id(memberBean.getJobNumber());
        createPersonBean.setId_no(memberBean.getJobNumber());

        // The stored head image is re-encoded the same way as in operateMember, so the device gets
        // the old photo in the same format.
        Bitmap bitmap = BitmapUtils.increaseWidthAndHeight(BitmapFactory.decodeFile(memberBean.getHeadPath()));

        boolean createSuc = com.blankj.utilcode.util.FileUtils.createOrExistsDir(AiGuardConstants.PATH_AIGUARD_PHOTO);
        String tempImg = AiGuardConstants.PATH_AIGUARD_PHOTO + "/" + System.currentTimeMillis() + bitmap.getWidth() + "_" + bitmap.getHeight() + ".pic";
        BitmapUtils.savePhoto(bitmap, tempImg);
        AwLogUtil.i(HEAD, "reRegisterMember tempImg is " + tempImg + "  isCreateFileSuc = " + createSuc);

        String base64File = FileUtils.base64file(tempImg);
        createPersonBean.setFace_pic(base64File);
        createPersonBean.setPerson_ts(TimeUtils.format(memberBean.getCreateTime()));
        // The same 15 s timeout is armed, and reRegisterTag is set before the request goes out.
        // Either the reply or the timeout will then clear the tag without reporting a second
        // failure.
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(OPERATE_START, 15 * 1000);
        }
        com.blankj.utilcode.util.FileUtils.delete(tempImg);
        reRegisterTag = true;
        AiGuardConstants.CURRENT_PAGE = HEAD;
        NetManager.getInstance().createOrUpdatePerson(createPersonBean);
    }

    /**
     * The Handler is built on the main thread in initData, so every message, including OPERATE_SUC
     * posted from a worker thread, is handled there. The weak reference keeps delayed messages
     * from holding a destroyed activity. Each case does nothing once it has been collected.
     */
    private static class MemberAddHandler extends Handler {

        private final WeakReference<MemberAddActivity> mActivity;

        public MemberAddHandler(MemberAddActivity activity) {
            mActivity = new WeakReference<MemberAddActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MemberAddActivity memberAddActivity = mActivity.get();
            switch (msg.what) {
                // Success has already been saved by the time this arrives. Here only the progress
                // dialog is closed.
                case OPERATE_SUC: {
                    if (memberAddActivity != null) {
                        memberAddActivity.dismissMsgDialog();
                    }
                }
                break;
                // Carries the device's Result with a non-zero code, and hands it to operateFailed
                // after closing the dialog.
                case OPERATE_FAIL: {
                    if (memberAddActivity != null) {
                        Result result = (Result) msg.obj;
                        memberAddActivity.dismissMsgDialog();
                        memberAddActivity.operateFailed(result);
                    }
                }
                break;
                case OPERATE_START: {
                    if (memberAddActivity != null) {
                        memberAddActivity.dismissMsgDialog();
                        // Timeout path: no reply came within 15 s, so it is handled like a device
                        // failure with code 0. A re-registration that times out is let go, as the
                        // edit's failure has been reported already.
                        if (memberAddActivity.reRegisterTag) {
                            memberAddActivity.reRegisterTag = false;
                        } else {
                            memberAddActivity.operateFailed(new Result(0, memberAddActivity.getResources().getString(R.string.net_time_out)));
                        }
                    }
                }
                break;
                // Fires 15 s after a submit and frees the lock, even if neither a reply nor a
                // timeout has released it.
                case RESET_FLAG: {
                    if (memberAddActivity != null) {
                        AwLogUtil.d(HEAD, "reset flag dealing");
                        memberAddActivity.dealing = false;
                    }
                }
                break;
            }
        }
    }
}
