/*
 * Adds one presenter per activity, made by createPresenter() and read back through getPresenter().
 */
package com.dorteto.base.activity;

import android.os.Bundle;

/**
 * Creates the presenter before the layout and the init hooks run.
 */
public abstract class BaseMvpActivity<P extends BasePresenter<?>> extends BaseActivity {

    private P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, so getPresenter() already returns the presenter inside
        // initViews, initData and initListeners.
        mPresenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    protected abstract P createPresenter();

    public P getPresenter() {
        return mPresenter;
    }
}
