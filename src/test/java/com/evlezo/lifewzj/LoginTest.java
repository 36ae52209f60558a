/*
 * Tests the WeChat and phone login screens against TestApi's server. setUp saves an empty
 * UserData, so each test starts with no session, and tearDown clears the UMShareAPI union id so it
 * does not carry into the next test. Both flows finish in assertLoggedIn. It checks that
 * MainActivity was started and that the session, reloaded as after a restart, matches the server's
 * user info for the saved token.
 */
package com.evlezo.lifewzj;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.evlezo.lifewzj.app.MainApplication;
import com.evlezo.lifewzj.app.UserSession;
import com.evlezo.lifewzj.model.bean.UserData;
import com.evlezo.lifewzj.model.bean.UserInfo;
import com.evlezo.lifewzj.ui._user.LoginActivity;
import com.evlezo.lifewzj.ui._user.LoginPhoneActivity;
import com.evlezo.lifewzj.ui.activity.MainActivity;
import com.evlezo.utils.JsonUtils;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        TestApi.server();
        UserSession.saveUser(MainApplication.getAppContext(), new UserData());
    }

    @After
    public void tearDown() {
        UMShareAPI.setUnionId(null);
    }

    @Test
    public void wechatLoginSavesTheServersUserAndOpensMain() throws Exception {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button wechat = (Button) screen.findViewById(R.id.button_login_wechat);
        wechat.performClick();
        shadowOf(getMainLooper()).idle();
        // With no union id set, the WeChat click starts nothing and the screen stays open.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        UMShareAPI.setUnionId("union-7");
        wechat.performClick();
        TestApi.await(screen::isFinishing);
        // A WeChat user has no mobile number, so the saved mobile is empty.
        assertLoggedIn(screen, "");
    }

    @Test
    public void phoneLoginChecksInputCountsDownAndLogsInWithTheIssuedCode() throws Exception {
        LoginPhoneActivity screen = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        EditText phone = (EditText) screen.findViewById(R.id.edit_loginphone_phone);
        EditText code = (EditText) screen.findViewById(R.id.edit_loginphone_verifycode);
        Button getCode = (Button) screen.findViewById(R.id.button_loginphone_getverify);
        Button login = (Button) screen.findViewById(R.id.button_loginphone_login);
        // An empty phone field is rejected first, then a well-formed but unaccepted number gets
        // the incorrect-phone toast.
        assertToast(getCode, R.string.enter_phone_number);
        phone.setText("12800138000");
        assertToast(getCode, R.string.toast_incorrect_phone);
        phone.setText(TestApi.MOBILE);
        getCode.performClick();
        // The button turns unclickable once the code request is under way; lastCode then reads the
        // code the server issued for that number.
        TestApi.await(() -> !getCode.isClickable());
        String issued = TestApi.server().lastCode(TestApi.MOBILE);
        // The label shows 30s or 29s, depending on whether a tick has already passed.
        assertTrue(getCode.getText().toString().matches("(30|29)s"));
        // After 29.5 s the button is still locked; 1 s more (30.5 s in all) re-enables it and
        // restores its label, so the countdown lasts 30 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(29500));
        assertFalse(getCode.isClickable());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(getCode.isClickable());
        assertEquals(screen.getString(R.string.get_verification_code), getCode.getText().toString());

        assertToast(login, R.string.enter_verification_code);
        code.setText("12345");
        // Five digits fail the local check before any request is made.
        assertToast(login, R.string.toast_incorrect_verification);
        // Picks a six-digit code that differs from the issued one, so the server rejects it with
        // error 1002 and the screen stays open.
        code.setText(issued.equals("000000") ? "111111" : "000000");
        login.performClick();
        String wrongCode = screen.getString(R.string.toast_error_code, 1002);
        TestApi.await(() -> wrongCode.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        code.setText(issued);
        login.performClick();
        TestApi.await(screen::isFinishing);
        assertLoggedIn(screen, TestApi.MOBILE);
    }

    private static void assertToast(Button button, int message) {
        button.performClick();
        assertEquals(button.getContext().getString(message), ShadowToast.getTextOfLatestToast());
    }

    /** MainActivity opens and the saved session, read again as at a restart, is the server's user. */
    private static void assertLoggedIn(Activity screen, String mobile) throws Exception {
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        UserData saved = UserSessionTest.restart();
        assertEquals(mobile, saved.getMobile());
        // Compares string forms, so every saved field must equal the server's user data.
        UserInfo server = JsonUtils.fromJson(TestApi.post("api/user/info", "token", saved.getToken()), UserInfo.class);
        assertEquals(server.getData().toString(), saved.toString());
    }
}
