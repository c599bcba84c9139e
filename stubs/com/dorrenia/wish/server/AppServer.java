package com.dorrenia.wish.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app server, which can't be had here: a plain HTTP server on a free local port
 * holding one user's state in memory, seeded from stubs/app-server.json. It answers the endpoints
 * that the app's services call, under /api/, with {"code": 0, "data": {...}} or a non-zero code
 * and a message. start() points the app at it.
 */
public class AppServer {
    public static final String DATA_FILE = "stubs/app-server.json";

    private HttpServer server;
    private JSONObject state;
    private List<Map<String, String>> received = new ArrayList<>();

    public static AppServer start() throws IOException, JSONException {
        AppServer appServer = new AppServer();
        appServer.state = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
        appServer.server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        appServer.server.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                appServer.answer(exchange);
            }
        });
        appServer.server.start();
        System.setProperty("wish.api.base", "localhost:" + appServer.server.getAddress().getPort());
        return appServer;
    }

    public void stop() {
        this.server.stop(0);
    }

    /**
     * The user's state: tests and starts may change it (experiment buckets, saved data) before
     * the app asks.
     */
    public JSONObject getState() {
        return this.state;
    }

    /**
     * The form fields of each request received, with its endpoint under "endpoint".
     */
    public synchronized List<Map<String, String>> getReceived() {
        return new ArrayList<>(this.received);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int split = pair.indexOf('=');
            if (split > 0) {
                params.put(URLDecoder.decode(pair.substring(0, split), "UTF-8"), URLDecoder.decode(pair.substring(split + 1), "UTF-8"));
            }
        }
        String endpoint = exchange.getRequestURI().getPath().substring("/api/".length());
        params.put("endpoint", endpoint);

        String response;
        try {
            synchronized (this) {
                this.received.add(params);
                response = new JSONObject().put("code", 0).put("data", handle(endpoint, params)).toString();
            }
        } catch (RequestException e) {
            response = "{\"code\": 1, \"msg\": " + JSONObject.quote(e.getMessage()) + "}";
        } catch (JSONException e) {
            response = "{\"code\": 2}";
        }
        byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JSONObject handle(String endpoint, Map<String, String> params) throws JSONException, RequestException {
        switch (endpoint) {
            case "user-status":
                return userStatus();
            case "get-cart":
                return cartAnswer();
            case "update-cart":
                return updateCart(params);
            case "apply-gift-card":
                return applyGiftCard(params);
            case "update-shipping-info":
                return updateShippingInfo(params);
            case "update-billing-info":
                return updateBillingInfo(params);
            case "get-feed":
                return feed();
            case "recommend-product":
                return recommendProduct(params);
            case "recommend-feed":
                return recommendFeed(params);
            case "invite-users":
                return inviteUsers(params);
            case "pay-stripe":
            case "pay-balanced":
            case "pay-adyen":
            case "pay-ebanx":
            case "pay-braintree":
                return payWithCard(endpoint.substring("pay-".length()), params);
            case "pay-google-wallet-braintree":
            case "pay-google-wallet-stripe":
                return payWithWallet(endpoint.substring("pay-".length()), params);
            case "pay-paypal":
                return payWithPayPal();
            case "pre-verify-paypal":
                updateShippingInfo(params);
                return cartAnswer();
            case "verify-paypal":
                return verifyPayPal(params);
            case "update-boleto-info":
                return updateBoletoInfo(params);
            case "pay-boleto":
                if (this.state.getJSONObject("billing").isNull("boleto")) {
                    throw new RequestException("Please add your boleto details.");
                }
                return placeOrder("boleto", null);
            case "pay-family":
                if (params.get("family_name") == null || params.get("family_email") == null || !params.get("family_email").contains("@")) {
                    throw new RequestException("Please tell us who will pay.");
                }
                return placeOrder("family", null);
            case "update-visa-checkout-billing-info":
                return updateVisaCheckoutBillingInfo(params);
            case "mark-visa-checkout-transaction":
                return markVisaCheckoutTransaction(params);
            default:
                throw new RequestException("Unknown endpoint " + endpoint);
        }
    }

    private JSONObject userStatus() throws JSONException {
        JSONObject status = new JSONObject();
        status.put("user", this.state.getJSONObject("user"));
        status.put("experiments", this.state.getJSONObject("experiments"));
        status.put("gwallet_offer_text", this.state.opt("gwallet_offer_text"));
        status.put("stripe_key", this.state.opt("stripe_key"));
        status.put("visa_checkout_api_key", this.state.opt("visa_checkout_api_key"));
        status.put("payment_test_mode", this.state.optBoolean("payment_test_mode"));
        return status;
    }

    /**
     * The cart as the app shows it, priced from the products: each item's subtotal and the gift
     * card on it, shipping (free from the shipping offer's minimum), the special offer (from its
     * minimum), the cash credit up to what is left, and the total.
     */
    private JSONObject cart() throws JSONException {
        JSONArray lines = this.state.getJSONArray("cart");
        JSONArray items = new JSONArray();
        double subtotal = 0;
        double shipping = 0;
        double credit = 0;
        int count = 0;
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject variation = variation(line.getString("variation_id"));
            int quantity = line.getInt("quantity");
            double itemSubtotal = variation.getDouble("price") * quantity;
            JSONObject item = new JSONObject()
                    .put("product_id", variation.getString("product_id"))
                    .put("variation_id", variation.getString("variation_id"))
                    .put("name", variation.getString("product_name"))
                    .put("variation_name", variation.getString("name"))
                    .put("quantity", quantity)
                    .put("product_subtotal", money(itemSubtotal))
                    .put("available_gift_cards", availableGiftCards());
            JSONObject giftCard = giftCard(line.optString("gift_card_id"));
            if (giftCard != null) {
                item.put("gift_card", credit(giftCard));
                credit += Math.min(giftCard.getDouble("amount"), itemSubtotal);
            }
            if (!this.state.isNull("shipping")) {
                item.put("shipping_price_country", new Locale("", this.state.getJSONObject("shipping").getString("country_code")).getDisplayCountry(Locale.US));
            }
            items.put(item);
            subtotal += itemSubtotal;
            shipping += variation.getDouble("shipping") * quantity;
            count += quantity;
        }
        JSONObject shippingOffer = this.state.optJSONObject("shipping_offer");
        if (shippingOffer != null && subtotal >= shippingOffer.getDouble("min_subtotal")) {
            shipping = 0;
        }
        JSONObject specialOffer = this.state.optJSONObject("special_offer");
        double special = specialOffer != null && subtotal >= specialOffer.getDouble("min_subtotal") ? specialOffer.getDouble("amount") : 0;
        double left = Math.max(0, subtotal + shipping - credit - special);
        double cash = Math.min(this.state.getDouble("wish_cash"), left);

        JSONObject cart = new JSONObject()
                .put("payment_processor", this.state.getString("payment_processor"))
                .put("items", items)
                .put("total_item_count", count)
                .put("subtotal", money(subtotal))
                .put("shipping_price", money(shipping))
                .put("credit", money(credit))
                .put("special_offer_applied", money(special))
                .put("wish_cash_applied", money(cash))
                .put("total", money(left - cash))
                .put("checkout_offer", this.state.opt("checkout_offer"))
                .put("add_to_cart_offer_applied", this.state.opt("add_to_cart_offer_applied"))
                .put("has_google_offer", this.state.optBoolean("google_offer"));
        if (shippingOffer != null) {
            cart.put("shipping_offer_title", shippingOffer.getString("title")).put("shipping_offer_text", shippingOffer.getString("text"));
        }
        return cart;
    }

    private JSONObject cartAnswer() throws JSONException {
        return new JSONObject().put("cart", cart()).put("shipping_info", this.state.opt("shipping")).put("billing_info", billingInfo());
    }

    /**
     * The saved cards by processor without their numbers, and boleto.
     */
    private JSONObject billingInfo() throws JSONException {
        JSONObject billing = this.state.getJSONObject("billing");
        JSONObject cards = new JSONObject();
        JSONObject saved = billing.getJSONObject("credit_cards");
        for (Iterator<String> processors = saved.keys(); processors.hasNext(); ) {
            String processor = processors.next();
            JSONObject card = saved.getJSONObject(processor);
            cards.put(processor, new JSONObject().put("last_four_digits", card.getString("last_four_digits")).put("card_type", card.getString("card_type")));
        }
        return new JSONObject().put("credit_cards", cards).put("boleto", billing.opt("boleto"));
    }

    private JSONObject updateCart(Map<String, String> params) throws JSONException, RequestException {
        JSONObject variation = variation(params.get("variation_id"));
        if (variation == null || !variation.getString("product_id").equals(params.get("product_id"))) {
            throw new RequestException("This item is no longer available.");
        }
        JSONObject line = line(params.get("variation_id"));
        int quantity = Integer.parseInt(params.get("quantity"));
        if ("true".equals(params.get("add_to_cart")) && line != null) {
            quantity += line.getInt("quantity");
        }
        if (quantity > variation.getInt("stock")) {
            throw new RequestException("Only " + variation.getInt("stock") + " left in stock.");
        }
        JSONArray lines = this.state.getJSONArray("cart");
        if (line == null && quantity > 0) {
            lines.put(new JSONObject().put("variation_id", params.get("variation_id")).put("quantity", quantity));
        } else if (line != null && quantity > 0) {
            line.put("quantity", quantity);
        } else if (line != null) {
            lines.remove(indexOf(lines, line));
        }
        return cartAnswer();
    }

    /**
     * Puts the gift card on the item, taking it off any other item; an empty id takes the item's
     * gift card off.
     */
    private JSONObject applyGiftCard(Map<String, String> params) throws JSONException, RequestException {
        JSONObject line = line(params.get("variation_id"));
        if (line == null) {
            throw new RequestException("This item is not in your cart.");
        }
        String giftCardId = params.get("credit_id");
        if (giftCardId != null && !giftCardId.isEmpty() && giftCard(giftCardId) == null) {
            throw new RequestException("This gift card is no longer available.");
        }
        JSONArray lines = this.state.getJSONArray("cart");
        for (int i = 0; i < lines.length(); i++) {
            if (lines.getJSONObject(i).optString("gift_card_id").equals(giftCardId)) {
                lines.getJSONObject(i).remove("gift_card_id");
            }
        }
        line.remove("gift_card_id");
        if (giftCardId != null && !giftCardId.isEmpty()) {
            line.put("gift_card_id", giftCardId);
        }
        return cartAnswer();
    }

    private JSONObject updateShippingInfo(Map<String, String> params) throws JSONException, RequestException {
        String[][] required = {{"name", "full name"}, {"street_address_line_one", "street address"}, {"city", "city"}, {"zipcode", "zip code"}, {"country_code", "country"}};
        for (String[] field : required) {
            if (params.get(field[0]) == null || params.get(field[0]).isEmpty()) {
                throw new RequestException("Please enter your " + field[1] + ".");
            }
        }
        if (!params.get("country_code").matches("[A-Za-z]{2}")) {
            throw new RequestException("Please enter a two-letter country code.");
        }
        JSONObject shipping = new JSONObject();
        for (String key : new String[] {"name", "street_address_line_one", "street_address_line_two", "city", "state", "zipcode", "phone_number"}) {
            if (params.get(key) != null && !params.get(key).isEmpty()) {
                shipping.put(key, params.get(key));
            }
        }
        shipping.put("country_code", params.get("country_code").toUpperCase(Locale.US));
        this.state.put("shipping", shipping);
        return new JSONObject().put("shipping_info", shipping).put("cart", cart());
    }

    /**
     * Saves the card with the cart's processor, once its number passes the Luhn check and its
     * expiration, security code and billing zip code are given.
     */
    private JSONObject updateBillingInfo(Map<String, String> params) throws JSONException, RequestException {
        String number = params.get("card_number") == null ? "" : params.get("card_number");
        if (!luhnValid(number)) {
            throw new RequestException("Please check your card number.");
        }
        if (params.get("card_expiration") == null || !params.get("card_expiration").matches("(0[1-9]|1[0-2])/[0-9]{2}")) {
            throw new RequestException("Please enter the expiration date as MM/YY.");
        }
        if (params.get("card_cvv") == null || !params.get("card_cvv").matches("[0-9]{3,4}")) {
            throw new RequestException("Please check the security code.");
        }
        if (params.get("zipcode") == null || params.get("zipcode").isEmpty()) {
            throw new RequestException("Please enter your billing zip code.");
        }
        String cardType = number.startsWith("4") ? "Visa" : number.startsWith("5") ? "MasterCard"
                : number.startsWith("34") || number.startsWith("37") ? "AmericanExpress" : number.startsWith("6") ? "Discover" : "Unknown";
        JSONObject card = new JSONObject().put("number", number).put("last_four_digits", number.substring(number.length() - 4)).put("card_type", cardType);
        this.state.getJSONObject("billing").getJSONObject("credit_cards").put(this.state.getString("payment_processor"), card);
        return new JSONObject().put("billing_info", billingInfo()).put("shipping_info", this.state.opt("shipping")).put("cart", cart());
    }

    private JSONObject feed() throws JSONException {
        JSONArray products = this.state.getJSONArray("products");
        JSONArray feed = new JSONArray();
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            JSONArray variations = new JSONArray();
            for (int j = 0; j < product.getJSONArray("variations").length(); j++) {
                JSONObject variation = product.getJSONArray("variations").getJSONObject(j);
                variations.put(new JSONObject().put("variation_id", variation.getString("variation_id")).put("name", variation.getString("name")));
            }
            feed.put(new JSONObject().put("product_id", product.getString("product_id")).put("name", product.getString("name"))
                    .put("price", money(product.getJSONArray("variations").getJSONObject(0).getDouble("price"))).put("variations", variations)
                    .put("already_recommended", product.optJSONArray("already_recommended")));
        }
        return new JSONObject().put("products", feed);
    }

    /**
     * Records the friends a product was recommended to by Facebook request; each friend who had
     * not been recommended it before earns the user a credit.
     */
    private JSONObject recommendProduct(Map<String, String> params) throws JSONException, RequestException {
        JSONObject product = null;
        JSONArray products = this.state.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("product_id").equals(params.get("product_id"))) {
                product = products.getJSONObject(i);
            }
        }
        if (product == null) {
            throw new RequestException("This product is no longer available.");
        }
        if (!product.has("already_recommended")) {
            product.put("already_recommended", new JSONArray());
        }
        JSONArray recommended = product.getJSONArray("already_recommended");
        int credits = 0;
        for (String fbId : recipients(params)) {
            boolean known = false;
            for (int i = 0; i < recommended.length(); i++) {
                known |= recommended.getString(i).equals(fbId);
            }
            if (!known) {
                recommended.put(fbId);
                credits++;
            }
        }
        return new JSONObject().put("credits", credits);
    }

    /**
     * Takes a feed recommendation when some product carries the feed's tag.
     */
    private JSONObject recommendFeed(Map<String, String> params) throws JSONException, RequestException {
        recipients(params);
        JSONArray products = this.state.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).optString("tag").equals(params.get("feed_tag"))) {
                return new JSONObject();
            }
        }
        throw new RequestException("This feed is no longer available.");
    }

    private JSONObject inviteUsers(Map<String, String> params) throws JSONException, RequestException {
        recipients(params);
        return new JSONObject();
    }

    /**
     * The Facebook and Google+ ids a request was sent to, which must be some.
     */
    private List<String> recipients(Map<String, String> params) throws JSONException, RequestException {
        List<String> ids = new ArrayList<>();
        for (String key : new String[] {"fb_ids", "google_ids"}) {
            JSONArray list = new JSONArray(params.getOrDefault(key, "[]"));
            for (int i = 0; i < list.length(); i++) {
                ids.add(list.getString(i));
            }
        }
        if (ids.isEmpty()) {
            throw new RequestException("Please choose some friends.");
        }
        return ids;
    }

    /**
     * Pays the cart with the card saved with the processor, or with the full card sent; a card
     * from Visa Checkout has no number here.
     */
    private JSONObject payWithCard(String processor, Map<String, String> params) throws JSONException, RequestException {
        if (!this.state.getString("payment_processor").equalsIgnoreCase(processor)) {
            throw new RequestException("This way to pay is not available.");
        }
        String number = params.get("card_number");
        if (number == null) {
            JSONObject card = this.state.getJSONObject("billing").getJSONObject("credit_cards").optJSONObject(this.state.getString("payment_processor"));
            if (card == null) {
                throw new RequestException("Please add a card to pay with.");
            }
            number = card.optString("number", null);
        }
        return placeOrder(processor, number);
    }

    /**
     * Pays with the Google Wallet proxy card, or with its Stripe token.
     */
    private JSONObject payWithWallet(String processor, Map<String, String> params) throws JSONException, RequestException {
        String token = params.get("stripe_token");
        String number = params.get("card_number");
        if (token != null ? !token.startsWith("tok_") : number == null || !luhnValid(number)) {
            throw new RequestException("Your Google Wallet card was declined.");
        }
        return placeOrder(processor, number);
    }

    /**
     * The PayPal page where the payment goes on; the app opens it, and nothing serves it here.
     */
    private JSONObject payWithPayPal() throws JSONException, RequestException {
        if (cart().getInt("total_item_count") == 0) {
            throw new RequestException("Your cart is empty.");
        }
        String token = "EC-" + (1001 + this.state.getJSONArray("orders").length());
        return new JSONObject().put("redirect_url", "https://localhost:" + this.server.getAddress().getPort() + "/m/paypal/checkout?token=" + token);
    }

    /**
     * Places the order paid in the PayPal app once its confirmation is approved and pays the
     * cart's total in the currency asked for.
     */
    private JSONObject verifyPayPal(Map<String, String> params) throws JSONException, RequestException {
        JSONObject confirmation = new JSONObject(params.get("confirmation"));
        JSONObject payment = confirmation.getJSONObject("payment");
        JSONObject total = cart().getJSONObject("total");
        double due = total.getString("currency_code").equals(params.get("currency_code")) ? total.getDouble("value") : total.getDouble("usd_value");
        if (!"approved".equals(confirmation.getJSONObject("response").optString("state")) || Math.abs(payment.getDouble("amount") - due) > 0.005
                || !payment.getString("currency_code").equals(params.get("currency_code"))) {
            throw new RequestException("Your PayPal payment doesn't match your order.");
        }
        return placeOrder("paypal", null);
    }

    /**
     * Keeps the boleto payer: the name and the last four digits of an 11-digit CPF.
     */
    private JSONObject updateBoletoInfo(Map<String, String> params) throws JSONException, RequestException {
        String cpf = params.get("cpf") == null ? "" : params.get("cpf").replaceAll("[.\\-\\s]", "");
        if (params.get("name") == null || params.get("name").isEmpty() || !cpf.matches("[0-9]{11}")) {
            throw new RequestException("Please enter your name and your 11-digit CPF.");
        }
        this.state.getJSONObject("billing").put("boleto", new JSONObject().put("name", params.get("name")).put("last_four_digits", cpf.substring(7)));
        return cartAnswer();
    }

    /**
     * Saves the card of a Visa Checkout call with the processor: its last four digits are read
     * from the payment data, decrypted with the key sent.
     */
    private JSONObject updateVisaCheckoutBillingInfo(Map<String, String> params) throws JSONException, RequestException {
        String data;
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(params.get("enc_key")), "AES"));
            data = new String(cipher.doFinal(Base64.getDecoder().decode(params.get("enc_payment_data"))), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new RequestException("We couldn't read your Visa Checkout card.");
        }
        String cardType = "Unknown";
        for (String type : new String[] {"Visa", "MasterCard", "AmericanExpress", "Discover"}) {
            cardType = type.equalsIgnoreCase(params.get("card_brand")) ? type : cardType;
        }
        JSONObject card = new JSONObject().put("last_four_digits", data.split(";")[0]).put("card_type", cardType).put("visa_call_id", params.get("call_id"));
        this.state.getJSONObject("billing").getJSONObject("credit_cards").put(this.state.getString("payment_processor"), card);
        return cartAnswer();
    }

    /**
     * Keeps the outcome of the order paid with the card of a Visa Checkout call.
     */
    private JSONObject markVisaCheckoutTransaction(Map<String, String> params) throws JSONException, RequestException {
        JSONObject cards = this.state.getJSONObject("billing").getJSONObject("credit_cards");
        for (Iterator<String> processors = cards.keys(); processors.hasNext(); ) {
            JSONObject card = cards.getJSONObject(processors.next());
            if (card.optString("visa_call_id").equals(params.get("call_id"))) {
                card.put("visa_checkout_outcome", "true".equals(params.get("success")) ? "success " + params.get("transaction_id") : "failure");
                return new JSONObject();
            }
        }
        throw new RequestException("Unknown Visa Checkout call.");
    }

    /**
     * Turns the cart into an order paid by the processor; a declined card or an empty cart is
     * refused. The order's gift cards and cash credit are used up and the cart is emptied.
     */
    private JSONObject placeOrder(String processor, String cardNumber) throws JSONException, RequestException {
        JSONObject cart = cart();
        if (cart.getInt("total_item_count") == 0) {
            throw new RequestException("Your cart is empty.");
        }
        JSONArray declined = this.state.getJSONArray("declined_card_numbers");
        for (int i = 0; i < declined.length(); i++) {
            if (declined.getString(i).equals(cardNumber)) {
                throw new RequestException("Your card was declined.");
            }
        }

        JSONArray orders = this.state.getJSONArray("orders");
        String transactionId = "tx-" + (1001 + orders.length());
        orders.put(new JSONObject().put("transaction_id", transactionId).put("items", cart.getJSONArray("items")).put("total", cart.getJSONObject("total"))
                .put("processor", processor));
        JSONArray lines = this.state.getJSONArray("cart");
        JSONArray giftCards = this.state.getJSONArray("gift_cards");
        for (int i = 0; i < lines.length(); i++) {
            JSONObject giftCard = giftCard(lines.getJSONObject(i).optString("gift_card_id"));
            if (giftCard != null) {
                giftCards.remove(indexOf(giftCards, giftCard));
            }
        }
        this.state.put("wish_cash", this.state.getDouble("wish_cash") - cart.getJSONObject("wish_cash_applied").getDouble("value"));
        this.state.put("cart", new JSONArray());
        return new JSONObject().put("transaction_id", transactionId);
    }

    /**
     * The variation with its product's id and name, or null.
     */
    private JSONObject variation(String variationId) throws JSONException {
        JSONArray products = this.state.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONArray variations = products.getJSONObject(i).getJSONArray("variations");
            for (int j = 0; j < variations.length(); j++) {
                if (variations.getJSONObject(j).getString("variation_id").equals(variationId)) {
                    return new JSONObject(variations.getJSONObject(j).toString())
                            .put("product_id", products.getJSONObject(i).getString("product_id"))
                            .put("product_name", products.getJSONObject(i).getString("name"));
                }
            }
        }
        return null;
    }

    private JSONObject line(String variationId) throws JSONException {
        JSONArray lines = this.state.getJSONArray("cart");
        for (int i = 0; i < lines.length(); i++) {
            if (lines.getJSONObject(i).getString("variation_id").equals(variationId)) {
                return lines.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject giftCard(String giftCardId) throws JSONException {
        JSONArray giftCards = this.state.getJSONArray("gift_cards");
        for (int i = 0; i < giftCards.length(); i++) {
            if (giftCards.getJSONObject(i).getString("id").equals(giftCardId)) {
                return giftCards.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * The user's gift cards that are on no item.
     */
    private JSONArray availableGiftCards() throws JSONException {
        JSONArray giftCards = this.state.getJSONArray("gift_cards");
        JSONArray available = new JSONArray();
        for (int i = 0; i < giftCards.length(); i++) {
            String id = giftCards.getJSONObject(i).getString("id");
            boolean used = false;
            JSONArray lines = this.state.getJSONArray("cart");
            for (int j = 0; j < lines.length(); j++) {
                used |= lines.getJSONObject(j).optString("gift_card_id").equals(id);
            }
            if (!used) {
                available.put(credit(giftCards.getJSONObject(i)));
            }
        }
        return available;
    }

    private JSONObject credit(JSONObject giftCard) throws JSONException {
        return new JSONObject().put("id", giftCard.getString("id")).put("title", giftCard.getString("title")).put("amount", money(giftCard.getDouble("amount")));
    }

    private JSONObject money(double value) throws JSONException {
        double rounded = Math.round(value * 100) / 100.0;
        return new JSONObject().put("value", rounded).put("usd_value", Math.round(rounded * this.state.getDouble("usd_rate") * 100) / 100.0)
                .put("currency_code", this.state.getString("currency"));
    }

    private static int indexOf(JSONArray array, JSONObject item) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    private static boolean luhnValid(String number) {
        if (!number.matches("[0-9]{13,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        return sum % 10 == 0;
    }

    /**
     * A request the server refuses; its message goes back to the app.
     */
    public static class RequestException extends Exception {
        public RequestException(String message) {
            super(message);
        }
    }
}
