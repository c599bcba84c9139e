/*
 * Parses the server's cart JSON into a Serializable value object. It reads the processor, one
 * WishCartItem per items entry, the item count, each amount as WishLocalizedCurrencyValue, and the
 * offer texts and offers. Required keys use the get methods, so a missing one throws JSONException
 * and no cart is built. Optional keys go through Json.optObject and Json.optString, and become
 * null when they are absent or JSON null. After construction only getters exist, but getItems
 * hands out the live list.
 */
package com.dorrenia.wish.api.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user's cart as the server priced it: items, totals, discounts, offers and the card
 * processor that takes its payment.
 */
public class WishCart implements Serializable {
    /**
     * Constant names must match the server's payment_processor string exactly, case included,
     * because valueOf does the lookup.
     */
    public enum PaymentProcessor {
        Stripe,
        Braintree,
        Balanced,
        Adyen,
        Ebanx
    }

    private PaymentProcessor paymentProcessor;
    private ArrayList<WishCartItem> items = new ArrayList<>();
    private int totalItemCount;
    private WishLocalizedCurrencyValue subtotal;
    private WishLocalizedCurrencyValue shippingPrice;
    private WishLocalizedCurrencyValue credit;
    private WishLocalizedCurrencyValue wishCashApplied;
    private WishLocalizedCurrencyValue specialOfferApplied;
    private WishLocalizedCurrencyValue total;
    private String shippingOfferTitle;
    private String shippingOfferText;
    private WishCartOffer checkoutOffer;
    private WishCartOffer addToCartOfferApplied;
    private boolean hasGoogleOffer;

    public WishCart(JSONObject json) throws JSONException {
        // An unknown or differently cased name throws IllegalArgumentException from valueOf rather
        // than JSONException.
        this.paymentProcessor = PaymentProcessor.valueOf(json.getString("payment_processor"));
        JSONArray items = json.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            // Items keep the server's order, and one malformed item fails the whole cart.
            this.items.add(new WishCartItem(items.getJSONObject(i)));
        }
        // Taken as sent; it is never recomputed from items or their quantities.
        this.totalItemCount = json.getInt("total_item_count");
        this.subtotal = new WishLocalizedCurrencyValue(json.getJSONObject("subtotal"));
        this.shippingPrice = new WishLocalizedCurrencyValue(json.getJSONObject("shipping_price"));
        // credit and wish_cash_applied are required like subtotal, so a cart without them fails
        // even when they would be zero.
        this.credit = new WishLocalizedCurrencyValue(json.getJSONObject("credit"));
        this.wishCashApplied = new WishLocalizedCurrencyValue(json.getJSONObject("wish_cash_applied"));
        // special_offer_applied, checkout_offer and add_to_cart_offer_applied stay null when
        // absent, so callers must check their getters before use.
        JSONObject specialOffer = Json.optObject(json, "special_offer_applied");
        this.specialOfferApplied = specialOffer == null ? null : new WishLocalizedCurrencyValue(specialOffer);
        this.total = new WishLocalizedCurrencyValue(json.getJSONObject("total"));
        this.shippingOfferTitle = Json.optString(json, "shipping_offer_title");
        this.shippingOfferText = Json.optString(json, "shipping_offer_text");
        JSONObject checkoutOffer = Json.optObject(json, "checkout_offer");
        this.checkoutOffer = checkoutOffer == null ? null : new WishCartOffer(checkoutOffer);
        JSONObject addToCartOffer = Json.optObject(json, "add_to_cart_offer_applied");
        this.addToCartOfferApplied = addToCartOffer == null ? null : new WishCartOffer(addToCartOffer);
        // A missing key gives false.
        this.hasGoogleOffer = json.optBoolean("has_google_offer");
    }

    public PaymentProcessor getPaymentProcessor() {
        return this.paymentProcessor;
    }

    /**
     * Returns the list itself, so a caller's changes alter this cart.
     */
    public ArrayList<WishCartItem> getItems() {
        return this.items;
    }

    public int getTotalItemCount() {
        return this.totalItemCount;
    }

    public WishLocalizedCurrencyValue getSubtotal() {
        return this.subtotal;
    }

    public WishLocalizedCurrencyValue getShippingPrice() {
        return this.shippingPrice;
    }

    public WishLocalizedCurrencyValue getCredit() {
        return this.credit;
    }

    public WishLocalizedCurrencyValue getWishCashApplied() {
        return this.wishCashApplied;
    }

    public WishLocalizedCurrencyValue getSpecialOfferApplied() {
        return this.specialOfferApplied;
    }

    public WishLocalizedCurrencyValue getTotal() {
        return this.total;
    }

    public String getShippingOfferTitle() {
        return this.shippingOfferTitle;
    }

    public String getShippingOfferText() {
        return this.shippingOfferText;
    }

    public WishCartOffer getCheckoutOffer() {
        return this.checkoutOffer;
    }

    public WishCartOffer getAddToCartOfferApplied() {
        return this.addToCartOfferApplied;
    }

    public boolean hasGoogleOffer() {
        return this.hasGoogleOffer;
    }
}
