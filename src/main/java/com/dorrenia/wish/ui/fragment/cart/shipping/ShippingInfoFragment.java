/*
 * Fills an address form from the ArgShippingInfo argument when one is given. On Save it reads the
 * eight fields back, trimmed, and sends them in one request. The listener is held as the target
 * fragment and read in initializeUi. ArgUseWizardMode and ArgFromBillingInfo are read at save time
 * and passed unchanged to the listener, so it knows which flow to continue.
 */
package com.dorrenia.wish.ui.fragment.cart.shipping;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dorrenia.wish.R;
import com.dorrenia.wish.analytics.WishAnalyticsEvent;
import com.dorrenia.wish.api.data.WishCart;
import com.dorrenia.wish.api.data.WishShippingInfo;
import com.dorrenia.wish.api.service.UpdateShippingInfoService;
import com.dorrenia.wish.ui.components.alert.PopupAlertDialog;
import com.dorrenia.wish.ui.fragment.base.BaseContentFragment;

/**
 * The shipping address form. Save sends the address to the server and hands the saved address
 * and the repriced cart to the listener; Cancel tells the listener.
 */
public class ShippingInfoFragment extends BaseContentFragment {
	public interface ShippingInfoListener {
		void onShippingInfoUpdated(WishShippingInfo shippingInfo, WishCart cart, boolean useWizardMode, boolean fromBillingInfo);

		void onShippingInfoCancelled(ShippingInfoFragment fragment);
	}

	private ShippingInfoListener listener;
	private UpdateShippingInfoService updateShippingInfoService = new UpdateShippingInfoService();
	/**
	 * The root view from initializeUi. getField and setField look up inputs in it, so they work
	 * only after initializeUi has run.
	 */
	private View view;

	public void setListener(ShippingInfoListener listener) {
		setTargetFragment((Fragment) listener, 0);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_shipping_info;
	}

	@Override
	protected void initializeUi(View view) {
		this.listener = (ShippingInfoListener) getTargetFragment();
		this.view = view;
		getNavigationBar().setTitle(getString(R.string.shipping_address));

		WishShippingInfo shippingInfo = (WishShippingInfo) getArguments().getSerializable("ArgShippingInfo");
		// With no address argument, the form starts with whatever the layout holds.
		if (shippingInfo != null) {
			setField(R.id.shipping_info_name, shippingInfo.getName());
			setField(R.id.shipping_info_address_line_one, shippingInfo.getStreetAddressLineOne());
			setField(R.id.shipping_info_address_line_two, shippingInfo.getStreetAddressLineTwo());
			setField(R.id.shipping_info_city, shippingInfo.getCity());
			setField(R.id.shipping_info_state, shippingInfo.getState());
			setField(R.id.shipping_info_zipcode, shippingInfo.getZipCode());
			setField(R.id.shipping_info_country, shippingInfo.getCountryCode());
			setField(R.id.shipping_info_phone, shippingInfo.getPhoneNumber());
		}

		view.findViewById(R.id.shipping_info_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		view.findViewById(R.id.shipping_info_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onShippingInfoCancelled(ShippingInfoFragment.this);
			}
		});
	}

	private void save() {
		trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_SHIPPING_NEXT);
		// Read when Save is pressed and captured for the success callback.
		final boolean useWizardMode = getArguments().getBoolean("ArgUseWizardMode");
		final boolean fromBillingInfo = getArguments().getBoolean("ArgFromBillingInfo");
		// The phone number is the last field sent; the two arguments after it are passed as null.
		this.updateShippingInfoService.requestService(getField(R.id.shipping_info_name), getField(R.id.shipping_info_address_line_one),
				getField(R.id.shipping_info_address_line_two), getField(R.id.shipping_info_city), getField(R.id.shipping_info_state),
				getField(R.id.shipping_info_zipcode), getField(R.id.shipping_info_country), getField(R.id.shipping_info_phone), null, null,
				new UpdateShippingInfoService.SuccessCallback() {
					@Override
					public void onServiceSucceeded(WishShippingInfo shippingInfo, WishCart cart) {
						trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_SHIPPING_NEXT_SUCCESS);
						listener.onShippingInfoUpdated(shippingInfo, cart, useWizardMode, fromBillingInfo);
					}
				},
				new UpdateShippingInfoService.FailureCallback() {
					@Override
					public void onServiceFailed(String errorMessage) {
						trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_SHIPPING_NEXT_FAILURE);
						PopupAlertDialog.showError(getActivity(), getString(R.string.oops),
								errorMessage != null ? errorMessage : getString(R.string.fragment_cart_update_error_message));
					}
				});
	}

	@Override
	protected WishAnalyticsEvent getWishAnalyticsPageViewType() {
		return WishAnalyticsEvent.IMPRESSION_MOBILE_NATIVE_SHIPPING;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.updateShippingInfoService.cancelAllRequests();
	}

	private String getField(int id) {
		// Trimming means a field of only spaces is sent as an empty string.
		return ((TextView) this.view.findViewById(id)).getText().toString().trim();
	}

	private void setField(int id, String text) {
		((TextView) this.view.findViewById(id)).setText(text);
	}
}
