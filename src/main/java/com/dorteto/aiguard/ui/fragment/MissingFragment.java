/*
 * Shows the missing-attendance records for the hosting ClockInDetailsActivity's date, reusing the
 * late screen's layout, RecyclerView id and presenter class with the MISSING type code instead.
 * updateUI triggers presenter queries, and onSuc refills the adapter's list on the UI thread and
 * reports the count to the activity as title slot 1.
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

public class MissingFragment extends BaseMvpFragment<DetailsLatePresenterImpl> implements DetailsView {
    private static final String TAG = "MissingFragment";
    private RecyclerView mRv;
    /**
     * Shared with mClockInAdapter, which is built on this exact list, so it is only changed in
     * place.
     */
    private List<MultiAttendanceRecord> mDataList;
    private ClockInAdapter mClockInAdapter;

    public static MissingFragment newInstance() {
        return new MissingFragment();
    }

    @Override
    protected DetailsLatePresenterImpl createPresenter() {
        return new DetailsLatePresenterImpl(this);
    }


    @Override
    public int getLayoutId() {
        // Same layout as LateFragment, which is why rv_late is the id looked up in initView.
        return R.layout.fragment_late;
    }

    @Override
    public void initView() {
        mRv = findView(R.id.rv_late);
    }

    @Override
    public void initData() {
        mDataList = new ArrayList<>();
        mClockInAdapter = new ClockInAdapter(mDataList, false);
        mRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRv.setAdapter(mClockInAdapter);
        // isNeedQuery is ignored here. The first load waits for isNeedQueryDetails.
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
                    // Clearing and then adding keeps the adapter's list object; an empty reply
                    // empties the rows and sends 0 as the count.
                    mDataList.clear();
                    mDataList.addAll(list);
                    mClockInAdapter.notifyDataSetChanged();
                    ((ClockInDetailsActivity) getActivity()).setFragmentTitle(1, list.size());
                }
        );
    }

    /**
     * Returns with no query while detached. With isRecordUpdate true, only the isNeedQuery call
     * queries.
     */
    public void updateUI(boolean isRecordUpdate, boolean isNeedQuery) {
        ClockInDetailsActivity activity = (ClockInDetailsActivity) getActivity();
        // Also stops calls that arrive before attach or after detach, since only the activity can
        // supply the date.
        if (activity == null) {
            return;
        }
        if (isRecordUpdate) {
            if (isNeedQuery) {
                // The activity's date with the MISSING type code; the reply comes back through
                // onSuc.
                getPresenter().queryDetails(activity.getDate(), AttendanceType.MISSING.getType());
            }
        } else {
            AwLogUtil.d(TAG, "isNeedQueryDetails = " + activity.isNeedQueryDetails());
            if (activity.isNeedQueryDetails()) {
                getPresenter().queryDetails(activity.getDate(), AttendanceType.MISSING.getType());
            }
        }
    }
}
