/*
 * Shows the signed-in user's profile screen. initViews binds the widgets and attaches this
 * fragment as click listener. initData fills in the app version, the cache folder size, and then
 * the name and avatar from a user-info POST keyed by the session token. When that request fails,
 * the user stored in the session is shown instead. Sign-out posts the token and keeps a progress
 * dialog up while the request runs; on success it clears the session and replaces the host
 * activity with the login screen. Page start and end are reported to analytics in onResume and
 * onPause.
 */
package com.evlezo.lifewzj.ui._user;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.network.okhttp.OkHttpUtils;
import com.network.okhttp.callback.StringCallback;
import com.evlezo.lifewzj.R;
import com.evlezo.lifewzj.app.MainApplication;
import com.evlezo.lifewzj.app.UserSession;
import com.evlezo.lifewzj.base.BaseFragment;
import com.evlezo.lifewzj.config.AppConfig;
import com.evlezo.lifewzj.model.bean.ServerMessageInfo;
import com.evlezo.lifewzj.model.bean.UserData;
import com.evlezo.lifewzj.model.bean.UserInfo;
import com.evlezo.lifewzj.ui.activity.WebActivity;
import com.evlezo.utils.AppInfoUtils;
import com.evlezo.utils.CacheUtils;
import com.evlezo.utils.DialogUtils;
import com.evlezo.utils.JsonUtils;
import com.evlezo.utils.StorageUtils;
import com.evlezo.utils.StringUtils;
import com.evlezo.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;
import okhttp3.Request;

import static com.evlezo.lifewzj.app.AppConstants.TITLE;
import static com.evlezo.lifewzj.app.AppConstants.URL;

public class UserFragment extends BaseFragment implements View.OnClickListener {

    private ImageView backImage;
    private TextView titleText;
    private RelativeLayout accountLayout;
    private RelativeLayout cacheLayout;
    private RelativeLayout aboutUsLayout;
    private RelativeLayout versionLayout;
    private ImageView headImage;
    private TextView nameText;
    private TextView cacheText;
    private TextView versionText;
    private TextView signOutText;

    /**
     * Last non-null user passed to showUserInfo, taken from either the server response or the
     * session fallback. It stays null until one of them supplies a user.
     */
    private UserData userData;

