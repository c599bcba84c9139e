/*
 * Builds the footer of a cart screen. It inflates a layout into this LinearLayout, keeps
 * references to its child views, and fills them from a cart, shipping info and billing info passed
 * in through separate setters. setCart writes the item, shipping and order totals and the discount
 * rows, hiding any row whose amount is not positive. setShippingInfo and setBillingInfo choose
 * between a default prompt and a summary, based on the stored preferred payment mode and on what
 * the owning cart fragment reports it can check out with. The cart mode shows or hides the items
 * title, the powered-by view and the payment section. Taps on the shipping and payment rows log an
 * analytics event and ask the fragment to prompt for new info.
 */
package com.dorrenia.wish.ui.fragment.cart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrenia.wish.R;
import com.dorrenia.wish.WishApplication;
import com.dorrenia.wish.analytics.Analytics;
import com.dorrenia.wish.analytics.Analytics.LabelType;
import com.dorrenia.wish.analytics.Analytics.PageViewType;
import com.dorrenia.wish.api.data.WishBillingFamilyInfo;
import com.dorrenia.wish.api.data.WishBoletoInfo;
import com.dorrenia.wish.api.data.WishCart;
import com.dorrenia.wish.api.data.WishCreditCardInfo;
import com.dorrenia.wish.api.data.WishShippingInfo;
import com.dorrenia.wish.api.data.WishUserBillingInfo;
import com.dorrenia.wish.testing.WishTestingUtil;
import com.dorrenia.wish.ui.components.image.BorderedImageView;
import com.dorrenia.wish.ui.components.image.BorderedImageView.BorderedImageMode;
import com.dorrenia.wish.ui.components.image.BorderedImageView.LoadingStyle;
import com.dorrenia.wish.ui.components.text.standalonecreditcard.StandaloneCreditCardForm;
import com.dorrenia.wish.ui.fragment.cart.CartFragment.CartMode;
import com.dorrenia.wish.user.UserPreferences;
import com.dorrenia.wish.user.UserStatusManager;
import com.dorrenia.wish.util.AddressUtil;
import com.dorrenia.wish.util.BitmapUtil;
import com.google.android.gms.wallet.Address;
import com.google.android.gms.wallet.MaskedWallet;

/**
 * The owning fragment comes in through the constructor instead of the usual view constructors,
 * because it is queried for checkout options and the masked wallet and receives the click prompts.
 */
@SuppressLint("ViewConstructor")
public class CartFooterView extends LinearLayout {
	/**
	 * Last cart given to setCart; setBillingInfo reads the payment processor from its own cart
	 * argument, not from this field.
	 */
	protected WishCart cart;
	private CartMode cartMode;
	private CartFragment cartFragment;
	
	private View poweredByView;

	private View itemsTitle;
	private View paymentSection;
	
	private View shippingOfferView;
	private TextView shippingOfferTitle;
	private TextView shippingOfferText;
	
	private View paymentWalletView;
	private TextView paymentWalletText;
	private TextView shippingDefaultText;
	private TextView shippingText;
	private TextView shippingChangeText;
	private TextView shippingCountryText;
	private TextView paymentDefaultText;
	private BorderedImageView paymentCardImage;
	private TextView paymentCardText;
	private TextView paymentChangeText;
	
	private WishShippingInfo shippingInfo;
	private WishUserBillingInfo userBillingInfo;
	
	private TextView itemTotal;
	private TextView shipping;
	private TextView orderTotal;
	private TextView localizedOrderTotal;
	private TextView credit;
	private View creditLayout;
	private View creditLayoutSeparator;
	private TextView wishCash;
	private View wishCashLayout;
	private View wishCashLayoutSeparator;
	private TextView specialOffer;
	private View specialOfferLayout;
	private View specialOfferLayoutSeparator;
	
	/**
	 * Set once in init from an experiment bucket and passed as the first argument of every
	 * toFormattedString call in setCart except the approximate total, so a bucket change only
	 * affects a newly built footer.
	 */
	private boolean forceUsd;
	
	public CartFooterView(Context context, CartFragment cartFragment) {
		super(context);
		
		// Must be assigned before init, because init calls setShippingInfo, which dereferences
		// cartFragment whenever the preferred payment mode is the Google one.
		this.cartFragment = cartFragment;
		
		init();
	}

	/**
	 * Storing the mode alone would not change any view; updateCartModeStyle applies it at once.
	 */
	public void setCartMode(CartMode cartMode) {
		this.cartMode = cartMode;
		updateCartModeStyle();
	}
	
