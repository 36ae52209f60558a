/*
 * Fragment base that defers initData until the fragment is both inflated and visible to the user,
 * and runs it once per instance. onCreateView and setUserVisibleHint each set one flag and call
 * checkLoadData, so the load happens on whichever call completes the condition. Unlike
 * BaseFragment, onCreateView here calls initViews but not initData.
 */
package com.evlezo.lifewzj.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;

/**
 * Fragment 懒加载 抽象BaseFragment 基类
 */

public abstract class LazyFragment extends BaseFragment {

    private boolean visible = false;  //标签 标识可见 状态
    private boolean viewInited = false; //标签 标识界面加载 状态
    /**
     * Never reset, so a view recreated later in the same instance gets initViews again but no
     * second initData.
     */
    private boolean firstLoad = true; //标签 首次加载 状态

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayoutId() <= 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initViews();
            viewInited = true;
            checkLoadData();
        }
        return rootView == null ? super.onCreateView(inflater, container, savedInstanceState) : rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.d("isVisibleToUser " + isVisibleToUser + "   " + getClass().getSimpleName());
        if (isVisibleToUser) {
            visible = true;
            checkLoadData();
        } else {
            visible = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void checkLoadData() {
        if (firstLoad) {
            Logger.d("第一次加载  isInitView  " + viewInited + "  isVisible  " + visible + "   " + getClass().getSimpleName());
        } else {
            Logger.d("不是第一次加载 isInitView  " + viewInited + "  isVisible  " + visible + "   " + getClass().getSimpleName());
        }
        // E.g. a true hint arriving before inflation gives visible=true, viewInited=false, so
        // nothing loads; onCreateView then sets viewInited and the load runs there.
        if (firstLoad && visible && viewInited) {
            Logger.d("完成数据第一次加载   " + getClass().getSimpleName());
            initData();
            firstLoad = false;
        } else {
            Logger.d("不加载   " + getClass().getSimpleName());
        }
    }

    @Override
    protected abstract int getLayoutId();

    @Override
    protected abstract void initViews();

    @Override
    protected abstract void initData();
}
