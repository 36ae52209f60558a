/*
 * Checks, under Robolectric, that UserSession answers from what was saved rather than from the
 * user it caches: each case saves a user, drops the cached user through restart and only then asks
 * the session.
 */
package com.evlezo.lifewzj;

import android.content.Context;

import com.evlezo.lifewzj.app.MainApplication;
import com.evlezo.lifewzj.app.UserSession;
import com.evlezo.lifewzj.model.bean.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    /**
     * The text a fresh UserData prints, with every "null" cut out; the checks expect a saved user
     * whose fields were unset to print exactly this.
     */
    private static final String EMPTY = new UserData().toString().replace("null", "");

    /** Drops the cached user, as a restart does, and answers the user loaded from the saved session. */
    static UserData restart() throws Exception {
        Field cached = UserSession.class.getDeclaredField("currentUser");
        cached.setAccessible(true);
        // The field is static, so the instance argument is ignored; if the field is renamed,
        // getDeclaredField throws and every test that restarts fails.
        cached.set(null, null);
        return UserSession.getCurrentUser();
    }

    private static boolean loggedInAfterRestart(int id, String token) throws Exception {
        UserData user = new UserData();
        user.setUserId(id);
        user.setToken(token);
        UserSession.saveUser(MainApplication.getAppContext(), user);
        restart();
        return UserSession.isLoggedIn();
    }

    @Test
    public void loggedInNeedsPositiveIdAndToken() throws Exception {
        assertFalse(loggedInAfterRestart(7, null));
        assertFalse(loggedInAfterRestart(7, ""));
        assertFalse(loggedInAfterRestart(0, "t"));
        assertFalse(loggedInAfterRestart(-3, "t"));
        // The last save used id -3, so this expects the id read back after the restart to be 0
        // rather than the negative value.
        assertEquals(0, UserSession.getCurrentUser().getUserId());
        // This passing case comes last, which shows that the earlier false answers come from the
        // id or the token and not from a session that can never log in.
        assertTrue(loggedInAfterRestart(7, "t"));
    }

    @Test
    public void saveFillsNullsIgnoresNullAndClearEndsTheSession() throws Exception {
        Context context = MainApplication.getAppContext();
        UserData user = new UserData();
        user.setUserId(-1);
        UserSession.saveUser(context, user);
        // user is never read again, so this passes only if saveUser rewrote the object it was
        // given.
        assertEquals(EMPTY, user.toString());
        assertEquals(EMPTY, restart().toString());
        TestApi.server();
        UserData signedIn = TestApi.signIn();
        UserSession.saveUser(context, null);
        // This passes only if signIn left its user saved and saving null overwrote nothing.
        assertEquals(signedIn.toString(), restart().toString());
        UserSession.clearUser(context);
        assertFalse(UserSession.isLoggedIn());
        assertEquals(EMPTY, restart().toString());
    }
}