	public void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Only the exact bucket "show" sets the flag; any other bucket leaves it false.
		forceUsd = UserStatusManager.getInstance().getBucketForExperiment( "mobile_psuedo_localized_currency" ).equals( "show" );
		
		// Passing this as root attaches the inflated children to this LinearLayout, and v is that
		// root, so every lookup below searches the inflated layout.
		View v = inflater.inflate(R.layout.fragment_cart_footer_flat_inline, this);

		// set up order summary category
		TextView orderSummary = (TextView) v.findViewById(R.id.fragment_cart_footer_order_summary);
    	WishTestingUtil.addContentDescription(
    			orderSummary,
    			this.getClass().getSimpleName(),
    			"orderSummary");
    	
    	// get items title view
    	itemsTitle = v.findViewById(R.id.fragment_cart_footer_items_title);
    	
    	// get payment section view
    	paymentSection = v.findViewById(R.id.fragment_cart_footer_payment_section);
    	
    	// get powered by view
    	poweredByView = v.findViewById(R.id.fragment_cart_footer_powered_by);
		
		// set up shipping method, payment method
		shippingDefaultText = (TextView) v.findViewById(R.id.fragment_cart_footer_shipping_method_default_text);
		shippingText = (TextView) v.findViewById(R.id.fragment_cart_footer_shipping_method_text);
		shippingChangeText = (TextView) v.findViewById(R.id.fragment_cart_footer_shipping_method_change_text);
		
