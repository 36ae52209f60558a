/*
 * Tests the user tab of the main screen against the test API server. It covers the profile name
 * and avatar, version and cache size, the about-us page, sign-out, clearing the cache, and how a
 * saved user is shown when the server rejects its token or cannot be reached. open() builds the
 * main screen and switches to the tab; confirm() presses the positive button of the latest alert
 * dialog. Each test sets up its own session, since setUp only resets Glide and starts the server.
 */
package com.evlezo.lifewzj;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evlezo.lifewzj.app.MainApplication;
import com.evlezo.lifewzj.app.UserSession;
import com.evlezo.lifewzj.model.bean.UserData;
import com.evlezo.lifewzj.ui._user.LoginActivity;
import com.evlezo.lifewzj.ui.activity.MainActivity;
import com.evlezo.lifewzj.ui.activity.WebActivity;
import com.evlezo.utils.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserPageTest {

    private Activity a;

    @Before
    public void setUp() throws Exception {
        // A new Glide for each test. Robolectric empties the main looper between tests, so an
        // avatar load whose answer was still queued there when an earlier test that opened this
        // tab ended (MainTabsTest) stays unfinished in the shared Glide's engine, and the same
        // avatar asked for again joins that load and never arrives.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        // tearDown is not public, hence the reflective access; it is static, so invoke takes null
        // as its target.
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        TestApi.server();
    }

    /** Opens the main screen and its user tab. */
    private void open() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.layout_main_user).performClick();
        // Runs the work queued by the tab switch before the test reads the tab's views.
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Confirms the dialog now showing. */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's action finish on the main looper before the test checks its effect.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void profileAboutUsAndSignOut() throws Exception {
        UserData user = TestApi.signIn();
        open();
        assertEquals("V 2.1.0", text(R.id.text_user_version));
        assertEquals("0MB", text(R.id.text_user_cache));
        ImageView head = (ImageView) a.findViewById(R.id.image_user_headpic);
        // The name arrives from the server and the avatar is loaded as a circular rounded
        // drawable, so the test waits for both.
        TestApi.await(() -> text(R.id.text_user_name).equals("用户8000") && head.getDrawable() instanceof RoundedBitmapDrawable);
        assertTrue(((RoundedBitmapDrawable) head.getDrawable()).isCircular());
        a.findViewById(R.id.layout_user_aboutus).performClick();
        Intent about = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
        // About us opens the web page screen with the about-us URL and title strings.
        assertEquals(a.getString(R.string.aboutus_url), about.getStringExtra("url"));
        assertEquals(a.getString(R.string.about_us), about.getStringExtra("title"));
        a.findViewById(R.id.text_user_sign_out).performClick();
        confirm();
        // Sign-out asks first; after confirming, the screen finishes and the login screen starts.
        TestApi.await(() -> a.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserSession.isLoggedIn());
        // The old token now gets a 401 from the server, so sign-out also ended the session there.
        assertTrue(TestApi.post("api/user/info", "token", user.getToken()).contains("\"errorCode\":401"));
    }

    @Test
    public void clearCacheAsksThenEmptiesTheDirectory() throws Exception {
        TestApi.signIn();
        File dir = new File(StorageUtils.getCacheDir(), "pic_share");
        dir.mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(new File(dir, "a.png"), "rw")) {
            // 1536 × 1024 bytes is 1536 KiB, which the tab shows as 1.5MB (1536 / 1024).
            f.setLength(1536 * 1024);
        }
        open();
        assertEquals("1.5MB", text(R.id.text_user_cache));
        a.findViewById(R.id.layout_user_cache).performClick();
        // The tap only asks; the size stays unchanged until the dialog is confirmed.
        assertEquals("1.5MB", text(R.id.text_user_cache));
        confirm();
        assertEquals("0MB", text(R.id.text_user_cache));
        // Clearing removes everything under the cache directory, including the pic_share folder.
        assertEquals(0, new File(StorageUtils.getCacheDir()).list().length);
    }

    @Test
    public void savedUserWhenOfflineErrorCodeOnFalseStatus() throws Exception {
        UserData user = new UserData();
        user.setUserId(7);
        user.setToken("nope");
        user.setName("本地用户");
        // A saved user whose token the server does not accept.
        UserSession.saveUser(MainApplication.getAppContext(), user);
        open();
        TestApi.await(() -> ShadowToast.shownToastCount() == 1);
        // The 401 answer is shown as an error-code toast, and the name stays empty.
        assertEquals("错误码：401", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.text_user_name));
        TestApi.stop();
        open();
        // With the server stopped, the tab shows the saved user's name.
        TestApi.await(() -> text(R.id.text_user_name).equals("本地用户"));
    }
}
