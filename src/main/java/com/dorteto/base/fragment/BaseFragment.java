/*
 * A Fragment base that mirrors BaseActivity. It keeps the host as mActivity and inflates
 * getLayoutId() as the root view. Once the view exists, it runs initView, initData and
 * initListener in that order. findView searches only this fragment's root, not the whole activity.
 */
package com.dorteto.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorteto.base.activity.BaseActivity;

/**
 * Inflates getLayoutId(), then runs initView, initData and initListener.
 */
public abstract class BaseFragment<A extends BaseActivity> extends Fragment {

    protected A mActivity;
    private View mRootView;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Generics are erased, so this cast only checks for BaseActivity. A host of a different
        // subclass than A fails later, at the first use of mActivity as A.
        mActivity = (A) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView has returned, so findView can already reach mRootView.
        initView();
        initData();
        initListener();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    public A getBindingActivity() {
        return mActivity;
    }

    public <T extends View> T findView(int id) {
        return mRootView.findViewById(id);
    }

    public <T extends View> T findView(int id, View.OnClickListener listener) {
        T view = mRootView.findViewById(id);
        view.setOnClickListener(listener);
        return view;
    }

    public void startActivity(Class<?> cls) {
        // mActivity is the context here, so this only works while the fragment is attached.
        startActivity(new Intent(mActivity, cls));
    }
}
