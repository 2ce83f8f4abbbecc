/*
 * Shows the day's attendance records of every type in a list inside the clock-in details activity.
 * initData binds one shared list to the adapter and calls updateUI. updateUI reads the date and
 * flags from the host activity and asks the presenter to query. The presenter answers through
 * onSuc, which refills the list on the UI thread and reports the count to the activity under index
 * 3. updateUI depends on initData having run, because its non-update branch uses the adapter.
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
 * 签到详情全部fragment
 *
 */
public class AllFragment extends BaseMvpFragment<DetailsLatePresenterImpl> implements DetailsView{

    private RecyclerView mRv;
    private ClockInAdapter mClockInAdapter;
    private List<MultiAttendanceRecord> mDataList;

    public static AllFragment newInstance() {
        return new AllFragment();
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

    /**
     * Called after initView, so mRv is already found here.
     */
    @Override
    public void initData() {
        mDataList = new ArrayList<>();
        // The adapter shares this list, so onSuc refreshes it by clearing and refilling in place.
        mClockInAdapter = new ClockInAdapter(mDataList,true);
        mRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRv.setAdapter(mClockInAdapter);
        // The first load takes the non-record-update branch, so the activity's own flag, not the
        // true passed here, decides whether to query.
        updateUI(false,true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_late;
    }

    @Override
    public void onSuc(List<MultiAttendanceRecord> detailsList) {
        // The presenter may call back off the main thread, so the list, the adapter and the title
        // are only touched on the UI thread.
        getBindingActivity().runOnUiThread(()->{
            // Left while the query ran: the fragment is detached and has nothing to show.
            if (getActivity() == null) {
                return;
            }
            mDataList.clear();
            mDataList.addAll(detailsList);
            mClockInAdapter.notifyDataSetChanged();
            ((ClockInDetailsActivity)getActivity()).setFragmentTitle(3,detailsList.size());
        });
    }

    /**
     * A failed query changes nothing, so the list and title keep their previous contents.
     */
    @Override
    public void onError(String err) {

    }

    private static final String TAG = "AllFragment";

    /**
     * Has two paths. With isRecordUpdate true, the caller's isNeedQuery alone decides and the
     * adapter's off-duty setting is left untouched. With false, the activity's own flag decides
     * and the off-duty flag is pushed to the adapter first. For example, updateUI(true,false) does
     * nothing at all.
     */
    public void updateUI(boolean isRecordUpdate,boolean isNeedQuery){
        ClockInDetailsActivity activity = (ClockInDetailsActivity) getActivity();
        // Before attach or after detach there is no host to read the date from, so the call is
        // silently dropped.
        if (activity==null) {
            return;
        }
        if (isRecordUpdate) {
            if (isNeedQuery) {
                getPresenter().queryDetails(activity.getDate(), AttendanceType.ALL.getType());
            }
        }else{
            boolean isNeedQueryDetails = activity.isNeedQueryDetails();
            boolean isShowOffDutyDetails = activity.isShowOffDutyDetails();
            mClockInAdapter.setShowOffDutyDetails(isShowOffDutyDetails);
            AwLogUtil.d(TAG, "isNeedQueryDetails = " + isNeedQueryDetails
                    + " isShowOffDutyDetails = " + isShowOffDutyDetails + " date = " + activity.getDate());
            if (isNeedQueryDetails) {
                getPresenter().queryDetails(activity.getDate(), AttendanceType.ALL.getType());
            }
        }
    }
}
