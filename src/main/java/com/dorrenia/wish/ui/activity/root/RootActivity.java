package com.dorrenia.wish.ui.activity.root;

import android.content.Intent;

import com.dorrenia.wish.api.service.ApiService;
import com.dorrenia.wish.api.service.GetUserStatusService;
import com.dorrenia.wish.base.BaseActivity;
import com.dorrenia.wish.base.ContentFragment;
import com.dorrenia.wish.googleplus.GooglePlusManager;
import com.dorrenia.wish.paypal.PayPalManager;
import com.dorrenia.wish.ui.fragment.cart.CartFragment;
import com.dorrenia.wish.visa.VisaCheckoutManager;

import java.util.UUID;

/**
 * The app's start: loads the user status from the app server, then shows the cart.
 */
public class RootActivity extends BaseActivity {
    private GetUserStatusService getUserStatusService = new GetUserStatusService();
    private String deviceCollectorSessionId;

    @Override
    protected ContentFragment<?> createContentFragment() {
        return new CartFragment();
    }

    @Override
    protected void showContent() {
        // Both outcomes show the cart, so a failed status request never keeps the app from
        // starting.
        this.getUserStatusService.requestService(new GetUserStatusService.SuccessCallback() {
            @Override
            public void onServiceSucceeded() {
                showLoadedContent();
            }
        }, new ApiService.FailureCallback() {
            @Override
            public void onServiceFailed() {
                showLoadedContent();
            }
        });
    }

    private void showLoadedContent() {
        // The request can finish after the activity has begun finishing. Content is not shown
        // then.
        if (!isFinishing()) {
            super.showContent();
        }
    }

    /**
     * Answers of outside screens started for result go to the manager that started them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every manager receives every result. PayPal's manager ignores request codes other than
        // its own.
        GooglePlusManager.getInstance().onActivityResult(requestCode, resultCode, data);
        PayPalManager.getInstance().onActivityResult(requestCode, resultCode, data);
        VisaCheckoutManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts a device data session for the card processor's fraud checks, once per order.
     */
    public void startDeviceCollector() {
        if (this.deviceCollectorSessionId == null) {
            // Gives 32 hex characters. Repeated calls keep the same id until the session is reset.
            this.deviceCollectorSessionId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public String getDeviceCollectorSessionId() {
        return this.deviceCollectorSessionId;
    }

    /**
     * Clears the id first so that startDeviceCollector makes a new one for the next order.
     */
    public void resetDeviceCollectorSession() {
        this.deviceCollectorSessionId = null;
        startDeviceCollector();
    }

    /**
     * Starts the PayPal service that PayPal's payment screen needs; each payment carries its own
     * currency.
     */
    public void startPayPalService(String currencyCode) {
        PayPalManager.getInstance().startService(this);
    }
}
