/*
 * Plays the wallet checkout by answering each outside screen the app starts for result. A
 * preauthorization check comes first, then a masked wallet that supplies the address and payment
 * summary, then, when the order is placed, a full wallet holding a proxy card. Before each test
 * the wallet experiment is turned on and the saved cards are emptied. After a full wallet, the
 * tests check the server's pay request, the confirmation page and the transaction status the app
 * reported to the wallet.
 */
package com.dorrenia.wish.ui.fragment.cart.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dorrenia.wish.R;
import com.dorrenia.wish.ui.fragment.cart.CartFragment;
import com.dorrenia.wish.user.UserPreferences;
import com.google.android.gms.wallet.Address;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.NotifyTransactionStatusRequest;
import com.google.android.gms.wallet.ProxyCard;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.stripe.android.Stripe;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class GoogleWalletCheckoutTest extends BillingTestBase {
    /**
     * Shared address for the masked and full wallets; its city is what the update-shipping-info
     * checks compare against.
     */
    private static final Address BOSTON = new Address("Ana Souza", "1 Wallet Way", null, null, "Boston", "MA", "02110", "US", "617-555-0100");

    @Before
    public void walletCheckoutWithoutCard() throws Exception {
        experiment("mobile_google_checkout", "show");
        server.getState().getJSONObject("billing").put("credit_cards", new JSONObject());
    }

    private static Intent preauthorized(boolean preauthorized) {
        return new Intent().putExtra(WalletConstants.EXTRA_IS_USER_PREAUTHORIZED, preauthorized);
    }

    /**
     * The email and the card description given here are what the footer's wallet payment text
     * shows, joined by a newline.
     */
    private static Intent maskedWallet(String transactionId, Address address) {
        return new Intent().putExtra(WalletConstants.EXTRA_MASKED_WALLET,
                new MaskedWallet(transactionId, "ana@example.com", new String[] {"Visa 1111"}, address));
    }

    /**
     * Review is reached only when the shown screen is the cart, it is in review mode, and its
     * items are visible.
     */
    private void waitForReview() {
        waitUntil("the review", () -> screen() instanceof CartFragment && ((CartFragment) screen()).isReviewOrderMode() && visible(R.id.fragment_cart_view));
    }

    /**
     * Each outsideScreen() call waits for and takes the next started-for-result intent, so the two
     * answers go to the preauthorization and masked-wallet screens in that order.
     */
    private void buyWithGoogle(String transactionId) {
        launchCart();
        click(R.id.fragment_cart_wallet_button);
        answer(outsideScreen(), Activity.RESULT_OK, preauthorized(true));
        answer(outsideScreen(), Activity.RESULT_OK, maskedWallet(transactionId, BOSTON));
        waitForReview();
    }

    /**
     * In review mode the checkout tap asks for the full wallet, and its proxy card is what the
     * server is paid with.
     */
    private void placeOrder(String transactionId, String cardNumber) {
        click(R.id.fragment_cart_checkout_button);
        answer(outsideScreen(), Activity.RESULT_OK, new Intent().putExtra(WalletConstants.EXTRA_FULL_WALLET,
                new FullWallet(transactionId, new ProxyCard(cardNumber, "123", 12, 2030), BOSTON)));
        assertEquals(serverUrl("/m/purchase-confirmation?tid=tx-1001"), browserUrl());
        // The app must have reported success to the wallet for this transaction id.
        assertEquals(NotifyTransactionStatusRequest.Status.SUCCESS, (int) Wallet.Payments.getTransactionStatus(transactionId));
    }

    /**
     * The masked wallet's address is saved for shipping, changing the address goes through the
     * wallet again and saves the new one, and the order's proxy card number reaches the pay
     * request.
     */
    @Test
    public void buyWithGoogleShipsToTheWalletChangesItThroughTheWalletAndPaysThroughBraintree() {
        buyWithGoogle("gtx-braintree");
        assertEquals("Boston", received("update-shipping-info").get(0).get("city"));
        assertEquals("ana@example.com\nVisa 1111", text(R.id.fragment_cart_footer_wallet_payment_method_text));

        click(R.id.fragment_cart_footer_select_address);
        // The address row opens the wallet again rather than the shipping form; its new masked
        // wallet causes a second shipping update.
        answer(outsideScreen(), Activity.RESULT_OK, maskedWallet("gtx-braintree",
                new Address("Ana Souza", "2 Main St", null, null, "Cambridge", "MA", "02139", "US", null)));
        waitUntil("the wallet's new address", () -> received("update-shipping-info").size() == 2);
        assertEquals("Cambridge", received("update-shipping-info").get(1).get("city"));

        placeOrder("gtx-braintree", "4111111111111111");
        assertEquals("4111111111111111", received("pay-google-wallet-braintree").get(0).get("card_number"));
    }

    /**
     * With the token experiment on, the payment carries a token instead of the card number; the
     * test only checks that it starts with tok_.
     */
    @Test
    public void withStripeCheckoutTheTestModeCardIsTokenized() throws Exception {
        experiment("mobile_gwallet_stripe_checkout", "show");
        Stripe.approveCard("4242424242424242");
        buyWithGoogle("gtx-stripe");

        placeOrder("gtx-stripe", "5555555555554444");
        assertTrue(received("pay-google-wallet-stripe").get(0).get("stripe_token").startsWith("tok_"));
    }

    /**
     * Each error code is paired by index with the message it must show, and the wallet is reopened
     * for each code from the same cart.
     */
    @Test
    public void walletErrorsShowTheMessageForTheirCode() {
        launchCart();
        int[] codes = {409, 402, 406, 413};
        String[] messages = {"Your Google Wallet account is not available.", "Google Wallet is not available right now.",
                "This order is over your Google Wallet spending limit.", "Google Wallet couldn't process your payment."};
        for (int i = 0; i < codes.length; i++) {
            click(R.id.fragment_cart_wallet_button);
            answer(outsideScreen(), Activity.RESULT_OK, preauthorized(true));
            answer(outsideScreen(), WalletConstants.RESULT_ERROR, new Intent().putExtra(WalletConstants.EXTRA_ERROR_CODE, codes[i]));
            assertEquals(messages[i], dialogMessage());
        }
    }

    /**
     * With Google as the preferred mode, a negative preauthorization answer switches the
     * preference to card and opens the billing tabs. Saving the Google tab there loads a masked
     * wallet and restores the Google preference.
     */
    @Test
    public void aUserNoLongerPreauthorizedFallsBackToCardCheckoutWhoseGoogleTabLoadsAWallet() {
        UserPreferences.setPreferredPaymentMode("PaymentModeGoogle");
        launchCart();
        click(R.id.fragment_cart_checkout_button);
        answer(outsideScreen(), Activity.RESULT_OK, preauthorized(false));
        assertEquals("PaymentModeCC", UserPreferences.getPreferredPaymentMode());
        assertTrue(screen() instanceof TabbedBillingInfoFragment);

        click(R.id.billing_info_tab_google);
        click(R.id.billing_info_save);
        answer(outsideScreen(), Activity.RESULT_OK, maskedWallet("gtx-tab", BOSTON));
        waitForReview();
        assertEquals("PaymentModeGoogle", UserPreferences.getPreferredPaymentMode());
        assertEquals("Boston", received("update-shipping-info").get(0).get("city"));
    }
}
