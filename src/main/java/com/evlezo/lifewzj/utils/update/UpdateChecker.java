/*
 * Posts a fixed id to the update endpoint, parses the JSON reply and acts on it. An active service
 * with a newer Android version opens an update dialog. A network failure, a false status or a
 * non-active service type opens a blocking error dialog whose only button exits the app. isOlder
 * decides whether to offer the update, and the preference key "update_version" records the last
 * normal update offered so it is not shown again. The passed context is used for app info,
 * preferences and building dialogs, so it has to be able to show dialogs.
 */
package com.evlezo.lifewzj.utils.update;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.network.okhttp.OkHttpUtils;
import com.network.okhttp.callback.StringCallback;
import com.evlezo.lifewzj.R;
import com.evlezo.lifewzj.app.AppManager;
import com.evlezo.lifewzj.config.AppConfig;
import com.evlezo.lifewzj.model.bean.UpdateVersionData;
import com.evlezo.lifewzj.model.bean.UpdateVersionInfo;
import com.evlezo.lifewzj.ui.dialog.UpdateVersionDialog;
import com.evlezo.utils.AppInfoUtils;
import com.evlezo.utils.JsonUtils;
import com.evlezo.utils.PrefsUtils;
import com.evlezo.utils.StringUtils;

import okhttp3.Call;

/**
 * 检测更新
 */
public class UpdateChecker {

    public static void checkUpdate(final Context context) {
        OkHttpUtils
                .post()
                .url(AppConfig.URL_UPDATE_VERSION)
                .addParams("id", "3194")
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                parseUpdateResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Any transport failure leads to the network-error dialog, which ends the app, so
                // a failed check does not let the user continue.
                showErrorDialog(context, "error_net");
            }

            public void parseUpdateResponse(String response, int id) {
                UpdateVersionInfo updateVersionInfo = JsonUtils.fromJson(response,UpdateVersionInfo.class);
                // A reply that does not parse into UpdateVersionInfo yields null and nothing is
                // shown; an empty server type below likewise leads to no dialog at all.
                if (updateVersionInfo != null) {
                    if (updateVersionInfo.isStatus()) {
                        if (!StringUtils.isEmpty(updateVersionInfo.getData().getServertype())){
                            if(updateVersionInfo.getData().getServertype().equals("1")) {//App激活
                                // Versions are compared part by part (see isOlder), so "1.10"
                                // is newer than "1.9". The server version with its dots stripped,
                                // read as one integer ("1.2.3" becomes 123), is what a declined
                                // normal update is remembered by.
                                String currentVersion = AppInfoUtils.getVersionName(context);
                                String ver = StringUtils.valueOf(updateVersionInfo.getData()
                                        .getAndroid().getVersion()).replaceAll("\\.", "");
                                // Only server versions made of digits and dots get past this
                                // check, so the server side of isOlder sees only digit parts; any
                                // other version skips the update without a message.
                                if (TextUtils.isDigitsOnly(ver)) {
                                    int newestVersion = Integer.parseInt(ver);
                                    if (isOlder(currentVersion, updateVersionInfo.getData().getAndroid().getVersion())) {
                                        //有更新
                                        if (updateVersionInfo.getData().getAndroid().isForceUpdate()) {
                                            //强制更新
                                            showUpdateDialog(updateVersionInfo.getData().getAndroid(), context);
                                        } else {//普通更新状态
                                            //如果用户已经取消了，检查这次接口的版本号是否是新的
                                            if (PrefsUtils.getInt(context, "update_version", 0) != newestVersion) {
                                                // The version is saved before the dialog opens, so a
                                                // declined normal update is offered once per server
                                                // version: with 123 stored, a reply of "1.2.3" shows
                                                // nothing, while "1.2.4" stores 124 and shows the
                                                // dialog.
                                                PrefsUtils.putInt(context, "update_version", newestVersion);
                                                showUpdateDialog(updateVersionInfo.getData().getAndroid(), context);
                                            }
                                        }
                                    }
                                }
                            }else{//App非激活状态
                                // The server type itself is the tag, so "0", "2" and "3" pick
                                // their messages in showErrorDialog; any other value still opens
                                // the exit dialog, only without a message.
                                showErrorDialog(context,updateVersionInfo.getData().getServertype());
                            }
                        }

                    } else {
                        // A false status gets the generic status-code message and also exits the
                        // app.
                        showErrorDialog(context,"error_code");
                    }
                }
            }

        });
    }

    /**
     * True when current is an older dotted version than newest, compared part by part as numbers;
     * a missing part counts as 0, so "1.9" is older than "1.10" and "1.0" equals "1".
     */
    private static boolean isOlder(String current, String newest) {
        String[] a = current.split("\\."), b = newest.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Example, "2.0.1" against "2": parts 2 and 2 match, then 0 and the missing part (0)
            // match, then 1 > 0 returns false, so a longer current version is not older.
            long x = i < a.length && !a[i].isEmpty() ? Long.parseLong(a[i]) : 0;
            long y = i < b.length && !b[i].isEmpty() ? Long.parseLong(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        // Equal in every part means the same version, which is not older, so no update is offered.
        return false;
    }

    /**
     * 显示更新弹框
     */
    private static void showUpdateDialog(
            UpdateVersionData.UpdateAndroid appUpdate,
            Context context) {
        UpdateVersionDialog versionUpdateDialog = new UpdateVersionDialog(context, appUpdate);
        // Not cancelable, so the back key and outside taps cannot dismiss it; only the dialog's
        // own controls can close it.
        versionUpdateDialog.setCancelable(false);
        versionUpdateDialog.show();
    }

    /**
     * APP非激活状态提示
     * @param tag    "error_net" 网络
     *               "error_code" 状态码
     *               "0" 未激活
     *               "2" 服务到期
     *               "3" 被暂停服务
     */
    private static void showErrorDialog(final Context context,String tag){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        int action = -1;
        // Two steps: the tag maps to an action number, then the action picks the message; an
        // unlisted tag leaves action at -1, which matches no case below.
        switch (tag){
            case "error_net":
                action = 4;
                break;
            case "error_code":
                action = 3;
                break;
            case "0":
                action = 0;
                break;
            case "2":
                action = 1;
                break;
            case "3":
                action = 2;
                break;
        }
        switch (action){
            case 0:
                builder.setMessage(context.getString(R.string.app_service_nonactivated));
                break;
            case 1:
                builder.setMessage(context.getString(R.string.app_service_end));
                break;
            case 2:
                builder.setMessage(context.getString(R.string.app_service_stop));
                break;
            case 3:
                builder.setMessage(context.getString(R.string.app_service_code_error));
                break;
            case 4:
                builder.setMessage(context.getString(R.string.network_error_toast));
                break;
        }
        // Every path through this dialog ends in exitApp, so no error shown here lets the app keep
        // running.
        builder.setPositiveButton(context.getString(R.string.determine),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppManager.getInstance().exitApp(context);
                    }
                });
        builder.show();
    }
}
