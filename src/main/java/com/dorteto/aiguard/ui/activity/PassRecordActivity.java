/*
 * Lists pass records for the device's serial number from the local database, fifteen per page.
 * initData registers for EventBus and loads the first page, and each pull-up increments page and
 * appends the next query result. A PassRecoder event re-queries page 0 and replaces the list. The
 * clear action asks for confirmation, then deletes all stored records and the contents of their
 * picture directory. EventBus stays registered until onDestroy.
 */
package com.dorteto.aiguard.ui.activity;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorteto.aiguard.AiGuardApplication;
import com.dorteto.aiguard.R;
import com.dorteto.aiguard.adapter.PassRecordAdapter;
import com.dorteto.aiguard.bean.PassRecoder;
import com.dorteto.aiguard.common.AiGuardConstants;
import com.dorteto.aiguard.db.PassRecordBean;
import com.dorteto.aiguard.manager.DbManager;
import com.dorteto.aiguard.widget.AiGuardTitleBar;
import com.dorteto.base.activity.BaseActivity;
import com.dorteto.basics.log.AwLogUtil;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 通行记录
 */
public class PassRecordActivity extends BaseActivity {
    private static final String TAG = "PassRecordActivity";

    private AiGuardTitleBar mTbRecord;
    private SmartRefreshLayout mSrl;
    private RecyclerView mRecyclerView;
    private PassRecordAdapter mAdapter;
    /**
     * Backing list handed to the adapter. updateListData refills it, clearRecord empties it, and
     * the clear action refuses to run when it is empty.
     */
    List<PassRecordBean> datas = new ArrayList<>();

    /**
     * Zero-based page index passed to queryPassRecord. Load-more increments it, and both a new
     * record and clearing reset it to 0.
     */
    private int page = 0;
    private final int pageSize = 15;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pass_record;
    }

    @Override
    public void initViews() {
        mTbRecord = findView(R.id.tb_record);
        mRecyclerView = findView(R.id.rv_record);
        mAdapter = new PassRecordAdapter(datas);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mSrl = findView(R.id.srl_record);
    }

    @Override
    public void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mTbRecord.setBackText(R.string.title_back_record);
        mTbRecord.setRightText(R.string.clear_record);
        getListData();
    }

    @Override
    public void initListeners() {
        // The page is incremented before querying, so the first pull-up asks for page 1.
        mSrl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                getListData();
            }
        });
        mTbRecord.setOnRightClickListener(new AiGuardTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                //清除记录弹框
                if (datas.isEmpty()) {
                    ToastUtils.showShort(R.string.no_pass_record);
                    return;
                }
                showClearDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void showClearDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.is_delete_record).
                setPositiveButton(R.string.confirm, (dialog, which) -> {
                    //执行清除操作
                    clearRecord();
                }).
                setNegativeButton(R.string.cancel, null).create().show();
    }

    private void clearRecord() {
        //清除数据库中所有数据
        DbManager.getInstance().deletePassRecord();
        //清除图片缓存
        FileUtils.deleteAllInDir(AiGuardConstants.PATH_PASS_RECORD);
        // The list is reset locally after deleting, without a new query.
        ToastUtils.showShort(R.string.has_clear_record);
        page = 0;
        datas.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 获取列表数据
     */
    private void getListData() {
        // Reads the serial from the application-wide config, so that config must be loaded before
        // this query runs.
        List<PassRecordBean> passRecordBeans = DbManager.getInstance().queryPassRecord(page, pageSize, AiGuardApplication.mDeviceConfigBean.getDevice_serial_number());
        // A short page, say 9 of 15 rows, ends loading for good. A full page keeps load-more open,
        // even if the next page comes back empty.
        if (passRecordBeans.size() < pageSize) {
            mSrl.finishLoadMoreWithNoMoreData();
        } else {
            mSrl.finishLoadMore();
        }
        mAdapter.addData(passRecordBeans);
    }

    /**
     * 更新数据
     */
    private void updateListData(List<PassRecordBean> passRecordBeans) {
        AwLogUtil.w(TAG, "updateListData passRecordBeans.size() = " + passRecordBeans.size());
        //刷新列表~
        if (passRecordBeans.size() < pageSize) {
            mSrl.finishLoadMoreWithNoMoreData();
        } else {
            // Reopens load-more after an earlier no-more-data state, since the list restarts from
            // the first page.
            mSrl.setNoMoreData(false);
            mSrl.finishLoadMore();
        }
        // Both the backing list and the adapter get the new first page in place of everything
        // loaded so far.
        datas.clear();
        datas.addAll(passRecordBeans);
        mAdapter.replaceData(passRecordBeans);
    }

    @Subscribe
    public void onDetectEvent(PassRecoder bean) {
        AwLogUtil.w(TAG, "onDetectEvent thread name = " + Thread.currentThread().getName());
        // The query of the first page runs on the posting thread, and the page reset and the list
        // update are moved to the UI thread, where load-more moves the page.
        List<PassRecordBean> passRecordBeans = DbManager.getInstance().queryPassRecord(0, pageSize, AiGuardApplication.mDeviceConfigBean.getDevice_serial_number());
        runOnUiThread(() -> {
            // With page back at 0, the next pull-up asks for page 1, which follows the page just
            // shown.
            page = 0;
            updateListData(passRecordBeans);
        });
    }
}
