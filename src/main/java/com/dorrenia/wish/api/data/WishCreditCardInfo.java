/*
 * Parses a card saved with a processor. last_four_digits is required, card_art may be absent or
 * JSON null and is then null, and card_type picks the enum constant.
 */
package com.dorrenia.wish.api.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A card saved with a card processor; only its last four digits are known here.
 */
public class WishCreditCardInfo implements Serializable {
    public enum CardType {
        Visa,
        MasterCard,
        AmericanExpress,
        Discover,
        Unknown
    }

    private String lastFourDigits;
    private String cardArt;
    private CardType cardType;

    public WishCreditCardInfo(JSONObject json) throws JSONException {
        this.lastFourDigits = json.getString("last_four_digits");
        this.cardArt = Json.optString(json, "card_art");
        // A missing card_type falls back to Unknown. A name outside the enum, or in a different
        // case, makes valueOf throw IllegalArgumentException.
        this.cardType = CardType.valueOf(json.optString("card_type", "Unknown"));
    }

    public String getLastFourDigits() {
        return this.lastFourDigits;
    }

    public String getCardArt() {
        return this.cardArt;
    }

    public CardType getCardType() {
        return this.cardType;
    }
}
