package com.dorrenia.wish.api.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's optional fields: a missing or null field is null.
 */
class Json {
    static String optString(JSONObject json, String key) throws JSONException {
        // isNull is true both for a missing key and for a JSON null.
        return json.isNull(key) ? null : json.getString(key);
    }

    static JSONObject optObject(JSONObject json, String key) {
        // A value that is not an object also gives null.
        return json.isNull(key) ? null : json.optJSONObject(key);
    }
}
