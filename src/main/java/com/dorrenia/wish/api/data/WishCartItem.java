/*
 * Parses one entry of the cart's items array. product_id, variation_id, name, quantity,
 * product_subtotal and available_gift_cards are required, and a missing one throws JSONException,
 * which fails the whole WishCart. variation_name, shipping_price_country and gift_card may be
 * absent or JSON null, and are then null.
 */
package com.dorrenia.wish.api.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One product variation in the cart, with its quantity, the gift card applied to it and the gift
 * cards the user could apply.
 */
public class WishCartItem implements Serializable {
    private String productId;
    private String variationId;
    private String name;
    private String variationName;
    private int quantity;
    private WishLocalizedCurrencyValue productSubtotal;
    private String shippingPriceCountry;
    private WishCredit giftCard;
    private ArrayList<WishCredit> availableGiftCards = new ArrayList<>();

    public WishCartItem(JSONObject json) throws JSONException {
        this.productId = json.getString("product_id");
        this.variationId = json.getString("variation_id");
        this.name = json.getString("name");
        this.variationName = Json.optString(json, "variation_name");
        // quantity is not range-checked, so zero or negative values pass through as sent.
        this.quantity = json.getInt("quantity");
        this.productSubtotal = new WishLocalizedCurrencyValue(json.getJSONObject("product_subtotal"));
        this.shippingPriceCountry = Json.optString(json, "shipping_price_country");
        JSONObject giftCard = Json.optObject(json, "gift_card");
        // A null gift card means none is applied to this item.
        this.giftCard = giftCard == null ? null : new WishCredit(giftCard);
        // An empty array gives an empty list, but a missing key throws.
        JSONArray giftCards = json.getJSONArray("available_gift_cards");
        for (int i = 0; i < giftCards.length(); i++) {
            // Each entry must carry id, title and amount, as WishCredit requires.
            this.availableGiftCards.add(new WishCredit(giftCards.getJSONObject(i)));
        }
    }

    public String getProductId() {
        return this.productId;
    }

    public String getVariationId() {
        return this.variationId;
    }

    public String getName() {
        return this.name;
    }

    public String getVariationName() {
        return this.variationName;
    }

    public int getQuantity() {
        return this.quantity;
    }

    public WishLocalizedCurrencyValue getProductSubtotal() {
        return this.productSubtotal;
    }

    public String getShippingPriceCountry() {
        return this.shippingPriceCountry;
    }

    public WishCredit getGiftCard() {
        return this.giftCard;
    }

    /**
     * Returns the live list, so a caller's changes alter this item.
     */
    public ArrayList<WishCredit> getAvailableGiftCards() {
        return this.availableGiftCards;
    }
}
