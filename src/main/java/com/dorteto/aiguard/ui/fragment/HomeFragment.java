/*
 * Drives a home screen that opens a door on a connected device and runs a multi-step person sync
 * between the local database and that device. Clicks start requests through NetManager, and
 * results come back as EventBus events. Each handler either sends the next request or posts a
 * message to a weakly held Handler, which updates the UI on its looper. The sync runs in a fixed
 * order: fetch the device's id list, add local members it lacks, delete ids that have no local
 * member, page through person details to re-upload members whose timestamps differ, then push
 * account passwords. The static flags isSyncData, AiGuardApplication.onlyIdList and
 * AiGuardConstants.CURRENT_PAGE decide which events this fragment acts on and how create results
 * are routed.
 */
package com.dorteto.aiguard.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.bean.ActPwdInfo;
import com.dorteto.aiguard.bean.CreatePersonBean;
import com.dorteto.aiguard.bean.DetailPersonData;
import com.dorteto.aiguard.bean.DetailPersonInfo;
import com.dorteto.aiguard.bean.DetailPersonResp;
import com.dorteto.aiguard.bean.EventResult;
import com.dorteto.aiguard.bean.PersonListRsp;
import com.dorteto.aiguard.bean.SPersonInfo;
import com.dorteto.aiguard.bean.UserDataInfo;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.manager.DeviceManager;
import com.dorteto.aiguard.manager.NetManager;
import com.dorteto.aiguard.ui.activity.HomeActivity;
import com.dorteto.aiguard.utils.BitmapUtils;
import com.dorteto.aiguard.utils.DateUtils;
import com.dorteto.aiguard.utils.FileUtils;
import com.dorteto.aiguard.utils.TimeUtils;
import com.dorteto.aiguard.widget.CookieBar.CookieBar;
import com.dorteto.aiguard.widget.avi.AVLoadingIndicatorView;
import com.dorteto.aiguard.widget.avi.BallSpinFadeLoaderIndicator;
import com.dorteto.base.fragment.BaseFragment;
import com.dorteto.basics.log.AwLogUtil;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Handles its own clicks; mActivity from the base class shows and hides the blocking dialog that
 * covers the whole sync.
 */
public class HomeFragment extends BaseFragment<HomeActivity> implements View.OnClickListener {

