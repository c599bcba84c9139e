package com.dorrenia.wish.visa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorrenia.wish.WishApplication;
import com.dorrenia.wish.api.service.MarkVisaCheckoutTransactionService;
import com.dorrenia.wish.user.UserStatusManager;
import com.pelvinex.checkout.VisaLibrary;
import com.pelvinex.checkout.VisaMcomActivity;
import com.pelvinex.checkout.VisaMcomLibrary;
import com.pelvinex.checkout.VisaMerchantInfo;
import com.pelvinex.checkout.VisaPaymentInfo;
import com.pelvinex.checkout.VisaPaymentSummary;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Joins the Visa checkout library to the app: checks a payment out in the library's screen,
 * whose answer comes back through the activity's onActivityResult, and keeps the call id of each
 * card it returned by the card's last four digits, so that the outcome of an order paid with that
 * card can be told to the server.
 */
public class VisaCheckoutManager {
    /**
     * Ties the library's answer in onActivityResult to this checkout.
     */
    private static final int REQUEST_CODE_CHECKOUT = 0x2d01;
    private static VisaCheckoutManager instance = new VisaCheckoutManager();

    private HashMap<String, String> callIdsByLastFourDigits = new HashMap<>();
    private MarkVisaCheckoutTransactionService markTransactionService = new MarkVisaCheckoutTransactionService();
    /**
     * Set while a checkout is out; a later startCheckout replaces it, so only the latest caller
     * hears the answer.
     */
    private CheckoutCallback checkoutCallback;

    public interface CheckoutCallback {
        void onCheckoutSucceeded(VisaPaymentSummary summary);

        void onCheckoutCancelled();

        void onCheckoutFailed(int resultCode);
    }

    public static VisaCheckoutManager getInstance() {
        return instance;
    }

    public static boolean isVisaCheckoutAvailable() {
        Context context = WishApplication.getAppInstance();
        // The checkout counts as available only when the library's activity resolves within this
        // app.
        return context.getPackageManager().resolveActivity(new Intent(context, VisaMcomActivity.class), 0) != null;
    }

    /**
     * Checks out the amount (as in "12.50") in the currency.
     */
    public void startCheckout(Activity activity, String amount, String currencyCode, CheckoutCallback callback) {
        this.checkoutCallback = callback;
        // new BigDecimal throws NumberFormatException on text that isn't a plain decimal, such as
        // "12,50"; "12.50" keeps its two decimal places.
        VisaPaymentInfo paymentInfo = new VisaPaymentInfo(new VisaMerchantInfo(UserStatusManager.getInstance().getVisaCheckoutApiKey(), null, null),
                new BigDecimal(amount), currencyCode);
        VisaMcomLibrary.getLibrary(activity).checkoutWithPayment(paymentInfo, REQUEST_CODE_CHECKOUT);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, or an answer with no checkout waiting, are left alone.
        if (requestCode != REQUEST_CODE_CHECKOUT || this.checkoutCallback == null) {
            return;
        }
        CheckoutCallback callback = this.checkoutCallback;
        // Cleared before the callback runs, so each checkout is answered once.
        this.checkoutCallback = null;
        // Only RESULT_OK with a summary counts as success; RESULT_OK without one goes to
        // onCheckoutFailed with RESULT_OK as the code.
        VisaPaymentSummary summary = resultCode == Activity.RESULT_OK && data != null
                ? (VisaPaymentSummary) data.getParcelableExtra(VisaLibrary.PAYMENT_SUMMARY) : null;
        if (summary != null) {
            // A later checkout with a card of the same last four digits replaces the earlier call
            // id.
            this.callIdsByLastFourDigits.put(summary.getLastFourDigits(), summary.getCallId());
            callback.onCheckoutSucceeded(summary);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCheckoutCancelled();
        } else {
            callback.onCheckoutFailed(resultCode);
        }
    }

    /**
     * An order paid with a card from Visa Checkout was placed: the server is told, and that
     * checkout is done with. Other cards are no business of Visa Checkout.
     */
    public void markSuccessForCardNumber(String lastFourDigits, String transactionId) {
        // Removed on success, so a second success report for that card sends nothing.
        String callId = this.callIdsByLastFourDigits.remove(lastFourDigits);
        if (callId != null) {
            this.markTransactionService.requestService(callId, true, transactionId);
        }
    }

    public void markFailureForCardNumber(String lastFourDigits) {
        // The call id is kept, so a later success with the same card can still be reported.
        String callId = this.callIdsByLastFourDigits.get(lastFourDigits);
        if (callId != null) {
            this.markTransactionService.requestService(callId, false, null);
        }
    }
}
