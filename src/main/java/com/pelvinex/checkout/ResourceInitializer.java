package com.pelvinex.checkout;

import android.content.res.Resources;

import java.lang.reflect.Field;

/**
 * Reads every string of the library once through its R class, so a host that lacks one fails
 * when the checkout opens rather than in the middle of it.
 */
public class ResourceInitializer {
   public static void initialize(Resources resources) throws IllegalAccessException {
      for (Field field : R.string.class.getFields()) {
         // Each public int field of R.string is a resource id; getString throws
         // Resources.NotFoundException when the host lacks that string.
         resources.getString(field.getInt(null));
      }
   }
}
