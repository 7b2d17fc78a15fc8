/*
 * Wraps AlertDialog.Builder for the app's screens. Each public method fixes some of the options
 * and delegates to the single private show, which attaches the buttons and reports presses through
 * AlertDialogCallback. The last dialog shown is kept in alertDialog so dismissAlertDialog can
 * close it; only that latest one is reachable this way.
 */
package com.solvitec.ofis;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds the app's alert dialogs. The chosen button is reported to the callback as "POSITIVE" (the
 * last button), "BOOK" (the middle one) or "NEGATIVE"; each button also closes the dialog.
 */
public class CustomDialogs {

    private final Context context;
    /**
     * Reassigned by every show, so it refers to the most recent dialog only.
     */
    private AlertDialog alertDialog;

    public CustomDialogs(Context context) {
        this.context = context;
    }

    public interface AlertDialogCallback {
        void buttonPressed(String command);
    }

    public void createUniversalDialogWithHorizontalButtons(String title, String message, boolean showNegativeButton,
                                                           String negativeText, String positiveText, AlertDialogCallback callback) {
        // Always shows the title, with no middle button, and the dialog can be cancelled.
        show(true, title, message, showNegativeButton, negativeText, null, positiveText, true, callback);
    }

    public void createUniversalDialog(boolean showTitle, String title, String message, boolean showNegativeButton,
                                      String negativeText, String positiveText, AlertDialogCallback callback) {
        show(showTitle, title, message, showNegativeButton, negativeText, null, positiveText, true, callback);
    }

    /**
     * As createUniversalDialog, but only a button closes it.
     */
    public void createNonCancelableUniversalDialog(boolean showTitle, String title, String message, boolean showNegativeButton,
                                       String negativeText, String positiveText, AlertDialogCallback callback) {
        show(showTitle, title, message, showNegativeButton, negativeText, null, positiveText, false, callback);
    }

    /**
     * Three buttons: negative, the middle one ("BOOK") and the positive one.
     */
    public void createUniversalDialogWithMiddleButton(boolean showTitle, String title, String message, boolean showNegativeButton,
                                       String negativeText, String middleText, String positiveText, AlertDialogCallback callback) {
        show(showTitle, title, message, showNegativeButton, negativeText, middleText, positiveText, true, callback);
    }

    /**
     * One button, and no way around it: the dialog can't be cancelled.
     */
    public void accessDeniedDialog(boolean showTitle, String title, String message, String buttonText, AlertDialogCallback callback) {
        show(showTitle, title, message, false, null, null, buttonText, false, callback);
    }

    public void errorAlertDialog(String title, String message) {
        // A single "Ok" button whose press is ignored. The empty lambda is needed because show
        // wires the positive button to callback with no null check.
        show(true, title, message, false, null, null, "Ok", true, command -> {
        });
    }

    public void dismissAlertDialog() {
        // This is null before the first show, and isShowing skips a dialog that is already closed.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    private void show(boolean showTitle, String title, String message, boolean showNegativeButton, String negativeText,
                      String middleText, String positiveText, boolean cancelable, AlertDialogCallback callback) {
        // Every dialog gets the positive button. With cancelable false, back-press and
        // touch-outside no longer close the dialog, so a button is the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, (dialog, which) -> callback.buttonPressed("POSITIVE"));
        if (showTitle) {
            builder.setTitle(title);
        }
        // negativeText is read only when the flag is set, which is why accessDeniedDialog and
        // errorAlertDialog can pass null.
        if (showNegativeButton) {
            builder.setNegativeButton(negativeText, (dialog, which) -> callback.buttonPressed("NEGATIVE"));
        }
        // A non-null middleText, not a flag, decides the middle button. Only
        // createUniversalDialogWithMiddleButton passes one, and the button reports "BOOK" whatever
        // its label says.
        if (middleText != null) {
            builder.setNeutralButton(middleText, (dialog, which) -> callback.buttonPressed("BOOK"));
        }
        // builder.show() builds and displays the dialog in one step and returns it; the result is
        // kept for dismissAlertDialog.
        alertDialog = builder.show();
    }
}
