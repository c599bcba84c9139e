/*
 * Builds the billing screen as a row of tab buttons over one content area. A tab is added only for
 * each payment way that is allowed, and the first one added is selected. Save runs the selected
 * tab's save, which either calls a service and reports the result through the listener or reports
 * to it directly. The listener is stored as the target fragment and read back in initializeUi, so
 * it must be the cart fragment. Each service is a field so that onDestroy can cancel its pending
 * requests.
 */
package com.dorrenia.wish.ui.fragment.cart.billing;

import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrenia.wish.R;
import com.dorrenia.wish.analytics.WishAnalyticsEvent;
import com.dorrenia.wish.api.data.WishBillingFamilyInfo;
import com.dorrenia.wish.api.data.WishCachedBillingInfo;
import com.dorrenia.wish.api.data.WishCart;
import com.dorrenia.wish.api.data.WishShippingInfo;
import com.dorrenia.wish.api.data.WishUserBillingInfo;
import com.dorrenia.wish.api.service.CartService;
import com.dorrenia.wish.api.service.UpdateBillingInfoService;
import com.dorrenia.wish.api.service.UpdateBoletoInfoService;
import com.dorrenia.wish.api.service.UpdateShippingInfoService;
import com.dorrenia.wish.api.service.UpdateVisaCheckoutBillingInfoService;
import com.dorrenia.wish.googleplus.GooglePlusManager;
import com.dorrenia.wish.ui.components.alert.PopupAlertDialog;
import com.dorrenia.wish.ui.components.text.standalonecreditcard.StandaloneCreditCardForm;
import com.dorrenia.wish.ui.fragment.base.BaseContentFragment;
import com.dorrenia.wish.ui.fragment.cart.CartFragment;
import com.dorrenia.wish.user.LoggedInUser;
import com.dorrenia.wish.user.UserPreferences;
import com.dorrenia.wish.visa.VisaCheckoutManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wallet.Address;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.pelvinex.checkout.VisaPaymentSummary;
import com.pelvinex.checkout.widget.VisaPaymentButton;

import java.util.Locale;

/**
 * The billing screen: one tab for each way to pay that the cart allows; Save saves the shown
 * tab's choice and tells the listener, Cancel tells the listener. The card tab saves the card
 * with the server and keeps the full card on this device for the order; boleto saves the payer
 * with the server; PayPal is only chosen; friends and family keeps the payer on this device;
 * Google loads a masked wallet and ships to its address; Visa saves the card chosen in Visa
 * Checkout.
 */
public class TabbedBillingInfoFragment extends BaseContentFragment {
	/**
	 * These are callbacks to the screen that opened billing. Each one that continues the flow
	 * passes on useWizardMode from the arguments. createMaskedWalletRequest is asked for by the
	 * Google tab when it loads a wallet.
	 */
	public interface BillingInfoListener {
		void onBillingInfoUpdated(WishUserBillingInfo billingInfo, WishShippingInfo shippingInfo, WishCart cart, String billingInfoType, boolean useWizardMode);

		void onPayPalSelected(boolean useWizardMode);

		void onFriendFamilySelected(boolean useWizardMode);

		void onGoogleWalletSelected(MaskedWallet maskedWallet, WishShippingInfo shippingInfo, WishCart cart, boolean walletChanged, boolean useWizardMode);

		void onBillingInfoCancelled();

		MaskedWalletRequest createMaskedWalletRequest();
	}

	/**
	 * A way to pay: its tab's content and what Save does on it.
	 */
	private interface Tab {
		/**
		 * Called each time the tab is selected. The PayPal, Google and Visa tabs build a new view
		 * on each call. The card, boleto and family tabs return the view they hold, so typed input
		 * survives switching tabs.
		 */
		View getContentView();

		void save();
	}

