package com.pelvinex.checkout.e;

import java.util.ArrayList;
import java.util.List;

/**
 * The session's token and correlation id, and the ids of checkouts still pending.
 */
public final class SessionStore {
   private static final List<String> pendingIds = new ArrayList<>();
   private static String sessionToken;
   private static String correlationId;

   public static List<String> getPendingIds() {
      // Hands out the shared list itself; a change by one caller is seen by all.
      return pendingIds;
   }

   public static void setSessionToken(String token) {
      sessionToken = token;
   }

   public static void setCorrelationId(String id) {
      correlationId = id;
   }
}
