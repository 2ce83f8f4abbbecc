/*
 * Shows the device's pass and temperature records for a chosen day range in a paged list, and runs
 * a chained sync of local members to the connected device. Record queries run on a worker thread
 * against the local database and return through the handler as MSG_REFRESH_LIST, where refreshList
 * either replaces or appends the adapter's rows. The sync is driven by event-bus replies. syncData
 * asks for the device's id list, compareLocalData builds add and delete queues that startSync
 * drains one request per reply, syncEditData pages in detailed person info, compareDetailData
 * queues stale members for updatePersonInfo, and syncUserData pushes passwords last. The shared
 * flags isSyncData, AiGuardApplication.onlyIdList and AiGuardConstants.CURRENT_PAGE decide which
 * step each reply belongs to.
 */
package com.dorteto.aiguard.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.adapter.TempRecordAdapter;
import com.dorteto.aiguard.bean.ActPwdInfo;
import com.dorteto.aiguard.bean.CreatePersonBean;
import com.dorteto.aiguard.bean.DetailPersonData;
import com.dorteto.aiguard.bean.DetailPersonInfo;
import com.dorteto.aiguard.bean.DetailPersonResp;
import com.dorteto.aiguard.bean.EventResult;
import com.dorteto.aiguard.bean.PersonListInfo;
import com.dorteto.aiguard.bean.PersonListRsp;
import com.dorteto.aiguard.bean.SPersonInfo;
import com.dorteto.aiguard.bean.UserDataInfo;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.db.PassRecordBean;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.manager.DeviceManager;
import com.dorteto.aiguard.manager.NetManager;
import com.dorteto.aiguard.ui.activity.HomeActivity;
import com.dorteto.aiguard.utils.BitmapUtils;
import com.dorteto.aiguard.utils.DateUtils;
import com.dorteto.aiguard.utils.TimeUtils;
import com.dorteto.base.fragment.BaseFragment;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.basics.utils.AwThreadUtil;
import com.dorteto.socket.helper.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment is its own click, load-more, refresh and spinner listener, so every user action
 * ends in queryData or in the sync dialog. It registers on the event bus in initView and
 * unregisters in onDestroy.
 */
