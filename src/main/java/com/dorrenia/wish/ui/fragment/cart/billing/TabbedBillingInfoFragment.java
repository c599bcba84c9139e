package com.dorrenia.wish.ui.fragment.cart.billing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorrenia.wish.R;
import com.dorrenia.wish.analytics.WishAnalyticsEvent;
import com.dorrenia.wish.api.data.WishCachedBillingInfo;
import com.dorrenia.wish.api.data.WishCart;
import com.dorrenia.wish.api.data.WishShippingInfo;
import com.dorrenia.wish.api.data.WishUserBillingInfo;
import com.dorrenia.wish.api.service.UpdateBillingInfoService;
import com.dorrenia.wish.ui.components.alert.PopupAlertDialog;
import com.dorrenia.wish.ui.components.text.standalonecreditcard.StandaloneCreditCardForm;
import com.dorrenia.wish.ui.fragment.base.BaseContentFragment;
import com.dorrenia.wish.ui.fragment.cart.CartFragment;
import com.dorrenia.wish.user.LoggedInUser;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.MaskedWalletRequest;

/**
 * The billing screen: one tab for each way to pay that the cart allows; Save saves the shown
 * tab's choice and tells the listener, Cancel tells the listener. The card tab saves the card
 * with the server and keeps the full card on this device for the order.
 */
public class TabbedBillingInfoFragment extends BaseContentFragment {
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
		View getContentView();

		void save();
	}

	private BillingInfoListener listener;
	private UpdateBillingInfoService updateBillingInfoService = new UpdateBillingInfoService();
	private WishCart cart;
	private boolean useWizardMode;
	private LinearLayout tabBar;
	private ViewGroup tabContent;
	private Tab selectedTab;

	public void setListener(BillingInfoListener listener) {
		this.listener = listener;
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_tabbed_billing_info;
	}

	@Override
	protected void initializeUi(View view) {
		getNavigationBar().setTitle(getString(R.string.payment_method));
		this.cart = (WishCart) getArguments().getSerializable("ArgCart");
		this.useWizardMode = getArguments().getBoolean("ArgUseWizardMode");
		this.tabBar = (LinearLayout) view.findViewById(R.id.billing_info_tabs);
		this.tabContent = (ViewGroup) view.findViewById(R.id.billing_info_tab_content);

		if (CartFragment.canCheckoutWithCreditCard()) {
			addTab(R.string.credit_card, WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BILLING_CC_TAB, new CardTab());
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

	private void addTab(int titleId, final WishAnalyticsEvent clickEvent, final Tab tab) {
		final Button button = new Button(getActivity());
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

	private void selectTab(Button button, Tab tab) {
		for (int i = 0; i < this.tabBar.getChildCount(); i++) {
			this.tabBar.getChildAt(i).setSelected(this.tabBar.getChildAt(i) == button);
		}
		this.selectedTab = tab;
		this.tabContent.removeAllViews();
		this.tabContent.addView(tab.getContentView());
	}

	@Override
	protected WishAnalyticsEvent getWishAnalyticsPageViewType() {
		return WishAnalyticsEvent.IMPRESSION_MOBILE_NATIVE_BILLING;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.updateBillingInfoService.cancelAllRequests();
	}

	private class CardTab implements Tab {
		private StandaloneCreditCardForm form = new StandaloneCreditCardForm(getActivity(), CartFragment.requiresFullBillingAddress(cart));

		@Override
		public View getContentView() {
			return this.form;
		}

		@Override
		public void save() {
			if (updateBillingInfoService.isPending()) {
				return;
			}
			trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BILLING_NEXT_CC);
			final WishShippingInfo address = this.form.getBillingAddress();
			final WishCachedBillingInfo card = new WishCachedBillingInfo(this.form.getCardNumber(), this.form.getCardCvv(), this.form.getCardExpiration(), address);
			updateBillingInfoService.requestService(card.getCardNumber(), card.getCardExpiration(), card.getCardCvv(), address.getName(),
					address.getStreetAddressLineOne(), address.getStreetAddressLineTwo(), address.getCity(), address.getState(),
					address.getZipCode(), address.getCountryCode(),
					new UpdateBillingInfoService.SuccessCallback() {
						@Override
						public void onServiceSucceeded(WishUserBillingInfo billingInfo, WishShippingInfo shippingInfo, WishCart cart) {
							trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BILLING_NEXT_CC_SUCCESS);
							LoggedInUser.getInstance().setCachedBillingInfo(card);
							listener.onBillingInfoUpdated(billingInfo, shippingInfo, cart, "PaymentModeCC", useWizardMode);
						}
					},
					new UpdateBillingInfoService.FailureCallback() {
						@Override
						public void onServiceFailed(String errorMessage) {
							trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BILLING_NEXT_CC_FAILURE);
							PopupAlertDialog.showError(getActivity(), getString(R.string.oops),
									errorMessage != null ? errorMessage : getString(R.string.general_payment_error));
						}
					});
		}
	}
}
