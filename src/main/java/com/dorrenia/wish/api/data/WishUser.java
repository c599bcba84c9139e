/*
 * Holds a user's name, short name, Facebook id and Google id, read once from a JSON object and not
 * changed afterwards; it is Serializable, so it can be stored or passed as a whole.
 */
package com.dorrenia.wish.api.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class WishUser implements Serializable {
    private String name;
    private String shortName;
    private String fbId;
    private String googleId;

    /**
     * A key missing from the JSON leaves its field null rather than failing, and a non-string
     * value is kept as its string form.
     */
    public WishUser(JSONObject json) throws JSONException {
        this.name = json.optString("name", null);
        this.shortName = json.optString("short_name", null);
        this.fbId = json.optString("fb_id", null);
        this.googleId = json.optString("google_id", null);
    }

    public String getName() {
        return this.name;
    }

    public String getShortName() {
        return this.shortName;
    }

    public String getFbId() {
        return this.fbId;
    }

    public String getGoogleId() {
        return this.googleId;
    }
}
