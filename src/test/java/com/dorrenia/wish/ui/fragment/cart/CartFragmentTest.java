/*
 * Checks what the cart screen shows and sends as the server's cart changes: the loaded totals and
 * footer rows, the empty and error states, quantity changes and removals, the gift-card overlay,
 * adding from the feed, and a reload after recreation. Each test edits server.getState() before
 * launching. Views are read by id, or through inRow(product name, view id) for a view in a cart
 * row. Recorded requests come from received(name), indexed in arrival order, with values compared
 * as strings.
 */
package com.dorrenia.wish.ui.fragment.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorrenia.wish.AppTestBase;
import com.dorrenia.wish.R;
import com.dorrenia.wish.ui.fragment.tabbedfeed.TabbedFeedFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CartFragmentTest extends AppTestBase {
    /**
     * Waits for the item view, which is only visible when the cart has items; the empty-cart tests
     * call launch() and wait for the no-items view instead.
     */
    private void launchCart() {
        launch();
        waitUntil("the cart", () -> visible(R.id.fragment_cart_view));
    }

    /**
     * The order total is the item total plus shipping minus credit, 61 + 10 − 5 = 66, and it is
     * shown both in the footer and in the separate order total.
     */
    @Test
    public void startShowsTheLoadedCart() {
        launchCart();

        assertEquals("Shopping Cart", activity().getActionBar().getTitle().toString());
        assertEquals("1", ((TextView) inRow("Canvas Sneakers", R.id.cart_item_quantity)).getText().toString());
        assertEquals("2", ((TextView) inRow("Minimalist Watch", R.id.cart_item_quantity)).getText().toString());
        assertEquals("$61.00", text(R.id.fragment_cart_footer_item_total));
        assertEquals("$10.00", text(R.id.fragment_cart_footer_shipping));
        assertEquals("-$5.00", text(R.id.fragment_cart_footer_credit));
        // The cash and special-offer rows stay hidden when the server state has no such amounts.
        assertFalse(visible(R.id.fragment_cart_footer_wish_cash_layout));
        assertFalse(visible(R.id.fragment_cart_footer_special_offer_layout));
        assertEquals("$66.00", text(R.id.fragment_cart_footer_order_total));
        assertEquals("$66.00", text(R.id.fragment_cart_order_total));
        assertEquals("Ana Souza\n350 Fifth Avenue\nNew York, NY 10118\nUnited States", text(R.id.fragment_cart_footer_shipping_method_text));
        assertEquals("Card ending in 4242", text(R.id.fragment_cart_footer_payment_method_card_text));
        assertEquals("Place Order", text(R.id.fragment_cart_checkout_button_text));
    }

    /**
     * With a 3.00 offer and 100.00 in cash, the offer comes off first and cash covers only what
     * remains: 66 − 3 = 63, so cash shows −$63.00 rather than −$100.00 and the zero total reads
     * Free.
     */
    @Test
    public void startShowsDiscountsAboveZeroAndAFreeTotal() throws Exception {
        // A min_subtotal of 0 lets the offer apply to this cart.
        server.getState().put("wish_cash", 100.0).put("special_offer", new JSONObject().put("min_subtotal", 0).put("amount", 3.0));
        launchCart();

        assertEquals("-$3.00", text(R.id.fragment_cart_footer_special_offer));
        assertEquals("Special offers", text(R.id.fragment_cart_footer_special_offer_label));
        assertEquals("-$63.00", text(R.id.fragment_cart_footer_wish_cash));
        assertEquals("Shop Cash", text(R.id.fragment_cart_footer_wish_cash_label));
        assertEquals("Free", text(R.id.fragment_cart_footer_order_total));
        assertEquals("Free", text(R.id.fragment_cart_order_total));
    }

    /**
     * An empty cart hides the item view; the shipping offer card appears only while the server
     * state has a shipping_offer entry.
     */
    @Test
    public void startShowsAnEmptyCartWithTheShippingOfferWhenTheServerHasOne() throws Exception {
        server.getState().put("cart", new JSONArray());
        launch();
        waitUntil("no items", () -> visible(R.id.fragment_cart_no_items_view));
        assertTrue(visible(R.id.fragment_cart_shipping_offer_view));
        assertEquals("Free shipping", text(R.id.fragment_cart_shipping_offer_title));

        server.getState().remove("shipping_offer");
        // Launching again reloads the cart with the offer removed.
        launch();
        waitUntil("no items", () -> visible(R.id.fragment_cart_no_items_view));
        assertFalse(visible(R.id.fragment_cart_shipping_offer_view));
        assertFalse(visible(R.id.fragment_cart_view));
    }

    /**
     * A cart value that is a string instead of an array makes the load fail, which shows the error
     * view and the cart error dialog.
     */
    @Test
    public void aFailedLoadShowsTheErrorViewAndOops() throws Exception {
        server.getState().put("cart", "not a cart");
        launch();
        waitUntil("the error", () -> visible(R.id.fragment_cart_error_view));
        assertEquals(activity().getString(R.string.fragment_cart_error_message), dialogMessage());
        assertFalse(visible(R.id.fragment_cart_view));
    }

    @Test
    public void changingAQuantityAndRemovingAnItemReloadTheServersTotals() throws Exception {
        // Caps the stock of the first product's second variation at 2; the second increase below
        // is refused quoting that number.
        server.getState().getJSONArray("products").getJSONObject(0).getJSONArray("variations").getJSONObject(1).put("stock", 2);
        launchCart();

        inRow("Canvas Sneakers", R.id.cart_item_quantity_increase).performClick();
        // One pair becomes two: the item total goes from 61 to 85, so one pair counts 24.
        waitUntil("the new total", () -> text(R.id.fragment_cart_footer_item_total).equals("$85.00"));
        assertEquals("2", ((TextView) inRow("Canvas Sneakers", R.id.cart_item_quantity)).getText().toString());
        assertEquals("2", received("update-cart").get(0).get("quantity"));
        // add_to_cart is "false" when changing a line already in the cart, unlike the feed add
        // below, which sends "true".
        assertEquals("false", received("update-cart").get(0).get("add_to_cart"));

        inRow("Canvas Sneakers", R.id.cart_item_quantity_increase).performClick();
        waitUntil("the refusal", () -> "Only 2 left in stock.".equals(dialogMessage()));
        // The refused increase leaves the total unchanged.
        assertEquals("$85.00", text(R.id.fragment_cart_footer_item_total));

        inRow("Minimalist Watch", R.id.cart_item_remove).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to remove this item from your cart?", shadowOf(confirm).getMessage().toString());
        // The confirming Yes label sits on the dialog's negative button, so clicking
        // BUTTON_NEGATIVE removes the item.
        assertEquals("Yes", confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Removing both watches takes off 61 − 24 = 37, so 85 − 37 = 48.
        waitUntil("the cart without the watch", () -> text(R.id.fragment_cart_footer_item_total).equals("$48.00"));
        // Index 2 is the removal, sent as quantity 0; index 0 was the accepted increase and index
        // 1 the refused one.
        assertEquals("0", received("update-cart").get(2).get("quantity"));
        assertEquals("v-watch", received("update-cart").get(2).get("variation_id"));
        assertFalse(visible(R.id.fragment_cart_footer_credit_layout));
    }

    /**
     * Applying the gift card listed for a row adds its 10.00 to the credit (−5 becomes −15), so
     * the order total drops from 66 to 56. The overlay closes after applying, and back closes it
     * when it is reopened.
     */
    @Test
    public void aGiftCardFromTheOverlayChangesTheTotalsAndBackClosesTheOverlay() {
        launchCart();

        inRow("Canvas Sneakers", R.id.cart_item_edit_gift_card).performClick();
        assertEquals("Apply a gift card to Canvas Sneakers", text(R.id.cart_apply_gift_card_title));
        assertEquals("Gift card ($10.00)", ((TextView) ((RadioGroup) view(R.id.cart_apply_gift_card_list)).getChildAt(0)).getText().toString());
        click(R.id.cart_apply_gift_card_apply);
        waitUntil("the new credit", () -> text(R.id.fragment_cart_footer_credit).equals("-$15.00"));
        assertEquals("$56.00", text(R.id.fragment_cart_footer_order_total));
        assertEquals("gc-10", received("apply-gift-card").get(0).get("credit_id"));
        assertFalse(visible(R.id.cart_apply_gift_card_title));

        inRow("Canvas Sneakers", R.id.cart_item_edit_gift_card).performClick();
        assertTrue(visible(R.id.cart_apply_gift_card_title));
        // Reopening shows the applied card already checked.
        assertTrue(((RadioButton) ((RadioGroup) view(R.id.cart_apply_gift_card_list)).getChildAt(0)).isChecked());
        activity().onBackPressed();
        assertFalse(visible(R.id.cart_apply_gift_card_title));
        assertTrue(screen() instanceof CartFragment);
    }

    /**
     * A feed product opened without a chooser is added once and the cart is shown. A sneaker
     * variation with no stock is still sent, is refused, and its message shows once the cart has
     * reloaded.
     */
    @Test
    public void aProductFromTheFeedIsAddedOnceAndAFailedAddShowsItsMessageAfterTheReload() throws Exception {
        server.getState().put("cart", new JSONArray());
        // Stock 0 on the first product's first variation makes the sneaker add below fail with
        // "Only 0 left".
        server.getState().getJSONArray("products").getJSONObject(0).getJSONArray("variations").getJSONObject(0).put("stock", 0);
        launch();
        waitUntil("no items", () -> visible(R.id.fragment_cart_no_items_view));

        click(R.id.fragment_cart_no_items_view_browse_button);
        assertTrue(screen() instanceof TabbedFeedFragment);
        waitUntil("the products", () -> ((ListView) view(R.id.tabbed_feed_listview)).getCount() == 3);
        clickListRow(R.id.tabbed_feed_listview, "Desk Lamp");
        waitUntil("the cart with the lamp", () -> screen() instanceof CartFragment && visible(R.id.fragment_cart_view));
        assertEquals("$12.00", text(R.id.fragment_cart_footer_item_total));
        assertEquals(1, received("update-cart").size());
        assertEquals("true", received("update-cart").get(0).get("add_to_cart"));
        assertEquals("1", received("update-cart").get(0).get("quantity"));

        activity().onBackPressed();
        clickListRow(R.id.tabbed_feed_listview, "Canvas Sneakers");
        // The sneakers open a variation chooser; item 0 is the one sent as v-sneakers-40.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitUntil("the refusal", () -> "Only 0 left in stock.".equals(dialogMessage()));
        assertEquals("$12.00", text(R.id.fragment_cart_footer_item_total));
        assertEquals(2, received("update-cart").size());
        assertEquals("v-sneakers-40", received("update-cart").get(1).get("variation_id"));
        // At least two get-cart requests: the cart was fetched again after the failed add.
        assertTrue(received("get-cart").size() >= 2);
    }

    /**
     * Recreating the activity fetches the cart a second time, and the reloaded screen shows the
     * same card and items.
     */
    @Test
    public void aRecreatedCartReloadsFromTheServer() {
        launchCart();

        controller.recreate();
        waitUntil("the reloaded cart", () -> received("get-cart").size() == 2 && visible(R.id.fragment_cart_view));
        assertEquals("Card ending in 4242", text(R.id.fragment_cart_footer_payment_method_card_text));
        assertTrue(inRow("Minimalist Watch", R.id.cart_item_quantity).isShown());
    }
}
