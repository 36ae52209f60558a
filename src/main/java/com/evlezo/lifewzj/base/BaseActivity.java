/*
 * Abstract activity base that registers each activity with AppManager on create and removes it on
 * destroy, runs the subclass hooks initViews then initData, reports app start to the push agent,
 * and owns one lazily created progress dialog shared by the show, get and dismiss helpers.
 */
package com.evlezo.lifewzj.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.evlezo.lifewzj.app.AppManager;
import com.evlezo.utils.DialogUtils;
import com.umeng.message.PushAgent;
import com.zhy.autolayout.AutoLayoutActivity;

/**
 * Activity基类
 */

public abstract class BaseActivity extends AutoLayoutActivity {

    protected Context activity;
    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        Logger.d("--->base onCreate : " + activity);
        AppManager.getInstance().addActivity(this);
        // No content view is set here, so subclasses call setContentView inside initViews before
        // looking up views.
        initViews();
        initData();
        //友盟推送
        PushAgent.getInstance(activity).onAppStart();
    }

    /**
     * 显示uc_progressDialog
     */
    protected void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this);
        }
        return progressDialog;
    }

    /**
     * 隐藏uc_progressDialog
     */
    protected void dismissProgressDialog() {
        // Does nothing when no dialog exists or it is hidden; onDestroy calls it so a showing
        // dialog is closed before the window goes away.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected abstract void initViews();

    protected abstract void initData();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d("--->base onDestroy : " + this);
        // 关闭uc_progressDialog
        dismissProgressDialog();
        AppManager.getInstance().removeActivity(this);

    }


}
