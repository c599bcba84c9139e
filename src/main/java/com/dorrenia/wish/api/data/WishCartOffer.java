package com.dorrenia.wish.api.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A time-limited offer on the cart: the checkout offer, or the offer that adding an item applied.
 */
public class WishCartOffer implements Serializable {
    private String offerId;
    private String title;
    private String message;
    private long expiry;

    public WishCartOffer(JSONObject json) throws JSONException {
        this.offerId = json.getString("offer_id");
        this.title = json.getString("title");
        this.message = Json.optString(json, "message");
        // The server sends seconds, stored here as milliseconds: 1,500 s becomes 1,500,000 ms.
        this.expiry = json.getLong("expiry") * 1000;
    }

    public String getOfferId() {
        return this.offerId;
    }

    public String getTitle() {
        return this.title;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * Milliseconds left until the offer ends, or 0 once it has ended.
     */
    public long getTimeRemaining() {
        // Uses the device clock. With 30,000 ms left it returns 30,000; past the expiry it returns
        // 0, never a negative value.
        return Math.max(0, this.expiry - System.currentTimeMillis());
    }

    /**
     * Also true at the exact moment of expiry.
     */
    public boolean isExpired() {
        return getTimeRemaining() == 0;
    }
}
