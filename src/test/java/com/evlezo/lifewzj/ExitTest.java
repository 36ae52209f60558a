/*
 * Checks the press-back-twice-to-exit rule of the login and main screens on a fake clock: a back
 * press 2001 ms after the previous one only shows the press-again toast, while one 1999 ms after
 * it exits, as AppLaunchTest.assertExited judges.
 */
package com.evlezo.lifewzj;

import android.app.Activity;
import android.view.KeyEvent;

import com.evlezo.lifewzj.ui._user.LoginActivity;
import com.evlezo.lifewzj.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The screens' classes are instrumented so that their System.currentTimeMillis() reads the fake clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.evlezo.lifewzj.ui")
public class ExitTest {

    @Test
    public void secondBackPressWithinTwoSecondsExits() {
        for (Class<? extends Activity> type : new Class[]{LoginActivity.class, MainActivity.class}) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            // Clears the kill record left by the previous screen's exit, or assertFalse(wasKilled)
            // would fail at once.
            ShadowProcess.clearKilledProcesses();
            ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
            assertToastOnBack(screen, 1);
            // Just past two seconds, so this press counts as a first press again: a second toast,
            // no exit.
            ShadowSystemClock.advanceBy(Duration.ofMillis(2001));
            assertToastOnBack(screen, 2);
            // Within two seconds of the last press, so this one exits.
            ShadowSystemClock.advanceBy(Duration.ofMillis(1999));
            back(screen);
            AppLaunchTest.assertExited(screen);
            // Resets the toast count, so the next screen's expected counts start again at 1.
            ShadowToast.reset();
        }
    }

    private static void back(Activity screen) {
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * toasts is the running total since the last reset, and the press must leave the screen
     * running and the process alive.
     */
    private static void assertToastOnBack(Activity screen, int toasts) {
        back(screen);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(screen.getString(R.string.press_again_to_quit), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