		// The address row and its title both route to the same handler, so a tap on either starts
		// the same prompt.
		v.findViewById(R.id.fragment_cart_footer_select_address).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleShippingClick();
			}
		});
		v.findViewById(R.id.fragment_cart_footer_select_address_title).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleShippingClick();
			}
		});
		
		paymentWalletText = (TextView) v.findViewById(R.id.fragment_cart_footer_wallet_payment_method_text);
		paymentWalletView = v.findViewById(R.id.fragment_cart_footer_wallet_payment_method);
		paymentDefaultText = (TextView) v.findViewById(R.id.fragment_cart_footer_payment_method_default_text);
		paymentCardText = (TextView) v.findViewById(R.id.fragment_cart_footer_payment_method_card_text);
		paymentChangeText = (TextView) v.findViewById(R.id.fragment_cart_footer_payment_method_change_text);
		paymentCardImage = (BorderedImageView) v.findViewById(R.id.fragment_cart_footer_payment_method_card_image);
		// The card slot shows no placeholder or loading spinner, and FIT_CENTER scales card
		// pictures of any size to fit inside it.
		paymentCardImage.setImageMode(BorderedImageMode.Blank);
		paymentCardImage.setUseLoadingSpinner(LoadingStyle.None);
		paymentCardImage.getImageView().setScaleType(ScaleType.FIT_CENTER);
		
		// As with shipping, the payment row and its title share one handler.
		v.findViewById(R.id.fragment_cart_footer_payment_method).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBillingClick();
			}
		});
		v.findViewById(R.id.fragment_cart_footer_payment_method_title).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBillingClick();
			}
		});
		
		// set up shipping offers
		shippingOfferView = v.findViewById(R.id.fragment_cart_footer_shipping_offer_view);
		shippingOfferTitle = (TextView) v.findViewById( R.id.fragment_cart_footer_shipping_offer_title );
		shippingOfferText = (TextView) v.findViewById( R.id.fragment_cart_footer_shipping_offer_text );
		
		BitmapUtil.safeSetImageResource((ImageView) v.findViewById( R.id.fragment_cart_footer_shipping_offer_image), R.drawable.ic_ship_truck);
		
		// get totals, discounts, etc
    	itemTotal = (TextView) v.findViewById(R.id.fragment_cart_footer_item_total);
    	shipping = (TextView) v.findViewById(R.id.fragment_cart_footer_shipping);
    	shippingCountryText = (TextView) v.findViewById(R.id.fragment_cart_footer_shipping_country);
    	orderTotal = (TextView) v.findViewById(R.id.fragment_cart_footer_order_total);
    	localizedOrderTotal = (TextView) v.findViewById(R.id.fragment_cart_footer_localized_order_total);
    	credit = (TextView) v.findViewById(R.id.fragment_cart_footer_credit);
    	creditLayout = v.findViewById(R.id.fragment_cart_footer_credit_layout);
    	creditLayoutSeparator = v.findViewById(R.id.fragment_cart_footer_credit_layout_separator);
    	
    	TextView wishCashLabel = (TextView) v.findViewById(R.id.fragment_cart_footer_wish_cash_label);
		// The label string is formatted with the application's name as its argument.
		wishCashLabel.setText(getContext().getString(R.string.wish_cash, WishApplication.getAppInstance().getAppName()));
		
    	wishCash = (TextView) v.findViewById(R.id.fragment_cart_footer_wish_cash);
    	wishCashLayout = v.findViewById(R.id.fragment_cart_footer_wish_cash_layout);
    	wishCashLayoutSeparator = v.findViewById(R.id.fragment_cart_footer_wish_cash_layout_separator);
    	
    	TextView specialOfferLabel = (TextView) v.findViewById(R.id.fragment_cart_footer_special_offer_label);
		specialOfferLabel.setText(getContext().getString(R.string.special_offers));
		
		specialOffer = (TextView) v.findViewById(R.id.fragment_cart_footer_special_offer);
		specialOfferLayout = v.findViewById(R.id.fragment_cart_footer_special_offer_layout);
		specialOfferLayoutSeparator = v.findViewById(R.id.fragment_cart_footer_special_offer_layout_separator);
    	
    	// Calling both setters with null sets the first visibility of the shipping and payment
    	// rows. Which rows show still depends on the preferred payment mode, since the PayPal,
    	// family and Google branches need no billing info. The credit card and boleto branches
    	// stop at the null billing info, so the null cart is never dereferenced.
    	setBillingInfo(null, null);
    	setShippingInfo(null);
    	
    	// cartMode is still null here, so neither ReviewOrder nor PreviewOrder matches. The
    	// powered-by view and the payment section show and the items title is hidden until
    	// setCartMode runs.
    	updateCartModeStyle();
	}
	
	/**
	 * ReviewOrder swaps the powered-by view for the items title, and PreviewOrder hides the
	 * payment section. The two checks are independent, so every other mode shows powered-by and
	 * payment. When the layout has no items title view, nothing is changed.
	 */
	private void updateCartModeStyle() {
		if (itemsTitle != null) {
			if (cartMode == CartMode.ReviewOrder) {
				poweredByView.setVisibility(View.GONE);
				itemsTitle.setVisibility(View.VISIBLE);
			} else {
				poweredByView.setVisibility(View.VISIBLE);
				itemsTitle.setVisibility(View.GONE);
			}
			
			if (cartMode == CartMode.PreviewOrder) {
				paymentSection.setVisibility(View.GONE);
			} else {
				paymentSection.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * The cart must not be null. Subtotal, shipping price, total, credit and cash applied are read
	 * without null checks, and only the special offer is checked. The method ends by applying the
	 * mode style again, so mode-dependent visibility holds after each cart update.
	 */
	public void setCart(WishCart cart) {
		this.cart = cart;
		
		// set shipping offers
		if (shippingOfferView != null) {
			// The offer view shows only when both title and text are non-null; if either is null
			// the whole view is hidden.
			if (cart.getShippingOfferText() != null && cart.getShippingOfferTitle() != null) {
				shippingOfferView.setVisibility(View.VISIBLE);
				shippingOfferTitle.setText(cart.getShippingOfferTitle());
				shippingOfferText.setText(cart.getShippingOfferText());
			} else {
				shippingOfferView.setVisibility(View.GONE);
			}
		}
		
		// set totals, discounts, etc
		if (cart.getSubtotal().getValue() <= 0.0) {
			itemTotal.setText(getContext().getString(R.string.free));
    	} else {
    		itemTotal.setText(cart.getSubtotal().toFormattedString(forceUsd, false));
    	}
		
		if (cart.getShippingPrice().getValue() <= 0.0) {
			shipping.setText(getContext().getResources().getString(R.string.free));
    	} else {
    		shipping.setText(cart.getShippingPrice().toFormattedString(forceUsd, false));
    	}
		
		// The country comes from the first item only; an empty item list gives null and hides the
		// country label.
		String shippingPriceCountry = cart.getItems().size() > 0 ? cart.getItems().get(0).getShippingPriceCountry() : null;
		
		// The label shows only when a country exists and the bucket is exactly "showcountry".
		if (shippingPriceCountry != null && UserStatusManager.getInstance().getBucketForExperiment("mobile_ct2_variable_shipping_price").equals("showcountry")) {
			shippingCountryText.setVisibility(View.VISIBLE);
			shippingCountryText.setText( getContext().getString(R.string.to_country, shippingPriceCountry ) );
		} else {
			shippingCountryText.setVisibility(View.GONE);
		}
		
		// A total that is not positive also hides the localized line, so a free order never shows
		// an approximate value.
		if (cart.getTotal().getValue() <= 0.0) {
			orderTotal.setText(getContext().getResources().getString(R.string.free));
			localizedOrderTotal.setVisibility(View.GONE);
    	} else {
    		orderTotal.setText(cart.getTotal().toFormattedString(forceUsd, false));
    		
    		// With the flag set and a localized total, the main line formats with a first argument
    		// of true, and this line formats the same amount with false inside the approx_value
    		// string. In every other case the line is hidden.
    		if (forceUsd && cart.getTotal().isLocalized()) {
    			localizedOrderTotal.setVisibility(View.VISIBLE);
    			localizedOrderTotal.setText(String.format(getContext().getString(R.string.approx_value), cart.getTotal().toFormattedString(false, false)));
    		} else {
    			localizedOrderTotal.setVisibility(View.GONE);
    		}
    	}
		
		// Discount rows show only for amounts strictly above zero, and each separator is toggled
		// with its row so no stray separator remains.
		if (cart.getCredit().getValue() > 0.0) {
			creditLayoutSeparator.setVisibility(View.VISIBLE);
    		creditLayout.setVisibility(View.VISIBLE);
    		credit.setText(getContext().getString(R.string.cart_discount_price, cart.getCredit().toFormattedString(forceUsd, false)));
    	} else {
    		creditLayoutSeparator.setVisibility(View.GONE);
    		creditLayout.setVisibility(View.GONE);
    	}
		
		if (cart.getWishCashApplied().getValue() > 0.0) {
			wishCashLayoutSeparator.setVisibility(View.VISIBLE);
    		wishCashLayout.setVisibility(View.VISIBLE);
    		wishCash.setText(getContext().getString(R.string.cart_discount_price, cart.getWishCashApplied().toFormattedString(forceUsd, false)));
    	} else {
    		wishCashLayoutSeparator.setVisibility(View.GONE);
    		wishCashLayout.setVisibility(View.GONE);
    	}
    	
    	// Unlike credit and cash credit, the special offer may be null and is checked before its
    	// value is read.
    	if (cart.getSpecialOfferApplied() != null && cart.getSpecialOfferApplied().getValue() > 0.0) {
    		specialOfferLayoutSeparator.setVisibility(View.VISIBLE);
    		specialOfferLayout.setVisibility(View.VISIBLE);
    		specialOffer.setText(getContext().getString(R.string.cart_discount_price, cart.getSpecialOfferApplied().toFormattedString(forceUsd, false)));
    	} else {
    		specialOfferLayoutSeparator.setVisibility(View.GONE);
    		specialOfferLayout.setVisibility(View.GONE);
    	}
    	
    	updateCartModeStyle();
	}
	
	/**
	 * The info is stored even when the default-text view is missing; view updates run only when
	 * that view exists.
	 */
	public void setShippingInfo(WishShippingInfo shippingInfo) {
		this.shippingInfo = shippingInfo;
		
		if (shippingDefaultText != null) {
    		// The Google mode wins over the stored shippingInfo. The wallet address is shown even
    		// when shippingInfo is null, and it is empty when the fragment has no masked wallet or
    		// the wallet has no shipping address.
    		if (UserPreferences.getPreferredPaymentMode().equals("PaymentModeGoogle") && cartFragment.canCheckoutWithGoogle()) {
    			shippingDefaultText.setVisibility(View.GONE);
    			shippingText.setVisibility(View.VISIBLE);
    			shippingChangeText.setVisibility(View.VISIBLE);
    			shippingText.setText(formatMaskedWalletShippingAddress());
    		} else if (this.shippingInfo == null) {
        		shippingDefaultText.setVisibility(View.VISIBLE);
        		shippingText.setVisibility(View.GONE);
        		shippingChangeText.setVisibility(View.GONE);
        	} else {
        		shippingDefaultText.setVisibility(View.GONE);
        		shippingText.setVisibility(View.VISIBLE);
        		shippingChangeText.setVisibility(View.VISIBLE);
        		shippingText.setText(shippingInfo.getFormattedString());
        	}
    	}
	}
	
	/**
	 * Builds a multi-line address from the fragment's masked wallet, or returns an empty string
	 * when the wallet or its shipping address is null.
	 */
	private String formatMaskedWalletShippingAddress() {
		String result = "";
		MaskedWallet wallet = cartFragment.getMaskedWallet();
		
		if (wallet != null && wallet.getShippingAddress() != null) {
			Address address = wallet.getShippingAddress();
			StringBuilder builder = new StringBuilder();
			
			// The name is only checked for null, so a blank name still adds an empty line. The
			// three street lines are skipped when blank after trimming.
			if (address.getName() != null) {
				builder.append(address.getName());
				builder.append("\n");
			}
			
			if (address.getAddress1() != null && !address.getAddress1().trim().equals("")) {
				builder.append(address.getAddress1());
				builder.append("\n");
			}
			if (address.getAddress2() != null && !address.getAddress2().trim().equals("")) {
				builder.append(address.getAddress2());
				builder.append("\n");
			}
			if (address.getAddress3() != null && !address.getAddress3().trim().equals("")) {
				builder.append(address.getAddress3());
				builder.append("\n");
			}
			// City, state and postal code share one line, with ", " only between parts that are
			// present. For example, city "Lyon", no state and postal code "69001" give "Lyon,
			// 69001". addedComma records that a part was written, not that a comma was.
			if (address.getCity() != null || address.getState() != null || address.getPostalCode() != null) {
				boolean addedComma = false;
				if (address.getCity() != null) {
					builder.append(address.getCity());
					addedComma = true;
				}
				if (address.getState() != null) {
					if (addedComma) {
						builder.append(", ");
					}
					builder.append(address.getState());
					addedComma = true;
				}
				if (address.getPostalCode() != null) {
					if (addedComma) {
						builder.append(", ");
					}
					builder.append(address.getPostalCode());
				}
				builder.append("\n");
			}
			// The country code becomes a name through AddressUtil and is written last, with no
			// trailing newline.
			if (address.getCountryCode() != null) {
				builder.append(AddressUtil.getCountryName(address.getCountryCode()));
			}
			
			result = builder.toString();
		}
		
		return result;
	}
	
	/**
	 * Branches are tried in order and the first match wins: credit card, boleto, PayPal, family,
	 * Google, then the default prompt. Each branch sets all five payment views so nothing shown
	 * earlier is left behind. The cart is dereferenced only in the credit card check, after
	 * userBillingInfo has proved non-null, so the cart must be non-null whenever billing info is
	 * given in credit card mode.
	 */
	public void setBillingInfo(WishUserBillingInfo userBillingInfo, WishCart cart) {
		this.userBillingInfo = userBillingInfo;
		
		if (paymentDefaultText != null) {
			// Read before the branches but used only by the family branch, which requires it
			// non-null.
			WishBillingFamilyInfo familyInfo = UserPreferences.getBillingFamilyInfo();
			if (UserPreferences.getPreferredPaymentMode().equals("PaymentModeCC") &&
					this.userBillingInfo != null && this.userBillingInfo.getCreditCardInfo(cart.getPaymentProcessor()) != null) {
				paymentCardImage.setVisibility(View.VISIBLE);
				paymentCardText.setVisibility(View.VISIBLE);
				paymentDefaultText.setVisibility(View.GONE);
				paymentChangeText.setVisibility(View.VISIBLE);
				paymentWalletView.setVisibility(View.GONE);
        		// Fetched again with the same processor key used in the condition.
        		WishCreditCardInfo ccBillingInfo = this.userBillingInfo.getCreditCardInfo(cart.getPaymentProcessor());
        		// The ends_with format is filled with the card's last four digits.
        		paymentCardText.setText(String.format(getContext().getString(R.string.ends_with), ccBillingInfo.getLastFourDigits()));
        		
        		// Card art from a URL is preferred. The drawable is cleared first so an earlier
        		// card picture does not stay in place; otherwise a built-in image for the card
        		// type is used.
        		if (ccBillingInfo.getCardArt() != null) {
        			paymentCardImage.getImageView().setImageDrawable(null);
        			paymentCardImage.getImageView().setImageUrl(ccBillingInfo.getCardArt());
        		} else {
        			paymentCardImage.getImageView().setImageResource(StandaloneCreditCardForm.cardImageForCardType(ccBillingInfo.getCardType()));
        		}		
        	} else if (UserPreferences.getPreferredPaymentMode().equals("PaymentModeBoleto") &&
        			this.userBillingInfo != null && this.userBillingInfo.getBoletoInfo() != null && cartFragment.canCheckoutWithBoleto()) {
        		paymentCardImage.setVisibility(View.VISIBLE);
        		paymentCardText.setVisibility(View.VISIBLE);
        		paymentDefaultText.setVisibility(View.GONE);
        		paymentChangeText.setVisibility(View.VISIBLE);
        		paymentWalletView.setVisibility(View.GONE);
        		WishBoletoInfo boletoBillingInfo = this.userBillingInfo.getBoletoInfo();
        		paymentCardText.setText(String.format(getContext().getString(R.string.boleto_summary), boletoBillingInfo.getLastFourDigits()));
        		
        		paymentCardImage.getImageView().setImageResource(R.drawable.boleto_card);
        	} else if (UserPreferences.getPreferredPaymentMode().equals("PaymentModePayPal") && cartFragment.canCheckoutWithPayPal()) {
        		paymentCardImage.setVisibility(View.VISIBLE);
        		paymentCardText.setVisibility(View.VISIBLE);
        		paymentDefaultText.setVisibility(View.GONE);
        		paymentChangeText.setVisibility(View.VISIBLE);
        		paymentWalletView.setVisibility(View.GONE);
        		paymentCardText.setText(getContext().getString(R.string.paypal));
        		paymentCardImage.getImageView().setImageResource(R.drawable.paypal_card);
        	} else if (UserPreferences.getPreferredPaymentMode().equals("PaymentModeFamily") && cartFragment.canCheckoutWithFamily() &&
        			familyInfo != null) {
        		paymentCardImage.setVisibility(View.VISIBLE);
        		paymentCardText.setVisibility(View.VISIBLE);
        		paymentDefaultText.setVisibility(View.GONE);
        		paymentChangeText.setVisibility(View.VISIBLE);
        		paymentWalletView.setVisibility(View.GONE);
        		paymentCardText.setText(familyInfo.getName() + "\n" + familyInfo.getEmail());
        		paymentCardImage.getImageView().setImageResource(R.drawable.friends_family);
        	} else if (UserPreferences.getPreferredPaymentMode().equals("PaymentModeGoogle") && cartFragment.canCheckoutWithGoogle() && cartFragment.getMaskedWallet() != null) {
        		paymentCardImage.setVisibility(View.GONE);
        		paymentCardText.setVisibility(View.GONE);
        		paymentDefaultText.setVisibility(View.GONE);
        		paymentChangeText.setVisibility(View.VISIBLE);
        		paymentWalletView.setVisibility(View.VISIBLE);
        		MaskedWallet wallet = cartFragment.getMaskedWallet();
        		StringBuilder builder = new StringBuilder();
        		// The text is the wallet email followed by each payment description on its own
        		// line, so an email and two descriptions make three lines.
        		builder.append(wallet.getEmail());
        		
        		String[] paymentDescriptions = wallet.getPaymentDescriptions();
        		for (String paymentDescription : paymentDescriptions) {
        			builder.append("\n");
        			builder.append(paymentDescription);
        		}
        		
        		paymentWalletText.setText(builder.toString());
        	} else {
        		// The default prompt shows and the change link hides, as no payment summary
        		// applies.
        		paymentWalletView.setVisibility(View.GONE);
        		paymentCardImage.setVisibility(View.GONE);
        		paymentCardText.setVisibility(View.GONE);
        		paymentDefaultText.setVisibility(View.VISIBLE);
        		paymentChangeText.setVisibility(View.GONE);
        	}
    	}
	}
	
	/**
	 * Logs an EditShippingInfo click on the Cart page, then asks the fragment to prompt. The event
	 * is logged even when the fragment is null.
	 */
	private void handleShippingClick() {
		Analytics.getInstance().trackEvent(Analytics.EventType.EditShippingInfo, PageViewType.Cart, LabelType.Click);
		
		if (cartFragment != null) {
			cartFragment.promptForCheckoutShippingInfo(false, false);
		}
	}
	
	/**
	 * Same pattern as the shipping handler, with an EditBillingInfo event and the billing prompt.
	 */
	private void handleBillingClick() {
		Analytics.getInstance().trackEvent(Analytics.EventType.EditBillingInfo, PageViewType.Cart, LabelType.Click);
		
		if (cartFragment != null) {
			cartFragment.promptForCheckoutBillingInfo(false);
		}
	}
}
