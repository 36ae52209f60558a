/*
 * Checks the update dialog built from version data. It shows the version and notes, a later button
 * that only closes it, and an update button that opens the update URL in a view intent. With a
 * forced update, the later button and its divider are hidden, and opening the URL is followed by
 * the app's exit.
 */
package com.evlezo.lifewzj;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evlezo.lifewzj.model.bean.UpdateVersionData;
import com.evlezo.lifewzj.ui._user.LoginActivity;
import com.evlezo.lifewzj.ui.dialog.UpdateVersionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateVersionDialogTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh login screen to host its
     * dialogs.
     */
    private final Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();

    private UpdateVersionDialog show(boolean force, String url) {
        // UpdateAndroid is an inner class, so it is created through an UpdateVersionData instance.
        UpdateVersionData.UpdateAndroid info = new UpdateVersionData().new UpdateAndroid();
        info.setVersion("2.2.0");
        info.setCharacter("修复问题");
        info.setForceUpdate(force);
        info.setUpdateUrl(url);
        UpdateVersionDialog dialog = new UpdateVersionDialog(screen, info);
        dialog.show();
        return dialog;
    }

    /**
     * Returns whether the dialog is still showing after the click.
     */
    private boolean click(UpdateVersionDialog dialog, int id) {
        dialog.findViewById(id).performClick();
        return dialog.isShowing();
    }

    @Test
    public void showsVersionAndNotesLaterClosesUpdateOpensUrl() {
        UpdateVersionDialog dialog = show(false, "http://127.0.0.1/app.apk");
        assertEquals("2.2.0\n修复问题\n以后再说\n立即更新\n", TestApi.texts(dialog.getWindow().getDecorView()));
        assertFalse(click(dialog, R.id.button_dialog_updateversion_later));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // A second dialog is shown because the first one was closed by the later button.
        assertFalse(click(show(false, "http://127.0.0.1/app.apk"), R.id.button_dialog_updateversion_update));
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/app.apk", view.getDataString());
        // A normal update only opens the URL; both the screen and the process stay.
        assertFalse(screen.isFinishing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void forcedUpdateHidesLaterAndExitsAfterOpeningUrl() {
        // With a blank URL, the forced update button closes the dialog without starting anything
        // or killing the process.
        UpdateVersionDialog dialog = show(true, " ");
        assertEquals(View.GONE, dialog.findViewById(R.id.button_dialog_updateversion_later).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.view_dialog_updateversion_interval).getVisibility());
        assertFalse(click(dialog, R.id.button_dialog_updateversion_update));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        click(show(true, "http://127.0.0.1/app.apk"), R.id.button_dialog_updateversion_update);
        assertEquals("http://127.0.0.1/app.apk", shadowOf(screen).getNextStartedActivity().getDataString());
        // AppLaunchTest.assertExited checks how the screen exits after a forced update with a real
        // URL.
        AppLaunchTest.assertExited(screen);
    }
}
