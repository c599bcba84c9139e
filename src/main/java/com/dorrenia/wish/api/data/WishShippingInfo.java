/*
 * Parses an address whose fields may each be absent or JSON null, and renders it as envelope-style
 * text. parse reads the address object under a given key of a server answer. getFormattedString
 * builds its lines through join and appendLine, so empty or null parts leave no blank lines and no
 * stray separators. The country line turns the code into a name through AddressUtil.
 */
package com.dorrenia.wish.api.data;

import com.dorrenia.wish.util.AddressUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The user's shipping address.
 */
public class WishShippingInfo implements Serializable {
    private String name;
    private String streetAddressLineOne;
    private String streetAddressLineTwo;
    private String city;
    private String state;
    private String zipCode;
    private String countryCode;
    private String phoneNumber;

    public WishShippingInfo(JSONObject json) throws JSONException {
        this.name = Json.optString(json, "name");
        this.streetAddressLineOne = Json.optString(json, "street_address_line_one");
        this.streetAddressLineTwo = Json.optString(json, "street_address_line_two");
        this.city = Json.optString(json, "city");
        this.state = Json.optString(json, "state");
        this.zipCode = Json.optString(json, "zipcode");
        this.countryCode = Json.optString(json, "country_code");
        this.phoneNumber = Json.optString(json, "phone_number");
    }

    /**
     * The address in the answer under the key, or null when the answer has none.
     */
    public static WishShippingInfo parse(JSONObject answer, String key) throws JSONException {
        // optObject gives null for an absent key, for JSON null, and for a value that is not an
        // object.
        JSONObject json = Json.optObject(answer, key);
        return json == null ? null : new WishShippingInfo(json);
    }

    public String getName() {
        return this.name;
    }

    public String getStreetAddressLineOne() {
        return this.streetAddressLineOne;
    }

    public String getStreetAddressLineTwo() {
        return this.streetAddressLineTwo;
    }

    public String getCity() {
        return this.city;
    }

    public String getState() {
        return this.state;
    }

    public String getZipCode() {
        return this.zipCode;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    /**
     * The address on several lines, as on an envelope; parts left empty are skipped.
     */
    public String getFormattedString() {
        StringBuilder builder = new StringBuilder();
        appendLine(builder, this.name);
        appendLine(builder, this.streetAddressLineOne);
        appendLine(builder, this.streetAddressLineTwo);
        // City and state join with a comma, then the zip joins with a space. Springfield, IL,
        // 62701 gives Springfield, IL 62701; with no state it is Springfield 62701; with only the
        // zip it is just 62701.
        String cityLine = join(join(this.city, this.state, ", "), this.zipCode, " ");
        appendLine(builder, cityLine);
        // Skipped when there is no country code.
        appendLine(builder, this.countryCode == null ? null : AddressUtil.getCountryName(this.countryCode));
        return builder.toString();
    }

    /**
     * Returns second when first is empty and first when second is empty, so the separator only
     * ever sits between two non-empty parts. Both empty gives second as it stands, null or empty,
     * which appendLine then drops.
     */
    private static String join(String first, String second, String separator) {
        if (first == null || first.isEmpty()) {
            return second;
        }
        return second == null || second.isEmpty() ? first : first + separator + second;
    }

    private static void appendLine(StringBuilder builder, String line) {
        if (line != null && !line.isEmpty()) {
            // A newline goes before every line but the first, so the text has no leading or
            // trailing break. An address with every part empty gives an empty string.
            builder.append(builder.length() > 0 ? "\n" : "").append(line);
        }
    }
}
