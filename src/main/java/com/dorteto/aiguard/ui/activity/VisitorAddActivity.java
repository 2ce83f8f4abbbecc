/*
 * Collects a visitor's validity window and face photo, stores a member row locally and sends a
 * create-or-update request for it to the connected device. The time pickers fill mStartTime and
 * mEndTime, and the camera and gallery flows copy the chosen image into the origin folder and set
 * mHeadImgPath. The title bar's finish action checks these values, writes a resized copy of the
 * photo, inserts the row when adding, and calls sendData2device, which arms a timeout message and
 * posts the request. The reply arrives through EventBus in onAddEvent, which cancels the timeout
 * and then either marks the row created and finishes or passes the failure to the handler.
 * onDestroy unregisters from EventBus, drops pending handler messages and deletes origin images
 * that no member row refers to.
 */
package com.dorteto.aiguard.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DateTimePicker;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.bean.CreatePersonBean;
import com.dorteto.aiguard.bean.EventResult;
import com.dorteto.aiguard.bean.Result;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.common.StatusCode;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.manager.GlideEngine;
import com.dorteto.aiguard.manager.NetManager;
import com.dorteto.aiguard.utils.BitmapUtils;
import com.dorteto.aiguard.utils.DateUtils;
import com.dorteto.aiguard.utils.ImgUtils;
import com.dorteto.aiguard.utils.TimeUtils;
import com.dorteto.aiguard.widget.AiGuardTitleBar;
import com.dorteto.aiguard.widget.CookieBar.CookieBar;
import com.dorteto.aiguard.widget.CustomDialog;
import com.dorteto.base.activity.BaseActivity;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.socket.helper.ThreadPool;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VisitorAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the log tag and also as the page marker written to AiGuardConstants.CURRENT_PAGE;
     * onAddEvent ignores create_person results while that marker names another page.
     */
    private static final String HEAD = "VisitorAddActivity";
    private static final int IMAGE_PICKER = 101;
    /**
     * START_TIME and END_TIME tell onYearMonthDayTimePicker whether a picked value goes into
     * mStartTime or mEndTime.
     */
    private static final int START_TIME = 0x0001;
    private static final int END_TIME = 0X0002;
    private AiGuardTitleBar mTitleBar;
    private ImageView mIvHead;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    /**
     * Held in the "year-month-day hour:minute:00" form the picker builds, or the DateUtils form in
     * edit mode. The value stays empty until chosen, and the finish action refuses to go on while
     * either time is empty.
     */
    private String mStartTime;
    private String mEndTime;
    /**
     * Path of the copied photo in the origin folder, or the stored head path in edit mode. It is
     * set to "" when a copy fails, which makes the finish action ask for a photo again.
     */
    private String mHeadImgPath;
    private TextView mTvImgHeadChangeTip;
    private VisitorAddActivityHandler mHandler;
    /**
     * Set in initData when the intent action is "EditMember"; it changes the progress dialog text
     * and skips the row insert.
     */
    private boolean editFlag = false;
    private MemberBean mEditMember;
    /**
     * MSG_ADD_TIMEOUT and OPERATE_FAIL select the two branches of VisitorAddActivityHandler.
     */
    private static final int MSG_ADD_TIMEOUT = 200;
    private static final int OPERATE_SUC = 0X01;
    private static final int OPERATE_FAIL = 0X02;
    /**
     * Rebuilt on every finish tap; onAddEvent puts the row id and created status on it and writes
     * it back.
     */
    private MemberBean mMemberBean;
    /**
     * Read once per finish tap, so the row, the job number, id_no and the device timestamp all
     * share the same millisecond value.
     */
    private long mCreateTime;
    /**
     * Resized JPEG written only for the upload; sendData2device deletes it right after the request
     * is posted.
     */
    private String mHeadImgTempPath;
    /**
     * Zero until a row is inserted or edit mode loads one. Once it is non-zero, a retried finish
     * tap reuses the row instead of inserting another.
     */
    private long mPersonId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_visitor_add;
    }

    @Override
    public void initViews() {
        mTitleBar = findView(R.id.title);
        // Passing this registers the activity as the click listener, so taps reach onClick.
        mIvHead = findView(R.id.iv_head, this);
        mTvImgHeadChangeTip = findView(R.id.tv_change_img_head_tip);

        // The two time rows are not kept as fields; only their clicks matter, and onClick routes
        // them by id.
        findView(R.id.ll_start_time, this);
        findView(R.id.ll_end_time, this);

        mTvStartTime = findView(R.id.tv_start_time);
        mTvEndTime = findView(R.id.tv_end_time);
    }

    @Override
    public void initData() {
        // EventBus throws if the same subscriber registers twice, so the registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Created before any request can be sent, because sendData2device and onAddEvent both post
        // to it.
        mHandler = new VisitorAddActivityHandler(this);
        mTitleBar.setBackText(R.string.visitor_add);
        mTitleBar.setRightText(R.string.visitor_add_finish, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in this order: connection, start time, end time, time order,
                // photo path, file on disk. The first one that fails shows a toast and returns
                // before anything is written.
                if (!AiGuardApplication.connectSuccess) {
                    ToastUtils.showShort(R.string.connect_failed);
                    return;
                }

                if (TextUtils.isEmpty(mStartTime)) {
                    ToastUtils.showShort(R.string.select_start_time);
                    return;
                }
                if (TextUtils.isEmpty(mEndTime)) {
                    ToastUtils.showShort(R.string.select_end_time);
                    return;
                }
                //结束时间小于开始时间
                if (DateUtils.isDateOneBeforeDateTwo(mEndTime, mStartTime)){
                    ToastUtils.showShort(R.string.time_tip);
                    return;
                }
                if (TextUtils.isEmpty(mHeadImgPath)) {
                    ToastUtils.showShort(R.string.select_head_image);
                    return;
                }

                if (!FileUtils.isFileExists(mHeadImgPath)) {
                    ToastUtils.showShort(R.string.file_not_exist);
                    return;
                }
                // The decoded photo is resized into a separate temp file, so mHeadImgPath, which
                // the row stores, keeps pointing at the original copy.
                Bitmap bitmap = BitmapFactory.decodeFile(mHeadImgPath);
                bitmap = BitmapUtils.increaseWidthAndHeight(bitmap);
                // The name joins the current millis, the width, "_" and the height; for example
                // 1000 ms with a 640x480 bitmap gives "1000640_480.jpg".
                mHeadImgTempPath = AiGuardConstants.PATH_AIGUARD_PHOTO+"/"+System.currentTimeMillis() + bitmap.getWidth() + "_"+bitmap.getHeight()+".jpg";
                BitmapUtils.savePhoto(bitmap,mHeadImgTempPath );
                AwLogUtil.d(HEAD, "mHeadImgTempPath is " + mHeadImgTempPath);
                mCreateTime = System.currentTimeMillis();
                // The dialog stays up until onAddEvent or the timeout branch of the handler closes
                // it.
                showDialog(editFlag ? getResources().getString(R.string.edit_member) : getResources().getString(R.string.add_member));
                mMemberBean = new MemberBean();
                mMemberBean.setType(2);
                // strDate2LongDate turns the picker strings into the long values stored in the
                // row; the device is sent the strings themselves.
                mMemberBean.setStartTime(DateUtils.strDate2LongDate(mStartTime));
                // The row keeps an empty name; sendData2device names the device record from the
                // visitor string plus the row id instead.
                mMemberBean.setName("");
                mMemberBean.setEndTime(DateUtils.strDate2LongDate(mEndTime));
                mMemberBean.setHeadPath(mHeadImgPath);
                mMemberBean.setCreateTime(mCreateTime);
                // mCreateTime is used as create time, as job number and, in sendData2device, as id_no. One
                // value links the local row to the device record.
                mMemberBean.setJobNumber(String.valueOf(mCreateTime));
                if (!editFlag && mPersonId == 0) {
                    // A row is inserted only when adding, once: a retry after a failure sends the
                    // same row again. In edit mode mPersonId comes from the member passed in the
                    // intent. Either way it must be set before sendData2device, which reads the
                    // row back by this id.
                    mPersonId = DbManager.getInstance().insertMember(mMemberBean);
                    AwLogUtil.i(HEAD, "db person id = " + mPersonId);
                }
                sendData2device();
            }
        });

        // Edit mode expects a serialized MemberBean under "member". Its photo and times are
        // prefilled, so finish can be tapped without picking them again.
        if ("EditMember".equals(getIntent().getAction())) {
            editFlag = true;
            mTitleBar.setBackText(R.string.member_edit);
            mEditMember = (MemberBean)getIntent().getSerializableExtra("member");
            mHeadImgPath = mEditMember.getHeadPath();
            Glide.with(this)
                    .load(mHeadImgPath)
                    .into(mIvHead);
            mTvStartTime.setText(DateUtils.longDate2YearMonthDayHourMinute(mEditMember.getStartTime()));
            mStartTime = DateUtils.longDate2YearMonthDayHourMinute(mEditMember.getStartTime());
            mEndTime = DateUtils.longDate2YearMonthDayHourMinute(mEditMember.getEndTime());
            mTvEndTime.setText(DateUtils.longDate2YearMonthDayHourMinute(mEditMember.getEndTime()));
            // The tip is cleared because an existing photo is already shown.
            mTvImgHeadChangeTip.setText("");
            // Taking the id from the edited member makes the finish action skip the insert, and
            // sendData2device reads back that same row.
            mPersonId = mEditMember.getId();
        }

    }

    /**
     * Needs mHeadImgTempPath written and mPersonId set before it runs; both are done by the finish
     * action just before the call.
     */
    private void sendData2device() {
        MemberBean bean = DbManager.getInstance().queryMemberById(mPersonId);
        CreatePersonBean personBean = new CreatePersonBean();
        // The local row id is narrowed to int to become the device's person id.
        personBean.setPerson_id((int)mPersonId);
        // The device name is the visitor string followed by the row id, so row 12 is sent as that
        // string plus "12".
        personBean.setName(getResources().getString(R.string.visitor)+bean.getId());
        personBean.setEmployee_card_id("");
        // The times go out in the picker's string form, not as the longs stored locally.
        personBean.setStart_ts(mStartTime);
        personBean.setEnd_ts(mEndTime);
        personBean.setId_no(String.valueOf(mCreateTime));
        // The face is read from the resized temp file and sent base64-encoded.
        String base64File = com.dorteto.aiguard.utils.FileUtils.base64file(mHeadImgTempPath);
        personBean.setFace_pic(base64File);
        // The device timestamp is mCreateTime, the create time the row is saved with, so a later sync
        // finds the two equal.
        personBean.setPerson_ts(TimeUtils.format(mCreateTime));
        // timeout if the device does not answer
        if (mHandler != null) {
            // MSG_ADD_TIMEOUT waits 15000 ms. If no "create_person"
            // result cancels it first, the handler closes the progress dialog and shows a time-out
            // bar. That bar only reports the time-out; it does not roll back the member row
            // already written.
            mHandler.sendEmptyMessageDelayed(MSG_ADD_TIMEOUT, AiGuardConstants.DELAY_NET_15);
        }

        // Set before the request so that onAddEvent accepts the reply as belonging to this page.
        AiGuardConstants.CURRENT_PAGE = HEAD;
        NetManager.getInstance().createOrUpdatePerson(personBean);
        // The temp file can be deleted here because its encoded content is already held in
        // personBean.
        FileUtils.delete(mHeadImgTempPath);
    }


    @Override
    public void initListeners() {

    }

    /**
     * Handles the two time rows and the head image; the title bar's finish action has its own
     * listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_start_time:
                onYearMonthDayTimePicker(mTvStartTime, START_TIME);
                break;
            case R.id.ll_end_time:
                onYearMonthDayTimePicker(mTvEndTime, END_TIME);
                break;
            case R.id.iv_head:
                selectPic();
                break;
        }
    }

    private void selectPic() {
        // Offers camera, gallery and cancel; cancel has no branch in the item listener below.
        CustomDialog customDialog = new CustomDialog(this, true, 1.0, R.layout.dialog_fragment_img_select,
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
                }
            }
        });
        customDialog.show();
    }

    private void toSelectPic() {
        // Opens the gallery for a single image, with no camera tile and no GIFs, and returns the
        // result through the callback instead of onActivityResult.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .isWeChatStyle(true)
                .maxSelectNum(1)
                .isCamera(false)
                .isGif(false)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Only the first item is read, since maxSelectNum is 1.
                        LocalMedia media = result.get(0);
                        if (media != null) {
                            String path;
                            if (media.isCut() && !media.isCompressed()) {
                                // 裁剪过
                                path = media.getCutPath();
                            } else if (media.isCompressed() || media.isCut() && media.isCompressed()) {
                                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                                path = media.getCompressPath();
                            } else {
                                // 原图
                                path = media.getPath();
                            }
                            // The path stays a String unless it is a content URI of an image that
                            // was not cut or compressed. In that case it is parsed into a Uri and
                            // copied with ImgUtils.copyImgFile, which is given the context.
                            Object o = path;
                            if (PictureMimeType.isContent(path) && !media.isCut() && !media.isCompressed()) {
                                o = Uri.parse(path);
                            }
                            //对外部存储区的图片文件进行拷贝
                            String targetFile = AiGuardConstants.PATH_AIGUARD_ORIGIN + File.separator + System.currentTimeMillis() + ".pic";

                            if (o instanceof String) {
                                AwLogUtil.i(HEAD, "toSelectPic o is string ");
                                if (ImgUtils.copyFile((String) o, targetFile)) {
                                    mHeadImgPath = targetFile;
                                } else {
                                    mHeadImgPath = "";
                                }
                            }

                            if (o instanceof Uri) {
                                AwLogUtil.i(HEAD, "toSelectPic o is Uri ");
                                try {
                                    if (ImgUtils.copyImgFile(VisitorAddActivity.this, (Uri) o, targetFile)) {
                                        mHeadImgPath = targetFile;
                                    } else {
                                        mHeadImgPath = "";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mHeadImgPath = "";
                                }
                            }

                            // A failed copy leaves mHeadImgPath empty, so the preview keeps its
                            // previous image and finish will ask for a photo.
                            if (TextUtils.isEmpty(mHeadImgPath)) {
                                AwLogUtil.e(HEAD, "toSelectPic mHeadImgPath is empty return");
                                return;
                            }

                            AwLogUtil.i(HEAD, "toSelectPic take photo mHeadImgPath is " + mHeadImgPath);
                            Glide.with(VisitorAddActivity.this)
                                    .load(mHeadImgPath)
                                    .into(mIvHead);

                        } else {
                            AwLogUtil.e(HEAD, "onActivityResult pic select result is empty");
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void toOpenCamera() {
        // Repeats the path choice, copy and preview steps of toSelectPic for a photo taken with
        // the camera.
        PictureSelector.create(VisitorAddActivity.this)
                .openCamera(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        LocalMedia media = result.get(0);
                        String path;
                        if (media.isCut() && !media.isCompressed()) {
                            // 裁剪过
                            path = media.getCutPath();
                        } else if (media.isCompressed() || media.isCut() && media.isCompressed()) {
                            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                            path = media.getCompressPath();
                        } else {
                            // 原图
                            path = media.getPath();
                        }
                        Object o = path;
                        // As in the gallery flow, only an unedited content path is copied through
                        // a Uri.
                        if (PictureMimeType.isContent(path) && !media.isCut() && !media.isCompressed()) {
                            o = Uri.parse(path);
                        }

                        //对外部存储区的图片文件进行拷贝
                        String targetFile = AiGuardConstants.PATH_AIGUARD_ORIGIN + File.separator + System.currentTimeMillis() + ".pic";

                        if (o instanceof String) {
                            AwLogUtil.i(HEAD, "toOpenCamera o is string ");
                            if (ImgUtils.copyFile((String) o, targetFile)) {
                                mHeadImgPath = targetFile;
                            } else {
                                mHeadImgPath = "";
                            }
                        }

                        if (o instanceof Uri) {
                            AwLogUtil.i(HEAD, "toOpenCamera o is Uri ");
                            try {
                                if (ImgUtils.copyImgFile(VisitorAddActivity.this, (Uri) o, targetFile)) {
                                    mHeadImgPath = targetFile;
                                } else {
                                    mHeadImgPath = "";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                mHeadImgPath = "";
                            }
                        }

                        // On a failed copy the preview is left unchanged and mHeadImgPath stays
                        // empty.
                        if (TextUtils.isEmpty(mHeadImgPath)) {
                            AwLogUtil.e(HEAD, "toOpenCamera mHeadImgPath is empty return");
                            return;
                        }

                        AwLogUtil.d(HEAD, "toOpenCamera take photo mHeadImgPath is " + mHeadImgPath);
                        Glide.with(VisitorAddActivity.this)
                                .load(mHeadImgPath)
                                .into(mIvHead);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The same picker serves both times; type decides which field receives the result, and tvView
     * shows it.
     */
    public void onYearMonthDayTimePicker(TextView tvView, final int type) {
        DateTimePicker picker = new DateTimePicker(this, 3);
        Calendar calendar = Calendar.getInstance();
        // The range starts at today's date, so days before today cannot be picked; the month from
        // Calendar is zero-based, hence the +1.
        picker.setDateRangeStart(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH));
        picker.setDateRangeEnd(2999, 12, 31);
        picker.setLabel(getResources().getString(R.string.time_picker_year), getResources().getString(R.string.time_picker_month), getResources().getString(R.string.time_picker_day),
                getResources().getString(R.string.time_picker_hour), getResources().getString(R.string.time_picker_minute));
        // The wheels open at the current year, month, day, hour and minute.
        picker.setSelectedItem(Calendar.getInstance().get(Calendar.YEAR), (Calendar.getInstance().get(Calendar.MONTH) + 1), Calendar.getInstance().get(Calendar.DAY_OF_MONTH), Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
        picker.setTextColor(mContext.getResources().getColor(R.color.black));
        picker.setLabelTextColor(mContext.getResources().getColor(R.color.black));
        picker.setDividerColor(mContext.getResources().getColor(R.color.gray));
        picker.setTopLineColor(mContext.getResources().getColor(R.color.gray));
        picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                // Seconds are always "00"; hour "09" and minute "30" end the string with "
                // 09:30:00". This is the form that DateUtils later compares and converts.
                String time = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":00";
                if (type == START_TIME) {
                    mStartTime = time;
                } else if (type == END_TIME) {
                    mEndTime = time;
                }
                tvView.setText(time);
            }
        });
        picker.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }

        // Runs on the thread pool, so the cleanup can finish after the activity is gone.
        clearUselessImg();
        // Removing all messages stops a pending timeout from reaching a destroyed activity.
        // Nulling the field makes sendData2device skip arming a new one.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private void clearUselessImg() {
        // Database and file work stay off the main thread.
        ThreadPool.executeTask(() -> {
            List<MemberBean> memberBeans = DbManager.getInstance().queryMemberAll();
            List<String> headPaths = new ArrayList<>();
            for (MemberBean item : memberBeans) {
                headPaths.add(item.getHeadPath());
            }
            // Every file in the origin folder whose absolute path is not the head path of some row
            // is deleted. The match is an exact string comparison, so a stored head path must be
            // in the same absolute form to keep its file.
            List<File> files = FileUtils.listFilesInDir(AiGuardConstants.PATH_AIGUARD_ORIGIN);
            for (File item : files) {
                String path = item.getAbsolutePath();
                if (!headPaths.contains(path)) {
                    AwLogUtil.i(HEAD, "delete useless img >> " + path + " ; delete >> " + item.delete());
                }
            }
        });
    }


    /**
     * Runs on the main thread. Only create_person results are handled, and only while CURRENT_PAGE
     * still names this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddEvent(EventResult result) {
        AwLogUtil.i(HEAD, "onAddEvent event " + result.getEvent() + " code " + result.getCode() + " msg " + result.getMsg());
        if (TextUtils.equals(result.getEvent(), AiGuardConstants.EVENT_CREATE_PERSON)){
            if (!TextUtils.equals(AiGuardConstants.CURRENT_PAGE, HEAD)) {
                AwLogUtil.e(HEAD, "onCreateResult current page >> " + AiGuardConstants.CURRENT_PAGE);
                return;
            }
            // The timeout is removed first so it cannot fire after a reply has arrived.
            if (mHandler != null && mHandler.hasMessages(MSG_ADD_TIMEOUT)) {
                mHandler.removeMessages(MSG_ADD_TIMEOUT);
            }

            dissmisDialog();
            // Code 0 marks the row with create status 1 and puts back the inserted id so
            // updateMember targets it. The activity then returns RESULT_OK and finishes.
            if (result.getCode() == 0) {
                mMemberBean.setCreateStatus(1);
                mMemberBean.setId(mPersonId);
                DbManager.getInstance().updateMember(mMemberBean);
                setResult(RESULT_OK);
                finish();
            }else {
                // On failure mPersonId keeps the inserted row, so the next finish tap sends that
                // row again instead of inserting a new one.
                Message msg = Message.obtain();
                msg.what = OPERATE_FAIL;
                msg.obj = new Result(result.getCode(), result.getMsg());
                mHandler.sendMessage(msg);
            }
        }

    }
    /**
     * Static and holding the activity only weakly, so a pending 15 s timeout does not keep a
     * finished activity alive; messages are dropped once it has been collected.
     */
    private static class VisitorAddActivityHandler extends Handler {

        private WeakReference<VisitorAddActivity> mVisitorAddActivityWeakReference;

        public VisitorAddActivityHandler(VisitorAddActivity activity) {
            this.mVisitorAddActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VisitorAddActivity activity = mVisitorAddActivityWeakReference.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {

                // StatusCode.parseCode turns the device code into text for the red bar. The head
                // tip then turns red and prompts for a different photo.
                case OPERATE_FAIL:
                    Result result = (Result) msg.obj;
                    String errMsg = StatusCode.parseCode(activity, result.getCode());
                    new CookieBar.Builder(activity)
                            .setMessage(activity.getResources().getString(R.string.add_person_failed, errMsg))
                            .setBackgroundColor(R.color.bar_red)
                            .setLayoutGravity(Gravity.TOP)
                            .show();
                    activity.mTvImgHeadChangeTip.setTextColor(activity.getResources().getColor(R.color.bar_red));
                    activity.mTvImgHeadChangeTip.setText(R.string.click_change_head_img);
                    break;

                // Closes the progress dialog and reports the failure with the network time-out
                // text.
                case MSG_ADD_TIMEOUT:
                    activity.dissmisDialog();
                    new CookieBar.Builder(activity)
                            .setMessage(activity.getResources().getString(R.string.add_person_failed, activity.getResources().getString(R.string.net_time_out)))
                            .setBackgroundColor(R.color.bar_red)
                            .setLayoutGravity(Gravity.TOP)
                            .show();
                    break;
            }
        }
    }

}
