package com.pelvinex.checkout.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;

public final class ButtonDrawables {
   private static final String BUTTON_FILE = "visa_checkout_button.png";

   /**
    * The button image saved in the app's files, if there is one.
    */
   public static Drawable getButtonDrawable(Context context) {
      File saved = new File(context.getFilesDir(), BUTTON_FILE);
      // Null when no file is saved. createFromPath can also give null for an undecodable image.
      return saved.exists() ? Drawable.createFromPath(saved.getPath()) : null;
   }
}