    /**
     * Created lazily by showProgressDialog on its first call and reused after that; it is
     * protected so subclasses work with the same instance.
     */
    protected ProgressDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    protected void initViews() {
        backImage = (ImageView) findView(R.id.image_user_back);
        titleText = (TextView) findView(R.id.text_user_title);
        accountLayout = (RelativeLayout) findView(R.id.layout_user_account);
        cacheLayout = (RelativeLayout) findView(R.id.layout_user_cache);
        aboutUsLayout = (RelativeLayout) findView(R.id.layout_user_aboutus);
        versionLayout = (RelativeLayout) findView(R.id.layout_user_version);
        headImage = (ImageView) findView(R.id.image_user_headpic);
        nameText = (TextView) findView(R.id.text_user_name);
        cacheText = (TextView) findView(R.id.text_user_cache);
        versionText = (TextView) findView(R.id.text_user_version);
        signOutText = (TextView) findView(R.id.text_user_sign_out);

        accountLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        signOutText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Prefixes the version name with "V ", so a version name of 1.2.0 is shown as "V 1.2.0".
        versionText.setText("V ".concat(AppInfoUtils.getVersionName(getActivity())));
        // Measures the whole cache folder and formats the size for display. This is the same
        // folder that the cache row's confirm dialog clears.
        cacheText.setText(CacheUtils.formatSize(CacheUtils.getFolderSize(StorageUtils.getCacheDir())));
        // The token is read from the current session user; the parsed reply decides between
        // showing fresh data and showing an error toast.
        OkHttpUtils.post()
                .url(AppConfig.URL_USER_INFO)
                .addParams("token", UserSession.getCurrentUser().getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network or HTTP error it falls back to the session's own user, so
                        // the name and avatar can still be shown offline.
                        showUserInfo(UserSession.getCurrentUser());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // When fromJson yields null, neither branch runs and the views keep
                        // whatever the layout gave them.
                        UserInfo userInfo = JsonUtils.fromJson(response, UserInfo.class);
                        if (userInfo != null) {
                            if (userInfo.isStatus()) {
                                showUserInfo(userInfo.getData());
                            } else {
                                // A false status shows the server's error code as the toast text,
                                // and the session fallback is not used in this case.
                                ToastUtils.showToast(getContext(), userInfo.getErrorCode());
                            }
                        }
                    }
                });
    }

    /**
     * 显示用户信息
     *
     * @param user 用户
     */
    private void showUserInfo(UserData user) {
        // A null user is ignored, which leaves userData and every view unchanged.
        if (user != null) {
            userData = user;
            // Without an avatar URL, Glide is skipped and the image view keeps its current
            // drawable, while the name below is still set.
            if (!StringUtils.isEmpty(userData.getAvatarUrl())) {
                Glide.with(this).load(StringUtils.valueOf(userData.getAvatarUrl()))
                        .asBitmap()
                        .centerCrop()
                        .placeholder(R.mipmap.image_loading_process_square)
                        .error(R.mipmap.image_loading_process_square)
                        .into(new BitmapImageViewTarget(headImage) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                // Replaces the default bitmap target behaviour: the center-cropped
                                // bitmap is wrapped in a circular RoundedBitmapDrawable before it
                                // is put into headImage, so the loaded avatar appears round.
                                RoundedBitmapDrawable drawable =
                                        RoundedBitmapDrawableFactory.create(UserFragment.this.getResources(), resource);
                                drawable.setCircular(true);
                                headImage.setImageDrawable(drawable);
                            }
                        });
            }
            nameText.setText(StringUtils.valueOf(userData.getName()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_user_cache:
                // Confirm dialog with no title. Only the positive button has a listener and clears
                // the cache; the negative button passes null.
                DialogUtils.showDialog(getActivity(),
                        null,
                        getString(R.string.clear_cache_tips),
                        getString(R.string.determine),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // On success the label is set straight to "0MB" rather than
                                // re-measured. On failure the old size stays and a toast explains
                                // the miss.
                                if (CacheUtils.clearFolder(StorageUtils.getCacheDir())) {
                                    cacheText.setText("0MB");
                                } else {
                                    ToastUtils.showToast(getContext(), getString(R.string.toast_clear_cache_miss));
                                }
                            }
                        },
                        getString(R.string.cancel),
                        null);
                break;
            case R.id.layout_user_aboutus:
                // Opens the web screen, passing the about-us address and page title under the
                // shared URL and TITLE extra keys.
                startActivity(new Intent(getActivity(), WebActivity.class)
                        .putExtra(URL, getString(R.string.aboutus_url))
                        .putExtra(TITLE, getString(R.string.about_us)));
                break;
            case R.id.text_user_sign_out:
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.sign_out_tips))
                        .setPositiveButton(getString(R.string.sign_out), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button starts the sign-out request; the
                                // negative one just dismisses.
                                signOut();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
                break;
        }
    }

    /**
     * 退出
     */
    private void signOut() {
        // The token is read here, before the session is cleared. Clearing happens only after the
        // server confirms the sign-out.
        OkHttpUtils.post()
                .url(AppConfig.URL_LOGIN_OUT)
                .addParams("token", UserSession.getCurrentUser().getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ServerMessageInfo messageInfo = JsonUtils.fromJson(response, ServerMessageInfo.class);
                        if (messageInfo != null) {
                            if (messageInfo.isStatus()) {
                                // Clears the stored user through the application context, starts
                                // the login screen, and finishes the host activity so back
                                // navigation cannot return to the signed-in screen.
                                UserSession.clearUser(MainApplication.getAppContext());
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                                getActivity().finish();
                            } else {
                                // A false status keeps the session and shows the server's error
                                // code.
                                ToastUtils.showToast(getActivity(), messageInfo.getErrorCode());
                            }
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // onBefore shows the dialog as the request starts, and onAfter dismisses
                        // it at the end of the request.
                        showProgressDialog();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        dismissProgressDialog();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name "User" is passed to onPageStart and onPageEnd so the analytics page
        // visit pairs up.
        MobclickAgent.onPageStart("User");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("User");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 显示进度条对话框
     */
    protected void showProgressDialog() {
        // The dialog is built from the current activity on the first call. The isShowing check
        // keeps a second call from showing it again.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(getActivity());
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 隐藏进度条对话框
     */
    protected void dismissProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
