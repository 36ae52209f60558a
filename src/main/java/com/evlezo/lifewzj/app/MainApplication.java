/*
 * Application subclass that, at process start, records itself as a static instance and context,
 * then sets up logging, the Weixin share credentials, the search-history database, the shared
 * OkHttp client and push registration. Other classes reach it through getInstance and
 * getAppContext, which return null until onCreate has run; UserSession.loadUser depends on
 * getAppContext. The database objects sit in public fields shared by the whole process.
 */
package com.evlezo.lifewzj.app;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.network.okhttp.OkHttpUtils;

import com.network.okhttp.log.LoggerInterceptor;
import com.orhanobut.logger.Logger;
import com.evlezo.lifewzj.db.SearchHistoryDaoMaster;
import com.evlezo.lifewzj.db.SearchHistoryDaoSession;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import static com.evlezo.lifewzj.app.AppConstants.DB_NAME;

public class MainApplication extends Application {

    private static Context appContext;
    private static MainApplication instance;
    public SearchHistoryDaoMaster.DevOpenHelper dbHelper;
    public SQLiteDatabase database;
    public SearchHistoryDaoMaster daoMaster;
    public SearchHistoryDaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        // The statics are assigned before any init step, so code reached from those steps can
        // already call getAppContext or getInstance.
        appContext = this;
        instance = this;
        Logger.init("---->>");
        Logger.d("---->Application-- onCreate()");
        initPlatformConfig();
        initDatabase();
        initOkHttp();
        initPush();
    }

    public static synchronized MainApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    private void initOkHttp() {
        // Cookies are cached in memory and persisted to shared preferences, so session cookies
        // outlive the process and go out with requests made through this client.
        PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(getApplicationContext()));
        // Connect and read timeouts are both 10 seconds, and each request passes through a logging
        // interceptor tagged "---->>:".
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new LoggerInterceptor("---->>:"))
                .cookieJar(cookieJar)
                .build();
        // Hands this client to OkHttpUtils, the request helper QrImageBridge uses for its
        // downloads.
        OkHttpUtils.initClient(okHttpClient);
    }

    private void initPlatformConfig() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
    }

    private void initPush() {
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.setDebugMode(false);
        // Registration reports back through this callback, which only logs the device token or the
        // two failure strings and stores nothing.
        pushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                Logger.d("----> device_token:".concat(deviceToken));
            }

            @Override
            public void onFailure(String s, String s1) {
                Logger.e("----> push register failed: " + s + " " + s1);
            }
        });
    }

    /**
     * Opens the search-history database once; getDaoSession and getDatabase return these same objects
     * for the life of the process.
     */
    private void initDatabase() {
        dbHelper = new SearchHistoryDaoMaster.DevOpenHelper(this, DB_NAME, null);
        database = dbHelper.getWritableDatabase();
        daoMaster = new SearchHistoryDaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    public SearchHistoryDaoSession getDaoSession() {
        return daoSession;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }
}
