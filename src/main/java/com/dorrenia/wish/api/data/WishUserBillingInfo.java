package com.dorrenia.wish.api.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The ways to pay the user saved on the server: a card with each card processor, and boleto.
 */
public class WishUserBillingInfo implements Serializable {
    private HashMap<WishCart.PaymentProcessor, WishCreditCardInfo> creditCards = new HashMap<>();
    private WishBoletoInfo boletoInfo;

    public WishUserBillingInfo(JSONObject json) throws JSONException {
        // credit_cards is required: a missing key throws and the whole parse fails. Boleto is
        // optional.
        JSONObject cards = json.getJSONObject("credit_cards");
        Iterator<String> processors = cards.keys();
        while (processors.hasNext()) {
            String processor = processors.next();
            // Each key must be the exact name of a PaymentProcessor constant. Any other key makes
            // valueOf throw IllegalArgumentException, not JSONException.
            this.creditCards.put(WishCart.PaymentProcessor.valueOf(processor), new WishCreditCardInfo(cards.getJSONObject(processor)));
        }
        JSONObject boleto = Json.optObject(json, "boleto");
        this.boletoInfo = boleto == null ? null : new WishBoletoInfo(boleto);
    }

    /**
     * The billing info in the answer under the key, or null when the answer has none.
     */
    public static WishUserBillingInfo parse(JSONObject answer, String key) throws JSONException {
        JSONObject json = Json.optObject(answer, key);
        return json == null ? null : new WishUserBillingInfo(json);
    }

    /**
     * Null for a processor with no saved card.
     */
    public WishCreditCardInfo getCreditCardInfo(WishCart.PaymentProcessor paymentProcessor) {
        return this.creditCards.get(paymentProcessor);
    }

    public WishBoletoInfo getBoletoInfo() {
        return this.boletoInfo;
    }
}
