package com.evlezo.lifewzj;

import android.app.Activity;
import android.content.Intent;

import com.evlezo.lifewzj.app.MainApplication;
import com.evlezo.lifewzj.app.UserSession;
import com.evlezo.lifewzj.model.bean.UserData;
import com.evlezo.lifewzj.ui._user.LoginActivity;
import com.evlezo.lifewzj.ui.activity.LaunchActivity;
import com.network.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void newUserStartOpensLogin() {
        UserSession.saveUser(MainApplication.getAppContext(), new UserData());
        Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isUpdate", false));
        assertTrue(launcher.isFinishing());
        assertTrue(MainApplication.getInstance().getDatabase().isOpen());
        assertNotNull(OkHttpUtils.getClient());
    }
}
