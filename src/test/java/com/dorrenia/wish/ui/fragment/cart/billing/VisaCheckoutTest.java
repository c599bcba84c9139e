/*
 * Exercises the card checkout library's flow from its billing tab. Before each test the experiment
 * is on and the library's account holds a card ending in 1881 and an address. checkOutWithVisa
 * runs the library's own activity on the intent the app started, taps continue, and hands that
 * activity's result back to the app. The server must then get a mark request for each order paid
 * with that card, while an order with another card sends none.
 */
package com.dorrenia.wish.ui.fragment.cart.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorrenia.wish.R;
import com.dorrenia.wish.ui.fragment.cart.CartFragment;
import com.pelvinex.checkout.VisaMcomActivity;
import com.pelvinex.checkout.account.AccountService;
import com.pelvinex.checkout.model.Address;
import com.pelvinex.checkout.model.PaymentInstrument;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

public class VisaCheckoutTest extends BillingTestBase {
    @Before
    public void signInToVisaCheckout() throws Exception {
        experiment("mobile_visa_checkout", "show");
        AccountService.setAccount(new PaymentInstrument("1881", new PaymentInstrument.Brand("VISA", PaymentInstrument.Type.CREDIT)),
                new Address("1 Market St", "San Francisco", "94107", "US"));
    }

    /**
     * Checks out in the Visa tab: the library's screen runs and its answer goes back to the app.
     */
    private void checkOutWithVisa() {
        launchCart();
        openBillingTab(R.id.billing_info_tab_visa);
        click(R.id.billing_visa_button);
        Intent checkout = outsideScreen();
        // Builds the library's activity from the captured intent and sets it up so its continue
        // button exists.
        VisaMcomActivity visa = Robolectric.buildActivity(VisaMcomActivity.class, checkout).setup().get();
        visa.findViewById(com.pelvinex.checkout.R.id.bt_rc_continue).performClick();
        // Forwards the exact result code and data the library set, so the app handles what the
        // library returned.
        answer(checkout, shadowOf(visa).getResultCode(), shadowOf(visa).getResultIntent());
        waitUntil("the cart", () -> screen() instanceof CartFragment);
    }

    /**
     * Waits until exactly count mark requests have arrived, then returns them all in arrival
     * order.
     */
    private List<Map<String, String>> marks(int count) {
        waitUntil("the Visa Checkout marks", () -> received("mark-visa-checkout-transaction").size() == count);
        return received("mark-visa-checkout-transaction");
    }

    @Test
    public void theVisaCardIsSavedAndTheServerIsToldTheOutcomeOfEachOrderWithIt() throws Exception {
        checkOutWithVisa();
        assertEquals("Card ending in 1881", text(R.id.fragment_cart_footer_payment_method_card_text));
        // The call id from the saved billing info is what each later mark must carry.
        String callId = received("update-visa-checkout-billing-info").get(0).get("call_id");

        JSONArray lines = server.getState().getJSONArray("cart");
        server.getState().put("cart", new JSONArray());
        click(R.id.fragment_cart_checkout_button);
        // The refused order on the empty cart is marked with the same call id and success "false".
        assertEquals(callId, marks(1).get(0).get("call_id"));
        assertEquals("false", marks(1).get(0).get("success"));

        server.getState().put("cart", lines);
        click(R.id.fragment_cart_checkout_button);
        // The second mark, for the paid order, carries its transaction id.
        assertEquals("tx-1001", marks(2).get(1).get("transaction_id"));
        // The server stores the outcome on the saved card entry as the result followed by the
        // transaction id.
        assertEquals("success tx-1001", server.getState().getJSONObject("billing").getJSONObject("credit_cards").getJSONObject("Stripe").get("visa_checkout_outcome"));
    }

    @Test
    public void aCancelledCheckoutIsTrackedAndOrdersWithOtherCardsTellVisaCheckoutNothing() throws Exception {
        checkOutWithVisa();
        openBillingTab(R.id.billing_info_tab_visa);
        click(R.id.billing_visa_button);
        // Cancelling the library's screen keeps the billing tabs open and logs a cancel event
        // under the Analytics tag.
        answer(outsideScreen(), Activity.RESULT_CANCELED, null);
        assertTrue(screen() instanceof TabbedBillingInfoFragment);
        assertTrue(ShadowLog.getLogsForTag("Analytics").toString().contains("CLICK_MOBILE_NATIVE_BILLING_VISA_CANCEL"));

        // Replaces the saved card with an ordinary one, so the next order is not paid with the
        // library's card.
        server.getState().getJSONObject("billing").getJSONObject("credit_cards").put("Stripe",
                new JSONObject().put("number", "4242424242424242").put("last_four_digits", "4242").put("card_type", "Visa"));
        launchCart();
        click(R.id.fragment_cart_checkout_button);
        assertEquals(serverUrl("/m/purchase-confirmation?tid=tx-1001"), browserUrl());
        // Waiting for the third cart fetch, after the two launches, gives the order's follow-up
        // requests time to reach the server before checking that no mark was sent.
        waitUntil("the cart's reload after the order", () -> received("get-cart").size() == 3);
        assertTrue(received("mark-visa-checkout-transaction").isEmpty());
    }
}
