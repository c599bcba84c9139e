package com.pelvinex.checkout.l;

public enum Language {
   ENGLISH("en"),
   FRENCH("fr");

   private final String code;

   Language(String code) {
      this.code = code;
   }

   /**
    * Languages the checkout does not have fall back to English.
    */
   public static Language fromCode(String code) {
      for (Language language : values()) {
         // Codes compare case-sensitively, so "EN" or a null code falls back to English.
         if (language.code.equals(code)) {
            return language;
         }
      }
      return ENGLISH;
   }
}
