/*
 * Shows one person's attendance records of a single kind (late, early, missing or overtime) for a
 * date range, taking every input from the launching Intent's extras. initData reads the extras,
 * titles the bar, builds the adapter around mDataList, adds a header with the person's avatar,
 * name and count, and then asks the presenter to query. The presenter answers through onSuccess,
 * which refills that same list in place so the adapter shows the new rows.
 */
package com.dorteto.aiguard.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.adapter.LateDetailsAdapter;
import com.dorteto.aiguard.bean.AttendanceRecordShowBean;
import com.dorteto.aiguard.bean.AttendanceType;
import com.dorteto.aiguard.bean.StatisticsBean;
import com.dorteto.aiguard.presenters.StatisticsDetailsPresenterImpl;
import com.dorteto.aiguard.view.StatisticsDetailsView;
import com.dorteto.aiguard.widget.AiGuardTitleBar;
import com.dorteto.base.activity.BaseMvpActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class StatisticsListDetailsActivity extends BaseMvpActivity<StatisticsDetailsPresenterImpl> implements StatisticsDetailsView {
    private static final String TAG = "SListDetailsActivity";
    /**
     * Picks both the title and the adapter's row style, and is also sent with the query; it is
     * compared with AttendanceType values.
     */
    private int type;
    private Long id;
    private String startDate;
    private String endDate;
    private String headUrl;
    private String name;
    private String times;
    private AiGuardTitleBar mTitleBar;
    private RecyclerView mRv;
    private LateDetailsAdapter mLateDetailsAdapter;
    /**
     * The adapter holds this same list object, so onSuccess must change it in place rather than
     * assign a new list.
     */
    private List<AttendanceRecordShowBean> mDataList;
    private StatisticsBean mStatisticsBean;

    @Override
    protected StatisticsDetailsPresenterImpl createPresenter() {
        return new StatisticsDetailsPresenterImpl(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_be_late_details;
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initViews() {
        mTitleBar = findView(R.id.title);
        mRv = findView(R.id.rv_late);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The statistics type travels in the "type" extra. This runs after mTitleBar is found,
        // because setStatisticsTitle writes to it.
        type = intent.getIntExtra("type", 0);
        setStatisticsTitle(type);
        // Defaults to 0 when the extra is absent, and that 0 is still passed to the query.
        id = intent.getLongExtra("id", 0);
        startDate = intent.getStringExtra("startDate");
        endDate = intent.getStringExtra("endDate");
        headUrl = intent.getStringExtra("headUrl");
        name = intent.getStringExtra("name");
        times = intent.getStringExtra("times");
        mDataList = new ArrayList<>();
        // The adapter must exist before addHeadView, which attaches the header to it.
        mLateDetailsAdapter = new LateDetailsAdapter(mDataList, type);
        addHeadView();
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mLateDetailsAdapter);
        // The query is sent only after the adapter is set, so an early result fills a list that is
        // already shown.
        getPresenter().queryAttendance(id, startDate, endDate, type);

    }

    /**
     * A type matching none of the four kinds leaves the title bar's text unchanged.
     */
    private void setStatisticsTitle(int type) {
        if (type == AttendanceType.LATE.getType()) {
            mTitleBar.setBackText(String.format(getString(R.string.type_details), getString(R.string.be_late_list)));

        } else if (type == AttendanceType.EARLY.getType()) {
            mTitleBar.setBackText(String.format(getString(R.string.type_details), getString(R.string.early_list)));

        } else if (type == AttendanceType.MISSING.getType()) {
            mTitleBar.setBackText(String.format(getString(R.string.type_details), getString(R.string.missing_list)));

        } else if (type == AttendanceType.OVERTIME.getType()) {
            mTitleBar.setBackText(String.format(getString(R.string.type_details), getString(R.string.overtime_list)));
        }

    }

    private void addHeadView() {
        // The parent is passed only so the header gets fitting layout params; attachToRoot is
        // false because the adapter adds the view itself.
        View view = getLayoutInflater().inflate(R.layout.header_late_details, (ViewGroup) mRv.getParent(), false);
        ImageView ivHead = view.findViewById(R.id.iv_head);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvNum = view.findViewById(R.id.tv_num);
        // INVISIBLE rather than GONE, so the icon's space is kept in the header layout.
        view.findViewById(R.id.iv_late).setVisibility(View.INVISIBLE);
        Glide.with(mContext).load(headUrl)
                .apply(new RequestOptions().transform(new RoundedCorners(4))).into(ivHead);
        tvName.setText(name);
        tvNum.setText(getString(R.string.num, times));
        mLateDetailsAdapter.addHeaderView(view);

    }

    @Override
    public void onSuccess(final List<AttendanceRecordShowBean> list) {
        // Clearing before adding replaces the rows, so a repeated callback does not duplicate
        // entries.
        runOnUiThread(() -> {
            mDataList.clear();
            mDataList.addAll(list);
            mLateDetailsAdapter.notifyDataSetChanged();
        });

    }

    @Override
    public void onError(String msg) {

    }
}
