package com.pelvinex.checkout.helper;

/**
 * Says whether a screen may clean up what the user entered. A step that is still running turns
 * it off; cleanup() and clear() turn it on again.
 */
public class CleanupHelper {
   /**
    * The one shared flag, reached through getInstance() or the static methods.
    */
   private static final CleanupHelper INSTANCE = new CleanupHelper();
   private boolean active = true;

   public static CleanupHelper getInstance() {
      return INSTANCE;
   }

   public void setActive(boolean active) {
      this.active = active;
   }

   /**
    * cleanup() and clear() both set the flag on; either one lifts setActive(false).
    */
   public static void cleanup() {
      INSTANCE.active = true;
   }

   public static void clear() {
      INSTANCE.active = true;
   }
}