	/**
	 * Set in initializeUi from the target fragment, not in setListener; it is null before that.
	 */
	private BillingInfoListener listener;
	private UpdateBillingInfoService updateBillingInfoService = new UpdateBillingInfoService();
	private UpdateBoletoInfoService updateBoletoInfoService = new UpdateBoletoInfoService();
	private UpdateShippingInfoService updateShippingInfoService = new UpdateShippingInfoService();
	private UpdateVisaCheckoutBillingInfoService updateVisaCheckoutBillingInfoService = new UpdateVisaCheckoutBillingInfoService();
	private WishCart cart;
	/**
	 * True only when the ArgForceUsd argument is Boolean.TRUE; it makes the Visa tab charge in
	 * USD.
	 */
	private boolean forceUsd;
	private boolean useWizardMode;
	private LinearLayout tabBar;
	private ViewGroup tabContent;
	/**
	 * The tab whose save the Save button runs. It is null until the first addTab, and if no tab is
	 * allowed Save does nothing.
	 */
	private Tab selectedTab;

	public void setListener(BillingInfoListener listener) {
		// The listener is kept as the target fragment, which the fragment manager saves with this
		// fragment's state. The cast fails for a listener that is not a Fragment.
		setTargetFragment((Fragment) listener, 0);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_tabbed_billing_info;
	}

