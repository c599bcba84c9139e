package com.stripe.android;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.HashSet;
import java.util.UUID;

/**
 * Stand-in for the Stripe SDK (a payment service that can't be had here). Tokenizing errs unless
 * a test's or an example's own approveCard call approved the card number; an approved card gets
 * a new token.
 */
public class Stripe {
    private static final HashSet<String> approvedCardNumbers = new HashSet<>();

    public Stripe(String publishableKey) {
        if (publishableKey == null || publishableKey.isEmpty()) {
            throw new IllegalArgumentException("Invalid publishable key");
        }
    }

    public static synchronized void approveCard(String number) {
        approvedCardNumbers.add(number);
    }

    public void createToken(Card card, TokenCallback callback) {
        boolean approved;
        synchronized (Stripe.class) {
            approved = approvedCardNumbers.contains(card.getNumber());
        }
        // Calls back before returning, unlike the SDK, which calls back asynchronously.
        if (approved) {
            callback.onSuccess(new Token("tok_" + UUID.randomUUID().toString().replace("-", "")));
        } else {
            callback.onError(new Exception("Your card was declined."));
        }
    }
}
