/*
 * Shows a checkout offer's title with a countdown of its remaining time. The cart's handleResume
 * and handlePause start and stop a one-second tick that redraws the text.
 */
package com.dorrenia.wish.ui.fragment.cart;

import android.content.Context;
import android.widget.TextView;

import com.dorrenia.wish.R;
import com.dorrenia.wish.api.data.WishCartOffer;

import java.util.Locale;

/**
 * The checkout offer with the time left on it, counting down each second while the cart is
 * resumed.
 */
public class CartCheckoutOfferView extends TextView {
	private WishCartOffer offer;
	/**
	 * Guards against posting a second tick if the cart is resumed twice, and stops the tick from
	 * posting itself again after a pause.
	 */
	private boolean counting;
	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			updateText();
			if (counting) {
				postDelayed(this, 1000);
			}
		}
	};

	public CartCheckoutOfferView(Context context) {
		super(context);
		// Padding is in raw pixels, not dp.
		setPadding(16, 12, 16, 12);
		setBackgroundResource(R.color.offer_background);
	}

	public void setOffer(WishCartOffer offer) {
		this.offer = offer;
		updateText();
	}

	public void handleResume() {
		if (!this.counting) {
			this.counting = true;
			post(this.tick);
		}
	}

	public void handlePause() {
		this.counting = false;
		// The pending tick is removed as well, so no redraw happens after a pause.
		removeCallbacks(this.tick);
	}

	private void updateText() {
		if (this.offer == null) {
			return;
		}
		long seconds = this.offer.getTimeRemaining() / 1000;
		// The remaining time is shown as hours, minutes and seconds: 3,725,000 ms is 3725 s, shown
		// as "01:02:05".
		String timeLeft = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		setText(getContext().getString(R.string.offer_ends_in, this.offer.getTitle(), timeLeft));
	}
}
