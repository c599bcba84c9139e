/*
 * Covers payment methods other than cards and wallets. Two of them are billing tabs whose forms
 * are validated before the payer is saved to the cart footer; the third is a hosted checkout page
 * opened in the embedded browser. The two tab tests place the order through
 * placeOrderAfterARefusal, which pays twice, so their pay requests number two and the second one
 * succeeds.
 */
package com.dorrenia.wish.ui.fragment.cart.billing;

import static org.junit.Assert.assertEquals;

import com.dorrenia.wish.R;
import com.dorrenia.wish.ui.fragment.cart.CartFragment;

import org.json.JSONArray;
import org.junit.Test;

public class OtherPaymentsCheckoutTest extends BillingTestBase {
    /**
     * Placing the order is refused while the server's cart is empty, then succeeds.
     */
    private void placeOrderAfterARefusal() throws Exception {
        // Keeps the server's cart lines so they can be restored after the empty-cart refusal.
        JSONArray lines = server.getState().getJSONArray("cart");
        server.getState().put("cart", new JSONArray());
        // The cart must be shown with a payment method already chosen; this refused attempt still
        // sends a pay request.
        click(R.id.fragment_cart_checkout_button);
        waitUntil("the refusal", () -> "Your cart is empty.".equals(dialogMessage()));

        server.getState().put("cart", lines);
        click(R.id.fragment_cart_checkout_button);
        assertEquals(serverUrl("/m/purchase-confirmation?tid=tx-1001"), browserUrl());
    }

    @Test
    public void theBoletoTabSavesThePayerAndTheOrderIsPaidByBoleto() throws Exception {
        experiment("mobile_boleto_checkout", "show");
        launchCart();
        openBillingTab(R.id.billing_info_tab_boleto);
        // A name of only spaces is refused; the punctuated CPF is later accepted unchanged, so
        // punctuation is not what fails here.
        type(R.id.billing_boleto_name, "  ");
        type(R.id.billing_boleto_cpf, "123.456.789-01");
        click(R.id.billing_info_save);
        waitUntil("the refusal", () -> "Please enter your name and your 11-digit CPF.".equals(dialogMessage()));

        type(R.id.billing_boleto_name, "Ana Souza");
        click(R.id.billing_info_save);
        waitUntil("the cart", () -> screen() instanceof CartFragment);
        // The footer shows the CPF's last four digits: 123.456.789-01 has the digits 12345678901,
        // ending in 8901.
        assertEquals("Boleto, CPF ending in 8901", text(R.id.fragment_cart_footer_payment_method_card_text));

        placeOrderAfterARefusal();
        // Two payments: the refused one on the empty cart and the successful one.
        assertEquals(2, received("pay-boleto").size());
    }

    @Test
    public void theFamilyTabKeepsThePayerWhoIsSentWithThePayment() throws Exception {
        experiment("mobile_family_buy", "show");
        launchCart();
        openBillingTab(R.id.billing_info_tab_family);
        type(R.id.billing_family_name, "Bia Souza");
        type(R.id.billing_family_email, "bia.example.com");
        click(R.id.billing_info_save);
        // An email without @ is refused, and the message is checked right after the tap, with no
        // wait.
        assertEquals("Please enter the name and email address of the person who will pay.", dialogMessage());

        type(R.id.billing_family_email, "bia@example.com");
        click(R.id.billing_info_save);
        assertEquals("Bia Souza\nbia@example.com", text(R.id.fragment_cart_footer_payment_method_card_text));

        placeOrderAfterARefusal();
        // get(1) is the successful second payment, which carries the saved payer.
        assertEquals("bia@example.com", received("pay-family").get(1).get("family_email"));
        assertEquals("Bia Souza", received("pay-family").get(1).get("family_name"));
    }

    /**
     * With both experiments on, checkout opens the server's hosted checkout page instead of paying
     * in the app.
     */
    @Test
    public void klarnaCheckoutInPreviewModeOpensTheHostedCheckoutPage() throws Exception {
        experiment("mobile_ct2_variable_shipping_price", "show");
        experiment("mobile_klarna_checkout", "show");
        launchCart();
        click(R.id.fragment_cart_checkout_button);
        assertEquals(serverUrl("/m/klarna/checkout"), browserUrl());
    }
}
