/*
 * Login screen offering two routes: WEIXIN authorization through UMShareAPI, or the phone screen.
 * The WEIXIN route runs getPlatformInfo, then authListener.onComplete, then loginWithUnionId. That
 * method posts the returned unionid and, on a success status, saves the user, opens MainActivity
 * and finishes this screen. The screen also runs an update check when started with the isUpdate
 * extra, and it needs two back presses within two seconds to leave the app.
 */
package com.evlezo.lifewzj.ui._user;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.network.okhttp.OkHttpUtils;
import com.network.okhttp.callback.StringCallback;
import com.orhanobut.logger.Logger;
import com.evlezo.lifewzj.R;
import com.evlezo.lifewzj.app.AppManager;
import com.evlezo.lifewzj.app.UserSession;
import com.evlezo.lifewzj.base.BaseActivity;
import com.evlezo.lifewzj.config.AppConfig;
import com.evlezo.lifewzj.model.bean.UserInfo;
import com.evlezo.lifewzj.ui.activity.MainActivity;
import com.evlezo.utils.JsonUtils;
import com.evlezo.utils.StringUtils;
import com.evlezo.utils.ToastUtils;
import com.evlezo.lifewzj.utils.update.UpdateChecker;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 用户登录页
 */


public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private Button wechatButton;
	private Button phoneButton;
	private UMShareAPI shareApi = null;
	/**
	 * Stays zero until the first back press, so that press always shows the hint instead of
	 * exiting.
	 */
	private long lastBackPressTime;

	private UMAuthListener authListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			Logger.d("-----+++----->>>>>"+data);
			// A null map is dropped. Errors and cancels are also ignored, leaving the user on this
			// screen.
			if(data!=null) {
				loginWithUnionId(data);
			}
		}

		@Override
		public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

		}

		@Override
		public void onCancel(SHARE_MEDIA share_media, int i) {

		}
	};

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_user_login);
		wechatButton = (Button) findViewById(R.id.button_login_wechat);
		phoneButton = (Button) findViewById(R.id.button_login_phone);

		wechatButton.setOnClickListener(this);
		phoneButton.setOnClickListener(this);
		shareApi=UMShareAPI.get(this);
	}

	@Override
	protected void initData() {
		Logger.d("===========>>>>"+getIntent().getBooleanExtra("isUpdate",false));
		// The extra defaults to false, so a plain start skips the update check.
		if(getIntent().getBooleanExtra("isUpdate",false)){
			UpdateChecker.checkUpdate(this);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.button_login_wechat:
				SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
				// The result arrives asynchronously in authListener, after the SDK receives it
				// through onActivityResult.
				shareApi.getPlatformInfo(this,platform,authListener);
				break;
			case R.id.button_login_phone:
				startActivity(new Intent(activity, LoginPhoneActivity.class));
				break;
		}
	}

	private void loginWithUnionId(Map<String, String> data) {
		OkHttpUtils.post().url(AppConfig.URL_WEIXIN_LOGIN)
				.addParams("unionId", StringUtils.valueOf(data.get("unionid")))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onBefore(Request request, int id) {
						super.onBefore(request, id);
						showProgressDialog();
					}

					@Override
					public void onAfter(int id) {
						super.onAfter(id);
						dismissProgressDialog();
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						ToastUtils.showToast(activity, getString(R.string.network_error_toast));
					}

					@Override
					public void onResponse(String response, int id) {
						parseResponse(response, id);
					}

					public void parseResponse(String response,int id){
						UserInfo userInfo = JsonUtils.fromJson(response, UserInfo.class);
						// A body that fails to parse is dropped silently, and a failed status
						// shows the server error code.
						if(userInfo!=null) {
							if (userInfo.isStatus()) {
								UserSession.saveUser(LoginActivity.this, userInfo.getData());
								startActivity(new Intent(activity, MainActivity.class));
								// Finishing removes the login screen, so pressing back from
								// MainActivity doesn't return here.
								finish();
							} else {
								ToastUtils.showToast(activity, userInfo.getErrorCode());
							}
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Login"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Login");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SDK gets the authorization result only through this forwarding.
		shareApi.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For example, presses at 10000 ms and 11500 ms differ by 1500, so the second press
			// exits. Presses 3000 ms apart only show the hint again and restart the window.
			if ((System.currentTimeMillis() - lastBackPressTime) > 2 * 1000) {
				Toast.makeText(this,getString(R.string.press_again_to_quit),Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			}else{
				MobclickAgent.onKillProcess(this);
				AppManager.getInstance().exitApp(this);
			}
			// The back key is consumed either way, and other keys keep their default handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
