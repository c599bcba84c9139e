package com.dorrenia.wish.ui.fragment.cart.billing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dorrenia.wish.AppTestBase;
import com.dorrenia.wish.R;
import com.dorrenia.wish.ui.fragment.embeddedbrowser.EmbeddedBrowserFragment;

import org.json.JSONException;

/**
 * Base of the tests of the ways to pay: the cart, the billing tabs, the outside screens the app
 * starts for result (a test plays them by answering), and the browser the orders end in.
 */
public abstract class BillingTestBase extends AppTestBase {
    /**
     * Must run before launch for the bucket to apply to the loaded cart.
     */
    protected void experiment(String name, String bucket) throws JSONException {
        server.getState().getJSONObject("experiments").put(name, bucket);
    }

    protected void launchCart() {
        launch();
        waitUntil("the cart", () -> visible(R.id.fragment_cart_view));
    }

    protected void openBillingTab(int tabId) {
        click(R.id.fragment_cart_footer_payment_method);
        click(tabId);
    }

    /**
     * The intent of the outside screen the app started for result, once it is started.
     */
    protected Intent outsideScreen() {
        // Peeking does not consume the start, so the wait can repeat. The get then consumes it, so
        // the next call sees the next screen.
        waitUntil("an outside screen", () -> shadowOf(activity()).peekNextStartedActivityForResult() != null);
        return shadowOf(activity()).getNextStartedActivityForResult().intent;
    }

    /**
     * The outside screen's answer, delivered to the activity that started it.
     */
    protected void answer(Intent screen, int resultCode, Intent data) {
        shadowOf(activity()).receiveResult(screen, resultCode, data);
        // Runs the queued main-thread work, so the result has been handled before the test checks
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The page the browser opened, once it shows.
     */
    protected String browserUrl() {
        waitUntil("the browser", () -> screen() instanceof EmbeddedBrowserFragment);
        return shadowOf((WebView) view(R.id.embedded_browser_webview)).getLastLoadedUrl();
    }

    protected String serverUrl(String path) {
        // The host comes from the wish.api.base system property.
        return "https://" + System.getProperty("wish.api.base") + path;
    }
}
