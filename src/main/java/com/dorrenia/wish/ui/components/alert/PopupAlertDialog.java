/*
 * Shows a titled error message with a single OK button and returns the shown dialog so callers can
 * dismiss it themselves.
 */
package com.dorrenia.wish.ui.components.alert;

import android.app.AlertDialog;
import android.content.Context;

public class PopupAlertDialog {
    public static AlertDialog showError(Context context, String title, String message) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // The OK button has no listener, so pressing it only dismisses the dialog.
        dialog.show();
        return dialog;
    }
}