	@Override
	protected void initializeUi(View view) {
		// Read back here, after setListener. Below it is also cast to CartFragment, so the
		// listener must be one.
		this.listener = (BillingInfoListener) getTargetFragment();
		getNavigationBar().setTitle(getString(R.string.payment_method));
		this.cart = (WishCart) getArguments().getSerializable("ArgCart");
		// getSerializable returns null when the argument is missing. Comparing against
		// Boolean.TRUE turns that into false instead of unboxing null.
		this.forceUsd = Boolean.TRUE.equals(getArguments().getSerializable("ArgForceUsd"));
		this.useWizardMode = getArguments().getBoolean("ArgUseWizardMode");
		this.tabBar = (LinearLayout) view.findViewById(R.id.billing_info_tabs);
		this.tabContent = (ViewGroup) view.findViewById(R.id.billing_info_tab_content);

		// Tabs appear left to right in this order, and addTab selects the first allowed one; if
		// only Visa is allowed, Visa is selected. Card and Visa availability come from static
		// checks, while the others ask the cart fragment instance.
		CartFragment cartFragment = (CartFragment) this.listener;
		if (CartFragment.canCheckoutWithCreditCard()) {
			addTab(R.id.billing_info_tab_card, R.string.credit_card, WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BILLING_CC_TAB, new CardTab());
		}
		if (cartFragment.canCheckoutWithGoogle()) {
			addTab(R.id.billing_info_tab_google, R.string.google_wallet, WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BILLING_GWALLET_TAB, new GoogleWalletTab());
		}
		if (cartFragment.canCheckoutWithPayPal()) {
			addTab(R.id.billing_info_tab_paypal, R.string.paypal, WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BILLING_PAYPAL_TAB, new PayPalTab());
		}
		if (cartFragment.canCheckoutWithBoleto()) {
			addTab(R.id.billing_info_tab_boleto, R.string.boleto, WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BILLING_BOLETO_TAB, new BoletoTab());
		}
		if (cartFragment.canCheckoutWithFamily()) {
			addTab(R.id.billing_info_tab_family, R.string.friends_family, WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BILLING_FRIEND_FAMILY_TAB, new FamilyTab());
		}
		if (CartFragment.inVisaCheckoutExperiment()) {
			addTab(R.id.billing_info_tab_visa, R.string.visa_checkout, WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BILLING_VISA_TAB, new VisaTab());
		}

		view.findViewById(R.id.billing_info_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedTab != null) {
					selectedTab.save();
				}
			}
		});
		view.findViewById(R.id.billing_info_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onBillingInfoCancelled();
			}
		});
	}

	/**
	 * Each button gets zero width and weight 1, so all tabs share the bar evenly. A click logs the
	 * tab's event and then selects the tab. The first tab added is selected here without logging,
	 * since selectedTab is still null then.
	 */
	private void addTab(int id, int titleId, final WishAnalyticsEvent clickEvent, final Tab tab) {
		final Button button = new Button(getActivity());
		button.setId(id);
		button.setText(titleId);
		button.setBackgroundResource(R.drawable.tab_background);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trackClick(clickEvent);
				selectTab(button, tab);
			}
		});
		this.tabBar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		if (this.selectedTab == null) {
			selectTab(button, tab);
		}
	}

	/**
	 * Marks only the given button as selected and swaps the content area to this tab's view.
	 * removeAllViews must come first: a held form that is re-added while it still has a parent
	 * would throw.
	 */
	private void selectTab(Button button, Tab tab) {
		for (int i = 0; i < this.tabBar.getChildCount(); i++) {
			this.tabBar.getChildAt(i).setSelected(this.tabBar.getChildAt(i) == button);
		}
		this.selectedTab = tab;
		this.tabContent.removeAllViews();
		this.tabContent.addView(tab.getContentView());
	}

	/**
	 * A vertical column that starts with a line of text; field adds inputs under it.
	 */
	private LinearLayout form(String text) {
		LinearLayout form = new LinearLayout(getActivity());
		form.setOrientation(LinearLayout.VERTICAL);
		TextView textView = new TextView(getActivity());
		textView.setText(text);
		form.addView(textView);
		return form;
	}

	/**
	 * Adds a single-line input with the given id and hint below the existing rows, and returns it
	 * so save can read it.
	 */
	private EditText field(LinearLayout form, int id, int hintId) {
		EditText field = new EditText(getActivity());
		field.setId(id);
		field.setHint(hintId);
		field.setSingleLine();
		form.addView(field);
		return field;
	}

	/**
	 * Falls back to the general payment error when the service gave no message.
	 */
	private void showError(String errorMessage) {
		PopupAlertDialog.showError(getActivity(), getString(R.string.oops),
				errorMessage != null ? errorMessage : getString(R.string.general_payment_error));
	}

	@Override
	protected WishAnalyticsEvent getWishAnalyticsPageViewType() {
		return WishAnalyticsEvent.IMPRESSION_MOBILE_NATIVE_BILLING;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// All four services are cancelled whichever tabs were shown, because a request from any of
		// them may still be pending.
		this.updateBillingInfoService.cancelAllRequests();
		this.updateBoletoInfoService.cancelAllRequests();
		this.updateShippingInfoService.cancelAllRequests();
		this.updateVisaCheckoutBillingInfoService.cancelAllRequests();
	}

	private class CardTab implements Tab {
		/**
		 * Built when the tab is created, so typed card data survives switching tabs. It asks for a
		 * full billing address when the cart requires one.
		 */
		private StandaloneCreditCardForm form = new StandaloneCreditCardForm(getActivity(), CartFragment.requiresFullBillingAddress(cart));

		@Override
		public View getContentView() {
			return this.form;
		}

		@Override
		public void save() {
			trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BILLING_NEXT_CC);
			final WishShippingInfo address = this.form.getBillingAddress();
			// The full card is held in this object so that the same values can be cached on the
			// device once the server accepts them.
			final WishCachedBillingInfo card = new WishCachedBillingInfo(this.form.getCardNumber(), this.form.getCardCvv(), this.form.getCardExpiration(), address);
			updateBillingInfoService.requestService(card.getCardNumber(), card.getCardExpiration(), card.getCardCvv(), address.getName(),
					address.getStreetAddressLineOne(), address.getStreetAddressLineTwo(), address.getCity(), address.getState(),
					address.getZipCode(), address.getCountryCode(),
					new UpdateBillingInfoService.SuccessCallback() {
						@Override
						public void onServiceSucceeded(WishUserBillingInfo billingInfo, WishShippingInfo shippingInfo, WishCart cart) {
							trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BILLING_NEXT_CC_SUCCESS);
							// The card is cached only after the server succeeded; a failure leaves
							// the earlier cached card as it was.
							LoggedInUser.getInstance().setCachedBillingInfo(card);
							// Reported as the credit-card mode, the same type the Visa tab
							// reports.
							listener.onBillingInfoUpdated(billingInfo, shippingInfo, cart, "PaymentModeCC", useWizardMode);
						}
					},
					new UpdateBillingInfoService.FailureCallback() {
						@Override
						public void onServiceFailed(String errorMessage) {
							trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BILLING_NEXT_CC_FAILURE);
							showError(errorMessage);
						}
					});
		}
	}

	private class PayPalTab implements Tab {
		@Override
		public View getContentView() {
			// A text-only view; this tab's save reads no input.
			return form(getString(R.string.paypal_tab_text));
		}

		@Override
		public void save() {
			trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BILLING_NEXT_PAYPAL);
			listener.onPayPalSelected(useWizardMode);
		}
	}

	private class FamilyTab implements Tab {
		/**
		 * Field initializers run in order, so the form exists before field adds the inputs to it.
		 */
		private LinearLayout form = form(getString(R.string.friends_family_tab_text));
		private EditText name = field(this.form, R.id.billing_family_name, R.string.full_name);
		private EditText email = field(this.form, R.id.billing_family_email, R.string.email);

		@Override
		public View getContentView() {
			return this.form;
		}

		@Override
		public void save() {
			trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BILLING_NEXT_FAMILY);
			String name = this.name.getText().toString().trim();
			String email = this.email.getText().toString().trim();
			// Both inputs are trimmed first. A blank name, or an email that fails the platform's
			// email pattern, shows an error and saves nothing; for example, name "Ann" with email
			// "ann@" fails.
			if (name.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
				trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BILLING_NEXT_FAMILY_FAILURE);
				showError(getString(R.string.friends_family_info_error));
				return;
			}
			// Stored only in user preferences on this device; no request is sent.
			UserPreferences.setBillingFamilyInfo(new WishBillingFamilyInfo(name, email));
			trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BILLING_NEXT_FAMILY_SUCCESS);
			listener.onFriendFamilySelected(useWizardMode);
		}
	}

	private class BoletoTab implements Tab {
		private LinearLayout form = form(getString(R.string.boleto_tab_text));
		private EditText name = field(this.form, R.id.billing_boleto_name, R.string.full_name);
		private EditText cpf = field(this.form, R.id.billing_boleto_cpf, R.string.cpf);

		@Override
		public View getContentView() {
			return this.form;
		}

		@Override
		public void save() {
			trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BILLING_NEXT_BOLETO);
			// Name and CPF are sent trimmed, with no check on this side. On failure the server's
			// message, or the general error, is shown.
			updateBoletoInfoService.requestService(this.name.getText().toString().trim(), this.cpf.getText().toString().trim(),
					new CartService.SuccessCallback() {
						@Override
						public void onServiceSucceeded(WishCart cart, WishShippingInfo shippingInfo, WishUserBillingInfo billingInfo) {
							trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BILLING_NEXT_BOLETO_SUCCESS);
							listener.onBillingInfoUpdated(billingInfo, shippingInfo, cart, "PaymentModeBoleto", useWizardMode);
						}
					},
					new CartService.FailureCallback() {
						@Override
						public void onServiceFailed(String errorMessage) {
							trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BILLING_NEXT_BOLETO_FAILURE);
							showError(errorMessage);
						}
					});
		}
	}

	private class GoogleWalletTab implements Tab {
		@Override
		public View getContentView() {
			// When there is offer text, it goes above the tab text with a blank line between;
			// otherwise only the tab text shows.
			String offerText = getArguments().getString("ArgGwalletOfferText");
			return form((offerText != null ? offerText + "\n\n" : "") + getString(R.string.google_wallet_tab_text));
		}

		@Override
		public void save() {
			trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BILLING_NEXT_GWALLET);
			// Works in two steps: first get a wallet client, then load the masked wallet using the
			// listener's request. The shipping address is saved only when the wallet loads.
			GooglePlusManager.getInstance().getWalletClient(getActivity(), new GooglePlusManager.WalletClientCallback() {
				@Override
				public void onWalletClientLoaded(GoogleApiClient client) {
					GooglePlusManager.getInstance().loadMaskedWallet(client, listener.createMaskedWalletRequest(), new GooglePlusManager.MaskedWalletIntentCallback() {
						@Override
						public void onMaskedWalletSuccess(MaskedWallet maskedWallet) {
							shipToWallet(maskedWallet);
						}

						@Override
						public void onMaskedWalletError(int errorCode) {
							showError(getString(R.string.google_wallet_error));
						}

						// Cancelling the wallet does nothing, so the user stays on this tab.
						@Override
						public void onMaskedWalletCancelled() {
						}
					});
				}

				@Override
				public void onWalletClientLoadFailed(int errorCode) {
					showError(getString(R.string.google_wallet_unavailable_error));
				}
			});
		}

		/**
		 * The wallet's shipping address becomes the user's; then the wallet is chosen.
		 */
		private void shipToWallet(final MaskedWallet maskedWallet) {
			Address address = maskedWallet.getShippingAddress();
			// Sends the wallet's shipping address fields as the user's shipping address, with the
			// two trailing arguments null.
			updateShippingInfoService.requestService(address.getName(), address.getAddress1(), address.getAddress2(), address.getCity(),
					address.getState(), address.getPostalCode(), address.getCountryCode(), address.getPhoneNumber(), null, null,
					new UpdateShippingInfoService.SuccessCallback() {
						@Override
						public void onServiceSucceeded(WishShippingInfo shippingInfo, WishCart cart) {
							// walletChanged is passed as true because a wallet was just loaded.
							listener.onGoogleWalletSelected(maskedWallet, shippingInfo, cart, true, useWizardMode);
						}
					},
					new UpdateShippingInfoService.FailureCallback() {
						@Override
						public void onServiceFailed(String errorMessage) {
							showError(errorMessage);
						}
					});
		}
	}

	private class VisaTab implements Tab {
		@Override
		public View getContentView() {
			// The Visa button starts the same checkout that Save does.
			LinearLayout form = form(getString(R.string.visa_checkout_tab_text));
			VisaPaymentButton button = new VisaPaymentButton(getActivity());
			button.setId(R.id.billing_visa_button);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					save();
				}
			});
			form.addView(button);
			return form;
		}

		@Override
		public void save() {
			trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BILLING_VISA_START);
			// Uses the total in USD when USD is forced, otherwise the total in the cart's own
			// currency with its code.
			double amount = forceUsd ? cart.getTotal().getUsdValue() : cart.getTotal().getValue();
			String currencyCode = forceUsd ? "USD" : cart.getTotal().getLocalizedCurrencyCode();
			// Formats the amount with two decimals and a dot whatever the device locale, so 12.5
			// becomes "12.50" and never "12,50".
			VisaCheckoutManager.getInstance().startCheckout(getActivity(), String.format(Locale.US, "%.2f", amount), currencyCode,
					new VisaCheckoutManager.CheckoutCallback() {
						@Override
						public void onCheckoutSucceeded(VisaPaymentSummary summary) {
							trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BILLING_VISA_FETCHED);
							saveCard(summary);
						}

						// Cancel and failure only log an event; no message is shown and nothing is
						// saved.
						@Override
						public void onCheckoutCancelled() {
							trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BILLING_VISA_CANCEL);
						}

						@Override
						public void onCheckoutFailed(int resultCode) {
							trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BILLING_VISA_ERROR);
						}
					});
		}

		private void saveCard(VisaPaymentSummary summary) {
			// Reached only when checkout returned a summary. The summary goes to the server, and
			// success is reported as a credit-card payment.
			trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BILLING_SAVE_VISA);
			updateVisaCheckoutBillingInfoService.requestService(summary,
					new CartService.SuccessCallback() {
						@Override
						public void onServiceSucceeded(WishCart cart, WishShippingInfo shippingInfo, WishUserBillingInfo billingInfo) {
							trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BILLING_SAVE_VISA_SUCCESS);
							listener.onBillingInfoUpdated(billingInfo, shippingInfo, cart, "PaymentModeCC", useWizardMode);
						}
					},
					new CartService.FailureCallback() {
						@Override
						public void onServiceFailed(String errorMessage) {
							trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BILLING_SAVE_VISA_FAILURE);
							showError(errorMessage);
						}
					});
		}
	}
}
