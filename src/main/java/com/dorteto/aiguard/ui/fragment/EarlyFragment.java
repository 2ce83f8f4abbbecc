/*
 * Lists the day's early-leave records inside the clock-in details activity. initData binds one
 * shared list to the adapter and calls updateUI, which asks the presenter for the EARLY type using
 * the activity's date. onSuc refills the list on the UI thread and reports the count under index
 * 2. Every query here also needs the activity's off-duty details flag. With that flag off, no
 * query is made, so the list and the title stay as they were.
 */
package com.dorteto.aiguard.ui.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.adapter.ClockInAdapter;
import com.dorteto.aiguard.bean.AttendanceType;
import com.dorteto.aiguard.bean.MultiAttendanceRecord;
import com.dorteto.aiguard.presenters.DetailsLatePresenterImpl;
import com.dorteto.aiguard.ui.activity.ClockInDetailsActivity;
import com.dorteto.aiguard.view.DetailsView;
import com.dorteto.base.fragment.BaseMvpFragment;
import com.dorteto.basics.log.AwLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到详情早退fragment
 *
 */
public class EarlyFragment extends BaseMvpFragment<DetailsLatePresenterImpl> implements DetailsView {

    private RecyclerView mRv;
    private ClockInAdapter mClockInAdapter;
    private List<MultiAttendanceRecord> mDataList;

    public static EarlyFragment newInstance() {
        return new EarlyFragment();
    }

    @Override
    public void initListener() {

    }

    @Override
    protected DetailsLatePresenterImpl createPresenter() {
        return new DetailsLatePresenterImpl(this);
    }

    @Override
    public void initView() {
        mRv = findView(R.id.rv_late);
    }

    @Override
    public void initData() {
        mDataList = new ArrayList<>();
        // The adapter reads this same list, which onSuc clears and refills.
        mClockInAdapter = new ClockInAdapter(mDataList,true);
        mRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRv.setAdapter(mClockInAdapter);
        // The initial load takes the non-record-update branch, where the activity's flag decides
        // and the true passed here is not read.
        updateUI(false,true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_late;
    }

    @Override
    public void onSuc(List<MultiAttendanceRecord> detailsList) {
        // Hops to the UI thread, because the presenter's callback thread is not guaranteed to be
        // the main one.
        getBindingActivity().runOnUiThread(()->{
            // Left while the query ran: the fragment is detached and has nothing to show.
            if (getActivity() == null) {
                return;
            }
            mDataList.clear();
            mDataList.addAll(detailsList);
            mClockInAdapter.notifyDataSetChanged();
            ((ClockInDetailsActivity)getActivity()).setFragmentTitle(2,detailsList.size());
        });
    }

    /**
     * On failure nothing is reset, so the last successful result stays on screen.
     */
    @Override
    public void onError(String err) {

    }
    private static final String TAG = "EarlyFragment";

    /**
     * Unlike the all-records list, this method never updates the adapter's off-duty setting, which
     * keeps the true given at construction. Example: updateUI(true,true) with the off-duty flag
     * off makes no query.
     */
    public void updateUI(boolean isRecordUpdate,boolean isNeedQuery){
        ClockInDetailsActivity activity = (ClockInDetailsActivity) getActivity();
        if (activity==null) {
            return;
        }
        // Read once before branching, since both paths require it to be true before querying.
        boolean isShowOffDutyDetails = activity.isShowOffDutyDetails();
        if (isRecordUpdate) {
            if (isNeedQuery&&isShowOffDutyDetails) {
                getPresenter().queryDetails(activity.getDate(), AttendanceType.EARLY.getType());
            }
        }else{
            boolean isNeedQueryDetails = activity.isNeedQueryDetails();
            AwLogUtil.d(TAG, "isNeedQueryDetails = " + isNeedQueryDetails
                    + " isShowOffDutyDetails = " + isShowOffDutyDetails);
            if (isNeedQueryDetails&&isShowOffDutyDetails) {
                getPresenter().queryDetails(activity.getDate(), AttendanceType.EARLY.getType());
            }
        }
    }
}
