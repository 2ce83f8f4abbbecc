/*
 * Keeps its view only through a WeakReference, so a presenter does not hold an activity in memory.
 * Callers must null-check getView() before reporting results.
 */
package com.dorteto.base.activity;

import java.lang.ref.WeakReference;

/**
 * Holds its view weakly, so getView() is null once the view is gone.
 */
public class BasePresenter<V> {

    private final WeakReference<V> mView;

    public BasePresenter(V view) {
        mView = new WeakReference<>(view);
    }

    public V getView() {
        return mView.get();
    }
}
