package com.dorrenia.wish.visa;

/**
 * Joins the Visa checkout library to the app. Compile-only until the issue on the other ways to
 * pay: Visa checkout is not available, so no card has a Visa call id and the outcome of an order
 * is told to no one.
 */
public class VisaCheckoutManager {
    private static VisaCheckoutManager instance = new VisaCheckoutManager();

    public static VisaCheckoutManager getInstance() {
        return instance;
    }

    public static boolean isVisaCheckoutAvailable() {
        return false;
    }

    public void markSuccessForCardNumber(String lastFourDigits, String transactionId) {
    }

    public void markFailureForCardNumber(String lastFourDigits) {
    }
}
