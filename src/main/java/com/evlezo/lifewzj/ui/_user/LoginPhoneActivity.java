/*
 * Handles phone login by SMS code. The get-code button checks the number and posts it, and when
 * the server reports success the button is locked behind a 30-second countdown. The login button
 * checks the number again plus a six-character code, then posts both. A success status saves the
 * user, opens MainActivity and finishes. The countdown timer is the only state shared across
 * methods: it is started in sendVerifyCode and cancelled in onDestroy.
 */
package com.evlezo.lifewzj.ui._user;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.network.okhttp.OkHttpUtils;
import com.network.okhttp.callback.StringCallback;
import com.evlezo.lifewzj.R;
import com.evlezo.lifewzj.app.UserSession;
import com.evlezo.lifewzj.base.BaseActivity;
import com.evlezo.lifewzj.config.AppConfig;
import com.evlezo.lifewzj.model.bean.ServerMessageInfo;
import com.evlezo.lifewzj.model.bean.UserInfo;
import com.evlezo.lifewzj.ui.activity.MainActivity;
import com.evlezo.utils.JsonUtils;
import com.evlezo.utils.UrlUtils;
import com.evlezo.utils.StringUtils;
import com.evlezo.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;
import okhttp3.Request;

public class LoginPhoneActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private EditText phoneEdit;
	private Button getVerifyButton;
	private EditText verifyCodeEdit;
	private Button loginButton;
	private TextView privacyPolicyView;
	/**
	 * Set only after the server accepts a code request. While it runs the button is not clickable,
	 * so a second timer can't normally be started from the UI.
	 */
	private CountDownTimer countDownTimer;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_user_loginphone);
		backButton = (ImageView) findViewById(R.id.image_loginphone_back);
		phoneEdit = (EditText) findViewById(R.id.edit_loginphone_phone);
		verifyCodeEdit = (EditText) findViewById(R.id.edit_loginphone_verifycode);
		getVerifyButton = (Button) findViewById(R.id.button_loginphone_getverify);
		loginButton = (Button) findViewById(R.id.button_loginphone_login);
		privacyPolicyView = (TextView) findViewById(R.id.text_loginphone_privacy_policy);

		backButton.setOnClickListener(this);
		getVerifyButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		privacyPolicyView.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View view) {
		// Each check below shows its own toast and breaks out, so only the first failing rule is
		// reported and no request is sent.
		switch (view.getId()) {
			case R.id.image_loginphone_back:
				finish();
				break;
			case R.id.button_loginphone_getverify:
				// Empty is checked first, so an empty field gets the enter-number prompt rather
				// than the incorrect-number one.
				if(StringUtils.isEmpty(phoneEdit.getText().toString())){
					ToastUtils.showToast(this,getResources().getString(R.string.enter_phone_number));
                    break;
                }
                if(!UrlUtils.isValidPhone(phoneEdit.getText().toString())){
                    ToastUtils.showToast(this,getResources().getString(R.string.toast_incorrect_phone));
                    break;
                }
				// The number is sent as typed and untrimmed, unlike the code at login.
				sendVerifyCode(phoneEdit.getText().toString());
				break;
			case R.id.button_loginphone_login:
				if(StringUtils.isEmpty(phoneEdit.getText().toString())){
					ToastUtils.showToast(this,getResources().getString(R.string.enter_phone_number));
					break;
				}
                if(!UrlUtils.isValidPhone(phoneEdit.getText().toString())){
                    ToastUtils.showToast(this,getResources().getString(R.string.toast_incorrect_phone));
                    break;
                }
                if(StringUtils.isEmpty(verifyCodeEdit.getText().toString())){
                    ToastUtils.showToast(this,getResources().getString(R.string.enter_verification_code));
                    break;
                }
                // Trimming makes whitespace-only input fail here as length 0. For example, "
                // 123456 " trims to six characters and passes, while "12345" is rejected.
                if((verifyCodeEdit.getText().toString().trim()).length()!=6){
                    ToastUtils.showToast(this,getResources().getString(R.string.toast_incorrect_verification));
                    break;
                }
				// The same trimmed code that passed the length check is sent.
				loginWithPhone(phoneEdit.getText().toString(),verifyCodeEdit.getText().toString().trim());
				break;
		}
	}

	private void sendVerifyCode(String phone) {
		OkHttpUtils.post().url(AppConfig.URL_VERIFY_CODE)
				.addParams("mobile", phone)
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
						// A body that fails to parse leaves the button as it was and shows no
						// message.
						ServerMessageInfo serverMessageInfo = JsonUtils.fromJson(response, ServerMessageInfo.class);
						if(serverMessageInfo!=null) {
							if (serverMessageInfo.isStatus()) {
							    // 设置倒计时
                                getVerifyButton.setClickable(false);
                                getVerifyButton.setTextColor(getResources().getColor(R.color.app_gray_light));
                                // Runs for 30000 ms with a tick every 1000 ms. Integer division
                                // shows whole seconds, so 29500 ms left shows "29s".
                                countDownTimer = new CountDownTimer(30000, 1000) {

                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        getVerifyButton.setText(millisUntilFinished/1000+"s");
                                    }

                                    @Override
                                    public void onFinish() {
                                        // Restores the label, the clickability and the black text
                                        // that were set aside when the countdown started.
                                        getVerifyButton.setText(getResources().getString(R.string.get_verification_code));
                                        getVerifyButton.setClickable(true);
                                        getVerifyButton.setTextColor(getResources().getColor(R.color.app_black));
                                    }
                                }.start();
							} else {
								// A failed status shows the server error code and leaves the
								// button usable.
								ToastUtils.showToast(activity, serverMessageInfo
										.getErrorCode());
							}
						}
					}
				});
	}

	private void loginWithPhone(String phone,String verifyCode) {
		showProgressDialog();
		OkHttpUtils.post().url(AppConfig.URL_USER_BY_VERIFY_CODE)
				.addParams("mobile", phone)
				.addParams("verifyCode", verifyCode)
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
						// Runs after success or failure, so the progress dialog is closed either
						// way.
						dismissProgressDialog();
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						// Network failures only show a toast, and the entered number and code stay
						// for another try.
						ToastUtils.showToast(activity, getString(R.string.network_error_toast));
					}

					@Override
					public void onResponse(String response, int id) {
						parseResponse(response, id);
					}

					public void parseResponse(String response,int id){
						UserInfo userInfo = JsonUtils.fromJson(response, UserInfo.class);
						if(userInfo!=null) {
							// Follows the same success path as the WEIXIN login: save the user,
							// open MainActivity and finish, so back won't return here.
							if (userInfo.isStatus()) {
								UserSession.saveUser(LoginPhoneActivity.this, userInfo.getData());
								startActivity(new Intent(activity, MainActivity.class));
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
		MobclickAgent.onPageStart("LoginPhone");
		// Paired with the calls in onPause, so analytics time covers only the time this screen is
		// shown.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginPhone");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The code countdown ends with the screen, so it no longer holds the views.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}
}
