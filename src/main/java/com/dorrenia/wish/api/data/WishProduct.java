/*
 * Parses a feed product. product_id, name and price are required, and so are each variation's
 * variation_id and name. already_recommended is optional, and without it the list is empty.
 * Variation has no constructor of its own; WishProduct's constructor fills its private fields
 * directly, which it can do as the enclosing class.
 */
package com.dorrenia.wish.api.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product of the feed with its price and the variations it comes in.
 */
public class WishProduct implements Serializable {
    private String productId;
    private String name;
    private WishLocalizedCurrencyValue price;
    private ArrayList<Variation> variations = new ArrayList<>();
    private ArrayList<String> alreadyRecommended = new ArrayList<>();

    public static class Variation implements Serializable {
        private String variationId;
        private String name;

        public String getVariationId() {
            return this.variationId;
        }

        public String getName() {
            return this.name;
        }
    }

    public WishProduct(JSONObject json) throws JSONException {
        this.productId = json.getString("product_id");
        this.name = json.getString("name");
        this.price = new WishLocalizedCurrencyValue(json.getJSONObject("price"));
        JSONArray variations = json.getJSONArray("variations");
        for (int i = 0; i < variations.length(); i++) {
            Variation variation = new Variation();
            // Each variation entry needs both keys, and one missing aborts the whole product with
            // JSONException.
            variation.variationId = variations.getJSONObject(i).getString("variation_id");
            variation.name = variations.getJSONObject(i).getString("name");
            this.variations.add(variation);
        }
        // optJSONArray gives null when the key is absent or not an array. The loop condition then
        // fails at once, leaving the list empty.
        JSONArray recommended = json.optJSONArray("already_recommended");
        for (int i = 0; recommended != null && i < recommended.length(); i++) {
            this.alreadyRecommended.add(recommended.getString(i));
        }
    }

    public String getProductId() {
        return this.productId;
    }

    public String getName() {
        return this.name;
    }

    public WishLocalizedCurrencyValue getPrice() {
        return this.price;
    }

    /**
     * Returns the live list, so a caller's changes alter this product.
     */
    public ArrayList<Variation> getVariations() {
        return this.variations;
    }

    /**
     * The Facebook ids of the friends the user already recommended this product to.
     */
    public ArrayList<String> getAlreadyRecommended() {
        // Returns the live list, so a caller's changes alter this product.
        return this.alreadyRecommended;
    }
}
