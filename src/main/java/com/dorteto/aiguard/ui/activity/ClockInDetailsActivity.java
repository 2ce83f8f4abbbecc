/*
 * Shows one day's clock-in details as four tabs (late, missing, early and all) in a ViewPager tied
 * to a TabLayout. The date, a RealDataBean with the counts and two flags come from the launching
 * Intent. The counts go into the initial tab titles, and setFragmentTitle can rewrite those titles
 * later. initViews must run before initData, because initData uses the title bar and pager that
 * initViews looks up. The activity is registered with EventBus from initData until onDestroy, and
 * each UpdateUiBean with code 0 refreshes all four fragments.
 */
package com.dorteto.aiguard.ui.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.bean.RealDataBean;
import com.dorteto.aiguard.bean.UpdateUiBean;
import com.dorteto.aiguard.ui.fragment.AllFragment;
import com.dorteto.aiguard.ui.fragment.EarlyFragment;
import com.dorteto.aiguard.ui.fragment.LateFragment;
import com.dorteto.aiguard.ui.fragment.MissingFragment;
import com.dorteto.aiguard.utils.DateUtils;
import com.dorteto.aiguard.widget.AiGuardTitleBar;
import com.dorteto.base.activity.BaseActivity;
import com.dorteto.basics.log.AwLogUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClockInDetailsActivity extends BaseActivity {

    private final static String TAG = "ClockInDetailsActivity";

    private AiGuardTitleBar mTitleBar;
    private TabLayout mTl;
    private ViewPager mViewPager;

    private String mDate = "";
    private LateFragment mLateFragment;
    private MissingFragment mMissingFragment;
    private EarlyFragment mEarlyFragment;
    private AllFragment mAllFragment;

    private List<Fragment> mFragments;
    private List<String> mFragmentTitles;

    /**
     * Defaults to true when the Intent lacks the extra; callers read it through
     * isNeedQueryDetails().
     */
    private boolean isNeedQueryDetails;
    private StatisticsFragmentAdapter mStatisticsFragmentAdapter;
    /**
     * When false, the early tab title shows 0 whatever the bean's early count is.
     */
    private boolean isShowOffDutyDetails = false;


    @Override
    public int getLayoutId() {
        return R.layout.activity_clock_in;
    }

    @Override
    public void initViews() {
        mTitleBar = findView(R.id.title);
        mTl = findView(R.id.tl);
        mViewPager = findView(R.id.view_pager);
        // The tabs take their labels from the adapter's getPageTitle, so a title changed in the
        // adapter appears once the adapter is notified.
        mTl.setupWithViewPager(mViewPager);
    }

    @Override
    public void initData() {
        // The check keeps initData from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Intent intent = getIntent();
        mDate = intent.getStringExtra("date");
        RealDataBean dataBean = intent.getParcelableExtra("RealDataBean");
        isNeedQueryDetails = intent.getBooleanExtra("isNeedQueryDetails", true);
        isShowOffDutyDetails = intent.getBooleanExtra("isShowOffDutyDetails", false);
        mTitleBar.setBackText(mDate + getString(R.string.clock_in_details));
        mFragments = new ArrayList<>();
        mLateFragment = LateFragment.newInstance();
        mMissingFragment = MissingFragment.newInstance();
        mEarlyFragment = EarlyFragment.newInstance();
        mAllFragment = AllFragment.newInstance();
        // The order of these adds fixes the tab indexes (0 late, 1 missing, 2 early, 3 all).
        // mFragmentTitles and the switch in setFragmentTitle must follow the same order.
        mFragments.add(mLateFragment);
        mFragments.add(mMissingFragment);
        mFragments.add(mEarlyFragment);
        mFragments.add(mAllFragment);

        mFragmentTitles = new ArrayList<>();
        // Each title is the label followed by the type_num format filled with the count, so a late
        // count of 5 gives the late label plus type_num formatted with 5.
        mFragmentTitles.add(getString(R.string.be_late) + String.format(getString(R.string.type_num), dataBean.getLateCount()));
        mFragmentTitles.add(getString(R.string.attendance_missing) + String.format(getString(R.string.type_num), dataBean.getMissingCount()));
        mFragmentTitles.add(getString(R.string.leave_early) + String.format(getString(R.string.type_num), isShowOffDutyDetails ? dataBean.getEarlyCount() : 0));
        if (mDate.equals(DateUtils.getTodayDate())) {
            mFragmentTitles.add(getString(R.string.all) + String.format(getString(R.string.type_num), dataBean.getRecordCount()));
        } else {
            mFragmentTitles.add(getString(R.string.all) + String.format(getString(R.string.type_num), dataBean.getRecordCount()));
        }

        mStatisticsFragmentAdapter = new StatisticsFragmentAdapter(
                getSupportFragmentManager(),
                mFragments,
                mFragmentTitles);

        // With four pages, a limit of 3 keeps every page within reach of any selected page, so no
        // page is destroyed by swiping.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mStatisticsFragmentAdapter);
    }

    @Override
    public void initListeners() {
        mTitleBar.setOnLeftClickListener(() -> {
            AwLogUtil.d(TAG, "back clicked.");
            finish();
        });
    }

    /**
     * Runs on the main thread because it touches fragment views. Events with any code other than 0
     * are ignored, and isNeedCount is passed unchanged to every tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUi(UpdateUiBean updateUiBean) {
        if (updateUiBean.getCode() == 0) {
            boolean isNeedCount = updateUiBean.isNeedCount();
            AwLogUtil.d(TAG, "needQueryDetails " + isNeedCount);
            mLateFragment.updateUI(true, isNeedCount);
            mMissingFragment.updateUI(true, isNeedCount);
            mEarlyFragment.updateUI(true, isNeedCount);
            mAllFragment.updateUI(true, isNeedCount);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Rebuilds one tab's title with the same label and format as initData. Indexes outside 0 to 3
     * do nothing. Each case calls notifyDataSetChanged, because setTitle only changes the list and
     * the TabLayout re-reads titles only when notified.
     */
    public void setFragmentTitle(int index, int count) {
        switch (index) {
            case 0:
                mStatisticsFragmentAdapter.setTitle(0, getString(R.string.be_late) + String.format(getString(R.string.type_num), count));
                mStatisticsFragmentAdapter.notifyDataSetChanged();
                break;
            case 1:
                mStatisticsFragmentAdapter.setTitle(1, getString(R.string.attendance_missing) + String.format(getString(R.string.type_num), count));
                mStatisticsFragmentAdapter.notifyDataSetChanged();
                break;
            case 2:
                mStatisticsFragmentAdapter.setTitle(2, getString(R.string.leave_early) + String.format(getString(R.string.type_num), count));
                mStatisticsFragmentAdapter.notifyDataSetChanged();
                break;
            case 3:
                mStatisticsFragmentAdapter.setTitle(3, getString(R.string.all) + String.format(getString(R.string.type_num), count));
                mStatisticsFragmentAdapter.notifyDataSetChanged();
                break;
        }
    }

    public String getDate() {
        return mDate;
    }

    public boolean isNeedQueryDetails() {
        return isNeedQueryDetails;
    }

    public boolean isShowOffDutyDetails() {
        return isShowOffDutyDetails;
    }

    /**
     * Holds the activity's own list objects, not copies, so setTitle also changes mFragmentTitles
     * in the activity.
     */
    static class StatisticsFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragments;
        private List<String> mTitles;

        /**
         * Leaves both lists null, so getPageTitle uses the superclass title until setTitles
         * supplies a list.
         */
        public StatisticsFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public StatisticsFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.mFragments = fragments;
            this.mTitles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (mTitles != null) {
                return mTitles.get(position);
            }
            // PagerAdapter's default returns null, which gives an unlabeled tab.
            return super.getPageTitle(position);
        }

        public void setTitles(List<String> mTitles) {
            this.mTitles = mTitles;
        }

        /**
         * An out-of-range index is silently ignored. The adapter is not notified here; the caller
         * must do that.
         */
        public void setTitle(int index, String title) {
            if (index >= 0 && index < mTitles.size()) {
                mTitles.set(index, title);
            }
        }
    }
}
