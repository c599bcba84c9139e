package com.pelvinex.checkout.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pelvinex.checkout.R;

public final class DialogFactory {
   private static final int CONFIRM_EXIT = 987650;

   /**
    * Builds the dialog a message identifier stands for, with the left button saying no and the
    * right one yes; an identifier with no message here gives no dialog.
    */
   public static AlertDialog createAlertDialog(Context context, int msgIdentifier, DialogInterface.OnClickListener left, DialogInterface.OnClickListener right, String value) {
      // Only CONFIRM_EXIT has a message, so callers must expect null for any other identifier.
      if (msgIdentifier != CONFIRM_EXIT) {
         return null;
      }
      // value is formatted into the message resource's placeholder.
      return new AlertDialog.Builder(context)
            .setMessage(context.getString(R.string.msg_confirm_exit, value))
            .setNegativeButton(R.string.bt_no, left)
            .setPositiveButton(R.string.bt_yes, right)
            .create();
   }
}
