/*
 * Shows one attendance statistics list, such as late, early, missing or overtime records, for a
 * date range passed in the intent. initData reads type and dates, sets the title, binds an empty
 * list to the adapter and asks the presenter to query. The presenter answers through onSuccess,
 * which refills the list on the UI thread. Tapping a row opens StatisticsListDetailsActivity with
 * that person's data and the same type and dates.
 */
package com.dorteto.aiguard.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.adapter.StatisticsAdapter;
import com.dorteto.aiguard.bean.AttendanceType;
import com.dorteto.aiguard.bean.StatisticsBean;
import com.dorteto.aiguard.presenters.StatisticsPresenterImpl;
import com.dorteto.aiguard.view.StatisticsView;
import com.dorteto.aiguard.widget.AiGuardTitleBar;
import com.dorteto.base.activity.BaseMvpActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class StatisticsListActivity extends BaseMvpActivity<StatisticsPresenterImpl> implements BaseQuickAdapter.OnItemClickListener, StatisticsView {


    private AiGuardTitleBar mTitleBar;

    private RecyclerView mRv;

    /**
     * Filled only in onSuccess, which changes it in place and then notifies the adapter.
     */
    private List<StatisticsBean> mDataList;

    private StatisticsAdapter mStatisticsAdapter;


    /**
     * The attendance type, read from the "type" extra.
     */
    private int type;
    /**
     * Start and end dates are passed unchanged to the presenter query and to the details screen.
     */
    private String startDate;
    private String endDate;

    @Override
    public int getLayoutId() {
        return R.layout.activity_be_late;
    }

    @Override
    protected StatisticsPresenterImpl createPresenter() {
        return new StatisticsPresenterImpl(this);
    }

    @Override
    public void initViews() {
        mTitleBar = findView(R.id.title);
        mRv = findView(R.id.rv_late);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Callers store the type in the "type" extra, as startDetailsActivity does below.
        type = intent.getIntExtra("type", 0);
        startDate = intent.getStringExtra("startDate");
        endDate = intent.getStringExtra("endDate");
        setStatisticsTitle(type);
        mDataList = new ArrayList<>();
        mStatisticsAdapter = new StatisticsAdapter(mDataList);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mStatisticsAdapter);
        // The query starts after the adapter is in place, so a result never arrives before there
        // is a list to fill.
        getPresenter().queryStatistics(startDate, endDate, type);
    }

    @Override
    public void initListeners() {
        mStatisticsAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows are StatisticsBean items, so the adapter's item is cast back before building the
        // details intent.
        startDetailsActivity((StatisticsBean) adapter.getItem(position));
    }

    @Override
    public void onSuccess(List<StatisticsBean> data) {

        // The presenter may answer on any thread, so the list change and notify happen together on
        // the UI thread.
        runOnUiThread(() -> {
            mDataList.clear();
            mDataList.addAll(data);
            mStatisticsAdapter.notifyDataSetChanged();
        });

    }

    @Override
    public void onError(String error) {

    }

    /**
     * Picks the title from the matching AttendanceType; a type that matches none keeps the
     * layout's title.
     */
    private void setStatisticsTitle(int type) {
        if (type == AttendanceType.LATE.getType()) {
            mTitleBar.setBackText(R.string.be_late_list);
        } else if (type == AttendanceType.EARLY.getType()) {
            mTitleBar.setBackText(R.string.early_list);
        } else if (type == AttendanceType.MISSING.getType()) {
            mTitleBar.setBackText(R.string.missing_list);
        } else if (type == AttendanceType.OVERTIME.getType()) {
            mTitleBar.setBackText(R.string.overtime_list);
        }
    }

    /**
     * Passes the type and dates through, plus person id, head image path, name and, as "times",
     * the late count as a string.
     */
    private void startDetailsActivity(StatisticsBean statisticsBean) {
        Intent intent = new Intent(this, StatisticsListDetailsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", statisticsBean.getAttendanceRecord().getPersonId());
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        intent.putExtra("headUrl", statisticsBean.getAttendanceRecord().getPersonHeadPath());
        intent.putExtra("name", statisticsBean.getAttendanceRecord().getPersonName());
        intent.putExtra("times", String.valueOf(statisticsBean.getLateNum()));

        startActivity(intent);
    }
}
