package com.evlezo.lifewzj;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlezo.lifewzj.app.MainApplication;
import com.evlezo.lifewzj.app.UserSession;
import com.evlezo.lifewzj.model.bean.UserData;
import com.evlezo.lifewzj.model.bean.UserInfo;
import com.evlezo.utils.JsonUtils;

import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Callable;

import apiserver.ApiServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the API stand-in on the port of the "lifewzj.api" setting that the build passes to
 * AppConfig, a signed-in user, and waiting for the asynchronous callbacks.
 */
public final class TestApi {

    public static final String MOBILE = "13800138000";
    private static ApiServer server;

    public static synchronized ApiServer server() throws Exception {
        if (server == null) {
            server = ApiServer.start(URI.create(System.getProperty("lifewzj.api")).getPort());
        }
        return server;
    }

    /** Stops the stand-in; the next server() starts it again on the same port. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Logs in by verify code on the stand-in and saves the session as the login screens do. */
    public static UserData signIn() throws Exception {
        post("api/user/verifyCode", "mobile", MOBILE);
        UserData user = JsonUtils.fromJson(post("api/user/loginByVerifyCode", "mobile", MOBILE,
                "verifyCode", server.lastCode(MOBILE)), UserInfo.class).getData();
        UserSession.saveUser(MainApplication.getAppContext(), user);
        return user;
    }

    /** A form POST straight to the stand-in (not through the app), answering the body. */
    public static String post(String path, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url(server().baseUrl() + path).post(form.build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /**
     * Runs the main looper until done holds, at most 20 s (slow machines). The fake clock moves
     * 1 ms a task and 10 ms a round, so pull-to-refresh scrolling (which reposts itself until its
     * Scroller's time is up) and delayed tasks come to an end; a plain idle() would never return
     * from such a scroll.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            for (int i = 0; i < 200 && !looper.isIdle(); i++) {
                looper.runOneTask();
                ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    /** The texts of the visible TextViews under view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }
}
