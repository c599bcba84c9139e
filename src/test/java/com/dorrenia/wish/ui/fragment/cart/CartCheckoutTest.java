/*
 * Drives the cart's checkout end to end against a scripted server. Each test edits
 * server.getState() before the launch or tap that makes the matching request, then taps through
 * the cart, billing and shipping screens. It checks what the screens show and which requests the
 * server recorded through received(name), whose entries are indexed in arrival order. Most orders
 * end in the embedded browser on the purchase confirmation page, which waitForConfirmation waits
 * for.
 */
package com.dorrenia.wish.ui.fragment.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.dorrenia.wish.AppTestBase;
import com.dorrenia.wish.R;
import com.dorrenia.wish.api.core.ApiDataChangeNotificationManager;
import com.dorrenia.wish.api.data.WishCachedBillingInfo;
import com.dorrenia.wish.ui.fragment.cart.billing.TabbedBillingInfoFragment;
import com.dorrenia.wish.ui.fragment.cart.shipping.ShippingInfoFragment;
import com.dorrenia.wish.ui.fragment.embeddedbrowser.EmbeddedBrowserFragment;
import com.dorrenia.wish.user.LoggedInUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class CartCheckoutTest extends AppTestBase {
    /**
     * Waits for the item view, which is hidden for an empty cart (the no-items view shows
     * instead), so callers begin with a loaded cart that has items.
     */
    private void launchCart() {
        launch();
        waitUntil("the cart", () -> visible(R.id.fragment_cart_view));
    }

    /**
     * Makes the given processor the active one and replaces the server's saved cards with at most
     * one card, stored under that processor's name; a null number leaves the map empty, so
     * checkout has no saved card.
     */
    private void useProcessorWithCard(String processor, String cardNumber) throws Exception {
        JSONObject cards = new JSONObject();
        if (cardNumber != null) {
            // substring(12) takes the last four digits of a 16-digit number, for example
            // "4242424242424242" gives "4242"; a string shorter than 12 characters throws
            // StringIndexOutOfBoundsException.
            cards.put(processor, new JSONObject().put("number", cardNumber).put("last_four_digits", cardNumber.substring(12)).put("card_type", "Visa"));
        }
        // The billing object must already exist in the server state, since getJSONObject throws
        // JSONException when the key is missing.
        server.getState().put("payment_processor", processor).getJSONObject("billing").put("credit_cards", cards);
    }

    private void waitForConfirmation() {
        waitUntil("the purchase confirmation", () -> screen() instanceof EmbeddedBrowserFragment);
    }

    /**
     * Uses a fixed expiry, CVV and zip code, so a retry after a refusal only has to pass a new
     * number.
     */
    private void fillCard(String number) {
        type(R.id.credit_card_form_number, number);
        type(R.id.credit_card_form_expiration, "12/30");
        type(R.id.credit_card_form_cvv, "123");
        type(R.id.credit_card_form_zipcode, "10118");
    }

    /**
     * A card on the server's declined list is refused with a dialog and the cart stays shown; once
     * the list is emptied, the same tap pays.
     */
    @Test
    public void placingAnOrderWithTheSavedCardOpensTheConfirmationAndTheCartReloadsEmpty() throws Exception {
        server.getState().put("declined_card_numbers", new JSONArray().put("4242424242424242"));
        launchCart();

        click(R.id.fragment_cart_checkout_button);
        waitUntil("the refusal", () -> "Your card was declined.".equals(dialogMessage()));
        assertTrue(visible(R.id.fragment_cart_view));

        server.getState().put("declined_card_numbers", new JSONArray());
        click(R.id.fragment_cart_checkout_button);
        waitForConfirmation();
        // Index 1 is the second pay request, because index 0 was the declined attempt, which still
        // reached the server.
        assertEquals("USD", received("pay-stripe").get(1).get("currency_code"));
        WebView webView = (WebView) view(R.id.embedded_browser_webview);
        // The confirmation URL is built from the wish.api.base system property and carries the
        // transaction id tx-1001.
        assertEquals("https://" + System.getProperty("wish.api.base") + "/m/purchase-confirmation?tid=tx-1001", shadowOf(webView).getLastLoadedUrl());
        // A second get-cart request, after the one made at launch, shows the cart was fetched
        // again after the order.
        waitUntil("the cart's reload", () -> received("get-cart").size() == 2);

        // Going back from the confirmation returns to the reloaded cart, which the test expects to
        // have no items.
        activity().onBackPressed();
        waitUntil("the empty cart", () -> visible(R.id.fragment_cart_no_items_view));
    }

    @Test
    public void eachCardProcessorPaysThroughItsOwnService() throws Exception {
        // Runs the same checkout once per processor. The request name is pay- plus the lowercased
        // processor, so "Adyen" gives pay-adyen, and each must receive exactly one payment.
        for (String processor : new String[] {"Balanced", "Adyen", "Ebanx"}) {
            useProcessorWithCard(processor, "4242424242424242");
            // The cart is relaunched each round, so the new processor and card are loaded from the
            // server state.
            launchCart();
            click(R.id.fragment_cart_checkout_button);
            waitForConfirmation();
            assertEquals(1, received("pay-" + processor.toLowerCase()).size());
            // Puts one line back in the server's cart so the next round has an item; launchCart
            // only returns once the item view is visible.
            server.getState().put("cart", new JSONArray().put(new JSONObject().put("variation_id", "v-lamp").put("quantity", 1)));
        }
    }

    /**
     * With neither a saved card nor a shipping address, the footer shows its default rows, and
     * checkout walks through the billing tabs and then the shipping form before paying.
     */
    @Test
    public void withNoCardAndNoAddressCheckoutGoesThroughTheCardTabAndTheShippingFormToTheOrder() throws Exception {
        server.getState().remove("shipping");
        useProcessorWithCard("Stripe", null);
        launchCart();
        assertEquals("Checkout", text(R.id.fragment_cart_checkout_button_text));
        assertTrue(visible(R.id.fragment_cart_footer_shipping_method_default_text));
        assertTrue(visible(R.id.fragment_cart_footer_payment_method_default_text));

        click(R.id.fragment_cart_checkout_button);
        assertTrue(screen() instanceof TabbedBillingInfoFragment);
        // This first number is expected to be refused with a card-number message, while the spaced
        // number below is accepted.
        fillCard("4111111111111112");
        click(R.id.billing_info_save);
        waitUntil("the card refusal", () -> "Please check your card number.".equals(dialogMessage()));

        fillCard("4111 1111 1111 1111");
        click(R.id.billing_info_save);
        // The shipping form comes next because the shipping key was removed from the server state.
        waitUntil("the shipping form", () -> screen() instanceof ShippingInfoFragment);
        type(R.id.shipping_info_name, "Ana Souza");
        type(R.id.shipping_info_address_line_one, "1 Main Street");
        type(R.id.shipping_info_city, "Springfield");
        type(R.id.shipping_info_zipcode, "62701");
        type(R.id.shipping_info_country, "US");
        click(R.id.shipping_info_save);
        waitForConfirmation();
        // Index 1 is the second billing update, after the refused one, and it shows the spaces
        // were stripped: "4111 1111 1111 1111" becomes "4111111111111111".
        assertEquals("4111111111111111", received("update-billing-info").get(1).get("card_number"));
        assertEquals(1, received("pay-stripe").size());

        // Back from the confirmation lands directly on the cart, not on the billing or shipping
        // screens the checkout passed through.
        activity().onBackPressed();
        assertTrue(screen() instanceof CartFragment);
    }

    /**
     * With this processor, entering a card pays in one step and sends the full number and CVV,
     * leaving no cached billing info. A later checkout with a cached card whose last four digits
     * differ sends no card number.
     */
    @Test
    public void braintreeSendsTheCachedFullCardOnlyWhenItsLastFourDigitsMatch() throws Exception {
        useProcessorWithCard("Braintree", null);
        launchCart();
        click(R.id.fragment_cart_checkout_button);
        fillCard("4111111111111111");
        click(R.id.billing_info_save);
        // No shipping form appears, because the default server state has an address, so saving the
        // card goes straight to the order.
        waitForConfirmation();
        assertEquals("4111111111111111", received("pay-braintree").get(0).get("card_number"));
        assertEquals("123", received("pay-braintree").get(0).get("card_cvv"));
        assertNull(LoggedInUser.getInstance().getCachedBillingInfo());

        server.getState().put("cart", new JSONArray().put(new JSONObject().put("variation_id", "v-lamp").put("quantity", 1)));
        // The cached card ends in 4444, not in 1111 like the card just paid with, so the second
        // pay request is expected to carry no card_number.
        LoggedInUser.getInstance().setCachedBillingInfo(new WishCachedBillingInfo("5555555555554444", "321", "01/31", null));
        launchCart();
        click(R.id.fragment_cart_checkout_button);
        waitForConfirmation();
        assertNull(received("pay-braintree").get(1).get("card_number"));
    }

    /**
     * With the two-step experiment on, the first tap only switches the cart into review mode
     * without paying; the second tap, now labelled Place Order, pays.
     */
    @Test
    public void twoStepCheckoutPreviewsTheCartThenPaysFromTheReviewScreen() throws Exception {
        server.getState().getJSONObject("experiments").put("mobile_google_checkout", "show");
        launchCart();
        assertEquals("Checkout", text(R.id.fragment_cart_checkout_button_text));
        assertEquals("Ship to: Ana Souza, 350 Fifth Avenue, New York, NY 10118, United States", text(R.id.cart_header_shipping));
        assertFalse(visible(R.id.fragment_cart_footer_payment_section));

        click(R.id.fragment_cart_checkout_button);
        waitUntil("the review", () -> ((CartFragment) screen()).isReviewOrderMode() && visible(R.id.fragment_cart_view));
        assertEquals("Review Order", activity().getActionBar().getTitle().toString());
        assertEquals("Place Order", text(R.id.fragment_cart_checkout_button_text));
        assertTrue(visible(R.id.fragment_cart_footer_payment_section));
        // Nothing was paid yet, because the first tap only opened the review.
        assertTrue(received("pay-stripe").isEmpty());

        click(R.id.fragment_cart_checkout_button);
        waitForConfirmation();
        assertEquals(1, received("pay-stripe").size());
    }

    /** Recreates the activity and waits for the reloaded cart under the shown screen. */
    private void recreateAndWaitForTheCartBelow() {
        controller.recreate();
        // The reloaded cart is reached through the shown screen's target fragment; if that is null
        // or has no view yet, this line throws NullPointerException.
        View cart = screen().getTargetFragment().getView();
        // The lambda holds the view captured above, so it waits on the cart under the current
        // screen rather than on whatever screen() returns later.
        waitUntil("the reloaded cart", () -> cart.findViewById(R.id.fragment_cart_view).getVisibility() == View.VISIBLE);
    }

    /**
     * The footer's address and payment rows open the shipping and billing screens. After the
     * activity is recreated under them, saving still returns to a cart that reloaded with its
     * items and the new details.
     */
    @Test
    public void theFootersShippingAndPaymentRowsOpenTheirScreensWhichReachTheCartAfterARecreation() throws Exception {
        launchCart();

        click(R.id.fragment_cart_footer_select_address);
        assertEquals("Ana Souza", text(R.id.shipping_info_name));
        recreateAndWaitForTheCartBelow();
        // Only the city changes, and the rest of the address is prefilled, so the footer shows the
        // old street with the new city.
        type(R.id.shipping_info_city, "Brooklyn");
        click(R.id.shipping_info_save);
        waitUntil("the cart", () -> screen() instanceof CartFragment);
        assertEquals("Ana Souza\n350 Fifth Avenue\nBrooklyn, NY 10118\nUnited States", text(R.id.fragment_cart_footer_shipping_method_text));
        assertTrue(inRow("Minimalist Watch", R.id.cart_item_quantity).isShown());
        // Editing the address from the footer places no order.
        assertTrue(received("pay-stripe").isEmpty());

        click(R.id.fragment_cart_footer_payment_method);
        click(R.id.billing_info_cancel);
        assertTrue(screen() instanceof CartFragment);

        click(R.id.fragment_cart_footer_payment_method);
        recreateAndWaitForTheCartBelow();
        fillCard("4111 1111 1111 1111");
        click(R.id.billing_info_save);
        waitUntil("the cart", () -> screen() instanceof CartFragment);
        // The footer shows the last four digits of the entered number, 1111.
        assertEquals("Card ending in 1111", text(R.id.fragment_cart_footer_payment_method_card_text));
        assertTrue(inRow("Minimalist Watch", R.id.cart_item_quantity).isShown());
    }

    /**
     * A CartReloadRequired notice that arrives while a payment response is still pending reloads
     * the cart. No confirmation opens and only one payment was sent.
     */
    @Test
    public void aReloadNoticeDropsTheStripePaymentInFlight() {
        launchCart();

        view(R.id.fragment_cart_checkout_button).performClick();
        // The server takes the payment before the reload asks for the cart; its answer stays
        // undelivered, since the main looper does not run meanwhile.
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10000 ms; the count can change here without the main looper running, and
        // the assert fails with its message once the deadline passes.
        while (received("pay-stripe").isEmpty()) {
            assertTrue("Timed out waiting for the payment", System.currentTimeMillis() < end);
            Thread.yield();
        }
        // Sent from the test thread while the pay response is still queued; the reload it starts
        // is expected to win.
        ApiDataChangeNotificationManager.getInstance().notifyListeners(ApiDataChangeNotificationManager.NotificationType.CartReloadRequired, null);
        waitUntil("the reloaded empty cart", () -> visible(R.id.fragment_cart_no_items_view));
        assertEquals(1, received("pay-stripe").size());
        // The cart is still shown, so the queued payment answer opened no confirmation.
        assertTrue(screen() instanceof CartFragment);
    }
}
