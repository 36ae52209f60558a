/*
 * Robolectric tests of app start and fatal exits. LaunchActivity sends a blank saved user to
 * LoginActivity and a signed-in user to MainActivity. A refused service check or an unreachable
 * server must end in a non-cancelable dialog whose positive button finishes the screen and kills
 * the process. NAME_ASCENDING runs the tests alphabetically: newUser, signedIn, then unreachable.
 * assertExited is shared with ExitTest.
 */
package com.evlezo.lifewzj;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.evlezo.lifewzj.app.MainApplication;
import com.evlezo.lifewzj.app.UserSession;
import com.evlezo.lifewzj.model.bean.UserData;
import com.evlezo.lifewzj.ui._user.LoginActivity;
import com.evlezo.lifewzj.ui.activity.LaunchActivity;
import com.evlezo.lifewzj.ui.activity.MainActivity;
import com.network.okhttp.OkHttpUtils;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppLaunchTest {

    @Test
    public void newUserStartOpensLogin() {
        // Saving an empty UserData makes the launch treat the user as new.
        UserSession.saveUser(MainApplication.getAppContext(), new UserData());
        Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is expected to be opened with isUpdate set to true.
        assertTrue(next.getBooleanExtra("isUpdate", false));
        assertTrue(launcher.isFinishing());
        // The launch must also leave the database open and the HTTP client set, which checks that
        // application setup ran.
        assertTrue(MainApplication.getInstance().getDatabase().isOpen());
        assertNotNull(OkHttpUtils.getClient());
    }

    @Test
    public void signedInStartOpensMainAndTheRefusedCheckExits() throws Exception {
        TestApi.server();
        TestApi.signIn();
        Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The test expects MainActivity's start to end in the app_service_nonactivated exit
        // dialog.
        assertExitDialog(R.string.app_service_nonactivated, main);
    }

    @Test
    public void unreachableServerShowsNetworkErrorAndExits() throws Exception {
        // The server is stopped so LoginActivity's request fails, and the finally block restarts
        // it even if an assertion fails.
        TestApi.stop();
        try {
            Intent start = new Intent(MainApplication.getAppContext(), LoginActivity.class).putExtra("isUpdate", true);
            assertExitDialog(R.string.network_error_toast, Robolectric.buildActivity(LoginActivity.class, start).setup().get());
        } finally {
            TestApi.server();
        }
    }

    private static void assertExitDialog(int message, Activity screen) throws Exception {
        // The dialog appears only after an asynchronous response, so the test polls for it instead
        // of checking at once.
        TestApi.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Non-cancelable means the back key cannot dismiss the dialog, so the positive button is
        // the only way out.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing follows the click asynchronously, so the test waits for it before checking the
        // kill.
        TestApi.await(screen::isFinishing);
        assertExited(screen);
    }

    /** Every given screen finishes and the process is killed, as AppManager.exitApp does. */
    static void assertExited(Activity... screens) {
        for (Activity screen : screens) {
            assertTrue(screen.isFinishing());
        }
        // ShadowProcess records the kill of the current pid instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
