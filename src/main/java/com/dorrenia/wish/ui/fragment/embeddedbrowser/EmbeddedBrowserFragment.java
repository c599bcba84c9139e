/*
 * Loads the ArgInitialUrl page with JavaScript enabled. Each page start is checked, and the
 * initial URL is also checked directly. handleUrl sends PurchaseComplete at most once per fragment
 * instance, and only when ArgFromCheckout is set.
 */
package com.dorrenia.wish.ui.fragment.embeddedbrowser;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrenia.wish.R;
import com.dorrenia.wish.api.core.ApiDataChangeNotificationManager;
import com.dorrenia.wish.ui.fragment.base.BaseContentFragment;

/**
 * Shows a web page of the app server. Opened from checkout, reaching the purchase confirmation
 * means the order is placed: the screens that listen are told PurchaseComplete, once.
 */
public class EmbeddedBrowserFragment extends BaseContentFragment {
    private static final String PURCHASE_CONFIRMATION_PATH = "/m/purchase-confirmation";

    private boolean purchaseCompleteSent;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_embedded_browser;
    }

    @Override
    protected void initializeUi(View view) {
        WebView webView = (WebView) view.findViewById(R.id.embedded_browser_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every page start is checked, so a confirmation page reached after several other
                // pages still counts.
                handleUrl(url);
            }
        });
        String url = getArguments().getString("ArgInitialUrl");
        webView.loadUrl(url);
        // The initial URL is checked directly as well. The flag then stops the page-start check
        // for that same URL from sending a second time.
        handleUrl(url);
    }

    private void handleUrl(String url) {
        // The path may appear anywhere in the URL, so a query string or a different host still
        // matches.
        if (getArguments().getBoolean("ArgFromCheckout") && !this.purchaseCompleteSent && url.contains(PURCHASE_CONFIRMATION_PATH)) {
            this.purchaseCompleteSent = true;
            ApiDataChangeNotificationManager.getInstance().notifyListeners(ApiDataChangeNotificationManager.NotificationType.PurchaseComplete, null);
        }
    }
}
