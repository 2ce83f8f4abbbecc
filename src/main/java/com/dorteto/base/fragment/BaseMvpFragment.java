/*
 * Gives a fragment a presenter, made by the subclass's createPresenter during onCreate and read
 * back through getPresenter.
 */
package com.dorteto.base.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dorteto.base.activity.BaseActivity;
import com.dorteto.base.activity.BasePresenter;

/**
 * Creates the presenter in onCreate, before the view and the init hooks.
 */
public abstract class BaseMvpFragment<P extends BasePresenter<?>> extends BaseFragment<BaseActivity> {

    private P mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
    }

    protected abstract P createPresenter();

    /**
     * Returns null until onCreate has run. Each later onCreate replaces the held presenter with a
     * newly created one.
     */
    public P getPresenter() {
        return mPresenter;
    }
}
