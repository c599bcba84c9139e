/*
 * Builds a two-line header from the cart's shipping address and payment card. The constructor
 * fills both lines with their prompts, and the cart screen calls the setters again as data
 * arrives. setCartMode shows or hides the header. The payment line depends on the user's preferred
 * payment mode and on the card the billing info holds for the cart's payment processor.
 */
package com.dorrenia.wish.ui.fragment.cart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrenia.wish.R;
import com.dorrenia.wish.api.data.WishCart;
import com.dorrenia.wish.api.data.WishCreditCardInfo;
import com.dorrenia.wish.api.data.WishShippingInfo;
import com.dorrenia.wish.api.data.WishUserBillingInfo;
import com.dorrenia.wish.ui.fragment.cart.CartFragment.CartMode;
import com.dorrenia.wish.user.UserPreferences;

/**
 * One line each for where the order ships and how it is paid, above the items; shown in preview
 * mode, where the footer leaves out the payment section.
 */
@SuppressLint("ViewConstructor")
public class CartHeaderView extends LinearLayout {
	private TextView shippingText;
	private TextView billingText;

	public CartHeaderView(Context context, CartFragment cartFragment) {
		super(context);
		setOrientation(VERTICAL);
		setPadding(16, 8, 16, 8);
		LayoutInflater.from(context).inflate(R.layout.cart_header, this);
		this.shippingText = (TextView) findViewById(R.id.cart_header_shipping);
		this.billingText = (TextView) findViewById(R.id.cart_header_billing);
		// Both setters are called with null before any data arrives, so each line shows its prompt
		// rather than staying blank.
		setShippingInfo(null);
		setBillingInfo(null, null);
	}

	public void setCartMode(CartMode cartMode) {
		setVisibility(cartMode == CartMode.PreviewOrder ? View.VISIBLE : View.GONE);
	}

	public void setShippingInfo(WishShippingInfo shippingInfo) {
		// A multi-line formatted address is flattened onto one line: "1 Main St\nSpringfield"
		// becomes "1 Main St, Springfield".
		String address = shippingInfo == null ? getContext().getString(R.string.add_shipping_address) : shippingInfo.getFormattedString().replace("\n", ", ");
		this.shippingText.setText(getContext().getString(R.string.header_shipping, address));
	}

	public void setBillingInfo(WishUserBillingInfo billingInfo, WishCart cart) {
		// A card is looked up only when both arguments are present, keyed by the cart's payment
		// processor. With either one null, the credit-card branch below falls back to the
		// add-payment prompt.
		WishCreditCardInfo card = billingInfo == null || cart == null ? null : billingInfo.getCreditCardInfo(cart.getPaymentProcessor());
		String payment;
		// Any preferred mode other than the credit-card one shows the generic payment-method text,
		// whether or not a card was found.
		if (!UserPreferences.getPreferredPaymentMode().equals("PaymentModeCC")) {
			payment = getContext().getString(R.string.payment_method);
		} else if (card != null) {
			payment = getContext().getString(R.string.ends_with, card.getLastFourDigits());
		} else {
			payment = getContext().getString(R.string.add_payment_method);
		}
		this.billingText.setText(getContext().getString(R.string.header_billing, payment));
	}
}