public class TempRecordFragment extends BaseFragment<HomeActivity> implements View.OnClickListener,
        OnLoadMoreListener, AdapterView.OnItemSelectedListener, OnRefreshListener {

    /**
     * Besides tagging log lines, this value is written to AiGuardConstants.CURRENT_PAGE before
     * each device request. onCreatePerson compares against it, so replies to requests sent from
     * other screens never advance this fragment's sync.
     */
    private static final String HEAD = "TempRecordFragment";

    /** 无需增删人员，直接同步编辑数据 */
    private static final int MSG_NO_ADD_DELETE_SYNC = 5;
    /** 人员增删同步完成的消息标记 */
    private static final int MSG_SYNC_ADD_DELETE_FINISH = 6;
    /**
     * Message codes for the handler. Worker threads and event callbacks post them so that UI work
     * runs on the looper of the thread that created the handler in initData.
     */
    private static final int MSG_SYNC_PROGRESS = 7;
    private static final int MSG_SYNC_START = 8;
    public static final int MSG_SYNC_UPDATE_FINISH = 10;
    private static final int MSG_SYNC_USER_DATA_FINISH = 11;
    private static final int MSG_QUERY_ALL_TIMEOUT = 12;
    private static final int MSG_DEVICE_ERR = 13;
    private static final int MSG_COPY_DB_FINISH = 14;

    /**
     * For MSG_REFRESH_LIST, obj holds the query result, arg1 is 1 when more rows may exist, and
     * arg2 is 1 when the list must be replaced rather than appended.
     */
    private static final int MSG_REFRESH_LIST = 200;
    private static final int MSG_ADD_RECORD = 201;
    private SmartRefreshLayout mSrlTempRecord;
    private TextView mTvLeft;
    private TextView mTvDateStart;
    private TextView mTvDateEnd;
    private Spinner mSpType;
    private RecyclerView mRvRecord;
    /**
     * Backing list handed to TempRecordAdapter at construction; compareData reads it by index.
     */
    private List<PassRecordBean> list = new ArrayList<>();
    private TempRecordAdapter mAdapter;

    private TextView mTvRight;
    /** 0 所有温度上报数据  大于0 异常温度上报数据 */
    private int recordType = 0;
    /** 默认显示数据条数 */
    private int pageSize = 20;
    /**
     * Both use the "yyyy-MM-dd HH:mm:ss" form. Start always ends in " 00:00:00" and end in "
     * 24:00:00", so a plain string compare against pass times covers the whole end day, because
     * "24" sorts after any "23:..." time.
     */
    private String startTime = "";
    private String endTime = "";
    private LinearLayoutManager mLinearLayoutManager;
    private FloatingActionButton mFabTop;
    private TempRecordFragmentHandler mHandler;
    /**
     * Snapshot of the threshold and socket IP taken when the list was last loaded; onResume
     * reloads when either no longer matches.
     */
    private float cacheHighTemp;
    private String cacheIP;

    /*** 是否在同步数据中 */
    public static boolean isSyncData;
    /**
     * page is the device page index for queryPersonList, and size is that page's length. syncData
     * resets page to 0.
     */
    private int page = 0;
    private int size = 50;
    /**
     * Progress counters for the add/delete phase. The totals are set in compareLocalData, the
     * done-counts rise in onCreatePerson, and the handler zeroes the done-counts when that phase
     * finishes.
     */
    private int deleteSize = 0;
    private int addSize = 0;
    private int hasDeleteCount = 0;
    private int hasAddCount = 0;
    private int updateSize = 0;
    private int hasUpdateSize = 0;
    /**
     * Work queues whose head is the request in flight. The head is removed when its reply arrives,
     * even when that reply reports failure, so one bad member cannot stall the chain.
     */
    private List<Integer> mDeleteList = new ArrayList<>();
    private List<MemberBean> mAddList = new ArrayList<>();
    /**
     * pauseCacheData records that a new pass record arrived while the fragment was paused, so
     * onResume reloads once instead of onTempRecord touching the list in the background.
     */
    private boolean isResume = false;
    private boolean pauseCacheData = false;
    /**
     * First visible position at the previous idle scroll. Settling at the top from a different
     * position triggers a reload.
     */
    private int lastPosition = 0;
    /**
     * cacheDetailList accumulates every detail page until the last one arrives. cacheUpdateList is
     * the queue of local members whose device copy is out of date.
     */
    private List<DetailPersonInfo> cacheDetailList = new ArrayList<>();
    private List<MemberBean> cacheUpdateList = new ArrayList<>();
    /**
     * Temporary resized face image, deleted right after the request that embeds it is issued.
     */
    String mHeadImgTempPath = "";

    public static TempRecordFragment newInstance() {
        return new TempRecordFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_temp_record;
    }

    @Override
    public void onResume() {
        super.onResume();
        AwLogUtil.i(HEAD,"onResume");
        isResume = true;
        // If application init has not completed, the app is relaunched and no query runs, since
        // queryData depends on application state.
        if (!AiGuardApplication.init){
            AwLogUtil.e(HEAD,"onResume application not init ; to relaunch");
            AppUtils.relaunchApp(true);
            return;
        }

        // Reloads from the top when the threshold changed (abnormal filtering depends on it), the
        // device IP changed, or records arrived while paused.
        if (cacheHighTemp != AiGuardConstants.HIGH_TEMP_THRESHOLD
                || !TextUtils.equals(cacheIP,AiGuardConstants.SOCKET_IP)
                || pauseCacheData){
            cacheHighTemp = AiGuardConstants.HIGH_TEMP_THRESHOLD;
            cacheIP = AiGuardConstants.SOCKET_IP;
            AwLogUtil.i(HEAD,"high temp threshold or ip changed refresh data or pause cache data");
            queryData(true,false);
        }
        // Cleared after the check so a paused-arrival reload happens only once.
        pauseCacheData = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        AwLogUtil.i(HEAD,"onPause");
        isResume = false;
    }

    @Override
    public void initView() {
        // The guard is needed because the event bus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        mTvLeft = findView(R.id.tv_left);
        mTvDateStart = findView(R.id.tv_date_start);
        mTvDateEnd = findView(R.id.tv_date_end);
        mSpType = findView(R.id.sp_record_type);
        mRvRecord = findView(R.id.rv_temp_record);
        mSrlTempRecord = findView(R.id.srl_temp_record);
        mTvRight = findView(R.id.tv_right);
        mFabTop = findView(R.id.fab_top, this);
        // The FAB stays hidden until the scroll listener sees the list settle away from the top.
        mFabTop.hide();
    }

    @Override
    public void initData() {
        mHandler = new TempRecordFragmentHandler(this);
        cacheHighTemp = AiGuardConstants.HIGH_TEMP_THRESHOLD;
        cacheIP = AiGuardConstants.SOCKET_IP;
        // Pull-down refresh is disabled; the list reloads from code (date, type, resume, new
        // records, top reached) and pages with load-more.
        mSrlTempRecord.setEnableRefresh(false);
        // Must run before any queryData, which reads startTime and endTime.
        initDate();
        mAdapter = new TempRecordAdapter(list);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRvRecord.setLayoutManager(mLinearLayoutManager);
        mRvRecord.setAdapter(mAdapter);

        String[] recordTypes = getResources().getStringArray(R.array.arr_record_types);
        ArrayAdapter typeAdapter = new ArrayAdapter(getContext(),android.R.layout.simple_spinner_item,recordTypes);
        typeAdapter.setDropDownViewResource(R.layout.spinner_record_type);
        mSpType.setDropDownVerticalOffset(SizeUtils.dp2px(32));
        mSpType.setAdapter(typeAdapter);
    }

    /**
     * Builds today's bounds with zero-padded fields. For example, month index 2 becomes "3" then
     * "03", and day 7 becomes "07", giving "<year>-03-07 00:00:00" to "<year>-03-07 24:00:00".
     */
    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        String month = String.valueOf(calendar.get(Calendar.MONTH)+1);
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        if (month.length() == 1){
            month = "0"+month;
        }

        if (day.length() == 1){
            day = "0"+day;
        }

        startTime = year +"-"+month +"-"+day +" 00:00:00";
        endTime = year +"-"+month +"-"+day +" 24:00:00";

        mTvDateStart.setText(year +"-"+month +"-"+day);
        mTvDateEnd.setText(year +"-"+month +"-"+day);
    }

    @Override
    public void initListener() {
        mTvDateStart.setOnClickListener(this);
        mTvDateEnd.setOnClickListener(this);
        mSrlTempRecord.setOnLoadMoreListener(this);
        mSpType.setOnItemSelectedListener(this);
        mTvRight.setOnClickListener(this);
        mSrlTempRecord.setOnRefreshListener(this);

        // A long press on the left title copies the database on a pool thread. The finish toast is
        // posted afterwards whether or not a copy was made, because copyDatabase returns quietly
        // when the file is missing or fails.
        mTvLeft.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                ThreadPool.executeTask(new Runnable() {
                    @Override
                    public void run() {
                        copyDatabase();
                        if (mHandler != null){
                            mHandler.sendEmptyMessage(MSG_COPY_DB_FINISH);
                        }
                    }
                });

                return true;
            }
        });

        mRvRecord.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Acts only once scrolling settles, so the FAB and reload logic run once per
                // gesture.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                    AwLogUtil.i(HEAD,"onScrollStateChanged state = " + newState +
                            " ; first position = " + firstVisibleItemPosition);
                    // Position 0, or -1 when the list is empty, means the top is showing. Arriving
                    // here from a lower position reloads, picking up records that onTempRecord
                    // skipped while the user was scrolled down.
                    if (firstVisibleItemPosition <= 0){

                        if (mFabTop.isShown()){
                            mFabTop.hide();
                        }

                        if (firstVisibleItemPosition != lastPosition){
                            AwLogUtil.i(HEAD,"onScrollStateChanged to query data ; firstVisibleItemPosition = " + firstVisibleItemPosition);
                            queryData(true,true);
                        }
                    }else {
                        if (!mFabTop.isShown()){
                            mFabTop.show();
                        }
                    }
                    // Remembered so that settling at the top again without moving away does not
                    // reload.
                    lastPosition = firstVisibleItemPosition;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onTempRecord(PassRecordBean bean){
        if (mHandler != null){
            AwLogUtil.i(HEAD,"onTempRecord new record " + bean);
            // A paused fragment only remembers that data arrived; onResume does the reload.
            if (!isResume){
                pauseCacheData = true;
                return;
            }

            int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
            // When the user is scrolled down, the list is left alone so it does not jump; the
            // scroll listener reloads once the top is reached again.
            if (firstVisibleItemPosition > 0){
                AwLogUtil.i(HEAD,"first position is more than 0 return ; firstVisibleItemPosition = "
                        + firstVisibleItemPosition);
                return;
            }
            String passTime = bean.getPassTime();
            List<PassRecordBean> data = mAdapter.getData();
            int size = data.size();
            PassRecordBean lastRecord = null;
            if (size > 0 ){
                lastRecord = mAdapter.getData().get(size-1);
            }

            // Rows run newest to oldest, so the last row is the oldest shown. Reload only when the
            // new time is not before it and not after endTime. For example, with the oldest row at
            // "...-07 09:00:00", endTime "...-07 24:00:00" and a new record at "...-07 10:15:00",
            // both compares pass and the list reloads.
            if (lastRecord != null){

                if (passTime.compareTo(lastRecord.getPassTime()) >= 0
                        && passTime.compareTo(endTime) <= 0){

                    AwLogUtil.i(HEAD,"onTempRecord has last record to query data");
                    queryData(true,true);

                }

            }else {
                AwLogUtil.i(HEAD,"onTempRecord no last record to query data");
                queryData(true,true);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fab_top:
                recyclerToTop();
                break;

            case R.id.tv_date_end:
                selectDate(false);
                break;

            case R.id.tv_date_start:
                selectDate(true);
                break;
            case R.id.tv_right:
                // A sync needs a live device connection, so it is refused with a toast otherwise.
                if (!AiGuardApplication.connectSuccess){
                    ToastUtils.showShort(R.string.device_not_connect);
                    return;
                }
                showSyncDataDialog();

                break;
        }
    }

    /**
     * Confirming the dialog starts syncData, and cancelling does nothing. On Android Q and later
     * the window is widened to 95% of the display and centred, which is done after show().
     */
    private void showSyncDataDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.update_sync))
                .setMessage(getResources().getString(R.string.str_sync_tip))
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        syncData();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();


        alertDialog.show();

        // 设置 Dialog大小
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            Window dialogWindow = alertDialog.getWindow();
            WindowManager  windowManager = getActivity().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) (display.getWidth() * 0.95); // 宽度为屏幕的95%


            lp.gravity = Gravity.CENTER;

            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * Jumps to row 1 first so the smooth scroll travels a single row instead of animating through
     * the whole list.
     */
    private void recyclerToTop() {
        mRvRecord.scrollToPosition(1);
        mRvRecord.smoothScrollToPosition(0);
    }

    /** 备份数据库 */
    private void copyDatabase(){
        try{
            Context context = getContext();
            File path = context.getDatabasePath(AiGuardApplication.DB_NAME);

            if (path == null || !path.exists()){
                return;
            }

            AwLogUtil.i(HEAD,"copyDatabase path " + path.getAbsolutePath());
            FileUtils.copy(path,
                    new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +"dorteto/"
                            + TimeUtils.formatTime(System.currentTimeMillis()) + "-copyAiGuard.db"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Resets the queues and add/delete counters, then asks the device for its full person id list.
     * onlyIdList true marks that create replies belong to the add queue, not the update queue. The
     * timeout message is removed again by onPersonListEvent; if no reply comes, the handler ends
     * the sync.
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
        if (mHandler != null){
            mHandler.sendEmptyMessageDelayed(MSG_QUERY_ALL_TIMEOUT, AiGuardConstants.DELAY_NET);
        }
    }

    /** 从 "yyyy-MM-dd HH:mm:ss" 格式中解析年月日 */
    private int[] getYearMonthDay(String dateTime){
        if (TextUtils.isEmpty(dateTime)){
            return null;
        }
        AwLogUtil.i(HEAD,"parse time " + dateTime);
        String[] times = dateTime.split(" ");
        String[] returnYMD = times[0].split("-");
        int[] ymd = new int[3];
        ymd[0] = Integer.parseInt(returnYMD[0]);
        ymd[1] = Integer.parseInt(returnYMD[1]);
        ymd[2] = Integer.parseInt(returnYMD[2]);

        return ymd;
    }

    /**
     * Expects text whose first three '-'-separated fields are numbers, as produced here by
     * TimeUtils.getDate for the picker.
     */
    private int[] parseYMD(String time){
        String[] ymdStr = time.split("-");
        int year = Integer.parseInt(ymdStr[0]);
        int month = Integer.parseInt(ymdStr[1]);
        int day = Integer.parseInt(ymdStr[2]);
        return new int[]{year,month,day};
    }

    /** 如果开始时间晚于结束时间 return false*/
    private boolean compareStartAndEnd(int[] startTime, int[] endTime){

        int yearStart = startTime[0];
        int monthStart = startTime[1];
        int dayStart = startTime[2];

        int yearEnd = endTime[0];
        int monthEnd = endTime[1];
        int dayEnd = endTime[2];

        if (yearStart > yearEnd){
            return false;
        }else if (yearStart < yearEnd){
            return true;
        }else {
            //年 相等
            if (monthStart > monthEnd){
                return false;
            }else if (monthStart < monthEnd){
                return true;
            }else {
                //月 相等
                if (dayStart > dayEnd){
                    return false;
                }else {
                    //日 不晚于结束
                    return true;
                }
            }
        }
    }

    /**
     * Opens a date-only picker preset to the current start or end day. A chosen day is checked
     * against the opposite bound. A rejected day shows a toast and leaves both bounds and labels
     * unchanged; an accepted one gets the 00:00:00 or 24:00:00 suffix and reloads from the top.
     */
    private void selectDate(boolean isStartTime) {
        Calendar calendar = Calendar.getInstance();
        String dateStr = isStartTime ? startTime : endTime;

        /** 当前选中时间 默认为当天 */
        int[] ymd = getYearMonthDay(dateStr);
        if (ymd != null){
            calendar.set(Calendar.YEAR,ymd[0]);
            calendar.set(Calendar.MONTH,ymd[1]-1);
            calendar.set(Calendar.DAY_OF_MONTH,ymd[2]);
        }


        TimePickerView timeDialog = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String timeStr = TimeUtils.getDate(date);

                AwLogUtil.i(HEAD,"onTimeSelect start = " + isStartTime + " ; time = " + timeStr);

                if (isStartTime){
                    int[] startTime = parseYMD(timeStr);
                    int[] endTime = getYearMonthDay(TempRecordFragment.this.endTime);
                    boolean compare = compareStartAndEnd(startTime, endTime);
                    if (!compare){
                        ToastUtils.showShort(R.string.str_start_late_than_end);
                        return;
                    }
                    TempRecordFragment.this.startTime = timeStr + " 00:00:00";
                    mTvDateStart.setText(timeStr);
                }else {
                    int[] endTime = parseYMD(timeStr);
                    int[] startTime = getYearMonthDay(TempRecordFragment.this.startTime);
                    boolean compare = compareStartAndEnd(startTime, endTime);
                    if (!compare){
                        ToastUtils.showShort(R.string.str_start_late_than_end);
                        return;
                    }
                   TempRecordFragment.this. endTime = timeStr + " 24:00:00";
                    mTvDateEnd.setText(timeStr);
                }
                AwLogUtil.i(HEAD," start compare end result = "
                        + TempRecordFragment.this.startTime.compareTo(TempRecordFragment.this.endTime));

                /** 切换时间刷新 */
                queryData(true,false);
            }
        }).setLabel(getResources().getString(R.string.str_year),
                        getResources().getString(R.string.str_month),
                        getResources().getString(R.string.str_day),
                        getResources().getString(R.string.str_hour),
                        getResources().getString(R.string.str_min),
                        getResources().getString(R.string.str_second))
                .setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.confirm))
                .setDate(calendar)
                .setType(new boolean[]{true, true, true, false, false, false}).build();

        timeDialog.show();
    }

    /**
     * Loads the next page, which queryData bounds by the pass time of the last row shown.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        AwLogUtil.i(HEAD,"onLoadMore to query data");
        queryData(false,false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        AwLogUtil.i(HEAD,"onRefresh to query data");
        queryData(true,true);
    }

    /**
     * Position i becomes recordType directly, so the order of arr_record_types must keep "all" at
     * index 0.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        recordType = i;
        AwLogUtil.i(HEAD,"on type changed to query data ; recordType = " + recordType);
        queryData(true,false);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Synchronized so concurrent triggers build their end bound one at a time. Without a device
     * config, the handler shows an error and relaunches. The database read runs on the default
     * pool and reads startTime and recordType when it runs. Only the end bound is fixed beforehand
     * in queryEndTime, as the anonymous class needs an effectively final copy.
     */
    private synchronized void queryData(boolean refresh,boolean resetDefault){
        if (AiGuardApplication.mDeviceConfigBean == null){
            if (mHandler != null){
                mHandler.sendEmptyMessage(MSG_DEVICE_ERR);
            }
            return;
        }
        String currentEndTime = "";
        if (refresh){
            currentEndTime = endTime;
        }else {
            // Load-more takes the oldest shown row's pass time as the new end, so the next page
            // continues below it.
            List<PassRecordBean> data = mAdapter.getData();
             PassRecordBean passRecordBean = data.get(data.size() - 1);
             currentEndTime = passRecordBean.getPassTime();
        }

        AwLogUtil.i(HEAD,"queryData refresh = " + refresh + " ; start = " + startTime + " ; end = " + currentEndTime
        + " ; abnormal threshold = " + AiGuardConstants.HIGH_TEMP_THRESHOLD
        + " ; query type = " + recordType);

        String queryEndTime = currentEndTime;
        AwThreadUtil.executeTaskUseDefaultThreadPool(new Runnable() {
            @Override
            public void run() {
                List<PassRecordBean> result;
                if (recordType == 0){
                    //查找时间段的所有 通行数据
                    result = DbManager.getInstance().queryPassRecord(pageSize,startTime,queryEndTime,
                            AiGuardApplication.mDeviceConfigBean.getDevice_serial_number());
                }else {
                    //查找 时间段内的 异常数据
                    result = DbManager.getInstance().queryAbnormalPassRecord(pageSize,AiGuardConstants.HIGH_TEMP_THRESHOLD,
                            startTime,queryEndTime,AiGuardApplication.mDeviceConfigBean.getDevice_serial_number());
                }


                AwLogUtil.i(HEAD,"query result data size = "+result.size());
                Message message = Message.obtain();
                message.what = MSG_REFRESH_LIST;
                message.obj = result;
                /** 有无更多数据 */
                message.arg1 = result.size() < pageSize ? 0 : 1;
                /** 重置数据 */
                message.arg2 = refresh ? 1 : 0;
                if (mHandler != null){
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    /** 判断找出的数据和列表上的数据是否一致 */
    private boolean compareData(List<PassRecordBean> result) {
        if (result.isEmpty()){
            return false;
        }

        if (list.size() < result.size()){
            return false;
        }

        for (int i = 0; i < result.size(); i++) {
            if (result.get(i).getPassId() != list.get(i).getPassId()){
                return false;
            }
        }
        return true;
    }

    @Subscribe
    public void onPersonListEvent(PersonListRsp event){
        if (!isSyncData){
            AwLogUtil.w(HEAD,"get person list is not sync data return");
            return;
        }

        /** 移除 查找所有数据超时 处理 的消息 */
        if (mHandler != null && mHandler.hasMessages(MSG_QUERY_ALL_TIMEOUT)){
            mHandler.removeMessages(MSG_QUERY_ALL_TIMEOUT);
        }

        // On success the device's id list goes to compareLocalData to build the add and delete
        // queues.
        if (event.getCode() == 0){
            PersonListInfo data = event.getData();
            List<SPersonInfo> list = data.getList();

            //for test
            for (int i = 0; i < list.size(); i++) {
                SPersonInfo personInfo = list.get(i);
                AwLogUtil.i(HEAD,"person_id = " + personInfo.getPerson_id());
            }

            compareLocalData(list);
        }else if (mHandler != null){
            // The device refused the id list: the sync ends as on a timeout.
            mHandler.sendEmptyMessage(MSG_QUERY_ALL_TIMEOUT);
        }
    }

    @Subscribe
    public void onCreatePerson(EventResult event){
        // Each branch first checks CURRENT_PAGE so replies to requests sent from other screens do
        // not drive this sync.
        if (TextUtils.equals(event.getEvent(), AiGuardConstants.EVENT_CREATE_PERSON)){
            if (!TextUtils.equals(AiGuardConstants.CURRENT_PAGE,HEAD)){
                AwLogUtil.e(HEAD,"onCreateResult current page >> " + AiGuardConstants.CURRENT_PAGE);
                return;
            }

            if (!isSyncData){
                AwLogUtil.w(HEAD,"create person is not sync data return");
                return;
            }
            if (event.getCode() == 0){
                AwLogUtil.i(HEAD,"add person suc");
            }else {
                AwLogUtil.e(HEAD,"add person failed" + " code " + event.getCode() + " ; msg " + event.getMsg());
            }

            // onlyIdList true means this create came from the add queue in startSync. False means
            // it came from the update queue in updatePersonInfo. Each branch dequeues its head and
            // sends the next request.
            if (AiGuardApplication.onlyIdList){
                if (!mAddList.isEmpty()) {
                    AwLogUtil.i(HEAD,"remove add list " + mAddList.get(0));
                    mAddList.remove(0);
                }
                hasAddCount++;

                if(mHandler != null){
                    mHandler.sendEmptyMessage(MSG_SYNC_PROGRESS);
                }
                startSync();
            }else {
                if (!cacheUpdateList.isEmpty()){
                    AwLogUtil.i(HEAD,"remove update list " + cacheUpdateList.get(0));
                    cacheUpdateList.remove(0);
                }
                hasUpdateSize++;
                updatePersonInfo();
            }
        }else if (TextUtils.equals(event.getEvent(), AiGuardConstants.EVENT_DELETE_PERSON)){
            if (!TextUtils.equals(AiGuardConstants.CURRENT_PAGE,HEAD)){
                AwLogUtil.e(HEAD,"delete person current page >> " + AiGuardConstants.CURRENT_PAGE);
                return;
            }

            // startSync sets this delete type before each delete, so deletes started elsewhere are
            // not counted here.
            if (AiGuardConstants.DELETE_TYPE != AiGuardConstants.DELETE_TYPE_FRAGMENT_HOME){
                AwLogUtil.w(HEAD,"onCreateResult delete type is " + AiGuardConstants.DELETE_TYPE);
                return;
            }

            if (!isSyncData){
                AwLogUtil.w(HEAD,"delete person is not sync data return");
                return;
            }

            if (event.getCode() == 0){
                AwLogUtil.i(HEAD,"delete person suc");
            }else {
                AwLogUtil.e(HEAD,"delete person failed" + " code " + event.getCode() + " ; msg " + event.getMsg());
            }
            if (!mDeleteList.isEmpty()){
                AwLogUtil.i(HEAD,"remove delete list " + mDeleteList.get(0));
                mDeleteList.remove(0);
            }
            hasDeleteCount++;

            if(mHandler != null){
                mHandler.sendEmptyMessage(MSG_SYNC_PROGRESS);
            }
            startSync();
        }else if(TextUtils.equals(event.getEvent(), AiGuardConstants.EVENT_SET_USER_DATA)){
            if (!TextUtils.equals(AiGuardConstants.CURRENT_PAGE,HEAD)){
                AwLogUtil.e(HEAD,"set user data current page >> " + AiGuardConstants.CURRENT_PAGE);
                return;
            }

            if (!isSyncData){
                AwLogUtil.w(HEAD,"set user data is not sync data return");
                return;
            }
            boolean success;
            if (event.getCode() == 0){
                success = true;
                AwLogUtil.i(HEAD,"update user data suc");
            }else {
                success = false;
                AwLogUtil.i(HEAD,"update user data failed msg is " + event.getMsg());
            }
            // The set-user-data reply is the last step of the chain and always ends the sync.
            syncUserDataFinish(success);
        }
    }

    @Subscribe
    public void onDetailPersonListEvent(DetailPersonResp result){
        if (!isSyncData){
            AwLogUtil.w(HEAD,"get detail person list is not sync data return");
            return;
        }
        if (result.getCode() == 0){
            DetailPersonData data = result.getData();
            if (data != null){
                int total_number = data.getTotal_number();
                int list_number = data.getList_number();
                int start_index = data.getStart_index();
                List<DetailPersonInfo> list = data.getList();
                AwLogUtil.i(HEAD,"onDetailPersonListEvent total = " + total_number
                        + " ; start index = " + start_index + " list num = " + list_number);

                // Decides whether this is the last page. For example, with size 50, start_index 2
                // and total 120, 150 >= 120, so the sync finishes. With start_index 0, 50 < 120,
                // so page 1 is requested.
                if (size * (start_index+1) >= total_number){
                    AwLogUtil.i(HEAD,"load data finish");
                    detailList(list,true);
                }else {
                    AwLogUtil.i(HEAD,"load more data");
                    // The next page is requested before this page is cached, and onlyIdList stays
                    // false so replies are read as detail pages.
                    page = start_index+1;
                    AiGuardApplication.onlyIdList = false;
                    NetManager.getInstance().queryPersonList(size,page);
                    detailList(list,false);
                }
                return;
            }
        }
        // The device refused the page or sent none: the sync ends as on a timeout.
        if (mHandler != null){
            mHandler.sendEmptyMessage(MSG_QUERY_ALL_TIMEOUT);
        }
    }

    /**
     * Pages accumulate in cacheDetailList; the compare runs only once the final page has been
     * added.
     */
    private void detailList(List<DetailPersonInfo> list, boolean isFinish){
        AwLogUtil.i(HEAD,"detailList size " + list.size() + " ; is finish " + isFinish);
        cacheDetailList.addAll(list);
        if (isFinish){
            compareDetailData();
        }
    }

    /**
     * For each person the device holds, looks up the local row by id and compares the device's
     * person_ts with the local createTime. Both are formatted by TimeUtils.format, which the
     * create requests also use, so a mismatch means the device holds a different version.
     */
    private void compareDetailData(){
        AwLogUtil.i(HEAD,"compareDetailData cacheDetailList size is " + cacheDetailList.size());
        for (DetailPersonInfo info : cacheDetailList) {
            int person_id = info.getPerson_id();
            MemberBean memberBean = DbManager.getInstance().queryMemberById(person_id);
            AwLogUtil.i(HEAD,"compareDetailData query member is " + memberBean);
            // A person the phone has no row for (its delete failed) has nothing to update from.
            if (memberBean == null){
                continue;
            }
            String localTs = TimeUtils.format(memberBean.getCreateTime());
            if (!TextUtils.equals(localTs, info.getPerson_ts())) {
                //本地与后台不同步
                AwLogUtil.i(HEAD,"server person is " + info + " ; createTime " +
                        localTs);
                cacheUpdateList.add(memberBean);
            }
        }
        // updateSize records the total, while hasUpdateSize counts replies in onCreatePerson.
        updateSize = cacheUpdateList.size();
        AwLogUtil.i(HEAD,"update list init size is " + updateSize);
        updatePersonInfo();
    }

    /**
     * The sync ends and the dialog closes the same way whether the push succeeded or failed.
     */
    private void syncUserDataFinish(boolean suc) {
        isSyncData = false;
        if (mHandler != null){
            mHandler.sendEmptyMessage(MSG_SYNC_USER_DATA_FINISH);
        }
    }

    /**
     * Sends one create-or-update request for the head of cacheUpdateList; the matching reply
     * dequeues it and calls back here, so requests go out strictly one at a time. When the queue
     * is empty, it moves on to syncUserData.
     */
    private void updatePersonInfo() {
        if (cacheUpdateList.isEmpty()){
            AwLogUtil.i(HEAD,"updatePersonInfo cacheUpdateList is empty");
            if (mHandler != null){
                mHandler.sendEmptyMessage(MSG_SYNC_UPDATE_FINISH);
            }
            syncUserData();
            return;
        }

        AwLogUtil.i(HEAD,"updatePersonInfo cacheUpdateList size " +cacheUpdateList.size());
        MemberBean memberBean = cacheUpdateList.get(0);

        CreatePersonBean createPersonBean = new CreatePersonBean();
        createPersonBean.setPerson_id((int) memberBean.getId().longValue());

        // Visitors (type 2) are sent under the visitor label plus their id, and others under their
        // stored name. The job number fills both the card field and the id field.
        if (memberBean.getType() ==2){
            createPersonBean.setName(getActivity().getResources().getString(R.string.visitor)+memberBean.getId());
        }else {
            createPersonBean.setName(memberBean.getName());
        }

        createPersonBean.setEmployee_card_id(memberBean.getJobNumber());
        createPersonBean.setId_no(memberBean.getJobNumber());

        // The validity window is sent only when both start and end are non-zero.
        if (memberBean.getStartTime() != 0 && memberBean.getEndTime() != 0){
            createPersonBean.setStart_ts(DateUtils.longDate2YearMonthDayHourMinute(memberBean.getStartTime()));
            createPersonBean.setEnd_ts(DateUtils.longDate2YearMonthDayHourMinute(memberBean.getEndTime()));
        }

        // The stored face photo is decoded, enlarged by BitmapUtils and written to a temporary
        // JPEG named from the current millis plus width and height, for example
        // "<millis>640_480.jpg". It is then base64-encoded into the request and deleted once the
        // request has been issued.
        Bitmap bitmap = BitmapFactory.decodeFile(memberBean.getHeadPath());
        bitmap = BitmapUtils.increaseWidthAndHeight(bitmap);
        mHeadImgTempPath = AiGuardConstants.PATH_AIGUARD_PHOTO +
                "/" + System.currentTimeMillis() + bitmap.getWidth() + "_" + bitmap.getHeight() + ".jpg";

        BitmapUtils.savePhoto(bitmap, mHeadImgTempPath);
        AwLogUtil.d(HEAD, "mHeadImgTempPath is " + mHeadImgTempPath);

        String base64File = com.dorteto.aiguard.utils.FileUtils.base64file(mHeadImgTempPath);
        createPersonBean.setFace_pic(base64File);
        createPersonBean.setPerson_ts(TimeUtils.format(memberBean.getCreateTime()));

        AiGuardConstants.CURRENT_PAGE = HEAD;
        NetManager.getInstance().createOrUpdatePerson(createPersonBean);
        FileUtils.delete(mHeadImgTempPath);
    }

    /**
     * Sends every local member that has a non-empty password, keyed by the member id as text,
     * together with the device token as one JSON payload. The EVENT_SET_USER_DATA reply finishes
     * the sync.
     */
    private void syncUserData() {
        // 获取数据
        List<MemberBean> members = DbManager.getInstance().queryMemberAll();
        List<ActPwdInfo> list = new ArrayList<>();
        for (MemberBean member : members) {
            if(TextUtils.isEmpty(member.getPassword())){
                continue;
            }
            ActPwdInfo info = new ActPwdInfo();
            info.setAccount(String.valueOf(member.getId()));
            info.setPwd(member.getPassword());
            list.add(info);
        }

        // 获取token
        String token = DeviceManager.getToken(getActivity());
        UserDataInfo dataInfo = new UserDataInfo();
        dataInfo.setList(list);
        dataInfo.setToken(token);

        // 发送账号密码到设备
        String json = JSON.toJSONString(dataInfo);

        AiGuardConstants.CURRENT_PAGE = HEAD;
        NetManager.getInstance().setUserData(json);
    }

    /**
     * Queues for adding the members from queryUnDeletedMemberByCreateStatus(1) that the device
     * lacks, and queues for deleting the device ids with no local member. For example, local
     * {1,2,3} and device {2,3,4} give add [1] and delete [4]. When both queues are empty, it goes
     * straight to the detail compare.
     */
    private void compareLocalData(List<SPersonInfo> list){
        List<MemberBean> localMembers = DbManager.getInstance().queryUnDeletedMemberByCreateStatus(1);
        //去服务器查看是否需要添加
        for (MemberBean member : localMembers) {
            AwLogUtil.i(HEAD,"local has " + member);
            if (!isServerHas(member.getId(),list)){
                mAddList.add(member);
            }
        }

        //去本地查看，是否需要删除
        for (SPersonInfo person : list) {
            AwLogUtil.i(HEAD,"server has " + person);
            int person_id = person.getPerson_id();
            if (!isLocalHas(person_id,localMembers)){
                mDeleteList.add(person_id);
            }
        }

        if (mAddList.isEmpty() && mDeleteList.isEmpty()){
            //不需要增加删除 去对比详细信息
            if (mHandler != null){
                mHandler.sendEmptyMessage(MSG_NO_ADD_DELETE_SYNC);
            }
            syncEditData();
        }else {
            for (MemberBean memberBean : mAddList) {
                AwLogUtil.i(HEAD,"will add member has " + memberBean);
            }

            for (Integer id : mDeleteList) {
                AwLogUtil.i(HEAD,"will delete person id has " + id);
            }

            deleteSize = mDeleteList.size();
            addSize = mAddList.size();

            /** 有数据要增加删除 */
            if (mHandler != null){
                mHandler.sendEmptyMessage(MSG_SYNC_START);
            }

            //开始增加删除
            startSync();
        }
    }

    /**
     * Linear scan; the int person id is compared with the unboxed Long member id.
     */
    private boolean isServerHas(Long id, List<SPersonInfo> list) {
        boolean result = false;

        for (SPersonInfo personInfo : list) {
            if (personInfo.getPerson_id() == id){
                result = true;
                break;
            }
        }

        return result;
    }

    private boolean isLocalHas(int person_id, List<MemberBean> localMembers) {
        boolean result = false;

        for (MemberBean memberBean : localMembers) {
            if (memberBean.getId().longValue() == person_id){
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * onlyIdList false routes later person-list and create replies to the detail and update phase.
     * Paging starts from the current page, which syncData reset to 0.
     */
    private void syncEditData() {
        AiGuardApplication.onlyIdList = false;
        NetManager.getInstance().queryPersonList(size,page);
    }

    /**
     * Each call sends at most one request, handling all adds before any delete. The reply in
     * onCreatePerson dequeues the head and calls back here, and once both queues are empty the
     * add/delete phase ends via syncFinish.
     */
    private void startSync() {

        AwLogUtil.i(HEAD,"add list size " + mAddList.size());
        AwLogUtil.i(HEAD,"delete list size " + mDeleteList.size());

        if (!mAddList.isEmpty()) {
            MemberBean memberBean = mAddList.get(0);
            AwLogUtil.i(HEAD,"add member is " + memberBean);
            AwLogUtil.i(HEAD,"add member id is " + memberBean.getId().intValue());
            CreatePersonBean createPersonBean = new CreatePersonBean();
            createPersonBean.setPerson_id(memberBean.getId().intValue());
            createPersonBean.setEmployee_card_id(memberBean.getJobNumber());

            if (memberBean.getType() ==2){
                createPersonBean.setName(getActivity().getResources().getString(R.string.visitor)+memberBean.getId());
            }else {
                createPersonBean.setName(memberBean.getName());
            }

            createPersonBean.setId_no(memberBean.getJobNumber());

            if (memberBean.getStartTime() != 0 && memberBean.getEndTime() != 0){
                createPersonBean.setStart_ts(DateUtils.longDate2YearMonthDayHourMinute(memberBean.getStartTime()));
                createPersonBean.setEnd_ts(DateUtils.longDate2YearMonthDayHourMinute(memberBean.getEndTime()));
            }

            Bitmap bitmap = BitmapFactory.decodeFile(memberBean.getHeadPath());
            bitmap = BitmapUtils.increaseWidthAndHeight(bitmap);
            mHeadImgTempPath = AiGuardConstants.PATH_AIGUARD_PHOTO +
                    "/" + System.currentTimeMillis() + bitmap.getWidth() + "_" + bitmap.getHeight() + ".jpg";

            BitmapUtils.savePhoto(bitmap, mHeadImgTempPath);
            AwLogUtil.d(HEAD, "mHeadImgTempPath is " + mHeadImgTempPath);

            String base64File = com.dorteto.aiguard.utils.FileUtils.base64file(mHeadImgTempPath);
            createPersonBean.setFace_pic(base64File);
            createPersonBean.setPerson_ts(TimeUtils.format(memberBean.getCreateTime()));

            AiGuardConstants.CURRENT_PAGE = HEAD;
            NetManager.getInstance().createOrUpdatePerson(createPersonBean);
            FileUtils.delete(mHeadImgTempPath);
        }else if (!mDeleteList.isEmpty()){
            Integer deleteId = mDeleteList.get(0);
            AwLogUtil.i(HEAD,"delete person id is " + deleteId);
            // Setting the delete type lets onCreatePerson accept this delete's reply as part of
            // the sync.
            AiGuardConstants.DELETE_TYPE = AiGuardConstants.DELETE_TYPE_FRAGMENT_HOME;
            AiGuardConstants.CURRENT_PAGE = HEAD;
            NetManager.getInstance().deletePerson(deleteId);
        }
        else {
            AwLogUtil.i(HEAD,"sync finish");
            syncFinish();
        }
    }

    /**
     * Posting to the handler makes the handler reset the add/delete counters and start detail
     * paging.
     */
    private void syncFinish() {
        mHandler.sendEmptyMessage(MSG_SYNC_ADD_DELETE_FINISH);
    }

    /**
     * A refresh replaces all rows and sets the footer's no-more state from hasMore. An append
     * finishes the load-more and adds rows below. After a non-empty refresh the list scrolls back
     * to the top.
     */
    private void refreshList(List<PassRecordBean> list,boolean hasMore,boolean refresh){
        AwLogUtil.i(HEAD,"refreshList has more = " + hasMore + " ; reset data = " + refresh
                + " ; data size " + list.size());
        if (refresh){
            //刷新列表
            if (hasMore){
                mSrlTempRecord.setNoMoreData(false);
            }else {
                mSrlTempRecord.finishLoadMoreWithNoMoreData();
            }
            mAdapter.replaceData(list);

            if (mFabTop.isShown())
                mFabTop.hide();
        }else {
            //添加数据到列表
            if (hasMore){
                mSrlTempRecord.finishLoadMore();
            }else {
                mSrlTempRecord.finishLoadMoreWithNoMoreData();
            }
            mAdapter.addData(list);
        }

        if (refresh && list.size() > 0){
            mRvRecord.smoothScrollToPosition(0);
        }
    }

    /**
     * Static, with a weak reference, so pending messages do not keep a destroyed fragment alive;
     * messages arriving after collection are dropped.
     */
    private static class TempRecordFragmentHandler extends Handler {
        private WeakReference<TempRecordFragment> mTempRecordFragmentWeakReference;

        public TempRecordFragmentHandler(TempRecordFragment fragment) {
            mTempRecordFragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            TempRecordFragment fragment = mTempRecordFragmentWeakReference.get();
            if (fragment == null) {
                return;
            }


            switch (msg.what){
                case MSG_REFRESH_LIST:

                    boolean hasMore = msg.arg1 == 1;
                    boolean reset = msg.arg2 == 1;
                    List<PassRecordBean> list = (List<PassRecordBean>) msg.obj;
                    fragment.refreshList(list,hasMore,reset);
                    break;
                case MSG_SYNC_ADD_DELETE_FINISH:
                    fragment.hasDeleteCount = 0;
                    fragment.hasAddCount = 0;
                    fragment.syncEditData();

                    break;

                case MSG_SYNC_USER_DATA_FINISH:
                    fragment.mActivity.dissmisDialog();
                    ToastUtils.showShort(R.string.sync_finish);
                    break;
                // Also used when the device refuses the id list or a detail page, so any of these
                // ends the sync and closes the dialog.
                case MSG_QUERY_ALL_TIMEOUT:
                    fragment.mActivity.dissmisDialog();
                    ToastUtils.showShort(R.string.net_time_out);
                    isSyncData = false;
                    break;
                case MSG_DEVICE_ERR:
                    ToastUtils.showShort(R.string.str_get_config_err);
                    AwLogUtil.e(HEAD,"MSG_DEVICE_ERR ; to relaunch");
                    AppUtils.relaunchApp(true);
                    break;

                case MSG_COPY_DB_FINISH:
                    ToastUtils.showShort(fragment.getResources().getString(R.string.backup_db_finish));
                    break;
            }
        }
    }
}
