/*
 * Shows the late clock-in records for the date held by the hosting ClockInDetailsActivity, which
 * it must be attached to because it casts getActivity() to that class. updateUI decides whether to
 * ask the presenter for records. The presenter answers through onSuc, which refills the adapter's
 * list on the UI thread and reports the count to the activity as title slot 0.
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
 * @description   :考勤管理--迟到
 */
public class LateFragment extends BaseMvpFragment<DetailsLatePresenterImpl> implements DetailsView {
    private static final String TAG = "LateFragment";
    private RecyclerView mRv;
    private ClockInAdapter mClockInAdapter;
    /**
     * The same list object is handed to mClockInAdapter, so after initData it is only changed in
     * place and never reassigned.
     */
    private List<MultiAttendanceRecord> mDataList;

    public static LateFragment newInstance() {
        return new LateFragment();
    }

    @Override
    protected DetailsLatePresenterImpl createPresenter() {
        return new DetailsLatePresenterImpl(this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_late;
    }

    @Override
    public void initView() {
        // initData uses mRv, so this lookup has to have run first.
        mRv = findView(R.id.rv_late);
    }

    @Override
    public void initData() {

        mDataList = new ArrayList<>();
        mClockInAdapter = new ClockInAdapter(mDataList, false);
        mRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRv.setAdapter(mClockInAdapter);
        // With isRecordUpdate false, isNeedQuery has no effect. The first load happens only when
        // the activity reports isNeedQueryDetails.
        updateUI(false, true);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void onSuc(List<MultiAttendanceRecord> list) {
        getBindingActivity().runOnUiThread(() -> {
                    // Left while the query ran: the fragment is detached and has nothing to show.
                    if (getActivity() == null) {
                        return;
                    }
                    // Cleared and refilled rather than replaced so the adapter keeps seeing the
                    // list it was built with; an empty reply leaves no rows and reports a count of
                    // 0.
                    mDataList.clear();
                    mDataList.addAll(list);
                    mClockInAdapter.notifyDataSetChanged();
                    ((ClockInDetailsActivity) getActivity()).setFragmentTitle(0, list.size());
                }
        );
    }

    /**
     * Returns with no query while detached. When isRecordUpdate is true, only a call with
     * isNeedQuery queries, and other calls leave the list as it is.
     */
    public void updateUI(boolean isRecordUpdate, boolean isNeedQuery) {
        // A detached fragment has no activity to supply the date, so nothing can be queried.
        ClockInDetailsActivity activity = (ClockInDetailsActivity) getActivity();
        if (activity == null) {
            return;
        }
        if (isRecordUpdate) {
            if (isNeedQuery) {
                // The activity's current date and the LATE type code select what the presenter
                // fetches; the reply comes back through onSuc.
                getPresenter().queryDetails(activity.getDate(), AttendanceType.LATE.getType());
            }
        } else {
            // Read once into a local so the logged value is the same one the test uses.
            boolean isNeedQueryDetails = activity.isNeedQueryDetails();
            AwLogUtil.d(TAG, "isNeedQueryDetails = " + isNeedQueryDetails);
            if (isNeedQueryDetails) {
                getPresenter().queryDetails(activity.getDate(), AttendanceType.LATE.getType());
            }
        }

    }
}
