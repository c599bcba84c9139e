/*
 * Configures a Facebook friend picker for recommending one product: it supplies texts, the
 * analytics page type and the storage key, owns a manager built from the product's id and the
 * message, and builds a picker fragment that disables some friends. The fragment checks the
 * product held here each time it tests a user, and it is created once and then reused.
 */
package com.dorrenia.wish.friends.providers.facebook;

import com.dorrenia.wish.R;
import com.dorrenia.wish.analytics.Analytics;
import com.dorrenia.wish.api.data.WishProduct;
import com.dorrenia.wish.api.data.WishUser;
import com.dorrenia.wish.ui.activity.root.RootActivity;
import com.dorrenia.wish.ui.fragment.friendpicker.facebook.FacebookFriendPickerFragment;

public class FacebookRecommendFriendPickerProvider extends FacebookFriendPickerProvider {
    WishProduct product;
    FacebookFriendPickerRecommendManager pickerManager;

    public FacebookRecommendFriendPickerProvider(RootActivity rootActivity, WishProduct product, String recommendMessage) {
        super(rootActivity);

        // The manager receives only the product id, while the full product is kept for the
        // fragment's enable check.
        pickerManager = new FacebookFriendPickerRecommendManager(rootActivity, this, product.getProductId(),
                                                                 recommendMessage);
        this.product = product;
    }

    @Override
    protected String getErrorMessage() {
        return this.rootActivity.getString(R.string.facebook_dialog_error);
    }

    @Override
    protected String getSuccessMessage(int credits, String code) {
        // Returns null for zero or negative credits; 1 yields the single-credit text and, say, 4
        // is formatted into the plural text.
        String message = null;
        if (credits == 1) {
            message = this.rootActivity.getString(R.string.share_product_success_single);
        } else if (credits > 1) {
            message = String.format(this.rootActivity.getString(R.string.share_product_success), credits);
        }
        return message;
    }

    @Override
    public Analytics.PageViewType getAnalyticsPageViewType() {
        return Analytics.PageViewType.RecommendProductFacebookDialog;
    }

    @Override
    public String getSendAllButtonText() {
        return this.rootActivity.getString(R.string.share_all);
    }

    @Override
    public String getSendButtonText(int numFriendsSelected) {
        return String.format(this.rootActivity.getString(R.string.share_count), numFriendsSelected);
    }

    @Override
    public String getRecentlyRecommendedText() {
        return this.rootActivity.getString(R.string.recently_shared);
    }

    @Override
    public String getRecentlyRecommendedStorageKey() {
        // Same key string as the feed recommend widget provider returns.
        return "recently-recommended-friends";
    }

    @Override
    public FacebookFriendPickerFragment getPickerFragment() {
        if (this.fragment == null) {
            this.fragment = new FacebookFriendPickerFragment() {
                @Override
                public boolean isEnabled(WishUser user) {
                    // A friend can be picked only with a Facebook id that is not already in the
                    // product's recommended list; users without a Facebook id are always disabled.
                    return (user.getFbId() != null) && !product.getAlreadyRecommended().contains(user.getFbId());
                }
            };
            this.fragment.setProvider(this);
        }
        return this.fragment;
    }

    @Override
    public FacebookFriendPickerManager getPickerManager() {
        return this.pickerManager;
    }
}
