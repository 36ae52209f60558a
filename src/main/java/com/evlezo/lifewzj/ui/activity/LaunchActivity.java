/*
 * Routes the app start: opens MainActivity when UserSession reports a login, otherwise
 * LoginActivity. It passes isUpdate true to either one and then finishes itself.
 */
package com.evlezo.lifewzj.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evlezo.lifewzj.app.UserSession;
import com.evlezo.lifewzj.ui._user.LoginActivity;

/**
 * 启动页：已登录进入主界面，否则进入登录页，两者都检查更新
 */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, UserSession.isLoggedIn() ? MainActivity.class : LoginActivity.class)
                .putExtra("isUpdate", true));
        // Finishing right away removes this screen, so Back from the next screen does not return
        // here.
        finish();
    }
}
