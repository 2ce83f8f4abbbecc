/*
 * A FragmentPagerAdapter fed by addFragment that serves pages in insertion order. It tracks the
 * fragment the pager last made primary, so callers can reach the page currently in view.
 */
package com.dorteto.base.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of fragments; remembers the page set as primary.
 */
public class BaseFragmentAdapter<F extends Fragment> extends FragmentPagerAdapter {

    private final List<F> mFragments = new ArrayList<>();
    private F mCurrentFragment;

    public BaseFragmentAdapter(FragmentActivity activity) {
        // The host activity's support FragmentManager owns the page fragments.
        super(activity.getSupportFragmentManager());
    }

    /**
     * Add all pages before attaching the adapter to a pager, or call notifyDataSetChanged
     * afterwards, because getCount reads the list live.
     */
    public void addFragment(F fragment) {
        mFragments.add(fragment);
    }

    public F getCurrentFragment() {
        return mCurrentFragment;
    }

    @NonNull
    @Override
    public F getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The pager passes the object returned by instantiateItem, which is the page fragment. The
        // field stays null until the pager first picks a primary page.
        mCurrentFragment = (F) object;
        super.setPrimaryItem(container, position, object);
    }
}
