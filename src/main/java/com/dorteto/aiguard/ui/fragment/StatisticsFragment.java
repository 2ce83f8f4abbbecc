/*
 * Hosts three pages in a ViewPager with a TabLayout: RealFragment, WeekMonthFragment and
 * MineFragment. initView links the tabs to the pager first, and initData then sets the adapter.
 * The tab titles come from the adapter. The fragment and title lists are filled in the same order,
 * so title i labels page i.
 */
package com.dorteto.aiguard.ui.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorteto.aiguard.R;
import com.dorteto.aiguard.ui.activity.HomeActivity;
import com.dorteto.base.fragment.BaseFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class StatisticsFragment extends BaseFragment<HomeActivity> {
    private TabLayout mTl;
    private ViewPager mViewPager;
    private List<Fragment> mFragments;
    private List<String> mFragmentTitles;
    private StatisticsFragmentAdapter mStatisticsFragmentAdapter;

    public static StatisticsFragment newInstance() {
        return new StatisticsFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_statistics;
    }

    @Override
    public void initView() {
        mTl = findView(R.id.tl);
        mViewPager = findView(R.id.view_pager);
        // Linked before any adapter exists; the tabs are built once initData sets the adapter.
        mTl.setupWithViewPager(mViewPager);
    }

    @Override
    public void initData() {
        mFragments = new ArrayList<>();
        mFragments.add(RealFragment.newInstance());
        mFragments.add(WeekMonthFragment.newInstance());
        mFragments.add(MineFragment.newInstance());
        mFragmentTitles = new ArrayList<>();
        mFragmentTitles.add(getString(R.string.real_statistics));
        mFragmentTitles.add(getString(R.string.week_month_statistics));
        mFragmentTitles.add(getString(R.string.mine));
        // The child fragment manager is used because the pages are nested inside this fragment.
        mStatisticsFragmentAdapter = new StatisticsFragmentAdapter(getChildFragmentManager(),mFragments,mFragmentTitles);
        mViewPager.setAdapter(mStatisticsFragmentAdapter);
    }

    @Override
    public void initListener() {

    }

    /**
     * Serves pages from the list of prebuilt instances rather than creating them on demand.
     */
    static class StatisticsFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragments;
        private List<String> mTitles;

        public StatisticsFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public StatisticsFragmentAdapter(FragmentManager fm, List<Fragment> fragments ,List<String> titles) {
            super(fm);
            this.mFragments = fragments;
            this.mTitles = titles;
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter asks for an item only when it has no fragment for that position
            // yet, so each prebuilt instance is added at most once per position.
            return mFragments.get(i);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Without a title list the call falls back to the base class, which returns null.
            if (mTitles != null) {
                return mTitles.get(position);
            }
            return super.getPageTitle(position);
        }
    }
}
