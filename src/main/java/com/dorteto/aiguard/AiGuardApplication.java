/*
 * Runs the process-wide setup and handles every message that arrives over the device socket.
 * onCreate loads the after-work labels, initialises the libraries and opens the database session
 * that getDaoSession hands out. socketConnectListener keeps connection state in static flags,
 * forwards each event to the reconnection callback and posts a SocketConnectEvent.
 * socketResponseListener decodes each UTF-8 JSON frame, switches on its "type" field and hands it
 * to a parse method, which posts EventBus results, stores pass and attendance records, or answers
 * the device. A main-looper handler watches how fresh the heartbeat is and forces a reconnect when
 * it goes stale.
 */
package com.dorteto.aiguard;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.dorteto.aiguard.bean.AttendanceBean;
import com.dorteto.aiguard.bean.AttendanceExceptionType;
import com.dorteto.aiguard.bean.BeatHeartReq;
import com.dorteto.aiguard.bean.DetailPersonResp;
import com.dorteto.aiguard.bean.DeviceConfigBean;
import com.dorteto.aiguard.bean.EventResult;
import com.dorteto.aiguard.bean.ForceResultRsp;
import com.dorteto.aiguard.bean.GetConfigResp;
import com.dorteto.aiguard.bean.GetRecordListBean;
import com.dorteto.aiguard.bean.GetRecordListResp;
import com.dorteto.aiguard.bean.GetTimeBean;
import com.dorteto.aiguard.bean.GetTimeRespBean;
import com.dorteto.aiguard.bean.HalfDayRule;
import com.dorteto.aiguard.bean.NormalRespBean;
import com.dorteto.aiguard.bean.PassRecoder;
import com.dorteto.aiguard.bean.PassRecordReq;
import com.dorteto.aiguard.bean.PassRecordResp;
import com.dorteto.aiguard.bean.PassRecordResult;
import com.dorteto.aiguard.bean.PassStrangerReq;
import com.dorteto.aiguard.bean.PersonBean;
import com.dorteto.aiguard.bean.PersonListRsp;
import com.dorteto.aiguard.bean.PersonResp;
import com.dorteto.aiguard.bean.ResultBean;
import com.dorteto.aiguard.bean.SimplePassRecord;
import com.dorteto.aiguard.bean.SocketConnectEvent;
import com.dorteto.aiguard.bean.TempRecord;
import com.dorteto.aiguard.bean.TempRecordResponse;
import com.dorteto.aiguard.bean.UpdateUiBean;
import com.dorteto.aiguard.bean.UserDataEvent;
import com.dorteto.aiguard.bean.UserDataRsp;
import com.dorteto.aiguard.bean.WeekDayBean;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.db.AttendanceRecord;
import com.dorteto.aiguard.db.DaoMaster;
import com.dorteto.aiguard.db.DaoSession;
import com.dorteto.aiguard.db.DeviceConfig;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.db.PassRecordBean;
import com.dorteto.aiguard.db.SQLiteOpenHelper;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.manager.NetManager;
import com.dorteto.aiguard.reconnection.ReconnectionStrategy;
import com.dorteto.aiguard.ui.activity.DeviceAddActivity;
import com.dorteto.aiguard.ui.activity.DeviceManageActivity;
import com.dorteto.aiguard.ui.activity.ResetManagerActivity;
import com.dorteto.aiguard.utils.DateUtils;
import com.dorteto.aiguard.utils.FileUtils;
import com.dorteto.aiguard.utils.ModeUtils;
import com.dorteto.aiguard.utils.TimeUtils;
import com.dorteto.basics.DortetoManager;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.basics.utils.AwThreadUtil;
import com.dorteto.socket.SocketManager;
import com.dorteto.socket.itf.WClientSocketConnectListener;
import com.dorteto.socket.itf.WClientSocketResponseListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class AiGuardApplication extends Application {

    /**
     * File name of the local SQLite database opened in initGreenDao; a different name opens a
     * different database file.
     */
    public static final String DB_NAME = "aiguard.db";
    private static final String HEAD = "AiGuardApplication";
    /**
     * Set in onCreate, so getApplication returns null to anything that runs before the process has
     * created the application.
     */
    private static AiGuardApplication mApplication;
    /**
     * Null until initGreenDao has run at the end of onCreate; every DAO access goes through the
     * session stored here.
     */
    private static DaoSession mDaoSession;
    /**
     * True from onSuccess until the next onAllClosed, onTimeOut, onFailed, onDisconnect or
     * onClosed clears it.
     */
    public static boolean connectSuccess = false;
    public static boolean init = false;
    public static boolean connecting = false;
    public static boolean isDoConnect = true;
    public static boolean socketInited = false;
    /**
     * Set true by a device heartbeat or a successful device-state reply. It is set false when the
     * heartbeat check times out, or when onDisconnect removes a pending check.
     */
    public static boolean hasHeartbeat = false;
    /**
     * Replaced on each successful get_config_rsp. The record savers copy the device name and
     * serial from it, and leave those fields unset while it is still null.
     */
    public static DeviceConfigBean mDeviceConfigBean;
    private String upDateTime = "";
    private boolean setTimeZone = false;
    private boolean isSetTimeZone = false;
    /**
     * Chooses how parsePersonList decodes get_person_list_rsp, so it has to agree with the kind of
     * list request that was sent.
     */
    public static boolean onlyIdList = true;
    /**
     * Paging flag for the pass-record pull. It is cleared at the start of each parseGetRecord and
     * set when a page holds all remaining records; deleteRecordByTime and parseDeleteRecord read
     * it.
     */
    private static boolean last_record = false;
    /**
     * Filled from string resources in onCreate and compared in checkHalfDay with the group's
     * after-work setting, so a match depends on the strings of the current locale.
     */
    private String AFTER_WORK;
    private String AFTER_WORK_ONE_HOUR;
    private String AFTER_WORK_TWO_HOUR;
    private String AFTER_WORK_THREE_HOUR;
    private String AFTER_WORK_FOUR_HOUR;

    @Override
    public void onCreate() {
        super.onCreate();
        // The after-work labels have to be loaded before any attendance is calculated, because
        // checkHalfDay compares against them; Utils.init runs before AppUtils is used for the
        // version log.
        init = true;
        mApplication = this;
        AFTER_WORK = getString(R.string.after_work);
        AFTER_WORK_ONE_HOUR = getString(R.string.after_work_one_hour);
        AFTER_WORK_TWO_HOUR = getString(R.string.after_work_two_hour);
        AFTER_WORK_THREE_HOUR = getString(R.string.after_work_three_hour);
        AFTER_WORK_FOUR_HOUR = getString(R.string.after_work_four_hour);
        Utils.init(this);
        AwLogUtil.i("AiGuardApplication","current version is " + AppUtils.getAppVersionName());
        DortetoManager.getInstance().init(this);
        // The DAO session is opened last and synchronously, so getDaoSession returns null to
        // anything that runs before onCreate reaches this point.
        initGreenDao();
    }

    public static AiGuardApplication getApplication() {
        return mApplication;
    }

    /**
     * Opens a writable database through the project's SQLiteOpenHelper subclass and keeps one DAO
     * session for the whole process.
     */
    private void initGreenDao() {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(this, DB_NAME);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        mDaoSession = daoMaster.newSession();
    }

    public static DaoSession getDaoSession() {
        return mDaoSession;
    }

    private void initFileDirs() {
        AiGuardConstants.initDir(this);
    }

    /**
     * Most callbacks update connectSuccess and pass the same arguments to the reconnection
     * strategy's callback when one is registered. onAllClosed skips the forward when no address is
     * configured, and onDisconnect forwards only for the configured device address.
     */
    public WClientSocketConnectListener socketConnectListener = new WClientSocketConnectListener() {
        @Override
        public void onAllClosed() {
            AwLogUtil.i(AiGuardConstants.SOCKET_TAG, "SocketConnect onAllClosed");
            connectSuccess = false;
            // With no device IP or with port 0 there is no configured device, so the reconnection
            // callback is not told about the close.
            if(StringUtils.isEmpty(AiGuardConstants.SOCKET_IP) || AiGuardConstants.SOCKET_PORT == 0){
                AwLogUtil.e(AiGuardConstants.SOCKET_TAG, "onAllClosed current ip is empty and current port is 0");
                return;
            }
            if(ReconnectionStrategy.getInstance().getConnectionCallback() != null){
                ReconnectionStrategy.getInstance().getConnectionCallback().onAllClosed();
            }
            if(!isDoConnect){
                AwLogUtil.e(AiGuardConstants.SOCKET_TAG, "on all close is do connect " + isDoConnect);
                return;
            }
        }

        @Override
        public void onSuccess(String host, int port) {
            AwLogUtil.i(AiGuardConstants.SOCKET_TAG, "SocketConnect onSuccess host is " + host + " ; port is " + port);
            NetManager.getInstance().setBeatHeartState();
            connectSuccess = true;
            AwLogUtil.i(AiGuardConstants.SOCKET_TAG, "SocketConnect onSuccess host is " + host + " ; port is " + port);
            if(ReconnectionStrategy.getInstance().getConnectionCallback() != null){
                ReconnectionStrategy.getInstance().getConnectionCallback().onSuccess(host, port);
            }
            // Code 200 tells EventBus subscribers that the connection succeeded; the timeout,
            // failure and disconnect callbacks post 201, 202 and 203 with the host.
            EventBus.getDefault().post(new SocketConnectEvent(200,"",host));
            // Each new connection asks the device for its configuration and its clock. The replies
            // arrive as get_config_rsp and get_time_rsp, and parseGetConfig and parseGetTime may
            // then push the local time zone and time back to the device.
            NetManager.getInstance().getConfig();
            NetManager.getInstance().getDeviceTime();
            // Only a logged-in administrator in guard mode starts pulling stored pass records; the
            // reply starts the page-and-delete loop in parseGetRecord.
            if(AiGuardConstants.LOGIN_STATE && AiGuardConstants.roleType == AiGuardConstants.ADMINISTRATION && ModeUtils.isGuardMode()){
                NetManager.getInstance().getPassRecord();
            }

        }

        @Override
        public void onTimeOut(String host, int port, int reConnectCount) {
            connectSuccess = false;
            AwLogUtil.i(AiGuardConstants.SOCKET_TAG, "SocketConnect onTimeOut host is " + host + " ; port is "
                    + port + " reConnectCount: " + reConnectCount);
            if(ReconnectionStrategy.getInstance().getConnectionCallback() != null){
                ReconnectionStrategy.getInstance().getConnectionCallback().onTimeOut(host, port, reConnectCount);
            }
            EventBus.getDefault().post(new SocketConnectEvent(201,"",host));
        }

        @Override
        public void onFailed(String host, int port, int reConnectCount) {
            connectSuccess = false;
            AwLogUtil.i(AiGuardConstants.SOCKET_TAG, "SocketConnect onFailed host is " + host + " ; port is "
                    + port + " reConnectCount: " + reConnectCount);
            if(ReconnectionStrategy.getInstance().getConnectionCallback() != null){
                ReconnectionStrategy.getInstance().getConnectionCallback().onFailed(host, port, reConnectCount);
            }
            EventBus.getDefault().post(new SocketConnectEvent(202,"", host));
        }

        @Override
        public void onDisconnect(String host, int port) {
            AwLogUtil.i(AiGuardConstants.SOCKET_TAG, "SocketConnect onDisconnect host is " + host + " ; port is " + port);
            connectSuccess = false;
            // Only a disconnect of the configured device stops the heartbeat check, notifies the
            // reconnection strategy and shows a toast. A disconnect from any other host only posts
            // the 203 event below.
            if(AiGuardConstants.SOCKET_IP.equals(host)){
                // Removing the pending check stops the 20 second loop. Otherwise the loop would
                // fire and, with no new heartbeats arriving, force a reconnect of its own.
                if(handler.hasMessages(MSG_HEART_BEAT)){
                    handler.removeMessages(MSG_HEART_BEAT);
                    hasHeartbeat = false;
                }
                if(ReconnectionStrategy.getInstance().getConnectionCallback() != null){
                    ReconnectionStrategy.getInstance().getConnectionCallback().onDisconnect(host,port);
                }

                Activity topActivity = ActivityUtils.getTopActivity();
                if(topActivity != null){
                    AwLogUtil.i(HEAD,"tpActivity => " + topActivity.getLocalClassName());
                    // The toast is not shown while the device add, device manage or reset manager
                    // screen is on top.
                    if (!topActivity.getClass().equals(DeviceManageActivity.class)
                            && !topActivity.getClass().equals(ResetManagerActivity.class)
                            && !topActivity.getClass().equals(DeviceAddActivity.class)){
                        AwLogUtil.i("AiGuardApplication","topActivity = " + topActivity.getLocalClassName());
                        ToastUtils.showShort(getResources().getString(R.string.str_disconnect, host + ":" + port));
                    }
                }
            }
            EventBus.getDefault().post(new SocketConnectEvent(203,"", host));

        }

        @Override
        public void onClosed(String host, int port, boolean doReconnect) {
            // Only the flag and the forwarded callback react here; unlike the timeout, failure and
            // disconnect callbacks, no EventBus event is posted.
            connectSuccess = false;
            AwLogUtil.i(AiGuardConstants.SOCKET_TAG, "SocketConnect onClosed host is " + host + " ; port is " + port);
            if(ReconnectionStrategy.getInstance().getConnectionCallback() != null){
                ReconnectionStrategy.getInstance().getConnectionCallback().onClosed(host, port, doReconnect);
            }
        }
    };

    /**
     * Frames are decoded as UTF-8 JSON and routed by their "type" string. An unknown type matches
     * no case and is dropped after logging. Exceptions thrown by a parse method are caught and
     * logged here, except those raised inside work that a method hands to the thread pool.
     */
    public WClientSocketResponseListener socketResponseListener = new WClientSocketResponseListener() {

        @Override
        public void dataResponse(String host, int port, byte[] data) {
            try {
                String result = new String(data, Charset.forName("utf-8"));
                AwLogUtil.d_Long(AiGuardConstants.SOCKET_TAG,"dataResponse " + result);
                String type = "";
                try {
                    // A malformed body makes parseObject throw and leaves type as the empty
                    // string, which matches no case. A body without the key gives null, and a
                    // switch on a null String throws a NullPointerException, which the outer catch
                    // logs.
                    type = JSONObject.parseObject(result).getString("type");
                }catch (Exception e){
                    e.printStackTrace();
                    AwLogUtil.e(AiGuardConstants.SOCKET_TAG,"dataResponse parse e: " + e.getMessage());
                }
                switch (type) {
                    case "create_person_rsp":
                        parseCreatePerson(result);
                        break;
                    case "delete_person_rsp":
                        parseDeletePerson(result);
                        break;
                    case "rsync_pass_record_req":
                        // Live pass records are handled only for administrators. For other roles
                        // this class sends the device no acknowledgement.
                        if(AiGuardConstants.roleType == AiGuardConstants.ADMINISTRATION) {
                            parsePassRecord(result);
                        }
                        break;
                    case "rsync_stranger_record_req":
                        parseStrangerRecord(result);
                        break;
                    case "device_ctrl_rsp":
                        parseDeviceCtrl(result);
                        break;
                    case "query_person_rsp":
                        parseQueryPerson(result);
                        break;
                    case "get_config_rsp":
                        parseGetConfig(result);
                        break;
                    case "set_config_rsp":
                        parseSetConfig(result);
                        break;
                    case "set_user_data_rsp":
                        parseSetUserData(result);
                        break;
                    case "get_user_data_rsp":
                        parseGetUserData(result);
                        break;
                    case "get_person_list_rsp":
                        parsePersonList(result);
                        break;
                    case "get_record_list_rsp":
                        // Pages are handled only for a guard-mode administrator. A dropped page
                        // also sends no delete request, so the paging loop stops there.
                        if(AiGuardConstants.roleType == AiGuardConstants.ADMINISTRATION && ModeUtils.isGuardMode()) {
                            parseGetRecord(result);
                        }
                        break;
                    case "delete_record_rsp":
                        parseDeleteRecord(result);
                        break;
                    // Device-initiated heartbeats are answered with their sequence number;
                    // set_device_state_rsp, handled below, is the reply that starts the timeout
                    // check.
                    case "heart_beat_req":
                        parseBeatHeart(result);
                        break;
                    case "set_device_state_rsp":
                        parseDeviceState(result);
                        break;
                    case "rsync_temp_record_req":
                        parseTempRecord(result);
                        break;
                    case "get_time_rsp":
                        parseGetTime(result);
                        break;
                    case "device_command_rsp":
                        parseForceRecord(result);
                        break;
                }
            }catch (Exception e){
                AwLogUtil.e(HEAD,"parse data response ex >>>>> " + e.toString());
            }
        }
    };

    /**
     * Posts the parsed reply to subscribers unchanged; a body that parses to null posts nothing.
     */
    private void parseForceRecord(String result){
        ForceResultRsp forceResultRsp = JSON.parseObject(result, ForceResultRsp.class);
        if(forceResultRsp != null){
            EventBus.getDefault().post(forceResultRsp);
        }
    }

    /**
     * Keeps the device clock within 10 seconds of the phone's. The device time string is parsed by
     * TimeUtils and compared with System.currentTimeMillis(). A device that is 15,000 ms ahead
     * gives a diff of 15000, which is above the 10,000 ms limit, so the phone's current time,
     * formatted by TimeUtils, is sent with setDeviceTime. A 4,000 ms gap is left alone. Math.abs
     * applies the rule whether the device runs ahead or behind.
     */
    private void parseGetTime(String result){
        GetTimeRespBean deviceTimeRespBean = JSON.parseObject(result, GetTimeRespBean.class);
        GetTimeBean getTimeBean = deviceTimeRespBean.getData();
        String deviceTimeStamp = getTimeBean.getTime();
        long deviceTime = TimeUtils.parseTime(deviceTimeStamp);
        long currentTime = System.currentTimeMillis();
        long diff = Math.abs(deviceTime - currentTime);
        AwLogUtil.i(HEAD, "parseGetTime device time = " + deviceTime + " ; local time = " + currentTime + " ; diff = " + diff);
        if(diff > 1000 * 10){
            NetManager.getInstance().setDeviceTime(TimeUtils.formatTime(currentTime));
        }
    }

    /**
     * Stores a temperature pass record only in temperature mode, and only when no stored record
     * has the same pass id. This lookup uses the pass id alone, while the other savers also match
     * the serial. The serial comes from the response and the device name from the cached config.
     * The image path is set only when an image came with the record. The acknowledgement with the
     * pass id is sent in every mode, including for records that were already stored.
     */
    private void parseTempRecord(String result){
        TempRecordResponse tempRecordResponse = JSON.parseObject(result, TempRecordResponse.class);
        TempRecord tempRecord = tempRecordResponse.getData();
        if(ModeUtils.isTempMode()){
            PassRecordBean passRecordBean = DbManager.getInstance().queryPassRecord(tempRecord.getPass_id());
            if(passRecordBean == null){
                PassRecordBean bean = new PassRecordBean();
                bean.setDeviceSn(tempRecordResponse.getSn());
                bean.setCurrentRate(String.valueOf(tempRecord.getCurrent_face_feature_rate()));
                bean.setDefaultRate(String.valueOf(tempRecord.getDefault_face_feature_rate()));
                if(mDeviceConfigBean != null){
                    bean.setDeviceName(mDeviceConfigBean.getDevice_name());
                }
                String img = tempRecord.getNow_img();
                if(!TextUtils.isEmpty(img)){
                    String path = AiGuardConstants.PATH_PASS_RECORD + tempRecord.getName() + "_" + tempRecord.getPass_ts() + ".jpg";
                    savePassImg(img, path);
                    bean.setImg(path);
                }
                if (!TextUtils.isEmpty(tempRecord.getName())){
                    bean.setName(tempRecord.getName().trim());
                }
                bean.setPassId(tempRecord.getPass_id());
                bean.setPassTime(tempRecord.getPass_ts());
                bean.setPersonId(tempRecord.getPerson_id());
                bean.setTemp(tempRecord.getTemp());
                long insertFlag = DbManager.getInstance().insertPassRecord(bean);
                AwLogUtil.i(HEAD,"parseTempRecord insert pass record result = " + insertFlag);
                // The stored bean itself is posted, so subscribers see the row with its image
                // path.
                EventBus.getDefault().post(bean);
            }
        }
        NetManager.getInstance().responseTempRecordOk(tempRecord.getPass_id());
    }

    /**
     * Wall-clock time of the last heartbeat or successful device-state reply; the handler's check
     * compares the current time against it.
     */
    private long receiveHeartbeatTime;
    private final int MSG_HEART_BEAT = 1;
    /**
     * Serves as both the check interval and the staleness limit: a check runs every 20,000 ms and
     * fails when more than 20,000 ms have passed since the last heartbeat.
     */
    private final long HEART_BEAT_CHECK_TIME = 20 * 1000;
    /**
     * Runs the heartbeat check on the main looper. Each MSG_HEART_BEAT compares the current time
     * with receiveHeartbeatTime. If the last heartbeat was 25,000 ms ago, 25,000 is more than
     * 20,000, so the socket is dropped and a reconnect starts. Otherwise the check reschedules
     * itself 20,000 ms later. A timeout does not reschedule, so checking stays off until
     * parseDeviceState starts it again.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_HEART_BEAT){
                long currentTime = System.currentTimeMillis();
                long betweenTime = currentTime - receiveHeartbeatTime;
                if(betweenTime > HEART_BEAT_CHECK_TIME){
                    AwLogUtil.w(HEAD,"heart beat over time");
                    // The ping runs on the pool so that up to five pings do not hold up the main
                    // looper. The disconnect and reconnect below go ahead without waiting for it.
                    AwThreadUtil.executeTaskUseDefaultThreadPool(() -> {
                        pingTest();
                    });

                    SocketManager.disconnectSocket(AiGuardConstants.SOCKET_IP,AiGuardConstants.SOCKET_PORT);
                    hasHeartbeat = false;
                    ReconnectionStrategy.getInstance().reConnect();
                    return;
                }
                handler.sendEmptyMessageDelayed(MSG_HEART_BEAT,HEART_BEAT_CHECK_TIME);
            }
        }
    };

    /**
     * A successful set_device_state_rsp counts as a heartbeat, and it starts the timeout loop only
     * when no check is pending. Testing hasMessages first stops a second loop from being queued
     * beside one that is already running.
     */
    private void parseDeviceState(String result){
        NormalRespBean normalRespBean = JSON.parseObject(result, NormalRespBean.class);
        if(normalRespBean != null && normalRespBean.getCode() == 0){
            boolean hasHeartBeatMsg = handler.hasMessages(MSG_HEART_BEAT);
            AwLogUtil.i(AiGuardConstants.SOCKET_TAG,"ReconnectionStrategy parse device state suc hasHeartBeatMsg: " + hasHeartBeatMsg);
            receiveHeartbeatTime = System.currentTimeMillis();
            hasHeartbeat = true;
            if(!hasHeartBeatMsg){
                handler.sendEmptyMessageDelayed(MSG_HEART_BEAT,HEART_BEAT_CHECK_TIME);
            }
        }else {
            AwLogUtil.e(AiGuardConstants.SOCKET_TAG,"ReconnectionStrategy parse device state err result is " + result);
        }

    }

    /**
     * The time is recorded before parsing, so even a body that decodes to null keeps the
     * connection counted as alive. Only a parsed request gets a reply carrying the same seq.
     */
    private void parseBeatHeart(String result){
        receiveHeartbeatTime = System.currentTimeMillis();
        hasHeartbeat = true;
        BeatHeartReq beatHeartReq = JSON.parseObject(result, BeatHeartReq.class);
        if(beatHeartReq != null){
            int seq = beatHeartReq.getSeq();
            NetManager.getInstance().beatHeartRsp(seq);
        }else {
            AwLogUtil.e(AiGuardConstants.SOCKET_TAG,"parse beat heart req is null " + result);
        }
    }

    /**
     * Drives the paging loop. Once the device confirms a delete, the next page is requested unless
     * the last page has been seen. The delete status is only logged, so a failed delete still
     * leads to a request for the next page.
     */
    private void parseDeleteRecord(String result){
        NormalRespBean normalRespBean = JSON.parseObject(result, NormalRespBean.class);
        AwLogUtil.i(HEAD,"parse delete record status = " + normalRespBean.getData().getStatus() + " ; msg = " + normalRespBean.getData().getError_msg());
        if(!last_record){
            // 查询下次记录数据
            NetManager.getInstance().getPassRecord();
        }
    }

    /**
     * Handles one page of stored pass records. last_record is cleared on the calling thread before
     * the page is processed on the pool. Each record that has a name and is not yet stored for
     * that serial is inserted and, when attendance is on, counted as an offline punch. If total is
     * at most the page size, for example 30 records with a total of 30, this is the last page; 50
     * records with a total of 120 is not. deleteRecordByTime then clears the handled records on
     * the device, and its reply leads to the next request.
     */
    private void parseGetRecord(final String result){
        last_record = false;
        AwThreadUtil.executeTaskUseDefaultThreadPool(new Runnable() {
            @Override
            public void run() {
                GetRecordListResp getRecordListResp = JSON.parseObject(result, GetRecordListResp.class);
                if(getRecordListResp.getCode() == 0){
                    String deviceSn = getRecordListResp.getSn();
                    GetRecordListBean getRecordListBean = getRecordListResp.getData();
                    if(getRecordListBean != null){
                        if(getRecordListBean.getStatus() == 0){
                            List<SimplePassRecord> dataList = getRecordListBean.getList();
                            int total = getRecordListBean.getTotal_number();
                            AwLogUtil.i(HEAD,"onGetPassRecordList total " + total + " ; status " + getRecordListBean.getStatus()
                                    + " errMsg " + getRecordListBean.getError_msg() + " ; offset " + getRecordListBean.getOffset() + " list size " + dataList.size()
                                    + " sn: " + deviceSn);
                            if(!dataList.isEmpty()){
                                // The first and last pass times are only logged; the last record
                                // is what deleteRecordByTime is given.
                                SimplePassRecord firstRecord = dataList.get(0);
                                SimplePassRecord lastRecord = dataList.get(dataList.size() - 1);
                                AwLogUtil.i(HEAD,"first time " + firstRecord.getPass_ts() + " ; last time " + lastRecord.getPass_ts());
                                for (SimplePassRecord record : dataList){
                                    PassRecordBean passRecordBean = DbManager.getInstance().queryPassRecordByIdAndSn(record.getRecord_id(),deviceSn);
                                    // The lookup uses the serial from the response, while the
                                    // stored serial comes from the cached config, so the two agree
                                    // only when that config belongs to the same device.
                                    if(passRecordBean == null && !TextUtils.isEmpty(record.getName())){
                                        PassRecordBean bean = new PassRecordBean();
                                        bean.setPassTime(record.getPass_ts());
                                        bean.setPersonId(record.getPerson_id());
                                        bean.setPassId(record.getRecord_id());
                                        bean.setName(record.getName());
                                        if(mDeviceConfigBean != null){
                                            bean.setDeviceName(mDeviceConfigBean.getDevice_name());
                                            bean.setDeviceSn(mDeviceConfigBean.getDevice_serial_number());
                                        }
                                        bean.setDefaultRate(String.valueOf(record.getDefault_face_feature_rate()));
                                        bean.setCurrentRate(String.valueOf(record.getCurrent_face_feature_rate()));
                                        DbManager.getInstance().insertPassRecord(bean);
                                        // 生成考勤信息
                                        if (AiGuardConstants.FUN_ATTENDANCE_OPEN){
                                            AttendanceBean data = new AttendanceBean(record.getPerson_id(), record.getPass_ts());
                                            data.setOnlineRecord(false);
                                            calculateAttendance(data);
                                        }
                                    }
                                }
                                if(total <= dataList.size()){
                                    last_record = true;
                                    sendUpdateEvent(false);
                                }
                                // Runs after the last_record decision above, so a final page
                                // clears the device's whole store instead of deleting by pass
                                // time.
                                deleteRecordByTime(lastRecord);
                            }else {
                                // An empty page sends no delete request, which ends the paging
                                // loop without posting the UI update event.
                                AwLogUtil.i(HEAD,"parseGetRecord list is empty");
                            }
                        }else {
                            AwLogUtil.e(HEAD,"parseGetRecord data is null or status is err");
                        }
                    }else {
                        AwLogUtil.e(HEAD,"parseGetRecord data is null or status is err");
                    }
                }else {
                    AwLogUtil.e(HEAD,"parseGetRecord get code is " + getRecordListResp.getCode() + " ; msg is " + getRecordListResp.getMsg());
                }
            }
        });
    }

    /**
     * On the last page, every record on the device is cleared at once. Otherwise
     * NetManager.deleteRecordByTs is given the pass time of the page's last record.
     */
    private void deleteRecordByTime(SimplePassRecord record) {
        if(last_record){
            NetManager.getInstance().deleteAllRecord();
        }else {
            NetManager.getInstance().deleteRecordByTs(record.getPass_ts());
        }
    }

    /**
     * The reply decodes into an id-only bean or a detailed bean depending on onlyIdList as it
     * stands when the reply arrives. A caller that changes the flag between the request and the
     * reply gets the other shape.
     */
    private void parsePersonList(String result) {
        AwLogUtil.i(AiGuardConstants.SOCKET_TAG, "parsePersonList result is " + result);
        if(onlyIdList){
            // Id 查询
            PersonListRsp personListRsp = JSON.parseObject(result, PersonListRsp.class);
            EventBus.getDefault().post(personListRsp);
        }else {
            DetailPersonResp personResp = JSON.parseObject(result, DetailPersonResp.class);
            EventBus.getDefault().post(personResp);
        }
    }

    /**
     * Code 0 means only that the body parsed; the device's own response code is not checked, and
     * its message and data are passed through. A null parse posts code -1 with no data.
     */
    private void parseGetUserData(String result) {
        AwLogUtil.i(AiGuardConstants.SOCKET_TAG, "parse Get User Data " + result);
        UserDataRsp userDataRsp = JSON.parseObject(result, UserDataRsp.class);
        UserDataEvent userDataEvent = new UserDataEvent();
        if(userDataRsp != null){
            userDataEvent.setCode(0);
            userDataEvent.setMsg(userDataRsp.getMsg());
            userDataEvent.setData(userDataRsp.getData());
        }else {
            userDataEvent.setCode(-1);
            userDataEvent.setMsg("parse user data is null");
            userDataEvent.setData(null);
        }
        EventBus.getDefault().post(userDataEvent);
    }

    /**
     * Reports the reply under EVENT_SET_USER_DATA, with the codes that sendNormalEvent assigns.
     */
    private void parseSetUserData(String result) {
        NormalRespBean normalRespBean = JSON.parseObject(result, NormalRespBean.class);
        EventResult eventResult = new EventResult();
        eventResult.setEvent(AiGuardConstants.EVENT_SET_USER_DATA);
        sendNormalEvent(eventResult, normalRespBean);
    }

    /**
     * Reports the result, then always re-reads the config so that mDeviceConfigBean matches what
     * the device now holds. When this write was the time-zone change made in parseGetConfig, the
     * device clock is requested too so parseGetTime can check it. The flag is then cleared so
     * later writes do not request it again.
     */
    private void parseSetConfig(String result) {
        AwLogUtil.i(AiGuardConstants.SOCKET_TAG, "parse set config " + result);
        NormalRespBean normalRespBean = JSON.parseObject(result, NormalRespBean.class);
        EventResult eventResult = new EventResult();
        eventResult.setEvent(AiGuardConstants.EVENT_SET_CONFIG);
        sendNormalEvent(eventResult, normalRespBean);
        // 刷新配置
        NetManager.getInstance().getConfig();
        if(isSetTimeZone){
            AwLogUtil.i("AiGuardApplication","isSetTimeZone true to get time");
            NetManager.getInstance().getDeviceTime();
            isSetTimeZone = false;
        }
    }

    /**
     * On code 0 this caches the config and copies the high-temperature threshold and the serial
     * into AiGuardConstants. It then inserts or updates the DeviceConfig row found by the current
     * IP with the device name and serial. Next it compares the time-zone label from TimeUtils with
     * the device's label; if they differ, it writes the label to the device and sets
     * isSetTimeZone. A non-zero code changes nothing.
     */
    private void parseGetConfig(String result) {
        GetConfigResp getConfigResp = JSON.parseObject(result, GetConfigResp.class);
        if(getConfigResp.getCode() == 0){
            AwLogUtil.i(AiGuardConstants.SOCKET_TAG, "parse get config " + getConfigResp.getData().toString());
            mDeviceConfigBean = getConfigResp.getData().getConfig();
            AiGuardConstants.HIGH_TEMP_THRESHOLD = mDeviceConfigBean.getTemp_range2();
            String deviceSn = mDeviceConfigBean.getDevice_serial_number();
            AiGuardConstants.DEVICE_SN = deviceSn;
            DeviceConfig deviceConfig = DbManager.getInstance().queryDeviceByIP(AiGuardConstants.SOCKET_IP);
            if(deviceConfig == null){
                deviceConfig = new DeviceConfig();
                deviceConfig.setSerialNum(deviceSn);
                deviceConfig.setIp(AiGuardConstants.SOCKET_IP);
                deviceConfig.setDeviceName(mDeviceConfigBean.getDevice_name());
                DbManager.getInstance().insertDeviceConfig(deviceConfig);
            }else {
                deviceConfig.setDeviceName(mDeviceConfigBean.getDevice_name());
                deviceConfig.setIp(AiGuardConstants.SOCKET_IP);
                deviceConfig.setSerialNum(deviceSn);
                DbManager.getInstance().updateDeviceConfig(deviceConfig);
            }
            // localTimeZone is built only for the log; the comparison uses the TimeUtils value.
            // Both labels have GMT replaced by UTC and are wrapped in parentheses, so "GMT+08:00"
            // becomes "(UTC+08:00)". TextUtils.equals needs the device to report exactly that
            // string.
            TimeZone tz = TimeZone.getDefault();
            String localTimeZone = tz.getDisplayName(false, TimeZone.SHORT);
            localTimeZone = localTimeZone.replace("GMT", "UTC");
            localTimeZone = "(" + localTimeZone + ")";
            String timeTimeZone = TimeUtils.getTimeZone();
            timeTimeZone = timeTimeZone.replace("GMT", "UTC");
            timeTimeZone = "(" + timeTimeZone + ")";
            AwLogUtil.i("AiGuardApplication","local time zone " + localTimeZone
                    + " ; device time zone " + mDeviceConfigBean.getTime_zone()
                    + " ; time utils time zone " + timeTimeZone);
            // This forms a cycle with parseSetConfig: the write brings a set_config_rsp, which
            // asks for the config again. The cycle settles once the device reports the same label,
            // and it repeats while the device reports a different one.
            if(!TextUtils.equals(timeTimeZone,mDeviceConfigBean.getTime_zone())){
                AwLogUtil.i("AiGuardApplication","set time zone");
                mDeviceConfigBean.setTime_zone(timeTimeZone);
                NetManager.getInstance().setConfig(mDeviceConfigBean);
                isSetTimeZone = true;
            }
        }

    }

    /**
     * Reports the reply under EVENT_DELETE_PERSON, with the codes that sendNormalEvent assigns.
     */
    private void parseDeletePerson(String result) {
        NormalRespBean normalRespBean = JSON.parseObject(result, NormalRespBean.class);
        EventResult eventResult = new EventResult();
        eventResult.setEvent(AiGuardConstants.EVENT_DELETE_PERSON);
        sendNormalEvent(eventResult, normalRespBean);
    }

    /**
     * Stranger records are neither stored nor posted; the device only gets an acknowledgement. A
     * record with data echoes its pass id with status 0. A missing record sends pass id -1, status
     * -1 and code -1.
     */
    private void parseStrangerRecord(String result) {
        PassRecoder passRecoder = JSON.parseObject(result, PassRecordResp.class).getData();
        PassStrangerReq passStrangerReq = new PassStrangerReq();
        PassRecordResult passRecordResult = new PassRecordResult();
        AwLogUtil.i(AiGuardConstants.SOCKET_TAG, "parseStrangerRecord data = " + passRecoder);
        if (passRecoder != null) {
            AwLogUtil.i(AiGuardConstants.SOCKET_TAG, "parseStrangerRecord is not null");
            passRecordResult.setPass_id(passRecoder.getPass_id());
            passRecordResult.setStatus(0);
        } else {
            AwLogUtil.i(AiGuardConstants.SOCKET_TAG, "parseStrangerRecord data is null");
            passRecordResult.setStatus(-1);
            passRecordResult.setPass_id(-1);
            passStrangerReq.setCode(-1);
            passStrangerReq.setMsg("pass stranger data is null");
        }
        passStrangerReq.setData(passRecordResult);
        String json = JSON.toJSONString(passStrangerReq);
        AwLogUtil.i(AiGuardConstants.SOCKET_TAG, "parseStrangerRecord send data " + json);
        SocketManager.sendClientData(json);
    }

    /**
     * Handles a live pass record pushed by the device and answers it at once on the calling
     * thread; storing and posting may finish later on the pool.
     */
    private void parsePassRecord(String result) {
        PassRecordResp passRecordResp = JSON.parseObject(result, PassRecordResp.class);
        PassRecoder passRecoder = passRecordResp.getData();
        String deviceSn = passRecordResp.getSn();
        PassRecordReq passRecordReq = new PassRecordReq();
        PassRecordResult passRecordResult = new PassRecordResult();
        if (passRecoder != null) {
            AwLogUtil.i(AiGuardConstants.SOCKET_TAG, "parsePassRecord is not null sn: " + deviceSn);
            // Storing happens only in guard mode while logged in. It runs on the pool, and a
            // ParseException there is only printed. The status-0 acknowledgement below is sent
            // straight away and does not depend on whether the store succeeds.
            // Listeners receive every non-null live record, including ones that savePassRecord
            // skips as duplicates or for having no name; a stored one only once it is stored, so
            // a listener that reads the records back finds it.
            if (ModeUtils.isGuardMode() && AiGuardConstants.LOGIN_STATE) {
                AwThreadUtil.executeTaskUseDefaultThreadPool(() -> {
                    try {
                        savePassRecord(passRecoder, deviceSn);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    EventBus.getDefault().post(passRecoder);
                });
            } else {
                EventBus.getDefault().post(passRecoder);
            }
            passRecordResult.setPass_id(passRecoder.getPass_id());
            passRecordResult.setStatus(0);
        } else {
            AwLogUtil.i(AiGuardConstants.SOCKET_TAG, "parsePassRecord data is null");
            passRecordResult.setStatus(-1);
            passRecordResult.setPass_id(-1);
            passRecordReq.setCode(-1);
            passRecordReq.setMsg("pass recode data is null");
        }
        // Both branches reply through sendClientData, so a message that parsed gets exactly one
        // acknowledgement. A body whose parse throws gets none, because the exception leaves
        // before this point.
        passRecordReq.setData(passRecordResult);
        String json = JSON.toJSONString(passRecordReq);
        AwLogUtil.i(AiGuardConstants.SOCKET_TAG, "parsePassRecord send data " + json);
        SocketManager.sendClientData(json);
    }

    /**
     * Records already stored under the same pass id and serial, and records without a name, are
     * dropped before anything is written. Otherwise the method fills the bean, writes the image,
     * inserts the row and, when attendance is on, counts the punch as an online record.
     */
    private void savePassRecord(PassRecoder passRecoder, String deviceSn) throws ParseException {
        int passId = passRecoder.getPass_id();
        PassRecordBean recordBean = DbManager.getInstance().queryPassRecordByIdAndSn(passId,deviceSn);
        if(recordBean != null){
            AwLogUtil.w("AiGuardApplication","savePassRecord has saved this record pass id " + passId);
            return;
        }
        PassRecordBean bean = new PassRecordBean();
        if (TextUtils.isEmpty(passRecoder.getName())){
            AwLogUtil.e(AiGuardConstants.SOCKET_TAG, "data name is empty >>> " + passRecoder);
            return;
        }
        bean.setName(passRecoder.getName());
        bean.setCurrentRate(String.valueOf(passRecoder.getCurrent_face_feature_rate()));
        bean.setDefaultRate(String.valueOf(passRecoder.getDefault_face_feature_rate()));
        bean.setPassId(passRecoder.getPass_id());
        bean.setPersonId(passRecoder.getPerson_id());
        bean.setPassTime(passRecoder.getPass_ts());
        if(mDeviceConfigBean != null){
            bean.setDeviceName(mDeviceConfigBean.getDevice_name());
            bean.setDeviceSn(mDeviceConfigBean.getDevice_serial_number());
        }
        String imgString = passRecoder.getNow_img();
        // The image name comes from the record's name and pass time, so two people with the same
        // name and the same pass time share one file. The path is stored on the bean whether or
        // not savePassImg wrote the file, and a record without an image writes none.
        String path = AiGuardConstants.PATH_PASS_RECORD + passRecoder.getName() + "_" + passRecoder.getPass_ts() + ".jpg";
        if (!TextUtils.isEmpty(imgString)) {
            savePassImg(imgString, path);
        }
        bean.setImg(path);
        // The insert comes before the attendance step, so the pass row already exists when
        // calculateAttendance runs.
        DbManager.getInstance().insertPassRecord(bean);
        if (AiGuardConstants.FUN_ATTENDANCE_OPEN){
            AttendanceBean data = new AttendanceBean(passRecoder.getPerson_id(), passRecoder.getPass_ts());
            data.setOnlineRecord(true);
            calculateAttendance(data);
        }
    }

    /**
     * Writes a base64 JPEG to path only when the path resolves inside the pass record folder. The
     * data-URL prefix is stripped first so the body decodes, and flag 0 selects Base64's default
     * decoding. A name such as "../x" builds a path whose canonical form leaves the folder, so
     * that write is refused and only logged.
     */
    private void savePassImg(String imgString, String path) {
        if (!isInsideDir(AiGuardConstants.PATH_PASS_RECORD, path)) {
            AwLogUtil.e(HEAD, "savePassImg path is outside the pass record folder: " + path);
            return;
        }
        imgString = imgString.replace("data:image/jpeg;base64,", "");
        byte[] data = Base64.decode(imgString, 0);
        FileUtils.bytes2file(data, path);
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments. The separator is appended to
     * the base so that a sibling folder is not taken for a child: with base "/x/pass",
     * "/x/pass2/a.jpg" does not start with "/x/pass/". The folder path itself also fails, and an
     * IOException counts as outside.
     */
    private boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reports the reply under EVENT_CREATE_PERSON, with the codes that sendNormalEvent assigns.
     */
    private void parseCreatePerson(String result) {
        NormalRespBean normalRespBean = JSON.parseObject(result, NormalRespBean.class);
        EventResult eventResult = new EventResult();
        eventResult.setEvent(AiGuardConstants.EVENT_CREATE_PERSON);
        sendNormalEvent(eventResult, normalRespBean);
    }

    /**
     * Reports the reply under EVENT_DEVICE_CTRL, with the codes that sendNormalEvent assigns.
     */
    private void parseDeviceCtrl(String result) {
        NormalRespBean normalRespBean = JSON.parseObject(result, NormalRespBean.class);
        EventResult eventResult = new EventResult();
        eventResult.setEvent(AiGuardConstants.EVENT_DEVICE_CTRL);
        sendNormalEvent(eventResult, normalRespBean);
    }

    /**
     * Posts code 0 with the person attached when the device answered 0 with data. It posts -1 when
     * the data is missing, and -2 when the device's code is non-zero.
     */
    private void parseQueryPerson(String result) {
        PersonResp personResp = JSON.parseObject(result, PersonResp.class);
        PersonBean resultBean = personResp.getData();
        EventResult eventResult = new EventResult();
        eventResult.setEvent(AiGuardConstants.EVENT_QUERY_PERSON);
        if (personResp.getCode() == 0) {
            if (resultBean != null) {
                eventResult.setCode(0);
                eventResult.setPersonBean(resultBean);
            } else {
                eventResult.setCode(-1);
                eventResult.setMsg("result bean is null");
            }
        } else {
            eventResult.setCode(-2);
            eventResult.setMsg("response is not ok");
        }
        EventBus.getDefault().post(eventResult);
    }

    /**
     * Maps create-person, delete-person, device-control, set-config and set-user-data replies to
     * one event. On device code 0 the event carries the device's own status and error message, so
     * a status other than 0 still passes through. Missing data gives -1 and a non-zero device code
     * gives -4. The caller sets the event type beforehand.
     */
    private void sendNormalEvent(EventResult eventResult, NormalRespBean normalResp) {
        if (normalResp.getCode() == 0) {
            ResultBean resultBean = normalResp.getData();
            if (resultBean != null) {
                eventResult.setCode(resultBean.getStatus());
                eventResult.setMsg(resultBean.getError_msg());
            } else {
                eventResult.setCode(-1);
                eventResult.setMsg("result bean is null");
            }
        } else {
            eventResult.setCode(-4);
            eventResult.setMsg("response is not ok");
        }
        EventBus.getDefault().post(eventResult);
    }

    /**
     * Posts an UpdateUiBean: the paging loop sends false on its last page, and calculateAttendance
     * sends its isNeedCount.
     */
    private void sendUpdateEvent(boolean visible) {
        EventBus.getDefault().post(new UpdateUiBean(visible));
    }

    /**
     * Turns one pass into the person's attendance row for that day, and only logs unless the
     * member is stored with an attendance group. The pass date selects the row and, through
     * checkHalfDay, the weekday rule. A new row records the first punch, and an existing row is
     * updated by the later punch's time window. Times are compared as strings, which orders
     * zero-padded HH:mm values correctly: "09:05".compareTo("09:00") is greater than 0.
     */
    private void calculateAttendance(AttendanceBean attendance) {

        AwLogUtil.e(HEAD,"calculateAttendance data: " + attendance);

        MemberBean memberBean = DbManager.getInstance().queryMemberById(attendance.getPerson_id());
        if (memberBean != null) {
            if (memberBean.getAttendGroupBean() != null) {
                // This assumes a pass_ts of the form "date time". The first ten characters are the
                // date with '-' turned into '.', and everything from index 11 is the time. For
                // example, the time "08:45:30" gives passHourMinute "08:45".
                String passDate = attendance.getPass_ts().substring(0, 10).replaceAll("-", ".");
                String passTime = attendance.getPass_ts().substring(11);
                String passHourMinute = passTime.substring(0, 5);
                AwLogUtil.d(HEAD, "calculateAttendance getAttendGroupBean: " + memberBean.getAttendGroupBean()
                        + " date: " + passDate);
                // checkHalfDay reports whether the day counts at all. For a half-day Saturday it
                // also gives the earlier off time and the shifted overtime threshold; on other
                // days realOvertime is the group's off-working time.
                HalfDayRule halfDayRule = checkHalfDay(passDate, memberBean);
                boolean isNeedCount = halfDayRule.isNeedCount();
                boolean hasHalfDayRule = halfDayRule.isHasHalfDayRule();
                String halfDayOffWorkingTime = halfDayRule.getHalfDayOffWorkingTime();
                String realOvertime = halfDayRule.getRealOvertime();
                // The full-day path compares against this value from getOverWoringTime, while its
                // overtime minutes are measured from getOffWorkingTime.
                String offWorkingTime = memberBean.getAttendGroupBean().getOverWoringTime();
                AwLogUtil.d(HEAD, "calculateAttendance passTime: " + passTime + " compareTime: " + passHourMinute
                        + " offOvertime: " + offWorkingTime
                        + " isNeedCount: " + isNeedCount + " hasHalfDayRule: " + hasHalfDayRule);

                // The row is looked up by the person id widened to Long and the dotted date, so
                // punches on the same day find the same row.
                AttendanceRecord attendanceRecord = DbManager.getInstance().queryAttendanceRecord(Long.valueOf(attendance.getPerson_id()), passDate);
                if (attendanceRecord == null) {
                    AwLogUtil.d(HEAD, "calculateAttendance no attendance record");
                    attendanceRecord = new AttendanceRecord();
                    attendanceRecord.setPersonId((long) attendance.getPerson_id());
                    attendanceRecord.setPersonName(memberBean.getName());
                    attendanceRecord.setPersonHeadPath(memberBean.getHeadPath());
                    attendanceRecord.setJobNumber(memberBean.getJobNumber());
                    attendanceRecord.setGroupId(memberBean.getGroupId());
                    attendanceRecord.setAttendanceDate(passDate);
                    attendanceRecord.setUsedAsAttendance(isNeedCount);
                    attendanceRecord.setOnDutyTime("");
                    // A day that does not count is still saved, with usedAsAttendance false and an
                    // empty on-duty time, and no update event is posted.
                    if (!isNeedCount) {
                        DbManager.getInstance().insertAttendanceRecord(attendanceRecord);
                        return;
                    } else {
                        // A counted first punch starts as an on-duty clock-in; the branches below
                        // may clear that time and record the pass as an off-duty punch instead.
                        attendanceRecord.setOnDutyTime(passTime);
                        attendanceRecord.setIsClockIn(true);
                        attendanceRecord.setHasHalfDayRule(hasHalfDayRule);

                        // Four windows classify the first punch of a half day. Up to the morning
                        // missing-card time it is a clock-in, marked late after lateTime. Before
                        // the half-day off time it is an early leave with the morning missing. Up
                        // to realOvertime it is a normal leave with the morning missing. Later
                        // still it is overtime, measured from the half-day off time.
                        if (hasHalfDayRule) {
                            // With a missing-card time of "10:00" and a late time of "09:00", a
                            // "09:12" pass is a clock-in marked late, and a "10:30" pass falls
                            // through to the off-duty branches.
                            if (passHourMinute.compareTo(memberBean.getAttendGroupBean().getMorningMissingCardTime()) <= 0) {
                                //上班迟到
                                if (passHourMinute.compareTo(memberBean.getAttendGroupBean().getLateTime()) > 0) {
                                    attendanceRecord.setIsLate(true);
                                    String lateTime = DateUtils.getPeriodMinutes(memberBean.getAttendGroupBean().getLateTime(), passHourMinute);
                                    AwLogUtil.d(HEAD, "calculateAttendance: hasHalfDayRule late minutes = " + lateTime);
                                    attendanceRecord.setLateTime(lateTime);
                                }
                            } else {
                                // passTime keeps its seconds while the setting is compared as
                                // stored. If the setting is "12:00", then "12:00:30" sorts after
                                // it and counts as leaving on time, while "11:59:59" sorts before
                                // it and counts as early.
                                if (passTime.compareTo(halfDayOffWorkingTime) < 0) {
                                    AwLogUtil.d(HEAD, "calculateAttendance: hasHalfDayRule morning missing");
                                    attendanceRecord.setIsMissing(true);
                                    attendanceRecord.setIsEarly(true);
                                    attendanceRecord.setExceptionType(AttendanceExceptionType.MISSING_EARLY.state);
                                    attendanceRecord.setOnDutyTime("");
                                    attendanceRecord.setOffDutyTime(passTime);
                                    String earlyTime = DateUtils.getPeriodMinutes(passHourMinute, halfDayOffWorkingTime);
                                    AwLogUtil.d(HEAD, "calculateAttendance: hasHalfDayRule early minutes = " + earlyTime);
                                    attendanceRecord.setEarlyTime(earlyTime);
                                } else {
                                    //下班逻辑
                                    //正常下班
                                    if (passHourMinute.compareTo(realOvertime) <= 0) {
                                        AwLogUtil.d(HEAD, "calculateAttendance: hasHalfDayRule morning missing off duty normal");
                                        attendanceRecord.setIsMissing(true);
                                        attendanceRecord.setExceptionType(AttendanceExceptionType.MISSING_MORNING.state);
                                        attendanceRecord.setOnDutyTime("");
                                        attendanceRecord.setOffDutyTime(passTime);
                                    } else {
                                        // Any zero-padded HH:mm:ss time sorts at or before
                                        // "24:00:00", so such a pass takes the overtime branch;
                                        // the all-day-missing else branch is reached only by a
                                        // passTime that sorts after it.
                                        if (passTime.compareTo("24:00:00") <= 0) {
                                            attendanceRecord.setIsMissing(true);
                                            attendanceRecord.setExceptionType(AttendanceExceptionType.MISSING_MORNING.state);
                                            attendanceRecord.setOnDutyTime("");
                                            attendanceRecord.setOffDutyTime(passTime);
                                            attendanceRecord.setIsOvertime(true);
                                            String overTime = DateUtils.getPeriodMinutes(halfDayOffWorkingTime, passHourMinute);
                                            AwLogUtil.d(HEAD, "calculateAttendance: hasHalfDayRule overtime minutes = " + overTime);
                                            attendanceRecord.setOverTime(overTime);
                                        } else {
                                            attendanceRecord.setOnDutyTime("");
                                            attendanceRecord.setIsMissing(true);
                                            attendanceRecord.setExceptionType(AttendanceExceptionType.MISSING_ALL_DAY.state);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Full-day rule: the same four windows as the half-day rule, with the
                            // group's leave-early time and offWorkingTime in place of the half-day
                            // times.
                            if (passHourMinute.compareTo(memberBean.getAttendGroupBean().getMorningMissingCardTime()) <= 0) {
                                //上班迟到
                                if (passHourMinute.compareTo(memberBean.getAttendGroupBean().getLateTime()) > 0) {
                                    attendanceRecord.setIsLate(true);
                                    String lateTime = DateUtils.getPeriodMinutes(memberBean.getAttendGroupBean().getLateTime(), passHourMinute);
                                    AwLogUtil.d(HEAD, "calculateAttendance:  late minutes = " + lateTime);
                                    attendanceRecord.setLateTime(lateTime);
                                }
                            } else {
                                if (passTime.compareTo(memberBean.getAttendGroupBean().getLeaveEarlyTime()) < 0) {
                                    attendanceRecord.setIsMissing(true);
                                    attendanceRecord.setIsEarly(true);
                                    attendanceRecord.setExceptionType(AttendanceExceptionType.MISSING_EARLY.state);
                                    attendanceRecord.setOnDutyTime("");
                                    attendanceRecord.setOffDutyTime(passTime);
                                    String earlyTime = DateUtils.getPeriodMinutes(passHourMinute, memberBean.getAttendGroupBean().getLeaveEarlyTime());
                                    AwLogUtil.d(HEAD, "calculateAttendance: early minutes = " + earlyTime);
                                    attendanceRecord.setEarlyTime(earlyTime);
                                } else {
                                    //下班逻辑
                                    //正常下班
                                    if (passHourMinute.compareTo(offWorkingTime) <= 0) {
                                        attendanceRecord.setIsMissing(true);
                                        attendanceRecord.setExceptionType(AttendanceExceptionType.MISSING_MORNING.state);
                                        attendanceRecord.setOnDutyTime("");
                                        attendanceRecord.setOffDutyTime(passTime);
                                    } else {
                                        if (passTime.compareTo("24:00:00") <= 0) {
                                            attendanceRecord.setIsMissing(true);
                                            attendanceRecord.setExceptionType(AttendanceExceptionType.MISSING_MORNING.state);
                                            attendanceRecord.setOnDutyTime("");
                                            attendanceRecord.setOffDutyTime(passTime);
                                            attendanceRecord.setIsOvertime(true);
                                            String overTime = DateUtils.getPeriodMinutes(memberBean.getAttendGroupBean().getOffWorkingTime(), passHourMinute);
                                            AwLogUtil.d(HEAD, "calculateAttendance: overtime minutes = " + overTime);
                                            attendanceRecord.setOverTime(overTime);
                                        } else {
                                            attendanceRecord.setOnDutyTime("");
                                            attendanceRecord.setIsMissing(true);
                                            attendanceRecord.setExceptionType(AttendanceExceptionType.MISSING_ALL_DAY.state);
                                        }
                                    }

                                }
                            }
                        }
                        // Only counted first punches reach this insert; the row carries whichever
                        // flags its branch set.
                        DbManager.getInstance().insertAttendanceRecord(attendanceRecord);

                    }

                } else {
                    AwLogUtil.d(HEAD, "calculateAttendance: has attendance record isNeedCount = " + isNeedCount
                            + " hasHalfDayRule = " + hasHalfDayRule);
                    // An existing row is re-marked as counted or not counted by the pass date's
                    // rule before anything else, so a change to the group's week settings takes
                    // effect on the next punch.
                    attendanceRecord.setUsedAsAttendance(isNeedCount);
                    // A day that no longer counts is saved with only this flag changed; its punch
                    // times and exceptions stay as they were.
                    if (!isNeedCount) {
                        DbManager.getInstance().updateAttendanceRecord(attendanceRecord);
                        return;
                    } else {

                        if (hasHalfDayRule) {
                            // A morning punch changes the row only while the row is still marked
                            // missing, so a later morning pass never moves an existing clock-in.
                            // It then narrows or clears the missing state: all-day becomes
                            // MISSING_AFTERNOON, and a morning, no-attendance or early state is
                            // cleared with type -1.
                            if (passHourMinute.compareTo(memberBean.getAttendGroupBean().getMorningMissingCardTime()) <= 0) {
                                AwLogUtil.d(HEAD, "calculateAttendance: hasHalfDayRule before morning missing is missing = " + attendanceRecord.getIsMissing());
                                if (attendanceRecord.getIsMissing()) {
                                    AwLogUtil.d(HEAD, "calculateAttendance hasHalfDayRule before morning missing exception type: " + attendanceRecord.getExceptionType());
                                    if (attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_ALL_DAY.state) {
                                        attendanceRecord.setExceptionType(AttendanceExceptionType.MISSING_AFTERNOON.state);
                                    } else if (attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_MORNING.state
                                            || attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_NO_ATTENDANCE.state
                                            || attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_EARLY.state) {
                                        attendanceRecord.setIsMissing(false);
                                        attendanceRecord.setExceptionType(-1);
                                    }
                                    // Lateness is only ever added here; a row already marked late
                                    // stays late even if this punch falls within the late time.
                                    if (passHourMinute.compareTo(memberBean.getAttendGroupBean().getLateTime()) > 0) {
                                        attendanceRecord.setIsLate(true);
                                        String lateTime = DateUtils.getPeriodMinutes(memberBean.getAttendGroupBean().getLateTime(), passHourMinute);
                                        AwLogUtil.d(HEAD, "calculateAttendance hasHalfDayRule before morning missing late minutes: " + lateTime);
                                        attendanceRecord.setLateTime(lateTime);
                                    }
                                    attendanceRecord.setOnDutyTime(passTime);
                                    DbManager.getInstance().updateAttendanceRecord(attendanceRecord);
                                }
                            } else {
                                // A later punch before the half-day off time is an early leave. It
                                // replaces any earlier off-duty time and clears overtime. A
                                // missing morning or no-attendance state becomes MISSING_EARLY, a
                                // missing afternoon is cleared, and all-day missing narrows to
                                // MISSING_MORNING.
                                if (passTime.compareTo(halfDayOffWorkingTime) < 0) {
                                    //早退
                                    attendanceRecord.setIsEarly(true);
                                    attendanceRecord.setIsOvertime(false);
                                    String earlyTime = DateUtils.getPeriodMinutes(passHourMinute, halfDayOffWorkingTime);
                                    AwLogUtil.d(HEAD, "calculateAttendance hasHalfDayRule early minutes: " + earlyTime);
                                    attendanceRecord.setEarlyTime(earlyTime);
                                    attendanceRecord.setOffDutyTime(passTime);
                                    if (attendanceRecord.getIsMissing()) {
                                        AwLogUtil.d(HEAD, "calculateAttendance hasHalfDayRule early minutes exception type: " + attendanceRecord.getExceptionType());
                                        if (attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_MORNING.state || attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_NO_ATTENDANCE.state) {
                                            attendanceRecord.setExceptionType(AttendanceExceptionType.MISSING_EARLY.state);
                                        } else if (attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_AFTERNOON.state) {
                                            attendanceRecord.setIsMissing(false);
                                            attendanceRecord.setExceptionType(-1);
                                        } else if (attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_ALL_DAY.state) {
                                            attendanceRecord.setExceptionType(AttendanceExceptionType.MISSING_MORNING.state);
                                        }
                                    }
                                    DbManager.getInstance().updateAttendanceRecord(attendanceRecord);
                                } else {
                                    // 只下班卡正常下班按正常流程处理
                                    if (passHourMinute.compareTo(realOvertime) <= 0) {
                                        AwLogUtil.d(HEAD, "calculateAttendance hasHalfDayRule off work normal");
                                        attendanceRecord.setIsEarly(false);
                                        attendanceRecord.setIsOvertime(false);
                                        if (attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_ALL_DAY.state
                                                || attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_EARLY.state
                                                || attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_NO_ATTENDANCE.state) {
                                            attendanceRecord.setExceptionType(AttendanceExceptionType.MISSING_MORNING.state);
                                        } else if (attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_AFTERNOON.state) {
                                            attendanceRecord.setIsMissing(false);
                                        }
                                        attendanceRecord.setOffDutyTime(passTime);
                                        DbManager.getInstance().updateAttendanceRecord(attendanceRecord);
                                    } else {
                                        // Overtime is measured from the half-day off time, not
                                        // from realOvertime, so the count includes the hours
                                        // between the off time and the shifted threshold.
                                        if (passTime.compareTo("24:00:00") <= 0) {
                                            attendanceRecord.setIsOvertime(true);
                                            attendanceRecord.setIsEarly(false);
                                            if (attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_ALL_DAY.state
                                                    || attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_EARLY.state
                                                    || attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_NO_ATTENDANCE.state) {
                                                attendanceRecord.setExceptionType(AttendanceExceptionType.MISSING_MORNING.state);
                                            } else if (attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_AFTERNOON.state) {
                                                attendanceRecord.setIsMissing(false);
                                            }
                                            String overtimeTime = DateUtils.getPeriodMinutes(halfDayOffWorkingTime, passHourMinute);
                                            AwLogUtil.d(HEAD, "calculateAttendance overtime minutes: " + overtimeTime);
                                            attendanceRecord.setOverTime(overtimeTime);
                                            attendanceRecord.setOffDutyTime(passTime);
                                            DbManager.getInstance().updateAttendanceRecord(attendanceRecord);
                                        } else {
                                            // A passTime that sorts after "24:00:00" marks the
                                            // afternoon missing, or the whole day when the row was
                                            // already missing, and still records the off-duty
                                            // time.
                                            if (attendanceRecord.getIsMissing()) {
                                                attendanceRecord.setExceptionType(AttendanceExceptionType.MISSING_ALL_DAY.state);
                                            } else {
                                                attendanceRecord.setIsMissing(true);
                                                attendanceRecord.setExceptionType(AttendanceExceptionType.MISSING_AFTERNOON.state);
                                            }
                                            attendanceRecord.setOffDutyTime(passTime);
                                            DbManager.getInstance().updateAttendanceRecord(attendanceRecord);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Full-day counterpart of the half-day update above. It uses the
                            // group's late, leave-early and off-working times, and the same rules
                            // for how the missing states narrow or clear.
                            if (passHourMinute.compareTo(memberBean.getAttendGroupBean().getMorningMissingCardTime()) <= 0) {
                                AwLogUtil.d(HEAD, "calculateAttendance before morning missing is missing: " + attendanceRecord.getIsMissing());
                                if (attendanceRecord.getIsMissing()) {
                                    AwLogUtil.d(HEAD, "calculateAttendance: before morning missing exception type = " + attendanceRecord.getExceptionType());
                                    if (attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_ALL_DAY.state) {
                                        attendanceRecord.setExceptionType(AttendanceExceptionType.MISSING_AFTERNOON.state);
                                    } else if (attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_MORNING.state
                                            || attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_NO_ATTENDANCE.state
                                            || attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_EARLY.state) {
                                        attendanceRecord.setIsMissing(false);
                                        attendanceRecord.setExceptionType(-1);
                                    }
                                    if (passHourMinute.compareTo(memberBean.getAttendGroupBean().getLateTime()) > 0) {
                                        attendanceRecord.setIsLate(true);
                                        String lateTime = DateUtils.getPeriodMinutes(memberBean.getAttendGroupBean().getLateTime(), passHourMinute);
                                        AwLogUtil.d(HEAD, "calculateAttendance: before morning missing late minutes = " + lateTime);
                                        attendanceRecord.setLateTime(lateTime);
                                    }
                                    attendanceRecord.setOnDutyTime(passTime);
                                    DbManager.getInstance().updateAttendanceRecord(attendanceRecord);
                                }
                            } else {
                                if (passTime.compareTo(memberBean.getAttendGroupBean().getLeaveEarlyTime()) < 0) {
                                    //早退
                                    attendanceRecord.setIsEarly(true);
                                    attendanceRecord.setIsOvertime(false);
                                    String earlyTime = DateUtils.getPeriodMinutes(passHourMinute, memberBean.getAttendGroupBean().getLeaveEarlyTime());
                                    AwLogUtil.d(HEAD, "calculateAttendance early minutes: " + earlyTime + " missing: " + attendanceRecord.getIsMissing());
                                    attendanceRecord.setEarlyTime(earlyTime);
                                    attendanceRecord.setOffDutyTime(passTime);
                                    if (attendanceRecord.getIsMissing()) {
                                        AwLogUtil.d(HEAD, "calculateAttendance: early minutes attendance.getExceptionType() " + attendanceRecord.getExceptionType());
                                        if (attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_MORNING.state || attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_NO_ATTENDANCE.state) {
                                            attendanceRecord.setExceptionType(AttendanceExceptionType.MISSING_EARLY.state);
                                        } else if (attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_AFTERNOON.state) {
                                            attendanceRecord.setIsMissing(false);
                                            attendanceRecord.setExceptionType(-1);
                                        } else if (attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_ALL_DAY.state) {
                                            attendanceRecord.setExceptionType(AttendanceExceptionType.MISSING_MORNING.state);
                                        }
                                    }
                                    DbManager.getInstance().updateAttendanceRecord(attendanceRecord);
                                } else {
                                    //下班逻辑
                                    //正常下班
                                    if (passHourMinute.compareTo(offWorkingTime) <= 0) {
                                        attendanceRecord.setIsEarly(false);
                                        attendanceRecord.setIsOvertime(false);
                                        AwLogUtil.d(HEAD, "calculateAttendance: normal off duty attendance.getExceptionType() = " + attendanceRecord.getExceptionType());
                                        if (attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_ALL_DAY.state || attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_EARLY.state
                                                || attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_NO_ATTENDANCE.state) {
                                            attendanceRecord.setExceptionType(AttendanceExceptionType.MISSING_MORNING.state);
                                        } else if (attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_AFTERNOON.state) {
                                            attendanceRecord.setIsMissing(false);
                                        }
                                        attendanceRecord.setOffDutyTime(passTime);
                                        DbManager.getInstance().updateAttendanceRecord(attendanceRecord);
                                    } else {
                                        // The overtime row records minutes from the group's
                                        // off-working time and, as in the half-day path, folds
                                        // all-day, early and no-attendance states into
                                        // MISSING_MORNING.
                                        if (passTime.compareTo("24:00:00") <= 0) {
                                            attendanceRecord.setIsOvertime(true);
                                            attendanceRecord.setIsEarly(false);
                                            String overtimeTime = DateUtils.getPeriodMinutes(memberBean.getAttendGroupBean().getOffWorkingTime(), passHourMinute);
                                            AwLogUtil.d(HEAD, "calculateAttendance: overtime minutes = " + overtimeTime
                                                    + " attendance.getExceptionType() = " + attendanceRecord.getExceptionType());
                                            if (attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_ALL_DAY.state || attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_EARLY.state
                                                    || attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_NO_ATTENDANCE.state) {
                                                attendanceRecord.setExceptionType(AttendanceExceptionType.MISSING_MORNING.state);
                                            } else if (attendanceRecord.getExceptionType() == AttendanceExceptionType.MISSING_AFTERNOON.state) {
                                                attendanceRecord.setIsMissing(false);
                                            }
                                            attendanceRecord.setOverTime(overtimeTime);
                                            attendanceRecord.setOffDutyTime(passTime);
                                            DbManager.getInstance().updateAttendanceRecord(attendanceRecord);
                                        } else {
                                            if (attendanceRecord.getIsMissing()) {
                                                attendanceRecord.setExceptionType(AttendanceExceptionType.MISSING_ALL_DAY.state);
                                            } else {
                                                attendanceRecord.setIsMissing(true);
                                                attendanceRecord.setExceptionType(AttendanceExceptionType.MISSING_AFTERNOON.state);
                                            }
                                            attendanceRecord.setOffDutyTime(passTime);
                                            DbManager.getInstance().updateAttendanceRecord(attendanceRecord);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Only counted punches get here, because both non-counted paths return early, so
                // this event always carries true. A morning punch on a row that is not missing
                // also posts it, although nothing was saved.
                sendUpdateEvent(isNeedCount);
            } else {
                AwLogUtil.e(HEAD, "calculateAttendance no attendance rule");
            }
        } else {
            // Member ids not found in the local table also end here, so their passes never create
            // attendance rows.
            AwLogUtil.e(HEAD, "calculateAttendance no attendance rule");
        }
    }

    /**
     * Finds the pass date's weekday in the group's attendCycle JSON and builds the rule. An
     * unselected day is not counted. A selected Saturday with big-small weeks is not counted on
     * odd weeks, as DateUtils.isOddWeek reckons them from the group's generated date. A selected
     * Saturday without that option but with its own off time gets a half-day rule, whose threshold
     * is that off time plus 0 to 4 hours. Other cases leave the count flags as HalfDayRule sets
     * them.
     */
    private HalfDayRule checkHalfDay(String passDate, MemberBean memberBean) {
        HalfDayRule rule = new HalfDayRule();
        String dayOfWeek = DateUtils.getToDayOfWeek(passDate);
        AwLogUtil.d(HEAD, "checkHalfDay dayOfWeek: " + dayOfWeek);
        List<WeekDayBean> weekDayBeans = JSON.parseArray(memberBean.getAttendGroupBean().getAttendCycle(), WeekDayBean.class);
        String afterWorkTime = memberBean.getAttendGroupBean().getOverWorkingShowTime();
        String realOvertime = memberBean.getAttendGroupBean().getOffWorkingTime();
        AwLogUtil.d(HEAD, "checkHalfDay weekDayBeans size: " + weekDayBeans.size());
        for (WeekDayBean weekDayBean : weekDayBeans) {
            AwLogUtil.d(HEAD, "checkHalfDay today: " + weekDayBean.getTodayName());
            // Day names from DateUtils and from the stored cycle are matched as strings, and the
            // Saturday test uses a string resource, so all three have to use the same wording;
            // only the first matching entry is used.
            if (dayOfWeek.equals(weekDayBean.getTodayName())) {
                if(weekDayBean.isSelected()){
                    if(getString(R.string.saturday).equals(weekDayBean.getTodayName())){
                        if(weekDayBean.isBigSmallWeek()){//是否大小周
                            boolean isOddWeek = DateUtils.isOddWeek(passDate, memberBean.getAttendGroupBean().getGeneratedDate());
                            if(isOddWeek){//单周不算考勤
                                rule.setNeedCount(false);
                            }
                        }else{
                            if(!TextUtils.isEmpty(weekDayBean.getOffWorkingTime())){
                                rule.setHasHalfDayRule(true);
                                rule.setHalfDayOffWorkingTime(weekDayBean.getOffWorkingTime());
                                AwLogUtil.d(HEAD, "checkHalfDay halfDayOffWorkingTime: " + rule.getHalfDayOffWorkingTime());
                                // The after-work setting is matched against the labels loaded in
                                // onCreate. A value that matches none leaves realOvertime at the
                                // group's off-working time even under a half-day rule.
                                if(AFTER_WORK.equals(afterWorkTime)){
                                    realOvertime = DateUtils.addDateHours(rule.getHalfDayOffWorkingTime(), 0);
                                }else if(AFTER_WORK_ONE_HOUR.equals(afterWorkTime)){
                                    realOvertime = DateUtils.addDateHours(rule.getHalfDayOffWorkingTime(), 1);
                                }else if(AFTER_WORK_TWO_HOUR.equals(afterWorkTime)){
                                    realOvertime = DateUtils.addDateHours(rule.getHalfDayOffWorkingTime(), 2);
                                }else if(AFTER_WORK_THREE_HOUR.equals(afterWorkTime)){
                                    realOvertime = DateUtils.addDateHours(rule.getHalfDayOffWorkingTime(), 3);
                                }else if(AFTER_WORK_FOUR_HOUR.equals(afterWorkTime)){
                                    realOvertime = DateUtils.addDateHours(rule.getHalfDayOffWorkingTime(), 4);
                                }

                                AwLogUtil.d(HEAD, "checkHalfDay realOvertime: " + realOvertime);
                            }
                        }
                    }
                }else {
                    AwLogUtil.d(HEAD, "checkHalfDay today: " + weekDayBean.getTodayName() + " dayOfWeek: " + dayOfWeek);
                    rule.setNeedCount(false);
                }
                break;
            }
        }
        rule.setRealOvertime(realOvertime);
        return rule;
    }

    /**
     * Pings the device up to five times, stopping at the first success.
     */
    private void pingTest(){
        // Each attempt's result is only written to the log, and nothing else reads the final
        // value.
        boolean result = false;
        for(int i = 1; i <= 5; i++){
            result = NetworkUtils.isAvailableByPing(AiGuardConstants.SOCKET_IP);
            AwLogUtil.d(HEAD,"heart beat end ping result > " + result + " time > " + i);
            if(result){
                break;
            }
        }
    }

}
