/*
 * A modal view telling the user an offer was applied to the added item, filled in by setup.
 */
package com.dorrenia.wish.ui.fragment.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrenia.wish.R;
import com.dorrenia.wish.api.data.WishCartOffer;

/**
 * Tells the user that adding the item applied an offer; its button closes it.
 */
public class CartAddToCartOfferAppliedModal extends FrameLayout {
	public CartAddToCartOfferAppliedModal(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.cart_add_to_cart_offer_modal, this);
	}

	/**
	 * setup must run before showing, as the title, message and button are empty until then.
	 */
	public void setup(WishCartOffer offer, View.OnClickListener onDismiss) {
		((TextView) findViewById(R.id.cart_add_to_cart_offer_title)).setText(offer.getTitle());
		((TextView) findViewById(R.id.cart_add_to_cart_offer_message)).setText(offer.getMessage());
		// The listener is attached as given; the modal does not close itself, so the caller must
		// remove it when the button is pressed.
		findViewById(R.id.cart_add_to_cart_offer_ok).setOnClickListener(onDismiss);
	}
}
