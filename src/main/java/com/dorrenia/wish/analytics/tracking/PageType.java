/*
 * Names pages for tracking; only the gift card purchase page is listed.
 */
package com.dorrenia.wish.analytics.tracking;

public enum PageType {
    PURCHASE_GIFT_CARDS
}
