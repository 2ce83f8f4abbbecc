/*
 * Shows the members returned by DbManager for type 1 in a RecyclerView, and reloads that list on
 * every resume. The title bar can be swapped for a search bar that queries by keyword. Tapping an
 * item's operate icon opens a popup: edit starts MemberAddActivity for result, and delete asks for
 * confirmation, sends NetManager.deletePerson and starts a 5 second timeout on the handler. The
 * outcome comes back as an EventResult on the main thread through EventBus. It is handled only
 * when the global DELETE_TYPE is 4 and CURRENT_PAGE equals HEAD, both set just before the request,
 * and deleteMemberBean carries the chosen member between the tap and the result. On destroy, image
 * files in the origin folder that no member references are deleted.
 */
package com.dorteto.aiguard.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.adapter.MemberAdapter;
import com.dorteto.aiguard.bean.EventResult;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.common.SPManager;
import com.dorteto.aiguard.db.MemberBean;
import com.dorteto.aiguard.db.ShouldArrivedDays;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.manager.NetManager;
import com.dorteto.aiguard.utils.DateUtils;
import com.dorteto.aiguard.widget.AiGuardTitleBar;
import com.dorteto.aiguard.widget.CookieBar.CookieBar;
import com.dorteto.base.activity.BaseActivity;
import com.dorteto.basics.log.AwLogUtil;
import com.dorteto.basics.utils.AwThreadUtil;
import com.dorteto.socket.helper.ThreadPool;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe 所有成员
 */
