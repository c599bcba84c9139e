package com.dorrenia.wish.ui.fragment.cart.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dorrenia.wish.R;
import com.dorrenia.wish.ui.fragment.cart.CartFragment;
import com.dorrenia.wish.user.UserPreferences;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import org.junit.Test;

public class PayPalCheckoutTest extends BillingTestBase {
    @Test
    public void choosingPayPalMakesItPreferredAndPlacingTheOrderOpensThePayPalPageTheServerReturns() {
        launchCart();
        openBillingTab(R.id.billing_info_tab_paypal);
        // The PayPal tab saves with no fields and returns straight to the cart.
        click(R.id.billing_info_save);
        assertTrue(screen() instanceof CartFragment);
        assertEquals("PaymentModePayPal", UserPreferences.getPreferredPaymentMode());
        assertEquals("PayPal", text(R.id.fragment_cart_footer_payment_method_card_text));

        click(R.id.fragment_cart_checkout_button);
        // The token in the page comes from the server's answer to the payment.
        assertEquals(serverUrl("/m/paypal/checkout?token=EC-1001"), browserUrl());
        assertEquals("350 Fifth Avenue", received("pay-paypal").get(0).get("street_address_line_one"));
    }

    @Test
    public void nativePayPalPaysInThePayPalScreenAndACancelOrAFailureLetsTheUserTryAgain() throws Exception {
        experiment("mobile_native_paypal", "show");
        UserPreferences.setPreferredPaymentMode("PaymentModePayPal");
        launchCart();

        click(R.id.fragment_cart_checkout_button);
        // A cancel shows no dialog and leaves checkout open for another try.
        answer(outsideScreen(), Activity.RESULT_CANCELED, null);
        assertNull(dialogMessage());

        click(R.id.fragment_cart_checkout_button);
        answer(outsideScreen(), PaymentActivity.RESULT_EXTRAS_INVALID, null);
        assertEquals("We couldn't process your PayPal payment.", dialogMessage());

        click(R.id.fragment_cart_checkout_button);
        Intent payPal = outsideScreen();
        PayPalPayment payment = (PayPalPayment) payPal.getSerializableExtra(PaymentActivity.EXTRA_PAYMENT);
        // A confirmation in state "created" is refused by the server; the "approved" one below
        // succeeds.
        answer(payPal, Activity.RESULT_OK, new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, new PaymentConfirmation("PAY-0", "created", payment)));
        waitUntil("the refusal", () -> "Your PayPal payment doesn't match your order.".equals(dialogMessage()));

        click(R.id.fragment_cart_checkout_button);
        answer(outsideScreen(), Activity.RESULT_OK, new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, new PaymentConfirmation("PAY-1", "approved", payment)));
        assertEquals(serverUrl("/m/purchase-confirmation?tid=tx-1001"), browserUrl());
        // One pre-verify per click that opened PayPal. Only the two RESULT_OK answers reach
        // verify, and index 1 is the approved one.
        assertEquals(4, received("pre-verify-paypal").size());
        assertTrue(received("verify-paypal").get(1).get("confirmation").contains("PAY-1"));
    }
}
