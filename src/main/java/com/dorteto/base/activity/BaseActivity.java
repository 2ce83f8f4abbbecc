/*
 * An AppCompatActivity base that fixes the startup order for subclasses. mContext is set first,
 * then the layout is inflated, then views, data and listeners are set up in that order, so
 * initData may use views found in initViews. It also offers typed findView helpers, a single
 * reusable blocking progress dialog, a class-based startActivity and a version-name lookup.
 */
package com.dorteto.base.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sets the content view from getLayoutId(), then runs initViews, initData and initListeners.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Context mContext;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        initViews();
        initData();
        initListeners();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    public abstract void initListeners();

    @Override
    public void onClick(View v) {
    }

    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    /**
     * The id must exist in the current layout, because the found view gets the listener without a
     * null check.
     */
    public <T extends View> T findView(int id, View.OnClickListener listener) {
        T view = findViewById(id);
        view.setOnClickListener(listener);
        return view;
    }

    public void showDialog(String msg) {
        // The dialog is created once on first use and reused. Neither the back key nor an outside
        // touch closes it; only dissmisDialog() does.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
        }
        // Calling again while the dialog is shown only swaps the message, so repeated calls never
        // stack dialogs.
        mProgressDialog.setMessage(msg);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dissmisDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string when the package lookup fails.
            return "";
        }
    }
}
