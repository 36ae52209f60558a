/*
 * Abstract fragment base that inflates the layout from getLayoutId into rootView, then calls
 * initViews and initData; a layout id of zero or below falls back to the default Fragment view and
 * skips both hooks.
 */
package com.evlezo.lifewzj.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;

public abstract class BaseFragment extends Fragment {
    public View rootView;
    private SparseArray<View> viewCache;

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("   " + getClass().getSimpleName());
        if (getLayoutId() <= 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initViews();
            initData();
        }
        return rootView == null ? super.onCreateView(inflater, container, savedInstanceState) : rootView;
    }

    /**
     * Returns null before onCreateView has inflated a layout, or when there is none.
     */
    public View findView(int id) {
        return rootView != null ? rootView.findViewById(id) : null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();
}
