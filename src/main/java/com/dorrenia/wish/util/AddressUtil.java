package com.dorrenia.wish.util;

import java.util.Locale;

public class AddressUtil {
    /**
     * The country's name in the user's language, or the code itself when it names no country.
     */
    public static String getCountryName(String countryCode) {
        String name = new Locale("", countryCode).getDisplayCountry();
        return name.isEmpty() ? countryCode : name;
    }
}
