/*
 * An overlay for choosing a gift card for one cart item, filled with radio choices and reporting
 * through a callback. prepareToShow builds the choices, then onShow checks the first. Apply passes
 * the checked choice's credit id, taken from its tag, to the callback; Cancel and back both report
 * a cancel.
 */
package com.dorrenia.wish.ui.fragment.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorrenia.wish.R;
import com.dorrenia.wish.api.data.WishCartItem;
import com.dorrenia.wish.api.data.WishCredit;

/**
 * The gift card overlay: lists the gift cards the user can apply to an item, and "no gift card"
 * to take one off; Apply hands the choice to the callback, Cancel and back close it.
 */
public class CartApplyGiftCardView extends FrameLayout {
	/**
	 * Tag of the choice that removes the item's gift card, passed to the callback as its credit
	 * id.
	 */
	private static final String NO_GIFT_CARD = "";

	public interface Callback {
		void onCreditSelected(WishCartItem cartItem, String selectedCreditId);

		void onCancelled();
	}

	/**
	 * May be null; the buttons then do nothing beyond returning.
	 */
	private Callback callback;
	private WishCartItem cartItem;
	private RadioGroup list;

	public CartApplyGiftCardView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.cart_apply_gift_card, this);
		this.list = (RadioGroup) findViewById(R.id.cart_apply_gift_card_list);
		findViewById(R.id.cart_apply_gift_card_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.cart_apply_gift_card_apply).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finds the checked choice by its id; with nothing checked the lookup returns null
				// and Apply does nothing.
				View checked = list.findViewById(list.getCheckedRadioButtonId());
				if (checked != null && callback != null) {
					callback.onCreditSelected(cartItem, (String) checked.getTag());
				}
			}
		});
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void prepareToShow(WishCartItem cartItem) {
		this.cartItem = cartItem;
		((TextView) findViewById(R.id.cart_apply_gift_card_title)).setText(getContext().getString(R.string.apply_gift_card_title, cartItem.getName()));
		// The check is cleared before the choices are removed, and ids restart at 1 for the new
		// list.
		this.list.clearCheck();
		this.list.removeAllViews();
		// The applied gift card goes first, so onShow checks it; without one, the first available
		// card is first.
		if (cartItem.getGiftCard() != null) {
			addChoice(cartItem.getGiftCard());
		}
		for (WishCredit credit : cartItem.getAvailableGiftCards()) {
			addChoice(credit);
		}
		// The no-gift-card choice always comes last, so the list is never empty after
		// prepareToShow.
		addChoice(getContext().getString(R.string.no_gift_card), NO_GIFT_CARD);
	}

	/**
	 * Checks the gift card the item has, or the first one the user could apply.
	 */
	public void onShow() {
		if (this.list.getChildCount() > 0) {
			this.list.check(this.list.getChildAt(0).getId());
		}
	}

	public boolean onBackPressed() {
		if (this.callback != null) {
			this.callback.onCancelled();
		}
		// Always reports the back press as handled so the overlay closes instead of the screen
		// behind it.
		return true;
	}

	private void addChoice(WishCredit credit) {
		addChoice(credit.getTitle() + " (" + credit.getAmount().toFormattedString(false, false) + ")", credit.getCreditId());
	}

	private void addChoice(String text, String creditId) {
		RadioButton choice = new RadioButton(getContext());
		// Ids run from 1 by position; RadioGroup needs distinct ids to keep only one choice
		// checked.
		choice.setId(this.list.getChildCount() + 1);
		choice.setText(text);
		choice.setTag(creditId);
		this.list.addView(choice);
	}
}