    private static final String HEAD = "HomeFragment";
    private TextView mTvOpenDoor, mTvRight;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * Created in initData and nulled in onDestroy, which is why most uses check it for null first.
     */
    private HomeFragmentHandler mHandler;
    /**
     * Device ids with no matching local member, used as a queue: startSync sends a delete for
     * index 0, and onCreatePerson removes it when the result arrives.
     */
    private List<Integer> mDeleteList = new ArrayList<>();
    /**
     * Local members the device lacks, used as a queue from index 0; while it is non-empty, adds
     * run before any delete.
     */
    private List<MemberBean> mAddList = new ArrayList<>();
    /**
     * True while an open request is pending, so repeat taps are ignored until enableOpenUI clears
     * it.
     */
    private boolean isOpenDoor = false;
    /**
     * MSG_START_OPEN also serves as the open-door timeout, and MSG_QUERY_ALL_TIMEOUT as the
     * general end of a failed sync.
     */
    private static final int OPEN_SUC = 1, OPEN_FAIL = 2, CHANGE_STATE = 4, MSG_NO_ADD_DELETE_SYNC = 5, MSG_SYNC_ADD_DELETE_FINISH = 6,
            MSG_SYNC_PROGRESS = 7, MSG_SYNC_START = 8, MSG_START_OPEN = 9, MSG_SYNC_USER_DATA_FINISH = 11,
            MSG_QUERY_ALL_TIMEOUT = 12;
    public static final int MSG_SYNC_UPDATE_FINISH = 10;
    public static final long UPDATE_DELAY = 500;
    /**
     * page is the zero-based detail page to request next; size is the page length sent to the
     * device and also the step used to find the last page.
     */
    private int page = 0, size = 50;
    /**
     * Detail pages accumulate here until the last one arrives, then compareDetailData reads them
     * all together.
     */
    private List<DetailPersonInfo> cacheDetailList = new ArrayList<>();
    /**
     * Members whose device timestamp differs; they are re-uploaded one request at a time from
     * index 0.
     */
    private List<MemberBean> cacheUpdateList = new ArrayList<>();
    /**
     * Progress counters: the size fields are set when a queue is built, and the has-counters grow
     * with each result, whether it succeeded or failed.
     */
    private int updateSize = 0, hasUpdateSize = 0, deleteSize = 0, addSize = 0, hasDeleteCount = 0, hasAddCount = 0;
    /**
     * Path of the temporary resized head photo for the upload currently being built.
     */
    String mHeadImgTempPath = "";
    private TextView mTvUpdate;
    /**
     * Static, so all instances share it; it is true from the sync click until the user-data result
     * or a failure message, and each sync event handler ignores events while it is false.
     */
    public static boolean isSyncData = false;
    /**
     * Percent format of the default locale, configured on each call in parsePercent.
     */
    NumberFormat percentFormat = NumberFormat.getPercentInstance();


    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }


    /**
     * The spinner starts hidden; it replaces the open label only while a door request is pending.
     */
    @Override
    public void initView() {
        mTvRight = findView(R.id.tv_right);
        mTvOpenDoor = findView(R.id.tv_open);
        avLoadingIndicatorView = findView(R.id.avi);
        avLoadingIndicatorView.setIndicator(new BallSpinFadeLoaderIndicator());
        avLoadingIndicatorView.setVisibility(View.GONE);
        findView(R.id.iv_open_door, this);
        mTvUpdate = findView(R.id.tv_update);
    }

    @Override
    public void initData() {
        // EventBus throws when the same subscriber registers twice, so the check keeps a repeated
        // initData harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The handler binds to the looper of the thread that runs initData, and the UI changes
        // below go through it.
        mHandler = new HomeFragmentHandler(this);
    }

    @Override
    public void initListener() {
        mTvRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_open_door:
                if (!AiGuardApplication.connectSuccess) {
                    ToastUtils.showShort(R.string.device_not_connect);
                    return;
                }
                // A request is already in flight; only enableOpenUI clears isOpenDoor.
                if (isOpenDoor)
                    return;
                disableOpenUI();
                // The open command goes out 500 ms after the spinner appears, and MSG_START_OPEN
                // is then armed as a timeout that onDeviceEvent cancels when the device answers.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NetManager.getInstance().deviceCtrl(1);
                        if (mHandler != null) {
                            mHandler.sendEmptyMessageDelayed(MSG_START_OPEN, AiGuardConstants.DELAY_NET);
                        }
                    }
                }, 500);
                break;
            case R.id.tv_right:
                if (!AiGuardApplication.connectSuccess) {
                    ToastUtils.showShort(R.string.device_not_connect);
                    return;
                }
                syncData();
                break;
        }
    }

    /**
     * Resets all per-sync state, then asks the device for its id list. onlyIdList set to true
     * marks the add/delete phase, which onCreatePerson reads to route create results.
     * onPersonListEvent cancels the timeout, so it covers only this first query.
     */
    private void syncData() {
        AiGuardApplication.onlyIdList = true;
        isSyncData = true;
        page = 0;
        cacheDetailList.clear();
        cacheUpdateList.clear();
        mAddList.clear();
        mDeleteList.clear();
        hasAddCount = 0;
        hasDeleteCount = 0;
        mActivity.showDialog(getResources().getString(R.string.is_syncing_data));
        NetManager.getInstance().queryAllPersonList();
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_QUERY_ALL_TIMEOUT, AiGuardConstants.DELAY_NET);
        }
    }

    /**
     * Unregistering stops further events, and clearing the handler drops any pending open or sync
     * timeout, so none can fire on a destroyed view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Every EventResult reaches both this method and onCreatePerson, so each one filters by event
     * name.
     */
    @Subscribe
    public void onDeviceEvent(EventResult eventResult) {
        if (TextUtils.equals(eventResult.getEvent(), AiGuardConstants.EVENT_DEVICE_CTRL)) {
            if (mHandler.hasMessages(MSG_START_OPEN)) {
                mHandler.removeMessages(MSG_START_OPEN);
            }
            // CHANGE_STATE is queued ahead of the outcome message, so the button is restored
            // before the success or failure bar shows.
            mHandler.sendEmptyMessage(CHANGE_STATE);
            if (eventResult.getCode() == 0) {
                AwLogUtil.i(HEAD, "open suc");
                mHandler.sendEmptyMessage(OPEN_SUC);
            } else {
                AwLogUtil.e(HEAD, "open failed code " + eventResult.getCode() + " ; msg " + eventResult.getMsg());
                mHandler.sendEmptyMessage(OPEN_FAIL);
            }
        }
    }

    /**
     * Receives each detail page during the edit phase; pages come in order because the next one is
     * requested only from here.
     */
    @Subscribe
    public void onDetailPersonListEvent(DetailPersonResp resp) {
        if (!isSyncData) {
            AwLogUtil.w(HEAD, "get detail person list is not sync data return");
            return;
        }
        if (resp.getCode() == 0) {
            DetailPersonData data = resp.getData();
            if (data == null) {
                // No page to go on with: the sync ends as on a timeout.
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_QUERY_ALL_TIMEOUT);
                }
                return;
            }
            int total_number = data.getTotal_number();
            int list_number = data.getList_number();
            int start_index = data.getStart_index();
            List<DetailPersonInfo> list = data.getList();
            AwLogUtil.i(HEAD, "onDetailPersonListEvent total = " + total_number + " ; start index = "
                    + start_index + " list num = " + list_number);
            // The last page is the one whose end reaches the total. With size 50 and a total of
            // 120, start indexes 0 and 1 give 50 and 100, which request pages 1 and 2; index 2
            // gives 150 and finishes. A total of 0 finishes on the first page.
            if (size * (start_index + 1) >= total_number) {
                //结束加载
                AwLogUtil.i(HEAD, "load data finish");
                detailList(list, true);
            } else {
                //查询
                page = (start_index + 1);
                AwLogUtil.i(HEAD, "load more data");
                AiGuardApplication.onlyIdList = false;
                NetManager.getInstance().queryPersonList(size, page);
                detailList(list, false);
            }
        } else if (mHandler != null) {
            // The device refused the page: the sync ends as on a timeout.
            mHandler.sendEmptyMessage(MSG_QUERY_ALL_TIMEOUT);
        }
    }

    private void detailList(List<DetailPersonInfo> list, boolean isFinish) {
        AwLogUtil.i(HEAD, "detailList size " + list.size() + " ; is finish " + isFinish);
        cacheDetailList.addAll(list);
        if (isFinish) {//比对cacheDetailList
            compareDetailData();
        }
    }

    /**
     * Only persons present on the device are checked here, because the add phase has already
     * handled local members the device lacked. A person counts as stale when the device's
     * person_ts differs from TimeUtils.format of the local createTime.
     */
    private void compareDetailData() {
        AwLogUtil.i(HEAD, "compareDetailData cacheDetailList size is " + cacheDetailList.size());
        for (DetailPersonInfo detail : cacheDetailList) {
            int person_id = detail.getPerson_id();
            MemberBean memberBean = DbManager.getInstance().queryMemberById(person_id);
            AwLogUtil.i(HEAD, "compareDetailData query member is " + memberBean);
            // A person the phone has no row for (its delete failed) has nothing to update from.
            if (memberBean == null) {
                continue;
            }
            String localTs = TimeUtils.format(memberBean.getCreateTime());
            if (!TextUtils.equals(localTs, detail.getPerson_ts())) {
                AwLogUtil.i(HEAD, "server person is " + detail + " ; createTime " + localTs);
                cacheUpdateList.add(memberBean);
            }
        }
        updateSize = cacheUpdateList.size();
        AwLogUtil.i(HEAD, "update list init size is " + updateSize);
        updatePersonInfo();
    }

    /**
     * Uploads the head of cacheUpdateList; onCreatePerson removes it and calls back here, so the
     * queue drains at one request per result. An empty queue moves on to syncUserData.
     */
    private void updatePersonInfo() {
        if (cacheUpdateList.isEmpty()) {
            AwLogUtil.i(HEAD, "updatePersonInfo cacheUpdateList is empty");
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_SYNC_UPDATE_FINISH);
            }
            syncUserData();
            return;
        }
        AwLogUtil.i(HEAD, "updatePersonInfo cacheUpdateList size " + cacheUpdateList.size());
        MemberBean memberBean = cacheUpdateList.get(0);
        CreatePersonBean createPersonBean = new CreatePersonBean();
        // Device ids are int: the cast keeps the low 32 bits of the local Long id, so ids must fit
        // in an int.
        createPersonBean.setPerson_id((int) memberBean.getId().longValue());
        // Type 2 members are named with the visitor string followed by their id, not their stored
        // name.
        if (memberBean.getType() == 2) {
            createPersonBean.setName(getActivity().getResources().getString(R.string.visitor) + memberBean.getId());
        } else {
            createPersonBean.setName(memberBean.getName());
        }
        createPersonBean.setEmployee_card_id(memberBean.getJobNumber());
        createPersonBean.setId_no(memberBean.getJobNumber());
        // The validity window is sent only when both ends are set; if either one is zero, neither
        // is sent.
        if (memberBean.getStartTime() != 0 && memberBean.getEndTime() != 0) {
            createPersonBean.setStart_ts(DateUtils.longDate2YearMonthDayHourMinute(memberBean.getStartTime()));
            createPersonBean.setEnd_ts(DateUtils.longDate2YearMonthDayHourMinute(memberBean.getEndTime()));
        }
        Bitmap bitmap = BitmapUtils.increaseWidthAndHeight(BitmapFactory.decodeFile(memberBean.getHeadPath()));
        // The temp file name is millis, width, an underscore and height: 1234 ms with a 480 by 640
        // bitmap gives 1234480_640.jpg under PATH_AIGUARD_PHOTO.
        mHeadImgTempPath = AiGuardConstants.PATH_AIGUARD_PHOTO + "/" + System.currentTimeMillis() + bitmap.getWidth() + "_" + bitmap.getHeight() + ".jpg";
        BitmapUtils.savePhoto(bitmap, mHeadImgTempPath);
        AwLogUtil.d(HEAD, "mHeadImgTempPath is " + mHeadImgTempPath);
        String photo = FileUtils.base64file(mHeadImgTempPath);
        createPersonBean.setFace_pic(photo);
        // person_ts carries the same formatted createTime that compareDetailData compares against.
        createPersonBean.setPerson_ts(TimeUtils.format(memberBean.getCreateTime()));
        // CURRENT_PAGE tags the request, so onCreatePerson handles only results whose request was
        // tagged by this fragment.
        AiGuardConstants.CURRENT_PAGE = HEAD;
        NetManager.getInstance().createOrUpdatePerson(createPersonBean);
        // The temp file can go at once, since the photo already travels as a base64 string inside
        // the bean.
        com.blankj.utilcode.util.FileUtils.delete(mHeadImgTempPath);
    }

    /**
     * Final sync step: builds one account/password pair for each member with a non-empty password,
     * using the id as the account. The pairs go out with the device token as a single fastjson
     * string, and the result arrives as EVENT_SET_USER_DATA.
     */
    private void syncUserData() {
        List<MemberBean> members = DbManager.getInstance().queryMemberAll();
        List<ActPwdInfo> list = new ArrayList<>();
        for (MemberBean memberBean : members) {
            if (!TextUtils.isEmpty(memberBean.getPassword())) {
                ActPwdInfo info = new ActPwdInfo();
                info.setAccount(memberBean.getId() + "");
                info.setPwd(memberBean.getPassword());
                list.add(info);
            }
        }
        String token = DeviceManager.getToken(getActivity());
        UserDataInfo dataInfo = new UserDataInfo();
        dataInfo.setList(list);
        dataInfo.setToken(token);
        String userData = JSON.toJSONString(dataInfo);
        AiGuardConstants.CURRENT_PAGE = HEAD;
        NetManager.getInstance().setUserData(userData);
    }


    /**
     * Answer to the first sync query, the device's id list. The timeout is removed before anything
     * else, so it cannot end a sync that already has its answer.
     */
    @Subscribe
    public void onPersonListEvent(PersonListRsp resp) {
        if (!isSyncData) {
            AwLogUtil.w(HEAD, "get person list is not sync data return");
            return;
        }
        if (mHandler != null) {
            if (mHandler.hasMessages(MSG_QUERY_ALL_TIMEOUT)) {
                mHandler.removeMessages(MSG_QUERY_ALL_TIMEOUT);
            }
        }
        if (resp.getCode() == 0) {
            List<SPersonInfo> serverList = resp.getData().getList();
            for (int i = 0; i < serverList.size(); i++) {
                AwLogUtil.i(HEAD, "person_id = " + serverList.get(i).getPerson_id());
            }
            compareLocalData(serverList);
        } else if (mHandler != null) {
            // The device refused the id list: the sync ends as on a timeout.
            mHandler.sendEmptyMessage(MSG_QUERY_ALL_TIMEOUT);
        }
    }

    /**
     * Advances the sync chains: each create, delete or user-data result removes the queue head and
     * sends the next request. A failure is only logged and otherwise handled like a success, so
     * the item is dropped without a retry and the chain goes on.
     */
    @Subscribe
    public void onCreatePerson(EventResult eventResult) {
        if (TextUtils.equals(eventResult.getEvent(), AiGuardConstants.EVENT_CREATE_PERSON)) {
            if (!TextUtils.equals(AiGuardConstants.CURRENT_PAGE, HEAD)) {
                AwLogUtil.e(HEAD, "onCreateResult current page >> " + AiGuardConstants.CURRENT_PAGE);
                return;
            }
            if (!isSyncData) {
                AwLogUtil.w(HEAD, "create person is not sync data return");
                return;
            }
            if (eventResult.getCode() == 0) {
                AwLogUtil.i(HEAD, "add person suc");
            } else {
                AwLogUtil.e(HEAD, "add person failed code " + eventResult.getCode() + " ; msg " + eventResult.getMsg());
            }
            // onlyIdList routes the result: it is true while startSync runs the adds, and false
            // during the update phase driven by updatePersonInfo.
            if (AiGuardApplication.onlyIdList) {
                if (!mAddList.isEmpty()) {
                    AwLogUtil.i(HEAD, "remove add list " + mAddList.get(0));
                    mAddList.remove(0);
                }
                hasAddCount++;
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_SYNC_PROGRESS);
                }
                startSync();
            } else {
                if (!cacheUpdateList.isEmpty()) {
                    AwLogUtil.i(HEAD, "remove update list " + cacheUpdateList.get(0));
                    cacheUpdateList.remove(0);
                }
                hasUpdateSize++;
                updatePersonInfo();
            }
        } else if (TextUtils.equals(eventResult.getEvent(), AiGuardConstants.EVENT_DELETE_PERSON)) {
            if (!TextUtils.equals(AiGuardConstants.CURRENT_PAGE, HEAD)) {
                AwLogUtil.e(HEAD, "delete person current page >> " + AiGuardConstants.CURRENT_PAGE);
                return;
            }
            // startSync sets DELETE_TYPE before each delete, so a delete result is handled here
            // only when DELETE_TYPE still holds the home fragment value.
            if (AiGuardConstants.DELETE_TYPE != AiGuardConstants.DELETE_TYPE_FRAGMENT_HOME) {
                AwLogUtil.w(HEAD, "onCreateResult delete type is " + AiGuardConstants.DELETE_TYPE);
                return;
            }
            if (!isSyncData) {
                AwLogUtil.w(HEAD, "delete person is not sync data return");
                return;
            }
            if (eventResult.getCode() == 0) {
                AwLogUtil.i(HEAD, "delete person suc");
            } else {
                AwLogUtil.e(HEAD, "delete person failed code " + eventResult.getCode() + " ; msg " + eventResult.getMsg());
            }
            if (!mDeleteList.isEmpty()) {
                AwLogUtil.i(HEAD, "remove delete list " + mDeleteList.get(0));
                mDeleteList.remove(0);
            }
            hasDeleteCount++;
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_SYNC_PROGRESS);
            }
            startSync();
        } else if (TextUtils.equals(eventResult.getEvent(), AiGuardConstants.EVENT_SET_USER_DATA)) {
            if (!TextUtils.equals(AiGuardConstants.CURRENT_PAGE, HEAD)) {
                AwLogUtil.e(HEAD, "set user data current page >> " + AiGuardConstants.CURRENT_PAGE);
                return;
            }
            if (!isSyncData) {
                AwLogUtil.w(HEAD, "set user data is not sync data return");
                return;
            }
            if (eventResult.getCode() == 0) {
                AwLogUtil.i(HEAD, "update user data suc");
                syncUserDataFinish(true);
            } else {
                AwLogUtil.i(HEAD, "update user data failed msg is " + eventResult.getMsg());
                syncUserDataFinish(false);
            }
        }
    }

    /**
     * Ends the sync with either outcome; once isSyncData is false, late events are ignored.
     */
    private void syncUserDataFinish(boolean isSuc) {
        isSyncData = false;
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_SYNC_USER_DATA_FINISH);
        }
    }

    /**
     * Builds both work queues as set differences on ids. Members returned by
     * queryUnDeletedMemberByCreateStatus(1) that the device lacks go to mAddList, and device ids
     * with no such member go to mDeleteList: local {1,2,3} and device {2,3,4} give adds [1] and
     * deletes [4]. If both queues are empty, the edit phase starts at once; otherwise their sizes
     * are recorded and startSync sends the first request.
     */
    private void compareLocalData(List<SPersonInfo> serverList) {
        List<MemberBean> localMembers = DbManager.getInstance().queryUnDeletedMemberByCreateStatus(1);
        for (MemberBean localMember : localMembers) {
            AwLogUtil.i(HEAD, "local has " + localMember);
            if (!isServerHas(localMember.getId(), serverList)) {
                mAddList.add(localMember);
            }
        }
        for (SPersonInfo sPersonInfo : serverList) {
            AwLogUtil.i(HEAD, "server has " + sPersonInfo);
            int person_id = sPersonInfo.getPerson_id();
            if (!isLocalHas(person_id, localMembers)) {
                mDeleteList.add(person_id);
            }
        }

        if (mAddList.isEmpty() && mDeleteList.isEmpty()) {//开始同步编辑数据
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_NO_ADD_DELETE_SYNC);
            }
            syncEditData();
            return;
        }
        for (MemberBean memberBean : mAddList) {
            AwLogUtil.i(HEAD, "will add member has " + memberBean);
        }
        for (Integer id : mDeleteList) {
            AwLogUtil.i(HEAD, "will delete person id has " + id);
        }
        deleteSize = mDeleteList.size();
        addSize = mAddList.size();
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_SYNC_START);
        }
        startSync();
    }

    /**
     * Sends one request per call: the head of mAddList while any remain, then the head of
     * mDeleteList, and once both are empty it ends the phase. Because onCreatePerson removes the
     * head after each result and calls back here, every add comes before any delete.
     */
    private void startSync() {
        AwLogUtil.i(HEAD, "add list size " + mAddList.size());
        AwLogUtil.i(HEAD, "delete list size " + mDeleteList.size());
        if (!mAddList.isEmpty()) {//开始添加
            MemberBean memberBean = mAddList.get(0);
            AwLogUtil.i(HEAD, "add member is " + memberBean);
            AwLogUtil.i(HEAD, "add member id is " + (int) memberBean.getId().longValue());
            CreatePersonBean createPersonBean = new CreatePersonBean();
            createPersonBean.setPerson_id((int) memberBean.getId().longValue());
            createPersonBean.setEmployee_card_id(memberBean.getJobNumber());
            if (memberBean.getType() == 2) {
                createPersonBean.setName(getActivity().getResources().getString(R.string.visitor) + memberBean.getId());
            } else {
                createPersonBean.setName(memberBean.getName());
            }
            createPersonBean.setId_no(memberBean.getJobNumber());
            if (memberBean.getStartTime() != 0 && memberBean.getEndTime() != 0) {
                createPersonBean.setStart_ts(DateUtils.longDate2YearMonthDayHourMinute(memberBean.getStartTime()));
                createPersonBean.setEnd_ts(DateUtils.longDate2YearMonthDayHourMinute(memberBean.getEndTime()));
            }
            // Same photo preparation as updatePersonInfo: decode, enlarge, save to a temp file,
            // base64-encode, then delete the file after sending.
            Bitmap bitmap = BitmapUtils.increaseWidthAndHeight(BitmapFactory.decodeFile(memberBean.getHeadPath()));
            mHeadImgTempPath = AiGuardConstants.PATH_AIGUARD_PHOTO + "/" + System.currentTimeMillis() + bitmap.getWidth() + "_" + bitmap.getHeight() + ".jpg";
            BitmapUtils.savePhoto(bitmap, mHeadImgTempPath);
            AwLogUtil.d(HEAD, "mHeadImgTempPath is " + mHeadImgTempPath);
            String photo = FileUtils.base64file(mHeadImgTempPath);
            createPersonBean.setFace_pic(photo);
            createPersonBean.setPerson_ts(TimeUtils.format(memberBean.getCreateTime()));
            AiGuardConstants.CURRENT_PAGE = HEAD;
            NetManager.getInstance().createOrUpdatePerson(createPersonBean);
            com.blankj.utilcode.util.FileUtils.delete(mHeadImgTempPath);
        } else if (!mDeleteList.isEmpty()) {//开始删除
            Integer deleteId = mDeleteList.get(0);
            AwLogUtil.i(HEAD, "delete person id is " + deleteId);
            // Set before deletePerson, so the delete result passes the DELETE_TYPE check in
            // onCreatePerson.
            AiGuardConstants.DELETE_TYPE = AiGuardConstants.DELETE_TYPE_FRAGMENT_HOME;
            AiGuardConstants.CURRENT_PAGE = HEAD;
            NetManager.getInstance().deletePerson(deleteId);
        } else {//同步到数据
            AwLogUtil.i(HEAD, "sync finish");
            syncFinish();
        }
    }

    /**
     * Hands off through the handler, which zeroes the add and delete counters and then starts the
     * detail query.
     */
    private void syncFinish() {
        mHandler.sendEmptyMessage(MSG_SYNC_ADD_DELETE_FINISH);
    }

    /**
     * Linear scan; the int device id is widened to long and compared with the unboxed local id.
     */
    private boolean isServerHas(Long id, List<SPersonInfo> serverList) {
        for (SPersonInfo person : serverList) {
            if (person.getPerson_id() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan; the local Long id is unboxed and compared numerically with the int device id.
     */
    private boolean isLocalHas(int id, List<MemberBean> localMembers) {
        for (MemberBean localMember : localMembers) {
            if (localMember.getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the fragment weakly so that queued messages, including the delayed timeouts, do not
     * keep a finished fragment alive; once the fragment is collected, each message does nothing.
     */
    private static class HomeFragmentHandler extends Handler {
        private WeakReference<HomeFragment> mHomeFragmentWeakReference;

        public HomeFragmentHandler(HomeFragment fragment) {
            mHomeFragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomeFragment homeFragment = mHomeFragmentWeakReference.get();
            if (homeFragment == null) {
                return;
            }
            switch (msg.what) {
                // Open-door timeout: it runs only if onDeviceEvent has not removed it first.
                case MSG_START_OPEN:
                    homeFragment.openDoorFail(homeFragment.getResources().getString(R.string.net_time_out));
                    homeFragment.enableOpenUI();
                    break;
                case OPEN_SUC:
                    new CookieBar.Builder(homeFragment.getActivity())
                            .setMessage(R.string.open_door_suc)
                            .setBackgroundColor(R.color.bar_blue)
                            .setLayoutGravity(Gravity.TOP)
                            .show();
                    break;
                case CHANGE_STATE:
                    homeFragment.enableOpenUI();
                    break;
                case OPEN_FAIL:
                    homeFragment.openDoorFail(homeFragment.getResources().getString(R.string.open_door_fail));
                    break;
                case MSG_SYNC_ADD_DELETE_FINISH:
                    homeFragment.hasDeleteCount = 0;
                    homeFragment.hasAddCount = 0;
                    homeFragment.syncEditData();
                    break;
                case MSG_SYNC_USER_DATA_FINISH:
                    homeFragment.mActivity.dissmisDialog();
                    ToastUtils.showShort(R.string.sync_finish);
                    break;
                // Reached on a timeout and on refused or empty sync answers; clearing isSyncData
                // makes any later responses from this sync be ignored.
                case MSG_QUERY_ALL_TIMEOUT:
                    homeFragment.mActivity.dissmisDialog();
                    ToastUtils.showShort(R.string.net_time_out);
                    isSyncData = false;
                    break;
            }
        }
    }

    private void openDoorFail(String string) {
        new CookieBar.Builder(getActivity())
                .setMessage(string)
                .setBackgroundColor(R.color.bar_red)
                .setLayoutGravity(Gravity.TOP)
                .show();
    }

    /**
     * Shows the open label again and releases the guard that blocks repeat taps.
     */
    private void enableOpenUI() {
        mTvOpenDoor.setVisibility(View.VISIBLE);
        avLoadingIndicatorView.setVisibility(View.GONE);
        isOpenDoor = false;
    }

    /**
     * Swaps the label for the spinner and sets the guard until a result or the timeout arrives.
     */
    private void disableOpenUI() {
        mTvOpenDoor.setVisibility(View.GONE);
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        isOpenDoor = true;
    }

    /**
     * Starts the edit phase at the current page, which is 0 after syncData because only
     * onDetailPersonListEvent advances it. Setting onlyIdList to false sends later create results
     * down the update path.
     */
    private void syncEditData() {
        AiGuardApplication.onlyIdList = false;
        NetManager.getInstance().queryPersonList(size, page);
    }


    /**
     * Formats a fraction as a whole percent: 0.456 gives 46% in an English locale. Because at most
     * three integer digits are kept, values of 10 or more lose their leading digits, so 12.5
     * formats as 250%.
     */
    private String parsePercent(double fPercent) {
        percentFormat.setMaximumFractionDigits(0);
        percentFormat.setMinimumFractionDigits(0);
        percentFormat.setMaximumIntegerDigits(3);
        percentFormat.setMinimumIntegerDigits(1);
        return percentFormat.format(fPercent);
    }

}
