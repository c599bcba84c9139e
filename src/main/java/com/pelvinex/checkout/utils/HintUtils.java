package com.pelvinex.checkout.utils;

public final class HintUtils {
   /**
    * A field without a hint shows none.
    */
   public static CharSequence formatHint(String hint) {
      // Null becomes empty text, so callers need no null check.
      return hint == null ? "" : hint;
   }
}