public class AllMemberActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the log tag and as the value written to AiGuardConstants.CURRENT_PAGE;
     * onCreateResult drops delete results whenever that shared value holds anything else.
     */
    private final static String HEAD = "AllMemberActivity";

    /**
     * The message posted with a 5000 ms delay after a delete request. A result that arrives in
     * time removes it; if it fires, the handler reports a timeout.
     */
    private final static int MSG_DELETE_START = 100;


    private LinearLayout mLlSearch;
    private EditText mEtSearch;
    private ImageView mIvBack;
    private ImageView mIvClear;
    private Button mBtnSearch;
    private RecyclerView mRvMember;
    private MemberAdapter mMemberAdapter;

    /**
     * Reassigned to whatever list DbManager returns on each reload, so every reload passes the new
     * list to the adapter through replaceData.
     */
    private List<MemberBean> dataList = new ArrayList<>();
    private AiGuardTitleBar mTitleBar;
    /**
     * Set when an item's operate icon is tapped. onCreateResult reads it to match the returned id
     * and to delete the member locally, so tapping another item before the result arrives changes
     * which member that code acts on.
     */
    private MemberBean deleteMemberBean;

    /**
     * True while the search bar is shown in place of the title bar; onResume, the back arrow and a
     * successful delete switch back and clear it.
     */
    private boolean isSearching;
    /**
     * The keyword of the last query that ran. searchData skips the query when the field still
     * holds it, and the code resets it to an empty string so the next search always queries.
     */
    private String searchKeyWord;
    private AllMemberActivityHandler mHandler;

    @Override
    public void initViews() {
        mTitleBar = findView(R.id.title);
        mRvMember = findView(R.id.rv_member);
        mLlSearch = findView(R.id.layout_search);
        mIvBack = findView(R.id.iv_back, this);
        mEtSearch = findView(R.id.et_search);
        mIvClear = findView(R.id.iv_clear_key_word, this);
        mBtnSearch = findView(R.id.btn_search, this);

        // onCreateResult ignores results unless this page name is current, so a later page that
        // overwrites it silences this one; showDeleteDialog sets it again before each request.
        AiGuardConstants.CURRENT_PAGE = HEAD;//修改当前操作页面
    }

    @Override
    public void initData() {
        // EventBus rejects registering the same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mHandler = new AllMemberActivityHandler(this);
        mTitleBar.setBackText(R.string.all_member);
        // The search icon hides the title bar, shows the search bar and focuses the field; the
        // focus listener then brings up the keyboard.
        mTitleBar.setRightImageView(getDrawable(R.drawable.ic_search), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSearching = true;
                mTitleBar.setVisibility(View.GONE);
                mLlSearch.setVisibility(View.VISIBLE);
                searchbarFocus();
            }
        });
        // The adapter starts with the empty list; onResume fills it with members.
        mMemberAdapter = new MemberAdapter(dataList);
        mRvMember.setLayoutManager(new LinearLayoutManager(this));
        mRvMember.setAdapter(mMemberAdapter);
    }

    @Override
    public void initListeners() {
        // Only taps on the iv_operate child react; the item is stored in deleteMemberBean before
        // the popup opens, because the delete result handler needs it later.
        mMemberAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.iv_operate) {
                    deleteMemberBean = mMemberAdapter.getItem(position);
                    showPop(view, deleteMemberBean);
                }
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key runs the search and then refocuses the field so the
                // keyboard stays up; returning false leaves the event to the default handling as
                // well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchData();
                    searchbarFocus();
                }
                return false;
            }
        });
        mEtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard follows focus: it is shown when the field gains focus and hidden,
                // by window token, when the field loses it.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (hasFocus) {
                    imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);   //显示键盘
                } else {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);   //隐藏键盘
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back, for example from the edit screen, leaves search mode and reloads the full
        // type-1 list, so any search results are replaced.
        if (isSearching) {
            mTitleBar.setVisibility(View.VISIBLE);
            mLlSearch.setVisibility(View.GONE);
            isSearching = false;
        }
        searchKeyWord = "";
        dataList.clear();
        dataList = DbManager.getInstance().queryMemberByType(1);
        mMemberAdapter.replaceData(dataList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The cleanup runs on a pool thread, so it can still be running after the activity is
        // gone.
        clearUselessImg();

        //销毁handler
        if (mHandler != null) {
            // Removing pending messages keeps a queued delete timeout from firing after destroy.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * 清除数据库中已不再使用的成员人脸图片
     */
    private void clearUselessImg() {
        ThreadPool.executeTask(new Runnable() {
            @Override
            public void run() {
                // Gathers the head path of every member. Any file in PATH_AIGUARD_ORIGIN whose
                // absolute path is not exactly one of these strings is deleted, so stored head
                // paths must match getAbsolutePath() form for their files to be kept.
                List<MemberBean> memberBeans = DbManager.getInstance().queryMemberAll();
                List<String> allUseImgPath = new ArrayList<>();
                for (MemberBean memberBean : memberBeans) {
                    allUseImgPath.add(memberBean.getHeadPath());
                }
                List<File> files = FileUtils.listFilesInDir(AiGuardConstants.PATH_AIGUARD_ORIGIN);
                for (File file : files) {
                    String path = file.getAbsolutePath();
                    if (!allUseImgPath.contains(path)) {
                        AwLogUtil.i(HEAD, "delete useless img >> " + path + " ; delete >> " + file.delete());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow leaves search mode, empties the field and the remembered keyword, and
            // reloads the type-1 list.
            case R.id.iv_back:
                isSearching = false;
                mTitleBar.setVisibility(View.VISIBLE);
                mLlSearch.setVisibility(View.GONE);
                mEtSearch.setText("");
                searchKeyWord = "";
                dataList.clear();
                dataList = DbManager.getInstance().queryMemberByType(1);
                mMemberAdapter.replaceData(dataList);
                break;
            case R.id.iv_clear_key_word:
                // Only empties the field; the shown list stays until the next search or reload.
                mEtSearch.setText("");
                break;
            case R.id.btn_search:
                searchData();
                break;
        }
    }

    private void searchData() {
        String keyWord = mEtSearch.getText().toString();
        String trim = keyWord.trim();
        AwLogUtil.d(HEAD, "searchData keyWord = " + keyWord + "  searchKeyWord = " + searchKeyWord + "");
        // An empty field shows all members, not just type 1. A field of only spaces shows an empty
        // list. A keyword equal to the previous search, still shown, does not query again.
        if (TextUtils.isEmpty(keyWord)) {
            searchKeyWord = "";
            dataList.clear();
            dataList.addAll(DbManager.getInstance().queryMemberAll());
            mMemberAdapter.replaceData(dataList);
            return;
        } else if (TextUtils.isEmpty(trim)) {
            searchKeyWord = "";
            dataList.clear();
            mMemberAdapter.replaceData(dataList);
            return;
        } else if (!TextUtils.equals(keyWord, searchKeyWord)) {
            dataList.clear();
            if (TextUtils.isEmpty(keyWord)) {
                dataList = DbManager.getInstance().queryMemberByType(1);
            } else {
                dataList = DbManager.getInstance().queryMemberByKeyWord(keyWord);
            }
            AwLogUtil.d(HEAD, "searchData dataList size = " + dataList.size());
            // An empty result still replaces the list, leaving it blank, and shows a toast.
            if (dataList.size() == 0) {
                ToastUtils.showShort(R.string.no_search_result);
            }
            mMemberAdapter.replaceData(dataList);

        }
        // Reached only for non-blank keywords. The empty and blank branches return first, having
        // reset searchKeyWord, as a reload or a delete does.
        searchKeyWord = keyWord;
    }

    private void showPop(View v, MemberBean memberBean) {
        // A new popup is built on each tap. Measuring its content first gives its size before it
        // is shown; showAsDropDown uses that size for the offsets.
        final PopupWindow popupWindow = new PopupWindow(this);
        View pop_view = LayoutInflater.from(this).inflate(R.layout.popwindow_member_operate, null);
        popupWindow.setContentView(pop_view);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pop_view.measure(makeDropDownMeasureSpec(popupWindow.getWidth()),
                makeDropDownMeasureSpec(popupWindow.getHeight()));
        TextView tvEdit = pop_view.findViewById(R.id.tv_edit);
        TextView tvDelete = pop_view.findViewById(R.id.tv_delete);
        if (memberBean.getId() == 1) {
            //默认用户不能删除
            tvDelete.setVisibility(View.GONE);
        }
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //edit
                Intent intent = new Intent(AllMemberActivity.this, MemberAddActivity.class);
                intent.setAction("EditMember");
                intent.putExtra("member", memberBean);
                // Request code 2 is the one onActivityResult checks to show the edit success bar.
                startActivityForResult(intent, 2);
                popupWindow.dismiss();
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Long id is narrowed to int here, so an id outside the int range would reach
                // deletePerson changed.
                showDeleteDialog(memberBean.getId().intValue());
                popupWindow.dismiss();
            }
        });
        // Outside touches dismiss the popup only together with the non-null background set next.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // An x offset of minus the popup width puts the popup to the left of the anchor. The y
        // offset centres it vertically on the anchor: with an anchor 40 high and a popup 100 high,
        // yoff = -(100+40)/2 = -70, so the popup spans -30 to 70 relative to the anchor top,
        // centred at 20 like the anchor.
        popupWindow.showAsDropDown(v, -popupWindow.getContentView().getMeasuredWidth(),
                -(popupWindow.getContentView().getMeasuredHeight() + v.getHeight()) / 2, Gravity.START);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an edit that returns RESULT_OK shows the blue success bar; a cancelled edit shows
        // nothing.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            new CookieBar.Builder(AllMemberActivity.this)
                    .setMessage(R.string.edit_person_suc)
                    .setBackgroundColor(R.color.bar_blue)
                    .setLayoutGravity(Gravity.TOP)
                    .show();
        }
    }

    /**
     * Turns a LayoutParams size into a MeasureSpec. WRAP_CONTENT becomes UNSPECIFIED, so the
     * content takes its natural size; any other value becomes EXACTLY with that size, for example
     * 300 gives EXACTLY 300.
     */
    private static int makeDropDownMeasureSpec(int measureSpec) {
        int mode;
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode);
    }

    private void showDeleteDialog(final int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.delete_member));
        builder.setMessage(getString(R.string.delete_member_tip));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no device connection only a toast appears; no request is sent, and the
                // dialog still closes because it is the positive button.
                if (!AiGuardApplication.connectSuccess) {
                    //未连接
                    ToastUtils.showShort(R.string.device_not_connect);
                    return;
                }
                // These two globals mark the request as this page's member delete, which is what
                // onCreateResult checks before acting on the result.
                AiGuardConstants.DELETE_TYPE = 4;//标记删除操作
                AiGuardConstants.CURRENT_PAGE = HEAD;//修改当前操作页面
                NetManager.getInstance().deletePerson(id);
                showDialog(getResources().getString(R.string.deleting));
                if (mHandler != null) {
                    // If no result arrives within 5000 ms, the handler closes the loading dialog
                    // and shows the timeout failure.
                    mHandler.sendEmptyMessageDelayed(MSG_DELETE_START, 5000);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // The dialog can't be dismissed with back or an outside touch; only OK or Cancel closes
        // it.
        builder.setCancelable(false);
        builder.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateResult(EventResult result) {
        // This check runs before the event type check, so every event received while another
        // delete type is marked is logged and dropped.
        if (AiGuardConstants.DELETE_TYPE != 4) {
            AwLogUtil.w(HEAD, "onCreateResult delete type is " + AiGuardConstants.DELETE_TYPE);
            return;
        }
        if (TextUtils.equals(result.getEvent(), AiGuardConstants.EVENT_DELETE_PERSON)) {
            if (!TextUtils.equals(AiGuardConstants.CURRENT_PAGE, HEAD)) {
                AwLogUtil.e(HEAD, "delete person current page >> " + AiGuardConstants.CURRENT_PAGE);
                return;
            }
            // The timeout is removed first so it can't report a failure for a delete that has
            // already answered.
            if (mHandler.hasMessages(MSG_DELETE_START)) {
                mHandler.removeMessages(MSG_DELETE_START);
            }
            dissmisDialog();
            boolean isOk = false;
            // Code -2 counts as success only when msg parses to the pending member's id. For
            // example, code -2 with msg "17" and member id 17 succeeds; msg "abc" or a null msg
            // throws NumberFormatException, which is caught, and the delete fails.
            if (result.getCode() == -2) {
                try {
                    if (Long.valueOf(result.getMsg()).equals(deleteMemberBean.getId())) {
                        isOk = true;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    AwLogUtil.e("parse delete person e: " + e.getMessage());
                }
            }
            // Any code other than 0 fails unless the -2 match held. The failure bar shows msg, or
            // the code when msg is empty; code 5 with an empty msg shows "5".
            if (result.getCode() != 0 && !isOk) {
                AwLogUtil.d(HEAD, "delete member fail.");
                deleteFailed(TextUtils.isEmpty(result.getMsg()) ? String.valueOf(result.getCode()) : result.getMsg());
            } else {
                AwLogUtil.d(HEAD, "delete member success.");
                new CookieBar.Builder(AllMemberActivity.this)
                        .setMessage(R.string.delete_member_no)
                        .setBackgroundColor(R.color.bar_blue)
                        .setLayoutGravity(Gravity.TOP)
                        .show();

                // A selected member gets per-month statistics written before removal, in the
                // background; others are deleted and the list reloaded at once.
                if (deleteMemberBean.isSelected()) {
                    calDeletedMemberMon(deleteMemberBean.getId(), deleteMemberBean.getGroupId());
                } else {
                    DbManager.getInstance().deleteMember(deleteMemberBean);
                    dataList.clear();
                    dataList = DbManager.getInstance().queryMemberByType(1);
                    mMemberAdapter.replaceData(dataList);
                }
                // Clearing the keyword makes the next search query again, even for the same word,
                // since the list has changed.
                searchKeyWord = "";
                if (isSearching) {
                    mTitleBar.setVisibility(View.VISIBLE);
                    mLlSearch.setVisibility(View.GONE);
                    isSearching = false;
                }
            }
        }
    }

    /**
     * Shows a red bar with the failure text placed into the delete_member_failed string; both
     * server failures and the timeout use it.
     */
    private void deleteFailed(String msg) {
        new CookieBar.Builder(AllMemberActivity.this)
                .setMessage(getResources().getString(R.string.delete_member_failed, msg))
                .setBackgroundColor(R.color.bar_red)
                .setLayoutGravity(Gravity.TOP)
                .show();
    }

    /**
     * Fills a detail dialog with the member's name, job number, id shown as the account, and
     * password; its only button closes it.
     */
    private void showDetailDialog(MemberBean member) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_member_detail, null);
        TextView tvName = dialogView.findViewById(R.id.tv_name);
        TextView tvEmNo = dialogView.findViewById(R.id.tv_em_no);
        TextView tvAccount = dialogView.findViewById(R.id.tv_account);
        TextView tvPwd = dialogView.findViewById(R.id.tv_pwd);
        tvName.setText(getResources().getString(R.string.member_name, member.getName()));
        tvEmNo.setText(getResources().getString(R.string.member_em_no, member.getJobNumber()));
        tvAccount.setText(getResources().getString(R.string.member_account, member.getId() + ""));
        tvPwd.setText(getResources().getString(R.string.member_pwd, member.getPassword()));
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setView(dialogView)
                .setTitle(R.string.member_detail_info)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_member;
    }

    /**
     * Static with a weak reference, so queued messages don't keep the activity alive; if the
     * activity has been collected, the message is dropped.
     */
    private static class AllMemberActivityHandler extends Handler {
        private WeakReference<AllMemberActivity> mAllMemberActivityWeakReference;

        public AllMemberActivityHandler(AllMemberActivity activity) {
            mAllMemberActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AllMemberActivity mActivity = mAllMemberActivityWeakReference.get();
            if (mActivity == null) {
                return;
            }
            // Reaching this means no delete result arrived within 5 seconds: the loading dialog is
            // closed and the failure bar shows the network timeout text.
            if (msg.what == MSG_DELETE_START) {
                mActivity.dissmisDialog();
                mActivity.deleteFailed(mActivity.getResources().getString(R.string.net_time_out));
            }
        }
    }


    /**
     * On a pool thread: the statistics are computed, then the member is deleted, and the list
     * reload is posted back to the UI thread because the adapter must be updated there.
     */
    private void calDeletedMemberMon(Long personId, Long groupId) {
        //删除成员前统计其各月应到天数
        AwThreadUtil.executeTaskUseDefaultThreadPool(() -> {
            AwLogUtil.d(HEAD, "calDeletedMemberMon personId = " + personId + " groupId = " + groupId);
            try {
                calMon(personId, groupId);
            } catch (ParseException e) {
                e.printStackTrace();
                AwLogUtil.e("BaseActivity", "calDeletedMemberMon e = " + e.getMessage());
            }

            // The member is deleted even when calMon threw a ParseException, so its statistics may
            // be incomplete.
            DbManager.getInstance().deleteMemberById(personId);
            runOnUiThread(() -> {
                dataList.clear();
                dataList = DbManager.getInstance().queryMemberByType(1);
                mMemberAdapter.replaceData(dataList);
            });
        });
    }

    private void calMon(Long personId, Long groupId) throws ParseException {
        AwLogUtil.d(HEAD, "calMon personId = " + personId + " groupId = " + groupId);
        // With no first-use time stored, no months are recorded.
        if (TextUtils.isEmpty((String) SPManager.get(AiGuardConstants.SP_TIME_FIRST_USE, ""))) {
            return;
        }
        String startTime = (String) SPManager.get(AiGuardConstants.SP_TIME_FIRST_USE, "");
        String nowTime = DateUtils.getCurrYearMonth();
        AwLogUtil.d(HEAD, "calMon startTime = " + startTime + " nowTime = " + nowTime);
        // Each month from the first-use month to the current one is handled in turn, counting the
        // should-arrive days between its first and last day for this person and group.
        List<String> betweenMons = DateUtils.getMonthBetweenTwo(startTime, nowTime);
        AwLogUtil.d(HEAD, "calMon betweenMons = " + betweenMons.toString());
        for (String mon : betweenMons) {
            AwLogUtil.d(HEAD, "calMon mon = " + mon);
            Date firstDate = DateUtils.getFirstOfMonthTwo(mon);
            Date lastDate = DateUtils.getLastOfMonthTwo(mon);
            String startDate = DateUtils.getYearMonthDay(firstDate);
            String endDate = DateUtils.getYearMonthDay(lastDate);
            AwLogUtil.d(HEAD, "startDate = " + startDate + " endDate = " + endDate);

            long shouldArrived = DbManager.getInstance().queryShouldArriveDays(startDate,
                    endDate,
                    groupId,
                    personId,
                    false,
                    false);

            ShouldArrivedDays shouldArrivedDays = DbManager.getInstance().queryShouldArrivedDays(personId, mon);
            AwLogUtil.d(HEAD, "shouldArrivedDays = " + shouldArrivedDays);
            // One record per person and month: it is inserted when missing and overwritten
            // otherwise, so running this again replaces the values rather than adding to them.
            if (null == shouldArrivedDays) {
                shouldArrivedDays = new ShouldArrivedDays();
                shouldArrivedDays.setMonth(mon);
                shouldArrivedDays.setPersonId(personId);
                // The long count is cast to int before it is stored.
                shouldArrivedDays.setShouldArrivedDays((int) shouldArrived);
                DbManager.getInstance().insertShouldArrivedDays(shouldArrivedDays);
            } else {
                shouldArrivedDays.setShouldArrivedDays((int) shouldArrived);
                DbManager.getInstance().updateShouldArrivedDays(shouldArrivedDays);
            }
        }
    }

    /**
     * Requesting focus here also triggers the focus listener, which shows the keyboard.
     */
    private void searchbarFocus() {
        //点击之后获取焦点
        mEtSearch.setFocusable(true);
        //保证每次都可以重新获得焦点
        mEtSearch.setFocusableInTouchMode(true);
        //请求获取焦点
        mEtSearch.requestFocus();
        mEtSearch.findFocus();
        //显示光标
        mEtSearch.setCursorVisible(true);
    }

}
