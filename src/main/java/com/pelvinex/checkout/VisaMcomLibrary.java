/*
 * Concrete singleton library: a checkout records an analytics event, stores the payment info and
 * the device locale, then starts VisaMcomActivity for a result. getLibrary reuses the one instance
 * and registers it through the base getLibrary, which also makes it the base sInstance. getLibrary
 * must be called with an Activity context before checkoutWithPayment.
 */
package com.pelvinex.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelvinex.checkout.analytics.AnalyticsEvent;
import com.pelvinex.checkout.analytics.AnalyticsTracker;
import com.pelvinex.checkout.i.CountryStore;
import com.pelvinex.checkout.utils.CheckoutConfig;
import com.pelvinex.checkout.utils.DefaultConfigProvider;

public class VisaMcomLibrary extends VisaLibrary<VisaPaymentInfo> {
    private static VisaMcomLibrary instance;

    private VisaMcomLibrary() {
    }

    public static synchronized VisaMcomLibrary getInstance() {
        if (instance == null) {
            instance = new VisaMcomLibrary();
        }

        return instance;
    }

    public static VisaMcomLibrary getLibrary(Context context) {
        return getLibrary(context, DefaultConfigProvider.getConfig());
    }

    public static VisaMcomLibrary getLibrary(Context context, CheckoutConfig checkoutConfig) {
        // The base method returns the same object it was given, so this cast cannot fail.
        instance = (VisaMcomLibrary) getLibrary(getInstance(), context, checkoutConfig);
        return instance;
    }

    @Override
    protected Intent getPaymentIntent() {
        return new Intent(instance.mContext, VisaMcomActivity.class);
    }

    @Override
    public final void checkoutWithPayment(VisaPaymentInfo paymentInfo, int requestCode) {
        AnalyticsTracker.getInstance().track(AnalyticsEvent.CHECKOUT);
        this.populatePurchaseRequest(paymentInfo);
        // Payment info is stored before the screen starts. The cast of mContext to Activity below
        // throws ClassCastException if getLibrary was given any other kind of Context.
        this.setPaymentInfo(paymentInfo);
        // The device country that the frame compares on start is this checkout's own.
        CountryStore.storeCountry(this.mContext.getResources().getConfiguration().locale);
        ((Activity) this.mContext).startActivityForResult(this.getPaymentIntent(), requestCode);
    }
}
