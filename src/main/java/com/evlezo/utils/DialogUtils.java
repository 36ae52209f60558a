/*
 * Builds and immediately shows AlertDialogs from an optional title, message and up to three
 * buttons, and separately prepares a progress dialog. The three show methods are shorthands that
 * pass nulls and true into buildDialog, so each of them follows one path. Each part is added only
 * when its text is non-null, and the dialog is then created. It gets a system alert window type
 * when the context is not an Activity, is wired with dismiss and show listeners, and is shown and
 * returned. createProgressDialog instead returns an unshown dialog that the caller must show.
 */
package com.evlezo.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

import com.evlezo.lifewzj.R;

public class DialogUtils {

    /**
     * Returns a dialog already on screen. A null button title omits that button even if a listener
     * is given, while a titled button with a null listener simply closes the dialog.
     */
    public static AlertDialog buildDialog(Context context, String title, String message,
                                          String positiveButtonTitle, DialogInterface.OnClickListener positiveButtonListener,
                                          String neutralButtonTitle, DialogInterface.OnClickListener neutralButtonListener,
                                          String negativeButtonTitle, DialogInterface.OnClickListener negativeButtonListener,
                                          DialogInterface.OnShowListener onShowListener, boolean isCancellable,
                                          DialogInterface.OnCancelListener onCancelListener, DialogInterface.OnDismissListener onDismissListener) {
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);

        if (title != null) {
            dlgBuilder.setTitle(title);
        }

        if (message != null) {
            dlgBuilder.setMessage(message);
        }

        if (positiveButtonTitle != null) {
            dlgBuilder.setPositiveButton(positiveButtonTitle, positiveButtonListener);
        }

        if (neutralButtonTitle != null) {
            dlgBuilder.setNeutralButton(neutralButtonTitle, neutralButtonListener);
        }

        if (negativeButtonTitle != null) {
            dlgBuilder.setNegativeButton(negativeButtonTitle, negativeButtonListener);
        }

        // The dialog is cancelable whatever isCancellable says; that flag only decides whether
        // onCancelListener is attached.
        dlgBuilder.setCancelable(true);
        if (isCancellable) {
            dlgBuilder.setOnCancelListener(onCancelListener);
        }

        AlertDialog dlg = dlgBuilder.create();
        if (!(context instanceof Activity)) {
            // A non-Activity context needs a system-level window to show the dialog
            dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        // Both listeners are set before show(), so the show listener fires for this first display.
        dlg.setOnDismissListener(onDismissListener);
        dlg.setOnShowListener(onShowListener);

        dlg.show();

        return dlg;
    }

    public static AlertDialog showDialog(Context context, String title, String bodyText,
                                         String positiveButtonTitle, DialogInterface.OnClickListener positiveButtonListener,
                                         String negativeBtnTitle, DialogInterface.OnClickListener negativeBtnListener) {
        return buildDialog(context, title, bodyText, positiveButtonTitle, positiveButtonListener, null, null,
                negativeBtnTitle, negativeBtnListener, null, true, null, null);
    }

    public static AlertDialog showMessageDialog(Context context, String title, String message) {
        return buildDialog(context, title, message, null, null, null, null,
                null, null, null, true, null, null);
    }

    public static AlertDialog showAlertDialog(Context context, String message) {
        // Single OK button with no listener, which only dismisses the dialog.
        return buildDialog(context, null, message, "OK", null, null, null,
                null, null, null, true, null, null);
    }

    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        // Back can cancel it but outside touches cannot; nothing here calls show().
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
        return progressDialog;
    }
}
