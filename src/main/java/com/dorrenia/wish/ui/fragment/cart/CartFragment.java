/*
 * Shows the shopping cart and carries the user from it through payment: the cart is fetched from
 * the server (or an item is added first), its items fill a ListView through CartAdapter, and
 * CartHeaderView and CartFooterView show totals plus shipping and billing summaries. Every
 * cart-changing service call ends in handleLoadingSuccess or a failure handler. refreshViewState
 * then picks the visible panel and keeps a blocking spinner up while any listed service is
 * pending. Experiment buckets from UserStatusManager and the preferred payment mode in
 * UserPreferences choose the CartMode and the payment route, including billing and shipping entry
 * screens that report back through the listener methods. The checkingOut and
 * performingWalletAction flags keep a second order or Google Wallet action from starting while one
 * runs. Across recreation the cart is kept in RuntimeStateStore under a key saved in the bundle,
 * with shipping and billing info serialized beside it.
 */
package com.dorrenia.wish.ui.fragment.cart;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrenia.wish.R;
import com.dorrenia.wish.WishApplication;
import com.dorrenia.wish.analytics.Analytics;
import com.dorrenia.wish.analytics.WishAnalyticsEvent;
import com.dorrenia.wish.api.core.ApiDataChangeNotificationListener;
import com.dorrenia.wish.api.core.ApiDataChangeNotificationManager;
import com.dorrenia.wish.api.core.WishApi;
import com.dorrenia.wish.api.data.WishBillingFamilyInfo;
import com.dorrenia.wish.api.data.WishCachedBillingInfo;
import com.dorrenia.wish.api.data.WishCart;
import com.dorrenia.wish.api.data.WishCartItem;
import com.dorrenia.wish.api.data.WishCreditCardInfo;
import com.dorrenia.wish.api.data.WishShippingInfo;
import com.dorrenia.wish.api.data.WishUserBillingInfo;
import com.dorrenia.wish.api.service.ApiService;
import com.dorrenia.wish.api.service.ApplyGiftCardService;
import com.dorrenia.wish.api.service.GetCartService;
import com.dorrenia.wish.api.service.InitiateAdyenPaymentService;
import com.dorrenia.wish.api.service.InitiateBalancedPaymentService;
import com.dorrenia.wish.api.service.InitiateBoletoPaymentService;
import com.dorrenia.wish.api.service.InitiateBraintreePaymentService;
import com.dorrenia.wish.api.service.InitiateEbanxPaymentService;
import com.dorrenia.wish.api.service.InitiateFamilyPaymentService;
import com.dorrenia.wish.api.service.InitiateGoogleWalletBraintreePaymentService;
import com.dorrenia.wish.api.service.InitiateGoogleWalletStripePaymentService;
import com.dorrenia.wish.api.service.InitiatePayPalPaymentService;
import com.dorrenia.wish.api.service.InitiateStripePaymentService;
import com.dorrenia.wish.api.service.PreVerifyPayPalPaymentService;
import com.dorrenia.wish.api.service.UpdateCartService;
import com.dorrenia.wish.api.service.UpdateShippingInfoService;
import com.dorrenia.wish.api.service.VerifyPayPalPaymentService;
import com.dorrenia.wish.cache.RuntimeStateStore;
import com.dorrenia.wish.googleplus.GooglePlusManager;
import com.dorrenia.wish.paypal.PayPalManager;
import com.dorrenia.wish.testing.WishTestingUtil;
import com.dorrenia.wish.ui.activity.root.RootActivity;
import com.dorrenia.wish.ui.components.alert.PopupAlertDialog;
import com.dorrenia.wish.ui.components.text.UnifiedFontTextView;
import com.dorrenia.wish.ui.components.view.PoweredByWishDarkView;
import com.dorrenia.wish.ui.fragment.base.BaseContentFragment;
import com.dorrenia.wish.ui.fragment.cart.billing.TabbedBillingInfoFragment;
import com.dorrenia.wish.ui.fragment.cart.shipping.ShippingInfoFragment;
import com.dorrenia.wish.ui.fragment.embeddedbrowser.EmbeddedBrowserFragment;
import com.dorrenia.wish.ui.fragment.menu.MainMenuItem;
import com.dorrenia.wish.ui.fragment.tabbedfeed.TabbedFeedFragment;
import com.dorrenia.wish.user.LoggedInUser;
import com.dorrenia.wish.user.UserPreferences;
import com.dorrenia.wish.user.UserStatusManager;
import com.dorrenia.wish.util.BitmapUtil;
import com.dorrenia.wish.visa.VisaCheckoutManager;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wallet.Cart;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.FullWalletRequest;
import com.google.android.gms.wallet.LineItem;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.NotifyTransactionStatusRequest;
import com.google.android.gms.wallet.Wallet;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements the notification listener so purchases and cart changes elsewhere trigger reloads
 * here. Implements the billing and shipping listeners so the TabbedBillingInfoFragment and
 * ShippingInfoFragment that it opens hand their results back to this instance.
 */
public class CartFragment extends BaseContentFragment implements
		ApiDataChangeNotificationListener,
		TabbedBillingInfoFragment.BillingInfoListener,
		ShippingInfoFragment.ShippingInfoListener {
	/**
	 * Argument keys read in onCreate. When both the product and the variation ID are present, the
	 * first load adds that item, with the optional offer ID, instead of only fetching the cart.
	 * The ReviewOrder flag and the masked wallet are what showReviewOrderScreen passes to a new
	 * instance.
	 */
	public static final String ARG_ADD_TO_CART_PRODUCT_ID = "ArgAddToCartProductId";
	public static final String ARG_ADD_TO_CART_VARIATION_ID = "ArgAddToCartVariationId";
	public static final String ARG_REVIEW_ORDER_MODE = "ArgReviewOrderMode";
	public static final String ARG_MASKED_WALLET = "ArgMaskedWallet";
	public static final String ARG_ADD_TO_CART_OFFER_ID = "ArgAddToCartOfferId";

	/**
	 * Saved-state keys. The cart itself never goes into the bundle; only its RuntimeStateStore key
	 * and the add-to-cart flag do. Shipping and billing info are stored serialized, each only when
	 * non-null.
	 */
	private static final String STORED_STATE_DATA = "StoredStateData";
	private static final String STORED_ADD_TO_CART_DATA = "StoredAddToCartData";
	private static final String STORED_STATE_SHIPPING_DATA = "StoredStateShippingData";
	private static final String STORED_STATE_BILLING_DATA = "StoredStateBillingData";

	private View loadingView;
	private View noItemsView;
	private View cartView;
	private View errorView;

	private ListView listView;
	private LinearLayout listHeaderContainer;
	private LinearLayout listFooterContainer;
	private CartAdapter listAdapter;
	/**
	 * Backing list shared by reference with CartAdapter. It is refilled in place with clear and
	 * addAll, so the adapter never needs a new list.
	 */
	private ArrayList<WishCartItem> cartItems;

	private TextView orderTotal;
	private TextView localizedOrderTotal;
	private View checkoutButton;
	private View checkoutButtonWithGoogle;
	private TextView checkoutButtonText;
	private TextView walletOfferText;

	private View buyWithGoogleButton;

	private CartCheckoutOfferView checkoutOfferView;

	private View shippingOfferView;
	private TextView shippingOfferTitle;
	private TextView shippingOfferText;

	/**
	 * The one blocking progress dialog; it is null whenever none is showing, and
	 * showLoadingSpinner relies on that to avoid stacking dialogs.
	 */
	private ProgressDialog loadingSpinner;

	private WishCart cart;
	private WishShippingInfo shippingInfo;
	private WishUserBillingInfo userBillingInfo;
	private MaskedWallet maskedWallet;

	/**
	 * True while a Google Wallet chain (client, preauthorization, masked wallet, change) is in
	 * flight. buyWithGoogle and the wallet branch of promptForCheckoutShippingInfo do nothing
	 * while it is set, and the terminal callbacks of those chains clear it.
	 */
	private boolean performingWalletAction;

	private String dataStateStoreKey;

	/**
	 * loadingComplete is set by handleLoadingSuccess and cleared by reload notifications.
	 * handleResume calls loadCart only while it is false, and refreshViewState combines it with
	 * loadingErrored to choose a panel.
	 */
	private boolean loadingComplete;
	private boolean loadingErrored;
	/**
	 * Set after the first add-to-cart attempt, successful or not, so that later loads fetch the
	 * cart instead of adding the same item again.
	 */
	private boolean addToCartComplete;
	private String addToCartProductId;
	private String addToCartVariationId;
	private String addToCartOfferId;

	/**
	 * Guards the order-placing paths. It is set before a payment request starts and cleared in
	 * that request's success, failure or cancel callback, so a second tap while one order is
	 * pending returns early.
	 */
	private boolean checkingOut;

	/**
	 * Error codes handed to showGoogleWalletError. The second one is also what this class reports
	 * whenever a wallet call throws or a wallet-driven shipping update fails.
	 */
	private static final int PAYMENT_ERROR_CODE_GOOGLE_WALLET_SPENDING_LIMIT_EXCEEDED = 406;
	private static final int PAYMENT_ERROR_CODE_GOOGLE_PLAY_SERVICES_UNAVAILABLE = 413;

	private ApplyGiftCardService applyGiftCardService;
	private CartApplyGiftCardView applyGiftCardView;

	private GetCartService getCartService;
	private UpdateCartService updateCartService;
	private UpdateShippingInfoService updateShippingInfoService;
	private InitiatePayPalPaymentService initiatePayPalPaymentService;
	private InitiateBraintreePaymentService initiateBraintreePaymentService;
	private InitiateStripePaymentService initiateStripePaymentService;
	private InitiateGoogleWalletBraintreePaymentService initiateGoogleWalletBraintreePaymentService;
	private InitiateGoogleWalletStripePaymentService initiateGoogleWalletStripePaymentService;
	private InitiateBoletoPaymentService initiateBoletoPaymentService;
	private PreVerifyPayPalPaymentService preVerifyPayPalPaymentService;
	private VerifyPayPalPaymentService verifyPayPalPaymentService;
	private InitiateEbanxPaymentService initiateEbanxPaymentService;
	private InitiateBalancedPaymentService initiateBalancedPaymentService;
	private InitiateAdyenPaymentService initiateAdyenPaymentService;
	private InitiateFamilyPaymentService initiateFamilyPaymentService;

	/**
	 * reviewOrderMode comes only from the arguments and fixes the title, analytics type and menu
	 * item. cartMode starts from getInitialCartMode and may change once, in handleLoadingSuccess.
	 */
	private boolean reviewOrderMode;
	private CartMode cartMode;

	/**
	 * Set once a full wallet has been loaded for an order. While it is true, checkoutWithGoogle
	 * and promptForCheckoutShippingInfo load a new masked wallet first. handleMaskedWalletChanged
	 * clears it, and so does onGoogleWalletSelected when walletChanged is true.
	 */
	private boolean needsMaskedWalletReload;

	/**
	 * Limits the add-to-cart offer modal to one showing per fragment instance, even though every
	 * reload sees the same applied offer.
	 */
	private boolean addToCartOfferShown;

	private CartFooterView footerView;
	private CartHeaderView headerView;

	/**
	 * Read once in onCreate. When true, payment requests and the Google Wallet cart use USD, and
	 * the total gets a second approx line for the localized amount.
	 */
	private boolean forceUsd;

	/**
	 * Error waiting to be shown by the next handleLoadingSuccess, which then clears it; only
	 * handleAddToCartFailure sets it.
	 */
	private String errorMessage;

	/**
	 * TwoStepLikeNotLoaded is a placeholder that handleLoadingSuccess turns into PreviewOrder or
	 * SinglePageAfterTwoStep after the first load, and ReviewOrder only comes from the ReviewOrder
	 * argument. The ordinal is passed to child screens as ArgCartPageMode, so reordering the
	 * constants changes what they receive.
	 */
	public enum CartMode {
		TwoStepLikeNotLoaded,
		SinglePage,
		PreviewOrder,
		ReviewOrder,
		SinglePageAfterTwoStep,
	}

	/**
	 * Credit cards stay available for every bucket value except "hide".
	 */
	public static boolean canCheckoutWithCreditCard() {
		return !UserStatusManager.getInstance()
				.getBucketForExperiment("mobile_hide_cc_checkout").equals("hide");
	}

	/**
	 * A full billing address is needed when the bucket is "show", or for any cart paid through
	 * Ebanx whatever the bucket. For a null cart only the bucket decides.
	 */
	public static boolean requiresFullBillingAddress(WishCart cart) {
		return UserStatusManager.getInstance()
				.getBucketForExperiment("mobile_full_billing_address").equals("show") ||
				(cart != null && cart.getPaymentProcessor() == WishCart.PaymentProcessor.Ebanx);
	}

	/**
	 * True for every mode except SinglePage.
	 */
	public static boolean isTwoStepLikeMode(CartMode mode) {
		return mode == CartMode.PreviewOrder ||
				mode == CartMode.ReviewOrder ||
				mode == CartMode.SinglePageAfterTwoStep ||
				mode == CartMode.TwoStepLikeNotLoaded;
	}

	/**
	 * Full two-step flow: Google Wallet checkout without the lightweight variant, or Klarna
	 * checkout. In handleLoadingSuccess it sends even fully set-up users to PreviewOrder.
	 */
	private static boolean inFullTwoStepCheckout() {
		return (CartFragment.inGoogleWalletCheckoutExperiment() && !CartFragment.inLightweightGoogleWallet()) ||
				CartFragment.inKlarnaCheckoutExperiment();
	}

	/**
	 * Any of the three buckets turns on the two-step family of modes. Within it, the ReviewOrder
	 * argument starts straight in ReviewOrder and every other instance waits as
	 * TwoStepLikeNotLoaded; without those buckets the cart is SinglePage. It reads
	 * reviewOrderMode, so it must run after the arguments are read.
	 */
	private CartMode getInitialCartMode() {
		if (UserStatusManager.getInstance()
				.getBucketForExperiment("mobile_google_checkout").equals("show") ||
				UserStatusManager.getInstance()
				.getBucketForExperiment("mobile_ct2_variable_shipping_price").equals("show") ||
				UserStatusManager.getInstance()
				.getBucketForExperiment("mobile_ct2_variable_shipping_price").equals("showcountry")) {
			if (reviewOrderMode) {
				return CartMode.ReviewOrder;
			} else {
				return CartMode.TwoStepLikeNotLoaded;
			}
		} else {
			return CartMode.SinglePage;
		}
	}

	/**
	 * Creates one instance of each service for the fragment's lifetime. They are kept as fields
	 * because refreshViewState polls their pending state, and onPause, onDestroy and the
	 * notification handler cancel them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getCartService = new GetCartService();
		this.updateCartService = new UpdateCartService();
		this.applyGiftCardService = new ApplyGiftCardService();
		this.updateShippingInfoService = new UpdateShippingInfoService();
		this.initiatePayPalPaymentService = new InitiatePayPalPaymentService();
		this.initiateBraintreePaymentService = new InitiateBraintreePaymentService();
		this.initiateStripePaymentService = new InitiateStripePaymentService();
		this.initiateGoogleWalletBraintreePaymentService = new InitiateGoogleWalletBraintreePaymentService();
		this.initiateGoogleWalletStripePaymentService = new InitiateGoogleWalletStripePaymentService();
		this.initiateBoletoPaymentService = new InitiateBoletoPaymentService();
		this.preVerifyPayPalPaymentService = new PreVerifyPayPalPaymentService();
		this.verifyPayPalPaymentService = new VerifyPayPalPaymentService();
		this.initiateEbanxPaymentService = new InitiateEbanxPaymentService();
		this.initiateBalancedPaymentService = new InitiateBalancedPaymentService();
		this.initiateAdyenPaymentService = new InitiateAdyenPaymentService();
		this.initiateFamilyPaymentService = new InitiateFamilyPaymentService();

		if (this.getArguments() != null) {
			this.addToCartProductId = this.getArguments().getString(ARG_ADD_TO_CART_PRODUCT_ID);
			this.addToCartVariationId = this.getArguments().getString(ARG_ADD_TO_CART_VARIATION_ID);
			this.reviewOrderMode = this.getArguments().getBoolean(ARG_REVIEW_ORDER_MODE, false);
			this.maskedWallet = this.getArguments().getParcelable(ARG_MASKED_WALLET);
			this.addToCartOfferId = this.getArguments().getString(ARG_ADD_TO_CART_OFFER_ID);
		}

		this.addToCartOfferShown = false;

		// Must come after the arguments block, since the initial mode depends on reviewOrderMode.
		this.cartMode = this.getInitialCartMode();
		this.forceUsd = UserStatusManager.getInstance()
				.getBucketForExperiment("mobile_psuedo_localized_currency").equals("show");

		// Registered here and removed in onDestroy. Background reload requests only mark the cart
		// stale; the other two notification types reload at once.
		ApiDataChangeNotificationManager.getInstance().addListener(ApiDataChangeNotificationManager.NotificationType.PurchaseComplete, this);
		ApiDataChangeNotificationManager.getInstance().addListener(ApiDataChangeNotificationManager.NotificationType.CartReloadRequired, this);
		ApiDataChangeNotificationManager.getInstance().addListener(ApiDataChangeNotificationManager.NotificationType.CartReloadRequiredInBackground, this);
	}

	/**
	 * The saved data is used only when both keys exist. The cart counts as loaded only if
	 * RuntimeStateStore still holds it under the saved key; otherwise cart, billing and the
	 * add-to-cart flag are reset so that handleResume loads from the server again.
	 */
	@Override
	protected void restoreState(Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);
		if (savedInstanceState != null &&
				savedInstanceState.containsKey(STORED_STATE_DATA) &&
				savedInstanceState.containsKey(STORED_ADD_TO_CART_DATA)) {
			this.dataStateStoreKey = savedInstanceState.getString(STORED_STATE_DATA);
			this.addToCartComplete = savedInstanceState.getBoolean(STORED_ADD_TO_CART_DATA);

			// A null result from the store leaves loadingComplete false, which sends this restore
			// down the reset branch.
			this.cart = (WishCart) RuntimeStateStore.getInstance().getState(this.dataStateStoreKey);
			this.shippingInfo = (WishShippingInfo) savedInstanceState.getSerializable(STORED_STATE_SHIPPING_DATA);
			this.userBillingInfo = (WishUserBillingInfo) savedInstanceState.getSerializable(STORED_STATE_BILLING_DATA);

			this.loadingComplete = (this.cart != null);
		}

		if (!this.loadingComplete) {
			this.cart = null;
			this.userBillingInfo = null;
			this.addToCartComplete = false;

			this.cartItems = new ArrayList<>();
		} else {
			// After a restore the list is a copy of the cart's items, so later reloads that clear and
			// refill it never empty the cart itself.
			this.cartItems = new ArrayList<>(this.cart.getItems());
		}
	}

	/**
	 * Nothing is saved until a cart has loaded. The key returned by storeState is also kept in the
	 * field, because onDestroy clears that entry from the store.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (this.loadingComplete && this.cart != null) {
			this.dataStateStoreKey = RuntimeStateStore.getInstance().storeState(this.cart, this.dataStateStoreKey);
			outState.putSerializable(STORED_STATE_DATA, this.dataStateStoreKey);
			outState.putBoolean(STORED_ADD_TO_CART_DATA, this.addToCartComplete);
			if (this.userBillingInfo != null) {
				outState.putSerializable(STORED_STATE_BILLING_DATA, this.userBillingInfo);
			}
			if (this.shippingInfo != null) {
				outState.putSerializable(STORED_STATE_SHIPPING_DATA, this.shippingInfo);
			}
		}
	}

	/**
	 * Binds views and click handlers, then builds the adapter, header and footer. When a restored
	 * cart is already present the totals are drawn right away; otherwise header and footer get
	 * null data and wait for handleLoadingSuccess.
	 */
	@Override
	protected void initializeUi(View view) {
		if (reviewOrderMode) {
			this.getNavigationBar().setTitle(this.getString(R.string.review_order));
		} else {
			this.getNavigationBar().setTitle(this.getString(R.string.shopping_cart));
		}

		RootActivity activity = (RootActivity) this.getActivity();
		if (activity != null) {
			activity.startDeviceCollector();
		}

		this.listView = (ListView) view.findViewById(R.id.fragment_cart_listview);

		this.cartView = view.findViewById(R.id.fragment_cart_view);
		this.loadingView = view.findViewById(R.id.fragment_cart_loading_view);
		this.noItemsView = view.findViewById(R.id.fragment_cart_no_items_view);
		this.errorView = view.findViewById(R.id.fragment_cart_error_view);

		this.orderTotal = (TextView) view.findViewById(R.id.fragment_cart_order_total);
		WishTestingUtil.addContentDescription(this.orderTotal, this.getClass().getSimpleName(), "orderTotal");
		this.localizedOrderTotal = (TextView) view.findViewById(R.id.fragment_cart_localized_order_total);

		this.shippingOfferView = view.findViewById(R.id.fragment_cart_shipping_offer_view);
		this.shippingOfferTitle = (TextView) view.findViewById(R.id.fragment_cart_shipping_offer_title);
		this.shippingOfferText = (TextView) view.findViewById(R.id.fragment_cart_shipping_offer_text);
		BitmapUtil.safeSetImageResource((ImageView) view.findViewById(R.id.fragment_cart_shipping_offer_image), R.drawable.ic_ship_truck);

		Button browseProductsButton = (Button) view.findViewById(R.id.fragment_cart_no_items_view_browse_button);
		browseProductsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				browseProducts();
			}
		});

		this.walletOfferText = (TextView) view.findViewById(R.id.fragment_cart_wallet_offer);
		this.buyWithGoogleButton = view.findViewById(R.id.fragment_cart_wallet_button);
		this.buyWithGoogleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				buyWithGoogle();
			}
		});

		this.checkoutButtonText = (TextView) view.findViewById(R.id.fragment_cart_checkout_button_text);
		this.checkoutButton = view.findViewById(R.id.fragment_cart_checkout_button);
		this.checkoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkout();
			}
		});
		WishTestingUtil.addContentDescription(this.checkoutButton, this.getClass().getSimpleName(), "checkoutButton");

		this.checkoutButtonWithGoogle = view.findViewById(R.id.fragment_cart_checkout_button_with_google);
		this.checkoutButtonWithGoogle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkout();
			}
		});
		WishTestingUtil.addContentDescription(this.checkoutButtonWithGoogle, this.getClass().getSimpleName(), "checkoutButton");

		// Two-step modes give the checkout label the normal typeface at 18dp.
		if (isTwoStepLikeMode(this.cartMode)) {
			((UnifiedFontTextView) checkoutButtonText).restoreNormalTypeface();
			checkoutButtonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		}

		// The adapter gets cartItems itself, so later in-place refills appear after
		// notifyDataSetChanged.
		this.listAdapter = new CartAdapter(this.getActivity(), this.cartItems, this, this.reviewOrderMode);
		this.footerView = new CartFooterView(this.getActivity(), this);
		this.headerView = new CartHeaderView(this.getActivity(), this);

		this.headerView.setCartMode(this.cartMode);
		this.footerView.setCartMode(this.cartMode);

		if (this.cart != null) {
			this.footerView.setCart(this.cart);
			// A total of zero or less reads as the free string. For a positive total, orderTotal
			// is formatted with forceUsd as the first flag. With forceUsd on and a localized
			// total, the second line shows the amount formatted with that flag false inside
			// approx_value; otherwise that line is hidden.
			if (this.cart.getTotal().getValue() <= 0) {
				this.orderTotal.setText(this.getActivity().getString(R.string.free));
				this.localizedOrderTotal.setVisibility(View.GONE);
			} else {
				this.orderTotal.setText(this.cart.getTotal().toFormattedString(forceUsd, false));
				if (forceUsd && this.cart.getTotal().isLocalized()) {
					this.localizedOrderTotal.setVisibility(View.VISIBLE);
					this.localizedOrderTotal.setText(String.format(this.getActivity().getString(R.string.approx_value), this.cart.getTotal().toFormattedString(false, false)));
				} else {
					this.localizedOrderTotal.setVisibility(View.GONE);
				}
			}
		}
		this.headerView.setShippingInfo(this.shippingInfo);
		this.footerView.setShippingInfo(this.shippingInfo);
		this.headerView.setBillingInfo(this.userBillingInfo, this.cart);
		this.footerView.setBillingInfo(this.userBillingInfo, this.cart);

		this.updateCheckoutButton();

		// The header and footer containers go into the ListView before setAdapter, the order that
		// older ListView versions require. The offer view, header and footer views are later added
		// inside these containers rather than to the list.
		this.listHeaderContainer = new LinearLayout(this.getActivity());
		this.listHeaderContainer.setOrientation(LinearLayout.VERTICAL);
		this.listView.addHeaderView(this.listHeaderContainer);

		this.listFooterContainer = new LinearLayout(this.getActivity());
		this.listFooterContainer.setOrientation(LinearLayout.VERTICAL);
		this.listView.addFooterView(this.listFooterContainer);

		this.listView.setAdapter(this.listAdapter);
		this.listAdapter.notifyDataSetChanged();

		// Created once and reused by editGiftCard. Both callbacks close the overlay first; a
		// chosen credit is then sent to the server.
		this.applyGiftCardView = new CartApplyGiftCardView(this.getActivity());
		this.applyGiftCardView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		this.applyGiftCardView.setCallback(new CartApplyGiftCardView.Callback() {
			@Override
			public void onCreditSelected(WishCartItem cartItem, String selectedCreditId) {
				clearOverlay();
				handleNewGiftCardSelected(cartItem, selectedCreditId);
			}

			@Override
			public void onCancelled() {
				clearOverlay();
			}
		});

		this.listView.setFadingEdgeLength(0);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_cart_flat;
	}

	@Override
	public boolean useCanvasBackground() {
		return true;
	}

	/**
	 * A cart that is already loaded is not refetched on resume, but one marked stale by a
	 * background notification while hidden is.
	 */
	@Override
	public void handleResume() {
		super.handleResume();

		if (!this.loadingComplete) {
			this.loadCart();
		}

		if (this.checkoutOfferView != null) {
			this.checkoutOfferView.handleResume();
		}

		this.refreshViewState();
	}

	/**
	 * Only the cart fetch, cart update and gift-card calls are cancelled here; shipping and
	 * payment requests keep running until onDestroy cancels them. The spinner is dismissed so that
	 * no dialog outlives the paused screen.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if (this.checkoutOfferView != null) {
			this.checkoutOfferView.handlePause();
		}

		this.getCartService.cancelAllRequests();
		this.updateCartService.cancelAllRequests();
		this.applyGiftCardService.cancelAllRequests();

		this.hideLoadingSpinner();
	}

	/**
	 * While the gift-card overlay is attached it consumes back presses; otherwise the base class
	 * decides.
	 */
	@Override
	public boolean onBackPressed() {
		boolean handled;

		if (this.applyGiftCardView != null && this.applyGiftCardView.getParent() != null) {
			this.applyGiftCardView.onBackPressed();
			handled = true;
		} else {
			handled = super.onBackPressed();
		}

		return handled;
	}

	/**
	 * Drops the stored cart, unregisters from notifications and cancels all sixteen services
	 * created in onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		RuntimeStateStore.getInstance().clearState(this.dataStateStoreKey);
		ApiDataChangeNotificationManager.getInstance().removeListener(this);

		this.updateShippingInfoService.cancelAllRequests();
		this.initiatePayPalPaymentService.cancelAllRequests();
		this.initiateBraintreePaymentService.cancelAllRequests();
		this.initiateStripePaymentService.cancelAllRequests();
		this.initiateGoogleWalletBraintreePaymentService.cancelAllRequests();
		this.initiateGoogleWalletStripePaymentService.cancelAllRequests();
		this.initiateBoletoPaymentService.cancelAllRequests();
		this.preVerifyPayPalPaymentService.cancelAllRequests();
		this.verifyPayPalPaymentService.cancelAllRequests();
		this.initiateBalancedPaymentService.cancelAllRequests();
		this.initiateEbanxPaymentService.cancelAllRequests();
		this.initiateAdyenPaymentService.cancelAllRequests();
		this.initiateFamilyPaymentService.cancelAllRequests();
		this.getCartService.cancelAllRequests();
		this.updateCartService.cancelAllRequests();
		this.applyGiftCardService.cancelAllRequests();

		this.hideLoadingSpinner();
	}

	/**
	 * The last list row is the footer container. If the footer is taller than the list, a negative
	 * offset lines up its bottom with the list's bottom: a 900px footer in a 600px list gives
	 * -300, which places the row's top 300px above the list. Otherwise the row's top sits at the
	 * list top. The scroll is posted so that it runs after pending layout.
	 */
	public void scrollToBottom() {
		if (this.listView != null) {
			int footerHeight = this.footerView.getHeight();
			int listViewHeight = this.listView.getHeight();

			final int offset = footerHeight > listViewHeight ? listViewHeight - footerHeight : 0;

			this.listView.post(new Runnable(){
				@Override
				public void run() {
					listView.setSelectionFromTop(listView.getCount() - 1, offset);
				}
			});
		}
	}

	private void hideAllUiElements() {
		this.cartView.setVisibility(View.GONE);
		this.errorView.setVisibility(View.GONE);
		this.noItemsView.setVisibility(View.GONE);
		this.loadingView.setVisibility(View.GONE);
		this.shippingOfferView.setVisibility(View.GONE);
	}

	/**
	 * Dismissal errors are swallowed and the field is nulled either way, so the next
	 * showLoadingSpinner builds a fresh dialog.
	 */
	private void hideLoadingSpinner() {
		if (this.loadingSpinner != null) {
			try {
				this.loadingSpinner.dismiss();
			} catch (Exception e) {}
			this.loadingSpinner = null;
		}
	}

	/**
	 * Shows at most one dialog at a time, and none while the fragment is not visible. The dialog
	 * is not cancelable and ignores back presses, so it stays until code hides it. A failed show
	 * is swallowed, but the field stays set, so hideLoadingSpinner still clears it.
	 */
	private void showLoadingSpinner() {
		if (this.loadingSpinner == null && this.isVisible()) {
			this.loadingSpinner = new ProgressDialog(this.getActivity()) {
				@Override
				public void onBackPressed() {
				}
			};
			this.loadingSpinner.setCancelable(false);
			this.loadingSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.loadingSpinner.setMessage(this.getActivity().getString(R.string.loading));
			try {
				this.loadingSpinner.show();
			} catch (Exception e) {}
		}
	}

	/**
	 * Panel priority is error, then empty cart, then cart, then loading. Empty means loaded with a
	 * null cart or zero items, and the shipping offer shows there only when both its title and
	 * text exist. With the cart visible, the spinner is shown if any listed service is pending;
	 * this method never hides it and leaves that to the callbacks. Before any load, the loading
	 * view shows only while the cart fetch or update is pending, and otherwise nothing shows.
	 */
	private void refreshViewState() {
		hideAllUiElements();

		if (this.loadingErrored) {
			this.errorView.setVisibility(View.VISIBLE);
		} else if (this.loadingComplete && (this.cart == null || this.cart.getTotalItemCount() == 0)) {
			this.noItemsView.setVisibility(View.VISIBLE);

			// display shipping offer
			if (this.cart != null && this.cart.getShippingOfferText() != null && this.cart.getShippingOfferTitle() != null) {
				this.shippingOfferTitle.setText(this.cart.getShippingOfferTitle());
				this.shippingOfferText.setText(this.cart.getShippingOfferText());
				this.shippingOfferView.setVisibility(View.VISIBLE);
			}
		} else if (this.loadingComplete) {
			this.cartView.setVisibility(View.VISIBLE);

			if (this.updateCartService.isPending()) {
				this.showLoadingSpinner();
			} else if (this.applyGiftCardService.isPending()) {
				this.showLoadingSpinner();
			} else if (this.initiatePayPalPaymentService.isPending()) {
				this.showLoadingSpinner();
			} else if (this.initiateBraintreePaymentService.isPending()) {
				this.showLoadingSpinner();
			} else if (this.initiateEbanxPaymentService.isPending()) {
				this.showLoadingSpinner();
			} else if (this.initiateBalancedPaymentService.isPending()) {
				this.showLoadingSpinner();
			} else if (this.initiateAdyenPaymentService.isPending()) {
				this.showLoadingSpinner();
			} else if (this.initiateStripePaymentService.isPending()) {
				this.showLoadingSpinner();
			} else if (this.initiateGoogleWalletBraintreePaymentService.isPending()) {
				this.showLoadingSpinner();
			} else if (this.initiateGoogleWalletStripePaymentService.isPending()) {
				this.showLoadingSpinner();
			} else if (this.initiateBoletoPaymentService.isPending()) {
				this.showLoadingSpinner();
			} else if (this.initiateFamilyPaymentService.isPending()) {
				this.showLoadingSpinner();
			} else if (this.updateShippingInfoService.isPending()) {
				this.showLoadingSpinner();
			} else if (this.preVerifyPayPalPaymentService.isPending()) {
				this.showLoadingSpinner();
			} else if (this.verifyPayPalPaymentService.isPending()) {
				this.showLoadingSpinner();
			}
		} else if (this.updateCartService.isPending() || this.getCartService.isPending()) {
			this.loadingView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Replaces this screen with the product feed.
	 */
	private void browseProducts() {
		this.trackClick(Analytics.EventType.BrowseProductsSelect);
		TabbedFeedFragment fragment = new TabbedFeedFragment();
		((RootActivity) this.getActivity()).setContentFragment(fragment, false);
	}

	/**
	 * Each experiment check here is true only for the bucket "show"; the Visa check also needs
	 * VisaCheckoutManager to report availability.
	 */
	public static boolean inGoogleWalletCheckoutExperiment() {
		return UserStatusManager.getInstance()
				.getBucketForExperiment("mobile_google_checkout").equals("show");
	}

	public static boolean inLightweightGoogleWallet() {
		return UserStatusManager.getInstance()
				.getBucketForExperiment("mobile_lightweight_google_wallet").equals("show");
	}

	public static boolean inBoletoCheckoutExperiment() {
		return UserStatusManager.getInstance()
				.getBucketForExperiment("mobile_boleto_checkout").equals("show");
	}

	public static boolean inVisaCheckoutExperiment() {
		return UserStatusManager.getInstance()
				.getBucketForExperiment("mobile_visa_checkout").equals("show") &&
				VisaCheckoutManager.isVisaCheckoutAvailable();
	}

	public static boolean inKlarnaCheckoutExperiment() {
		return UserStatusManager.getInstance()
				.getBucketForExperiment("mobile_klarna_checkout").equals("show");
	}

	public static boolean inFamilyCheckoutExperiment() {
		return UserStatusManager.getInstance()
				.getBucketForExperiment("mobile_family_buy").equals("show");
	}

	private void showReviewOrderScreen() {
		showReviewOrderScreen(null);
	}

	/**
	 * Opens a new CartFragment in ReviewOrder mode. A masked wallet given here reaches it as
	 * ARG_MASKED_WALLET, which is the wallet its later full-wallet request uses. Nothing happens
	 * without an activity.
	 */
	private void showReviewOrderScreen(MaskedWallet maskedWallet) {
		CartFragment fragment = new CartFragment();
		Bundle args = new Bundle();
		args.putBoolean(ARG_REVIEW_ORDER_MODE, true);
		if (maskedWallet != null) {
			args.putParcelable(ARG_MASKED_WALLET, maskedWallet);
		}
		fragment.setArguments(args);
		if (this.getActivity() != null) {
			((RootActivity) this.getActivity()).setContentFragment(fragment, false);
		}
	}

	/**
	 * Starts the Buy with Google chain: wallet client, preauthorization check, masked wallet, then
	 * a shipping update from the wallet address, and finally the ReviewOrder screen. It returns at
	 * once for an empty cart or while another wallet action runs. Both analytics clicks are sent
	 * before the client loads.
	 */
	private void buyWithGoogle() {
		if (this.cart == null || this.cart.getTotalItemCount() == 0 || this.performingWalletAction) {
			return;
		}

		this.performingWalletAction = true;
		this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BUY_WITH_GOOGLE);
		this.showLoadingSpinner();
		this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_GWALLET_FETCH);

		GooglePlusManager.getInstance().getWalletClient(this.getActivity(), new GooglePlusManager.WalletClientCallback() {
			@Override
			public void onWalletClientLoaded(final GoogleApiClient client) {
				handleCheckedMaskedWalletLoad(client);
			}

			@Override
			public void onWalletClientLoadFailed(int errorCode) {
				trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_GWALLET_FETCH_FAILURE);
				hideLoadingSpinner();
				performingWalletAction = false;
				showGoogleWalletError(errorCode, null);
			}
		});
	}

	/**
	 * A preauthorized wallet goes straight to the masked wallet load. If the wallet is not
	 * preauthorized, or the check errors, and Google was the stored preference, the preference
	 * drops to credit card, the summaries are redrawn, and checkout runs again so that it routes
	 * by the new preference. With any other preference the masked wallet is loaded anyway. Any
	 * throwable from the call is reported with the Play-services code.
	 */
	private void handleCheckedMaskedWalletLoad(final GoogleApiClient client) {
		try {
			this.showLoadingSpinner();
			GooglePlusManager.getInstance().checkWalletPreauthorization(client, new GooglePlusManager.WalletPreauthorizationIntentCallback() {
				@Override
				public void onWalletPreauthorizationResult(boolean preauthorized) {
					if (preauthorized) {
						handleMaskedWalletLoad(client);
					} else {
						if (UserPreferences.getPreferredPaymentMode().equals("PaymentModeGoogle")) {
							// The preferred payment is actually no longer Google Wallet, so treat the cart as we would with a new user
							hideLoadingSpinner();
							performingWalletAction = false;
							UserPreferences.setPreferredPaymentMode("PaymentModeCC");
							handleLoadingSuccess(cart, shippingInfo, userBillingInfo);
							checkout();
						} else {
							handleMaskedWalletLoad(client);
						}
					}
				}

				@Override
				public void onWalletPreauthorizationError(int errorCode) {
					if (UserPreferences.getPreferredPaymentMode().equals("PaymentModeGoogle")) {
						// The preferred payment is actually no longer Google Wallet, so treat the cart as we would with a new user
						hideLoadingSpinner();
						performingWalletAction = false;
						UserPreferences.setPreferredPaymentMode("PaymentModeCC");
						handleLoadingSuccess(cart, shippingInfo, userBillingInfo);
						checkout();
					} else {
						handleMaskedWalletLoad(client);
					}
				}

				@Override
				public void onWalletPreauthorizationCancelled() {
					hideLoadingSpinner();
					performingWalletAction = false;
				}
			});
		} catch (Throwable t) {
			this.hideLoadingSpinner();
			this.performingWalletAction = false;
			this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_GWALLET_FETCH_FAILURE);
			this.showGoogleWalletError(PAYMENT_ERROR_CODE_GOOGLE_PLAY_SERVICES_UNAVAILABLE, null);
		}
	}

	/**
	 * On success the spinner is left up; handleMaskedWalletLoaded hides it through
	 * handleLoadingSuccess and shows it again for the shipping update. Cancel only ends the
	 * action, with no message.
	 */
	private void handleMaskedWalletLoad(final GoogleApiClient client) {
		try {
			this.showLoadingSpinner();
			GooglePlusManager.getInstance().loadMaskedWallet(client, this.createMaskedWalletRequest(), new GooglePlusManager.MaskedWalletIntentCallback() {
				@Override
				public void onMaskedWalletSuccess(final MaskedWallet maskedWallet) {
					performingWalletAction = false;
					trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_GWALLET_FETCH_SUCCESS);
					handleMaskedWalletLoaded(maskedWallet);
				}

				@Override
				public void onMaskedWalletError(int errorCode) {
					hideLoadingSpinner();
					performingWalletAction = false;
					trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_GWALLET_FETCH_FAILURE);
					showGoogleWalletError(errorCode, null);
				}

				@Override
				public void onMaskedWalletCancelled() {
					hideLoadingSpinner();
					performingWalletAction = false;
				}
			});
		} catch (Throwable t) {
			hideLoadingSpinner();
			performingWalletAction = false;
			trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_GWALLET_FETCH_FAILURE);
			this.showGoogleWalletError(PAYMENT_ERROR_CODE_GOOGLE_PLAY_SERVICES_UNAVAILABLE, null);
		}
	}

	/**
	 * Makes Google the stored preference and redraws, so hasShippingInfo and hasBillingInfo now
	 * count the wallet. The wallet's shipping address is then sent to the server. Success opens
	 * the ReviewOrder screen carrying this masked wallet; failure shows the wallet error with the
	 * Play-services code rather than the server message.
	 */
	private void handleMaskedWalletLoaded(final MaskedWallet maskedWallet) {
		UserPreferences.setPreferredPaymentMode("PaymentModeGoogle");
		this.handleLoadingSuccess(this.cart, this.shippingInfo, this.userBillingInfo);

		String name = maskedWallet.getShippingAddress().getName();
		String streetAddresLineOne = maskedWallet.getShippingAddress().getAddress1();
		String streetAddresLineTwo = maskedWallet.getShippingAddress().getAddress2();
		String city = maskedWallet.getShippingAddress().getCity();
		String state = maskedWallet.getShippingAddress().getState();
		String zipcode = maskedWallet.getShippingAddress().getPostalCode();
		String countryCode = maskedWallet.getShippingAddress().getCountryCode();
		String phone = maskedWallet.getShippingAddress().getPhoneNumber();

		// with wallet the shipping address is updated directly from the wallet
		this.showLoadingSpinner();

		// Drops any earlier shipping update so that only this one's callbacks run.
		this.updateShippingInfoService.cancelAllRequests();
		this.updateShippingInfoService.requestService(
				name, streetAddresLineOne, streetAddresLineTwo, city, state, zipcode, countryCode, phone,
				null, null,
				new UpdateShippingInfoService.SuccessCallback() {
					@Override
					public void onServiceSucceeded(WishShippingInfo shippingInfo, WishCart cart) {
						hideLoadingSpinner();

						showReviewOrderScreen(maskedWallet);
					}
				},
				new UpdateShippingInfoService.FailureCallback() {
					@Override
					public void onServiceFailed(String errorMessage) {
						hideLoadingSpinner();
						showGoogleWalletError(PAYMENT_ERROR_CODE_GOOGLE_PLAY_SERVICES_UNAVAILABLE, null);
					}
				}
		);
	}

	/**
	 * Needs a positive total of no more than 1800 in USD, the Google checkout bucket, and Play
	 * services allowed. A cart at 1800.00 USD qualifies; one at 1800.01 does not.
	 */
	public boolean canCheckoutWithGoogle() {
		return cart != null && cart.getTotal().getValue() > 0 && cart.getTotal().getUsdValue() <= 1800 && CartFragment.inGoogleWalletCheckoutExperiment() && GooglePlusManager.isGooglePlayServicesAllowed();
	}

	/**
	 * Like each eligibility check below, a null cart or a total of zero or less fails the check
	 * before any bucket is read.
	 */
	public boolean canCheckoutWithBoleto() {
		return cart != null && cart.getTotal().getValue() > 0 && CartFragment.inBoletoCheckoutExperiment();
	}

	/**
	 * PayPal is on for every bucket value except "hide".
	 */
	public boolean canCheckoutWithPayPal() {
		return cart != null && cart.getTotal().getValue() > 0 && !UserStatusManager.getInstance()
				.getBucketForExperiment("mobile_hide_paypal").equals("hide");
	}

	public boolean canCheckoutWithFamily() {
		return cart != null && cart.getTotal().getValue() > 0 && CartFragment.inFamilyCheckoutExperiment();
	}

	public boolean canCheckoutWithKlarna() {
		return cart != null && cart.getTotal().getValue() > 0 && CartFragment.inKlarnaCheckoutExperiment();
	}

	/**
	 * An empty cart does nothing. In PreviewOrder the steps run in this order: the Klarna page
	 * first, without checking billing; then missing billing opens the billing wizard; then missing
	 * shipping opens the shipping wizard; then a Google preference starts buyWithGoogle; otherwise
	 * the ReviewOrder screen opens. Other modes place the order now by preferred mode, with credit
	 * card as the fallback. For example, with "PaymentModeBoleto" stored but the Boleto bucket
	 * off, hasBillingInfo is false and the billing wizard opens instead.
	 */
	private void checkout() {
		if (this.cart == null || this.cart.getTotalItemCount() == 0) {
			return;
		}

		this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_CHECKOUT);
		this.trackClick(Analytics.EventType.Checkout);

		if (this.cartMode == CartMode.PreviewOrder) {
			if (this.canCheckoutWithKlarna()) {
				this.showBrowser(String.format("https://%s/m/klarna/checkout", WishApi.getInstance().getConfig().getApiBaseUrlString()));
			} else if (!this.hasBillingInfo()) {
				this.promptForCheckoutBillingInfo(true);
			} else if (!this.hasShippingInfo()) {
				this.promptForCheckoutShippingInfo(true, false);
			} else if (UserPreferences.getPreferredPaymentMode().equals("PaymentModeGoogle") && this.canCheckoutWithGoogle()) {
				this.buyWithGoogle();
			} else {
				this.showReviewOrderScreen();
			}
		} else {
			if (!this.hasBillingInfo()) {
				this.promptForCheckoutBillingInfo(true);
			} else if (!this.hasShippingInfo()) {
				this.promptForCheckoutShippingInfo(true, false);
			} else if (UserPreferences.getPreferredPaymentMode().equals("PaymentModePayPal") && this.canCheckoutWithPayPal()) {
				this.checkoutWithPayPal(false);
			} else if (UserPreferences.getPreferredPaymentMode().equals("PaymentModeGoogle") && this.canCheckoutWithGoogle()) {
				this.checkoutWithGoogle();
			} else if (UserPreferences.getPreferredPaymentMode().equals("PaymentModeBoleto") && this.canCheckoutWithBoleto()) {
				this.checkoutWithBoleto(false);
			} else if (UserPreferences.getPreferredPaymentMode().equals("PaymentModeFamily") && this.canCheckoutWithFamily()) {
				this.checkoutWithFamily(false);
			} else {
				this.checkoutWithCreditCard(false);
			}
		}
	}

	public MaskedWallet getMaskedWallet() {
		return this.maskedWallet;
	}

	public boolean isReviewOrderMode() {
		return this.reviewOrderMode;
	}

	/**
	 * "No" does nothing. "Yes" removes the item by setting its quantity to 0 through updateCart.
	 */
	public void removeItem(final WishCartItem item) {
		AlertDialog alertDialog = new AlertDialog.Builder(this.getActivity()).create();
		alertDialog.setTitle(this.getActivity().getString(R.string.are_you_sure));
		alertDialog.setMessage(this.getActivity().getString(R.string.are_you_sure_cart_remove));
		alertDialog.setButton(this.getActivity().getString(R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.setButton2(this.getActivity().getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				trackClick(Analytics.EventType.RemoveFromCart);
				updateCart(item.getProductId(), item.getVariationId(), 0);
			}
		});
		alertDialog.show();
	}

	/**
	 * A spinner is shown only when a cart is already on screen; a first load relies on the loading
	 * view, which the final refreshViewState shows while the request is pending. A pending
	 * add-to-cart adds quantity 1 with the offer ID; anything else fetches the cart. Results are
	 * posted with the delay that getAnimationTimeRemaining returns.
	 */
	private void loadCart() {
		this.loadingErrored = false;
		if (this.cart != null) {
			this.showLoadingSpinner();
		}

		if (this.addToCartProductId != null && this.addToCartVariationId != null && !this.addToCartComplete) {
			this.updateCartService.requestService(
					this.addToCartProductId, this.addToCartVariationId, 1, true, this.addToCartOfferId,
					new UpdateCartService.SuccessCallback() {
						@Override
						public void onServiceSucceeded(final WishCart cart, final WishShippingInfo shippingInfo, final WishUserBillingInfo billingInfo) {
							CartFragment.this.postDelayed(new Runnable() {
								@Override
								public void run() {
									handleAddToCartSuccess(cart, shippingInfo, billingInfo);
								}
							}, CartFragment.this.getAnimationTimeRemaining());
						}
					},
					new UpdateCartService.FailureCallback() {
						@Override
						public void onServiceFailed(final String errorMessage) {
							CartFragment.this.postDelayed(new Runnable() {
								@Override
								public void run() {
									handleAddToCartFailure(errorMessage);
								}
							}, CartFragment.this.getAnimationTimeRemaining());
						}
					}
			);
		} else {
			this.getCartService.requestService(
					null, null,
					new GetCartService.SuccessCallback() {
						@Override
						public void onServiceSucceeded(final WishCart cart, final WishShippingInfo shippingInfo, final WishUserBillingInfo billingInfo) {
							CartFragment.this.postDelayed(new Runnable() {
								@Override
								public void run() {
									handleLoadingSuccess(cart, shippingInfo, billingInfo);
								}
							}, CartFragment.this.getAnimationTimeRemaining());
						}
					},
					new ApiService.FailureCallback() {
						@Override
						public void onServiceFailed() {
							CartFragment.this.postDelayed(new Runnable() {
								@Override
								public void run() {
									handleLoadingFailure();
								}
							}, CartFragment.this.getAnimationTimeRemaining());
						}
					}
			);
		}

		this.refreshViewState();
	}

	/**
	 * Marking the add as done here keeps a resume or reload from adding the item a second time.
	 */
	private void handleAddToCartSuccess(WishCart cart, WishShippingInfo shippingInfo, WishUserBillingInfo billingInfo) {
		this.hideLoadingSpinner();
		this.addToCartComplete = true;
		this.handleLoadingSuccess(cart, shippingInfo, billingInfo);
	}

	/**
	 * The failed add is also marked done, so it is not retried. The message, or a default, is kept
	 * and a plain cart load follows; that load's success shows the message once.
	 */
	private void handleAddToCartFailure(String errorMessage) {
		this.hideLoadingSpinner();
		this.addToCartComplete = true;

		if (errorMessage == null) {
			this.errorMessage = this.getActivity().getString(R.string.fragment_cart_add_to_cart_error_message);
		} else {
			this.errorMessage = errorMessage;
		}

		this.loadCart();
	}

	/**
	 * Removes the first existing offer view, if any, then puts a new one at the top of the header
	 * when the cart has an unexpired offer. Nothing happens before initializeUi has built the
	 * header container. The cart must not be null.
	 */
	private void updateCheckoutOffer(WishCart cart) {
		if (this.listHeaderContainer != null) {
			for (int i = 0; i < this.listHeaderContainer.getChildCount(); i++) {
				View v = this.listHeaderContainer.getChildAt(i);
				if (v instanceof CartCheckoutOfferView) {
					this.listHeaderContainer.removeView(v);
					this.checkoutOfferView = null;
					break;
				}
			}

			if (cart.getCheckoutOffer() != null && !cart.getCheckoutOffer().isExpired()) {
				this.checkoutOfferView = new CartCheckoutOfferView(this.getActivity());
				this.checkoutOfferView.setOffer(cart.getCheckoutOffer());
				this.listHeaderContainer.addView(this.checkoutOfferView, 0);
			}
		}
	}

	/**
	 * Every successful load, update or payment-mode change funnels through here. The cart must not
	 * be null, since its items and total are read without checks. The method stores the new data,
	 * may resolve the cart mode, attaches header and footer once, refills the list and totals, and
	 * then refreshes the view state.
	 */
	private void handleLoadingSuccess(WishCart cart, WishShippingInfo shippingInfo, WishUserBillingInfo userBillingInfo) {
		this.hideLoadingSpinner();
		// Tells other listeners to reload in the background. This instance gets the same
		// notification but ignores it while visible.
		if (this.isVisible()) {
			ApiDataChangeNotificationManager.getInstance().notifyListenersForCartReloadRequiredInBackground();
		}

		this.loadingComplete = true;

		this.cart = cart;

		// The PayPal service is started with USD under forceUsd, otherwise with the cart's
		// localized currency code.
		if (this.cart != null && this.cart.getTotal() != null) {
			RootActivity rootActivity = (RootActivity) this.getActivity();
			if (rootActivity != null) {
				if (this.forceUsd) {
					rootActivity.startPayPalService("USD");
				} else {
					rootActivity.startPayPalService(this.cart.getTotal().getLocalizedCurrencyCode());
				}
			}
		}

		this.updateCheckoutOffer(cart);
		this.shippingInfo = shippingInfo;
		this.userBillingInfo = userBillingInfo;

		// Resolved only once, from TwoStepLikeNotLoaded. Missing billing or shipping, the full
		// two-step experiments, or a usable Google preference give PreviewOrder. A user with both
		// billing and shipping who pays another way gets SinglePageAfterTwoStep.
		if (this.cartMode == CartMode.TwoStepLikeNotLoaded) {
			if (!this.hasBillingInfo() || !this.hasShippingInfo()) {
				this.cartMode = CartMode.PreviewOrder;
			} else {
				boolean useGoogleWallet = UserPreferences.getPreferredPaymentMode().equals("PaymentModeGoogle") && this.canCheckoutWithGoogle();

				if (CartFragment.inFullTwoStepCheckout() || useGoogleWallet) {
					this.cartMode = CartMode.PreviewOrder;
				} else {
					this.cartMode = CartMode.SinglePageAfterTwoStep;
				}
			}
		}

		this.headerView.setCartMode(this.cartMode);
		this.footerView.setCartMode(this.cartMode);

		// True only on the first success, so the views are attached once. In ReviewOrder the
		// footer summary goes at the top of the list with a centred powered-by view below, and the
		// header view is never attached in that mode.
		if (this.footerView.getParent() == null && this.headerView.getParent() == null) {
			if (this.cartMode == CartMode.ReviewOrder) {
				this.listHeaderContainer.addView(this.footerView);

				PoweredByWishDarkView poweredByWishView = new PoweredByWishDarkView(this.getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				poweredByWishView.setInnerPadding(10);
				poweredByWishView.setLayoutParams(params);
				this.listFooterContainer.addView(poweredByWishView);
			} else {
				this.listFooterContainer.addView(this.footerView);
				this.listHeaderContainer.addView(this.headerView);
			}
		}

		if (this.errorMessage != null) {
			PopupAlertDialog.showError(this.getActivity(), this.getActivity().getString(R.string.oops), this.errorMessage);
			this.errorMessage = null;
		}

		// Refilled in place because the adapter holds this same list.
		this.cartItems.clear();
		this.cartItems.addAll(this.cart.getItems());
		this.listAdapter.notifyDataSetChanged();
		this.footerView.setCart(cart);
		this.footerView.setBillingInfo(userBillingInfo, this.cart);
		this.footerView.setShippingInfo(shippingInfo);
		this.headerView.setBillingInfo(userBillingInfo, this.cart);
		this.headerView.setShippingInfo(shippingInfo);

		this.updateCheckoutButton();
		
		// Same total rules as initializeUi: zero or less shows the free string.
		if (this.cart.getTotal().getValue() <= 0) {
			this.orderTotal.setText(this.getActivity().getString(R.string.free));
			this.localizedOrderTotal.setVisibility(View.GONE);
		} else {
			this.orderTotal.setText(this.cart.getTotal().toFormattedString(forceUsd, false));
			if (forceUsd && this.cart.getTotal().isLocalized()) {
				this.localizedOrderTotal.setVisibility(View.VISIBLE);
				this.localizedOrderTotal.setText(String.format(this.getActivity().getString(R.string.approx_value), this.cart.getTotal().toFormattedString(false, false)));
			} else {
				this.localizedOrderTotal.setVisibility(View.GONE);
			}
		}

		this.refreshViewState();

		// An unexpired applied offer opens its modal once; the flag stops later reloads from
		// showing it again.
		if (this.cart.getAddToCartOfferApplied() != null && !this.cart.getAddToCartOfferApplied().isExpired()) {
			if (!this.addToCartOfferShown) {
				this.addToCartOfferShown = true;

				CartAddToCartOfferAppliedModal modal = new CartAddToCartOfferAppliedModal(this.getActivity());
				modal.setup(this.cart.getAddToCartOfferApplied(), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						clearOverlay();
					}
				});
				this.showOverlay(modal, false);
			}
		}
	}

	/**
	 * loadingComplete is left unchanged, so the error view shows now and a failed first load is
	 * retried on the next resume.
	 */
	private void handleLoadingFailure() {
		this.hideLoadingSpinner();

		this.loadingErrored = true;
		PopupAlertDialog.showError(this.getActivity(), this.getActivity().getString(R.string.oops), this.getActivity().getString(R.string.fragment_cart_error_message));
		
		this.refreshViewState();
	}

	/**
	 * Sets the quantity of a product variation; 0 removes it. The response cart replaces the
	 * current one. Failure leaves the shown cart as it is and pops up the server's message or a
	 * default.
	 */
	public void updateCart(final String productId, final String variationId, int quantity) {
		this.showLoadingSpinner();
		this.updateCartService.requestService(
				productId, variationId, quantity, false, null,
				new UpdateCartService.SuccessCallback() {
					@Override
					public void onServiceSucceeded(final WishCart cart, final WishShippingInfo shippingInfo, final WishUserBillingInfo billingInfo) {
						CartFragment.this.postDelayed(new Runnable() {
							@Override
							public void run() {
								handleLoadingSuccess(cart, shippingInfo, billingInfo);
							}
						}, CartFragment.this.getAnimationTimeRemaining());
					}
				},
				new UpdateCartService.FailureCallback() {
					@Override
					public void onServiceFailed(final String errorMessage) {
						CartFragment.this.postDelayed(new Runnable() {
							@Override
							public void run() {
								handleUpdateCartFailure(errorMessage);
							}
						}, CartFragment.this.getAnimationTimeRemaining());
					}
				}
		);

		this.refreshViewState();
	}

	/**
	 * The view is detached from any earlier parent before showOverlay, since a view can have only
	 * one parent. onShow runs after it is attached.
	 */
	public void editGiftCard(WishCartItem cartItem) {
		this.applyGiftCardView.prepareToShow(cartItem);
		if (this.applyGiftCardView.getParent() != null) {
			((ViewGroup) this.applyGiftCardView.getParent()).removeView(this.applyGiftCardView);
		}
		this.showOverlay(this.applyGiftCardView, true);

		this.applyGiftCardView.onShow();
	}

	/**
	 * Applies the chosen credit to the item's variation. The outcome takes the same paths as a
	 * cart update.
	 */
	private void handleNewGiftCardSelected(final WishCartItem cartItem, String selectedCreditId) {
		this.showLoadingSpinner();
		this.applyGiftCardService.requestService(
				cartItem.getVariationId(), selectedCreditId,
				new ApplyGiftCardService.SuccessCallback() {
					@Override
					public void onServiceSucceeded(final WishCart cart, final WishShippingInfo shippingInfo, final WishUserBillingInfo billingInfo) {
						CartFragment.this.postDelayed(new Runnable() {
							@Override
							public void run() {
								handleLoadingSuccess(cart, shippingInfo, billingInfo);
							}
						}, CartFragment.this.getAnimationTimeRemaining());
					}
				},
				new ApplyGiftCardService.FailureCallback() {
					@Override
					public void onServiceFailed(final String errorMessage) {
						CartFragment.this.postDelayed(new Runnable() {
							@Override
							public void run() {
								handleUpdateCartFailure(errorMessage);
							}
						}, CartFragment.this.getAnimationTimeRemaining());
					}
				}
		);

		this.refreshViewState();
	}

	/**
	 * A null message falls back to the generic update error.
	 */
	private void handleUpdateCartFailure(String errorMessage) {
		this.hideLoadingSpinner();
		if (errorMessage == null) {
			errorMessage = this.getActivity().getString(R.string.fragment_cart_update_error_message);
		}
		PopupAlertDialog.showError(this.getActivity(), this.getActivity().getString(R.string.oops), errorMessage);
		this.refreshViewState();
	}

	@Override
	protected Analytics.PageViewType getAnalyticsPageViewType() {
		return this.reviewOrderMode ? Analytics.PageViewType.CartReview : Analytics.PageViewType.Cart;
	}

	@Override
	public void onNotificationReceived(ApiDataChangeNotificationManager.NotificationType type, Bundle bundle) {
		// A background reload request only marks the cart as stale while the
		// fragment is hidden, so that it is reloaded as soon as it is shown.

		if (type == ApiDataChangeNotificationManager.NotificationType.CartReloadRequiredInBackground) {
			if (!this.isVisible()) {
				this.loadingComplete = false;
				this.loadingErrored = false;
			}
		} else {
			// A purchase or a required reload cancels in-flight cart and payment requests, marks
			// the cart stale and loads again at once, whether or not the fragment is visible.
			this.applyGiftCardService.cancelAllRequests();
			this.updateShippingInfoService.cancelAllRequests();
			this.updateCartService.cancelAllRequests();
			this.getCartService.cancelAllRequests();
			this.initiatePayPalPaymentService.cancelAllRequests();
			this.initiateBraintreePaymentService.cancelAllRequests();
			this.initiateStripePaymentService.cancelAllRequests();
			this.initiateGoogleWalletBraintreePaymentService.cancelAllRequests();
			this.initiateGoogleWalletStripePaymentService.cancelAllRequests();
			this.initiateBoletoPaymentService.cancelAllRequests();
			this.preVerifyPayPalPaymentService.cancelAllRequests();
			this.verifyPayPalPaymentService.cancelAllRequests();
			this.initiateFamilyPaymentService.cancelAllRequests();

			this.loadingComplete = false;
			this.loadingErrored = false;
			this.loadCart();
		}
	}

	/**
	 * Google Wallet as a usable stored preference counts as having shipping info, because the
	 * wallet supplies the address.
	 */
	public boolean hasShippingInfo() {
		return this.shippingInfo != null || (UserPreferences.getPreferredPaymentMode().equals("PaymentModeGoogle") && this.canCheckoutWithGoogle());
	}

	/**
	 * Billing counts only for the stored preference: a card saved for this cart's payment
	 * processor, Boleto info with the Boleto bucket on, PayPal not hidden, family info with the
	 * family bucket on, or usable Google Wallet. A card saved only for another processor gives
	 * false.
	 */
	public boolean hasBillingInfo() {
		boolean hasCreditCardSavedByProcessor = this.userBillingInfo != null && this.userBillingInfo.getCreditCardInfo(this.cart.getPaymentProcessor()) != null;
		boolean hasBoletoInfo = this.userBillingInfo != null && this.userBillingInfo.getBoletoInfo() != null;
		boolean hasFamilyInfo = UserPreferences.getBillingFamilyInfo() != null;

		return (UserPreferences.getPreferredPaymentMode().equals("PaymentModeCC") && hasCreditCardSavedByProcessor) ||
				(UserPreferences.getPreferredPaymentMode().equals("PaymentModeBoleto") && hasBoletoInfo && this.canCheckoutWithBoleto()) ||
				(UserPreferences.getPreferredPaymentMode().equals("PaymentModePayPal") && this.canCheckoutWithPayPal()) ||
				(UserPreferences.getPreferredPaymentMode().equals("PaymentModeFamily") && hasFamilyInfo && this.canCheckoutWithFamily()) ||
				(UserPreferences.getPreferredPaymentMode().equals("PaymentModeGoogle") && this.canCheckoutWithGoogle());
	}

	/**
	 * Does nothing without an activity. Buy with Google shows only when all of these hold: the
	 * total is positive, Google checkout is usable, the mode is not ReviewOrder, and billing or
	 * shipping is still missing. It never shows in the lightweight experiment. The offer text
	 * appears with the button when the cart has a Google offer and offer text exists.
	 */
	private void updateCheckoutButton() {
		if (this.getActivity() != null) {
			if (this.cart == null || this.cart.getTotal().getValue() == 0) {
				walletOfferText.setVisibility(View.GONE);
				buyWithGoogleButton.setVisibility(View.GONE);
			} else if (this.canCheckoutWithGoogle()) {
				if (this.cartMode == CartMode.ReviewOrder) {
					walletOfferText.setVisibility(View.GONE);
					buyWithGoogleButton.setVisibility(View.GONE);
				} else {
					if (this.hasBillingInfo() && this.hasShippingInfo()) {
						walletOfferText.setVisibility(View.GONE);
						buyWithGoogleButton.setVisibility(View.GONE);
					} else {
						if (this.cart.hasGoogleOffer() && UserStatusManager.getInstance().getGoogleWalletOfferText() != null) {
							walletOfferText.setVisibility(View.VISIBLE);
							walletOfferText.setText(UserStatusManager.getInstance().getGoogleWalletOfferText());
						} else {
							walletOfferText.setVisibility(View.GONE);
						}
						buyWithGoogleButton.setVisibility(View.VISIBLE);
					}
				}
			} else {
				walletOfferText.setVisibility(View.GONE);
				buyWithGoogleButton.setVisibility(View.GONE);
			}

			if (CartFragment.inLightweightGoogleWallet()) {
				walletOfferText.setVisibility(View.GONE);
				buyWithGoogleButton.setVisibility(View.GONE);
			}

			// ReviewOrder always labels the button place order and PreviewOrder always checkout;
			// other modes say place order only once both billing and shipping are known.
			if (this.cartMode == CartMode.ReviewOrder) {
				this.checkoutButtonText.setText(this.getString(R.string.place_order));
			} else if (this.cartMode == CartMode.PreviewOrder) {
				this.checkoutButtonText.setText(this.getString(R.string.checkout));
			} else {
				if (this.hasBillingInfo() && this.hasShippingInfo()) {
					this.checkoutButtonText.setText(this.getString(R.string.place_order));
				} else {
					this.checkoutButtonText.setText(this.getString(R.string.checkout));
				}
			}

			// When Buy with Google is showing, the combined checkout button replaces the plain
			// one.
			if (this.buyWithGoogleButton.getVisibility() == View.VISIBLE) {
				checkoutButton.setVisibility(View.GONE);
				checkoutButtonWithGoogle.setVisibility(View.VISIBLE);
			} else {
				checkoutButton.setVisibility(View.VISIBLE);
				checkoutButtonWithGoogle.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Packs the cart state into arguments, with the cart mode as its ordinal, and opens the
	 * billing screen with this fragment as listener. Results return through onBillingInfoUpdated,
	 * onPayPalSelected, onFriendFamilySelected, onGoogleWalletSelected or onBillingInfoCancelled.
	 * The cart must not be null, because its Google offer is read.
	 */
	public void promptForCheckoutBillingInfo(boolean useWizardMode) {
		Bundle args = new Bundle();
		args.putInt("ArgCartPageMode", this.cartMode.ordinal());

		args.putSerializable("ArgCart", this.cart);
		args.putSerializable("ArgForceUsd", forceUsd);
		args.putBoolean("ArgUseWizardMode", useWizardMode);
		args.putBoolean("ArgMaskedWalletNeedsReload", this.needsMaskedWalletReload);
		if (this.maskedWallet != null) {
			args.putParcelable("ArgMaskedWallet", this.maskedWallet);
		}
		if (this.shippingInfo != null) {
			args.putSerializable("ArgShippingInfo", this.shippingInfo);
		}

		if (this.cart.hasGoogleOffer() && UserStatusManager.getInstance().getGoogleWalletOfferText() != null) {
			args.putString("ArgGwalletOfferText", UserStatusManager.getInstance().getGoogleWalletOfferText());
		}

		RootActivity activity = (RootActivity) this.getActivity();

		TabbedBillingInfoFragment fragment = new TabbedBillingInfoFragment();
		fragment.setListener(this);
		fragment.setArguments(args);
		activity.setContentFragment(fragment, false);
	}

	/**
	 * Outside the wizard, with Google as a usable preference and a masked wallet in hand, shipping
	 * is changed inside the wallet instead of on a form. This is skipped silently while another
	 * wallet action runs. Every other case opens ShippingInfoFragment, whose result comes back
	 * through onShippingInfoUpdated or onShippingInfoCancelled.
	 */
	public void promptForCheckoutShippingInfo(boolean useWizardMode, boolean fromBillingInfo) {
		if (!useWizardMode && UserPreferences.getPreferredPaymentMode().equals("PaymentModeGoogle") && this.canCheckoutWithGoogle() && this.maskedWallet != null) {
			if (!this.performingWalletAction) {
				this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_GWALLET_CHANGE_SHIPPING);

				// While the current masked wallet is still valid it is changed directly. Once an
				// order has used it, a preauthorization check and a fresh masked wallet come
				// first.
				if (!this.needsMaskedWalletReload) {
					this.showLoadingSpinner();
					this.performingWalletAction = true;
					GooglePlusManager.getInstance().getWalletClient(this.getActivity(), new GooglePlusManager.WalletClientCallback() {
						@Override
						public void onWalletClientLoaded(final GoogleApiClient client) {
							handleChangeWalletLoad(client, maskedWallet);
						}

						@Override
						public void onWalletClientLoadFailed(int errorCode) {
							performingWalletAction = false;
							hideLoadingSpinner();
							showGoogleWalletError(errorCode, null);
						}
					});
				} else {
					this.showLoadingSpinner();
					this.performingWalletAction = true;
					GooglePlusManager.getInstance().getWalletClient(this.getActivity(), new GooglePlusManager.WalletClientCallback() {
						@Override
						public void onWalletClientLoaded(final GoogleApiClient client) {
							handleCheckedMaskedWalletLoadChange(client, needsMaskedWalletReload);
						}

						@Override
						public void onWalletClientLoadFailed(int errorCode) {
							performingWalletAction = false;
							hideLoadingSpinner();
							showGoogleWalletError(errorCode, null);
						}
					});
				}
			}
		} else {
			ShippingInfoFragment shippingInfoFragment = new ShippingInfoFragment();
			shippingInfoFragment.setListener(this);
			Bundle args = new Bundle();
			args.putInt("ArgCartPageMode", this.cartMode.ordinal());

			args.putSerializable("ArgCart", this.cart);
			args.putSerializable("ArgForceUsd", forceUsd);
			args.putBoolean("ArgUseWizardMode", useWizardMode);
			args.putBoolean("ArgFromBillingInfo", fromBillingInfo);
			if (this.shippingInfo != null) {
				args.putSerializable("ArgShippingInfo", this.shippingInfo);
			}
			if (this.userBillingInfo != null) {
				args.putSerializable("ArgBillingInfo", this.userBillingInfo);
			}
			shippingInfoFragment.setArguments(args);

			RootActivity activity = (RootActivity) this.getActivity();
			activity.setContentFragment(shippingInfoFragment, false);
		}
	}

	/**
	 * A successful change stores the new wallet and sends its shipping address to the server. If
	 * the call throws, the fetch-failure click is tracked only when no masked wallet is held.
	 */
	private void handleChangeWalletLoad(final GoogleApiClient client, MaskedWallet maskedWallet) {
		try {
			this.showLoadingSpinner();
			GooglePlusManager.getInstance().changeMaskedWallet(client, maskedWallet, new GooglePlusManager.ChangeMaskedWalletIntentCallback() {
				@Override
				public void onMaskedWalletChangeSuccess(final MaskedWallet maskedWallet) {
					hideLoadingSpinner();
					performingWalletAction = false;
					handleMaskedWalletChanged(maskedWallet, true);
				}

				@Override
				public void onMaskedWalletChangeError(int errorCode) {
					hideLoadingSpinner();
					performingWalletAction = false;
					showGoogleWalletError(errorCode, null);
				}

				@Override
				public void onMaskedWalletChangeCancelled() {
					hideLoadingSpinner();
					performingWalletAction = false;
				}
			});
		} catch (Throwable t) {
			this.hideLoadingSpinner();
			this.performingWalletAction = false;
			if (this.maskedWallet == null) {
				this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_GWALLET_FETCH_FAILURE);
			}
			this.showGoogleWalletError(PAYMENT_ERROR_CODE_GOOGLE_PLAY_SERVICES_UNAVAILABLE, null);
		}
	}

	/**
	 * A preauthorization error is treated as not preauthorized. Only cancel ends the action at
	 * this step.
	 */
	private void handleCheckedMaskedWalletLoadChange(final GoogleApiClient client, final boolean reloadFlow) {
		try {
			this.showLoadingSpinner();
			GooglePlusManager.getInstance().checkWalletPreauthorization(client, new GooglePlusManager.WalletPreauthorizationIntentCallback() {
				@Override
				public void onWalletPreauthorizationResult(boolean preauthorized) {
					hideLoadingSpinner();
					handleMaskedWalletReloadChange(client, reloadFlow, preauthorized);
				}

				@Override
				public void onWalletPreauthorizationError(int errorCode) {
					hideLoadingSpinner();
					handleMaskedWalletReloadChange(client, reloadFlow, false);
				}

				@Override
				public void onWalletPreauthorizationCancelled() {
					hideLoadingSpinner();
					performingWalletAction = false;
				}
			});
		} catch (Throwable t) {
			this.hideLoadingSpinner();
			this.performingWalletAction = false;
			this.showGoogleWalletError(PAYMENT_ERROR_CODE_GOOGLE_PLAY_SERVICES_UNAVAILABLE, null);
		}
	}

	/**
	 * reloadFlow carries needsMaskedWalletReload from the caller. When it is true, the new wallet
	 * is stored without sending its address. If the wallet is also preauthorized, the action
	 * continues into handleChangeWalletLoad, which sends the address, and performingWalletAction
	 * stays set. Otherwise the action ends with the new wallet stored and the summaries redrawn.
	 */
	private void handleMaskedWalletReloadChange(final GoogleApiClient client, final boolean reloadFlow, final boolean preauthorized) {
		try {
			this.showLoadingSpinner();
			GooglePlusManager.getInstance().loadMaskedWallet(client, this.createMaskedWalletRequest(), new GooglePlusManager.MaskedWalletIntentCallback() {
				@Override
				public void onMaskedWalletSuccess(final MaskedWallet maskedWallet) {
					hideLoadingSpinner();
					handleMaskedWalletChanged(maskedWallet, !reloadFlow);
					if (reloadFlow && preauthorized) {
						handleChangeWalletLoad(client, maskedWallet);
					} else {
						performingWalletAction = false;
					}
				}

				@Override
				public void onMaskedWalletError(int errorCode) {
					hideLoadingSpinner();
					performingWalletAction = false;
					showGoogleWalletError(errorCode, null);
				}

				@Override
				public void onMaskedWalletCancelled() {
					hideLoadingSpinner();
					performingWalletAction = false;
				}
			});
		} catch (Throwable t) {
			this.hideLoadingSpinner();
			this.performingWalletAction = false;
			if (this.maskedWallet == null) {
				this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_GWALLET_FETCH_FAILURE);
			}
			this.showGoogleWalletError(PAYMENT_ERROR_CODE_GOOGLE_PLAY_SERVICES_UNAVAILABLE, null);
		}
	}

	/**
	 * Clears the reload flag and stores the wallet in every case. With reloadShippingAddress, the
	 * wallet address is sent to the server and the returned cart and shipping info are applied
	 * through handleLoadingSuccess. Without it, only the summaries and button are redrawn, and not
	 * at all once the views or activity are gone.
	 */
	private void handleMaskedWalletChanged(MaskedWallet maskedWallet, boolean reloadShippingAddress) {
		this.needsMaskedWalletReload = false;
		this.maskedWallet = maskedWallet;

		if (reloadShippingAddress) {
			String name = this.maskedWallet.getShippingAddress().getName();
			String streetAddresLineOne = this.maskedWallet.getShippingAddress().getAddress1();
			String streetAddresLineTwo = this.maskedWallet.getShippingAddress().getAddress2();
			String city = this.maskedWallet.getShippingAddress().getCity();
			String state = this.maskedWallet.getShippingAddress().getState();
			String zipcode = this.maskedWallet.getShippingAddress().getPostalCode();
			String countryCode = this.maskedWallet.getShippingAddress().getCountryCode();
			String phone = this.maskedWallet.getShippingAddress().getPhoneNumber();

			// with wallet the shipping address is updated directly from the wallet
			this.showLoadingSpinner();

			this.updateShippingInfoService.cancelAllRequests();
			this.updateShippingInfoService.requestService(
					name, streetAddresLineOne, streetAddresLineTwo, city, state, zipcode, countryCode, phone,
					null, null,
					new UpdateShippingInfoService.SuccessCallback() {
						@Override
						public void onServiceSucceeded(WishShippingInfo shippingInfo, WishCart cart) {
							hideLoadingSpinner();
							handleLoadingSuccess(cart, shippingInfo, userBillingInfo);
						}
					},
					new UpdateShippingInfoService.FailureCallback() {
						@Override
						public void onServiceFailed(String errorMessage) {
							hideLoadingSpinner();
							showGoogleWalletError(PAYMENT_ERROR_CODE_GOOGLE_PLAY_SERVICES_UNAVAILABLE, null);
						}
					}
			);
		} else {
			if (this.footerView == null || this.headerView == null || this.getActivity() == null) {
				return;
			}

			this.footerView.setShippingInfo(this.shippingInfo);
			this.headerView.setShippingInfo(this.shippingInfo);
			this.footerView.setBillingInfo(this.userBillingInfo, this.cart);
			this.headerView.setBillingInfo(this.userBillingInfo, this.cart);

			this.updateCheckoutButton();
		}
	}

	/**
	 * Needs shipping info and no order in progress. The native bucket hands off to
	 * prepareCheckoutWithNativePayPal. Otherwise the shipping address and currency go to the
	 * server, and the redirect URL it returns opens in the embedded browser.
	 */
	private void checkoutWithPayPal(boolean wizardMode) {
		if (this.shippingInfo == null || this.checkingOut) {
			return;
		}

		if (UserStatusManager.getInstance().getBucketForExperiment("mobile_native_paypal").equals("show")) {
			this.prepareCheckoutWithNativePayPal(wizardMode);
		} else {
			this.checkingOut = true;
			if (wizardMode) {
				this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_PAYPAL_AUTO_ORDER);
			} else {
				this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_PAYPAL_ORDER);
			}

			String name = this.shippingInfo.getName();
			String streetAddresLineOne = this.shippingInfo.getStreetAddressLineOne();
			String streetAddresLineTwo = this.shippingInfo.getStreetAddressLineTwo();
			String city = this.shippingInfo.getCity();
			String state = this.shippingInfo.getState();
			String zipcode = this.shippingInfo.getZipCode();
			String countryCode = this.shippingInfo.getCountryCode();
			String phone = this.shippingInfo.getPhoneNumber();

			String localizedCurrencyCode;
			if (this.forceUsd) {
				localizedCurrencyCode = "USD";
			} else {
				localizedCurrencyCode = this.cart.getTotal().getLocalizedCurrencyCode();
			}

			this.showLoadingSpinner();

			String checkoutOfferId = this.cart.getCheckoutOffer() != null ? this.cart.getCheckoutOffer().getOfferId() : null;

			this.initiatePayPalPaymentService.requestService(name, streetAddresLineOne, streetAddresLineTwo, city, state, zipcode, countryCode, phone, localizedCurrencyCode, checkoutOfferId,
					new InitiatePayPalPaymentService.SuccessCallback() {
						@Override
						public void onServiceSucceeded(String redirectUrl) {
							CartFragment.this.hideLoadingSpinner();
							CartFragment.this.checkingOut = false;
							CartFragment.this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_PAYPAL_SUCCESS);

							CartFragment.this.refreshViewState();
							CartFragment.this.showBrowser(redirectUrl);
						}
					},
					new InitiatePayPalPaymentService.FailureCallback() {
						@Override
						public void onServiceFailed(String errorMessage) {
							CartFragment.this.hideLoadingSpinner();
							CartFragment.this.checkingOut = false;
							CartFragment.this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_PAYPAL_FAILURE);

							CartFragment.this.showPayPalError(errorMessage);
							CartFragment.this.refreshViewState();
						}
					}
			);

			this.refreshViewState();
		}
	}

	/**
	 * Three steps run under one checkingOut: the server pre-verifies the address and currency, the
	 * native PayPal payment runs, then the server verifies the confirmation. A returned cart is
	 * applied first, which hides the spinner until checkoutWithNativePayPal shows it again.
	 */
	private void prepareCheckoutWithNativePayPal(final boolean wizardMode) {
		this.checkingOut = true;
		if (wizardMode) {
			this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_PAYPAL_AUTO_ORDER);
		} else {
			this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_PAYPAL_ORDER);
		}

		String name = this.shippingInfo.getName();
		String streetAddresLineOne = this.shippingInfo.getStreetAddressLineOne();
		String streetAddresLineTwo = this.shippingInfo.getStreetAddressLineTwo();
		String city = this.shippingInfo.getCity();
		String state = this.shippingInfo.getState();
		String zipcode = this.shippingInfo.getZipCode();
		String countryCode = this.shippingInfo.getCountryCode();
		String phone = this.shippingInfo.getPhoneNumber();

		String localizedCurrencyCode = this.forceUsd ? "USD" : this.cart.getTotal().getLocalizedCurrencyCode();

		this.showLoadingSpinner();

		this.preVerifyPayPalPaymentService.requestService(name, streetAddresLineOne, streetAddresLineTwo, city, state, zipcode, countryCode, phone, localizedCurrencyCode,
				new PreVerifyPayPalPaymentService.SuccessCallback() {
					@Override
					public void onServiceSucceeded(WishCart cart, WishShippingInfo shippingInfo, WishUserBillingInfo userBillingInfo) {
						// The pre-verify response may carry no cart; the current one is then kept
						// and the payment still starts.
						if (cart != null) {
							CartFragment.this.handleLoadingSuccess(cart, shippingInfo, userBillingInfo);
						}
						CartFragment.this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_PAYPAL_PREPAY_SUCCESS);
						CartFragment.this.checkoutWithNativePayPal(wizardMode);
					}
				},
				new PreVerifyPayPalPaymentService.FailureCallback() {
					@Override
					public void onServiceFailed(String errorMessage) {
						CartFragment.this.hideLoadingSpinner();
						CartFragment.this.checkingOut = false;
						CartFragment.this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_PAYPAL_PREPAY_ERROR);

						CartFragment.this.showPayPalError(errorMessage);
						CartFragment.this.refreshViewState();
					}
				}
		);
	}

	/**
	 * The payment uses the current cart and forceUsd. Success hands the confirmation JSON to
	 * completeCheckoutWithNativePayPal. Error and cancel both end checkout, but only error shows a
	 * message.
	 */
	private void checkoutWithNativePayPal(final boolean wizardMode) {
		this.showLoadingSpinner();
		this.checkingOut = true;

		PayPalManager.getInstance().startPayment(this.getActivity(), this.cart, this.forceUsd, new PayPalManager.PaymentCallback() {
			@Override
			public void onPaymentSucceeded(String confirmationJSON) {
				CartFragment.this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_PAYPAL_PAY_SUCCESS);
				CartFragment.this.completeCheckoutWithNativePayPal(confirmationJSON, wizardMode);
			}

			@Override
			public void onPaymentError() {
				CartFragment.this.hideLoadingSpinner();
				CartFragment.this.checkingOut = false;
				CartFragment.this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_PAYPAL_PAY_ERROR);

				CartFragment.this.showPayPalError(null);
				CartFragment.this.refreshViewState();
			}

			@Override
			public void onPaymentCancelled() {
				CartFragment.this.hideLoadingSpinner();
				CartFragment.this.checkingOut = false;
				CartFragment.this.refreshViewState();
				CartFragment.this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_PAYPAL_CANCEL);
			}
		});
	}

	/**
	 * Sends the confirmation with the shipping address, currency and any checkout offer for
	 * verification. Success opens the purchase confirmation page for the returned transaction ID.
	 */
	private void completeCheckoutWithNativePayPal(String confirmationJSON, boolean wizardMode) {
		this.checkingOut = true;

		String name = this.shippingInfo.getName();
		String streetAddresLineOne = this.shippingInfo.getStreetAddressLineOne();
		String streetAddresLineTwo = this.shippingInfo.getStreetAddressLineTwo();
		String city = this.shippingInfo.getCity();
		String state = this.shippingInfo.getState();
		String zipcode = this.shippingInfo.getZipCode();
		String countryCode = this.shippingInfo.getCountryCode();
		String phone = this.shippingInfo.getPhoneNumber();

		String localizedCurrencyCode;
		if (this.forceUsd) {
			localizedCurrencyCode = "USD";
		} else {
			localizedCurrencyCode = this.cart.getTotal().getLocalizedCurrencyCode();
		}

		this.showLoadingSpinner();

		String checkoutOfferId = this.cart.getCheckoutOffer() != null ? this.cart.getCheckoutOffer().getOfferId() : null;

		this.verifyPayPalPaymentService.requestService(confirmationJSON, name, streetAddresLineOne, streetAddresLineTwo, city, state, zipcode, countryCode, phone, localizedCurrencyCode, checkoutOfferId,
				new VerifyPayPalPaymentService.SuccessCallback() {
					@Override
					public void onServiceSucceeded(String transactionId) {
						CartFragment.this.hideLoadingSpinner();
						CartFragment.this.checkingOut = false;
						CartFragment.this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_PAYPAL_VERIFY_SUCCESS);
						CartFragment.this.showBrowser(String.format("https://%s/m/purchase-confirmation?tid=%s", WishApi.getInstance().getConfig().getApiBaseUrlString(), transactionId));

						CartFragment.this.refreshViewState();
					}
				},
				new VerifyPayPalPaymentService.FailureCallback() {
					@Override
					public void onServiceFailed(String errorMessage) {
						CartFragment.this.hideLoadingSpinner();
						CartFragment.this.checkingOut = false;
						CartFragment.this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_PAYPAL_VERIFY_ERROR);

						// Falls back to the native PayPal message rather than the default in
						// showPayPalError.
						String msg = errorMessage == null ? CartFragment.this.getString(R.string.native_paypal_payment_error) : errorMessage;
						CartFragment.this.showPayPalError(msg);

						CartFragment.this.refreshViewState();
					}
				}
		);
	}

	/**
	 * Opens the embedded browser flagged as coming from checkout, with the cart mode, amount and
	 * currency. The cart must not be null, because its total is read.
	 */
	private void showBrowser(String url) {
		Bundle args = new Bundle();
		args.putString("ArgInitialUrl", url);
		args.putBoolean("ArgUseNativeStyle", true);
		args.putBoolean("ArgFromCheckout", true);
		args.putInt("ArgCartPageMode", this.cartMode.ordinal());

		EmbeddedBrowserFragment fragment = new EmbeddedBrowserFragment();
		fragment.setArguments(args);

		args.putDouble("ArgCartAmount", this.cart.getTotal().getValue());
		args.putString("ArgCurrencyCode", this.cart.getTotal().getLocalizedCurrencyCode());

		RootActivity rootActivity = (RootActivity) this.getActivity();
		if (rootActivity != null) {
			rootActivity.setContentFragment(fragment, false);
		}
	}

	/**
	 * The error code picks the message. A caller's message is used only when the code matches none
	 * of the listed values, and with no message either, the generic wallet error shows. For
	 * example, 406 gives the spending-limit message, while 413, which is in no list, gives the
	 * generic error because every caller here passes null.
	 */
	private void showGoogleWalletError(int errorCode, String errorMessage) {
		if (errorCode == 409 || errorCode == 411) {
			errorMessage = this.getActivity().getString(R.string.google_wallet_acccount_unavailable_error);
		} else if (errorCode == 405 ||
				errorCode == 402 ||
				errorCode == 412 ||
				errorCode == GooglePlayServicesUtil.SERVICE_MISSING ||
				errorCode == 2 ||
				errorCode == 3 ||
				errorCode == 9 ||
				errorCode == 12) {
			errorMessage = this.getActivity().getString(R.string.google_wallet_unavailable_error);
		} else if (errorCode == PAYMENT_ERROR_CODE_GOOGLE_WALLET_SPENDING_LIMIT_EXCEEDED) {
			errorMessage = this.getActivity().getString(R.string.google_wallet_spending_limit);
		} else if (errorMessage == null) {
			errorMessage = this.getActivity().getString(R.string.google_wallet_error);
		}

		PopupAlertDialog.showError(this.getActivity(), this.getActivity().getString(R.string.oops), errorMessage);
	}

	/**
	 * Shows the server message when there is one, else the PayPal default string; showPaymentError
	 * below does the same with the general payment default.
	 */
	private void showPayPalError(String errorMessage) {
		String msg = errorMessage == null ? this.getActivity().getString(R.string.paypal_payment_error) : errorMessage;
		PopupAlertDialog.showError(this.getActivity(), this.getActivity().getString(R.string.oops), msg);
	}

	private void showPaymentError(String errorMessage) {
		String msg = errorMessage == null ? this.getActivity().getString(R.string.general_payment_error) : errorMessage;
		PopupAlertDialog.showError(this.getActivity(), this.getActivity().getString(R.string.oops), msg);
	}

	/**
	 * The preference is stored even when the fragment has lost its views or activity. If the
	 * billing screen also returned a cart and shipping, the rest runs as a shipping update that
	 * closes one screen. Otherwise the summaries are redrawn, and the wizard moves on to shipping
	 * or the billing screen closes.
	 */
	@Override
	public void onBillingInfoUpdated(WishUserBillingInfo billingInfo, WishShippingInfo shippingInfo, WishCart cart, String billingInfoType, boolean useWizardMode) {
		UserPreferences.setPreferredPaymentMode(billingInfoType);
		if (this.footerView == null || this.headerView == null || this.getActivity() == null) {
			return;
		}

		this.userBillingInfo = billingInfo;

		if (cart != null && shippingInfo != null) {
			this.onShippingInfoUpdated(shippingInfo, cart, useWizardMode, false);
		} else {
			this.handleLoadingSuccess(this.cart, this.shippingInfo, this.userBillingInfo);
			if (useWizardMode) {
				this.promptForCheckoutShippingInfo(useWizardMode, true);
			} else if (this.getActivity() != null) {
				RootActivity rootActivity = (RootActivity) this.getActivity();
				rootActivity.closeScreensWithCount(1);
			}
		}
	}

	/**
	 * Same pattern as onBillingInfoUpdated but with no new data: store the preference, redraw,
	 * then go on to shipping in the wizard or close the billing screen; onFriendFamilySelected
	 * does the same for family payment.
	 */
	@Override
	public void onPayPalSelected(boolean useWizardMode) {
		UserPreferences.setPreferredPaymentMode("PaymentModePayPal");
		if (this.footerView == null || this.headerView == null || this.getActivity() == null) {
			return;
		}

		this.handleLoadingSuccess(this.cart, this.shippingInfo, this.userBillingInfo);
		if (useWizardMode) {
			this.promptForCheckoutShippingInfo(useWizardMode, true);
		} else if (this.getActivity() != null) {
			RootActivity rootActivity = (RootActivity) this.getActivity();
			rootActivity.closeScreensWithCount(1);
		}
	}

	@Override
	public void onFriendFamilySelected(boolean useWizardMode) {
		UserPreferences.setPreferredPaymentMode("PaymentModeFamily");
		if (this.footerView == null || this.headerView == null || this.getActivity() == null) {
			return;
		}

		this.handleLoadingSuccess(this.cart, this.shippingInfo, this.userBillingInfo);
		if (useWizardMode) {
			this.promptForCheckoutShippingInfo(useWizardMode, true);
		} else if (this.getActivity() != null) {
			RootActivity rootActivity = (RootActivity) this.getActivity();
			rootActivity.closeScreensWithCount(1);
		}
	}

	/**
	 * A changed wallet clears the reload flag, and the cart and shipping come from the billing
	 * screen. In the wizard the ReviewOrder screen opens with this masked wallet; otherwise the
	 * billing screen closes.
	 */
	@Override
	public void onGoogleWalletSelected(MaskedWallet maskedWallet, final WishShippingInfo shippingInfo, final WishCart cart, boolean walletChanged, boolean useWizardMode) {
		UserPreferences.setPreferredPaymentMode("PaymentModeGoogle");
		if (walletChanged) {
			this.needsMaskedWalletReload = false;
		}
		this.maskedWallet = maskedWallet;
		if (this.footerView == null || this.headerView == null || this.getActivity() == null) {
			return;
		}

		this.handleLoadingSuccess(cart, shippingInfo, this.userBillingInfo);
		if (useWizardMode) {
			this.showReviewOrderScreen(maskedWallet);
		} else if (this.getActivity() != null) {
			RootActivity rootActivity = (RootActivity) this.getActivity();
			rootActivity.closeScreensWithCount(1);
		}
	}

	/**
	 * Closes the billing screen only.
	 */
	@Override
	public void onBillingInfoCancelled() {
		if (this.getActivity() != null) {
			RootActivity rootActivity = (RootActivity) this.getActivity();
			rootActivity.closeScreensWithCount(1);
		}
	}

	/**
	 * Reports the Google transaction's success or failure back to Google Wallet. Failure to load
	 * the client is ignored.
	 */
	private void notifyWalletTransaction(final String googleTransactionId, final boolean success) {
		GooglePlusManager.getInstance().getWalletClient(this.getActivity(), new GooglePlusManager.WalletClientCallback() {
			@Override
			public void onWalletClientLoaded(final GoogleApiClient client) {
				NotifyTransactionStatusRequest notifyTxRequest;
				if (success) {
					notifyTxRequest = NotifyTransactionStatusRequest.newBuilder()
							.setGoogleTransactionId(googleTransactionId)
							.setStatus(NotifyTransactionStatusRequest.Status.SUCCESS)
							.build();
				} else {
					notifyTxRequest = NotifyTransactionStatusRequest.newBuilder()
							.setGoogleTransactionId(googleTransactionId)
							.setStatus(2)
							.build();
				}

				Wallet.Payments.notifyTransactionStatus(client, notifyTxRequest);
			}

			@Override
			public void onWalletClientLoadFailed(int errorCode) {}
		});
	}

	/**
	 * Places the order with the full wallet. Under the Stripe bucket, the Stripe token from
	 * handleFullWalletLoaded is sent; otherwise the wallet goes through Braintree with the device
	 * collector session ID. Both paths report the result to Google Wallet and open the
	 * confirmation page on success. The Braintree path also resets the device session and clears
	 * cached billing info.
	 */
	private void completeCheckoutWithGoogle(final FullWallet fullWallet, String stripeToken) {
		String localizedCurrencyCode;
		if (this.forceUsd) {
			localizedCurrencyCode = "USD";
		} else {
			localizedCurrencyCode = this.cart.getTotal().getLocalizedCurrencyCode();
		}

		this.checkingOut = true;
		this.showLoadingSpinner();

		if (UserStatusManager.getInstance().getBucketForExperiment("mobile_gwallet_stripe_checkout").equals("show")) {
			String checkoutOfferId = null;

			if (this.cart.getCheckoutOffer() != null) {
				checkoutOfferId = this.cart.getCheckoutOffer().getOfferId();
			}

			this.initiateGoogleWalletStripePaymentService.requestService(localizedCurrencyCode, stripeToken, fullWallet, checkoutOfferId,
					new InitiateGoogleWalletStripePaymentService.SuccessCallback() {
						@Override
						public void onServiceSucceeded(String transactionId) {
							CartFragment.this.hideLoadingSpinner();
							CartFragment.this.checkingOut = false;
							CartFragment.this.notifyWalletTransaction(fullWallet.getGoogleTransactionId(), true);
							CartFragment.this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_GWALLET_ORDER_SUCCESS);

							CartFragment.this.refreshViewState();
							CartFragment.this.showBrowser(String.format("https://%s/m/purchase-confirmation?tid=%s", WishApi.getInstance().getConfig().getApiBaseUrlString(), transactionId));
						}
					},
					new InitiateGoogleWalletStripePaymentService.FailureCallback() {
						@Override
						public void onServiceFailed(String errorMessage) {
							CartFragment.this.hideLoadingSpinner();
							CartFragment.this.checkingOut = false;
							CartFragment.this.notifyWalletTransaction(fullWallet.getGoogleTransactionId(), false);
							CartFragment.this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_GWALLET_ORDER_FAILURE);

							CartFragment.this.showPaymentError(errorMessage);
							CartFragment.this.refreshViewState();
						}
					}
			);
		} else {
			// The device session ID stays null when the activity is gone.
			String deviceSessionId = null;

			RootActivity rootActivity = (RootActivity) this.getActivity();
			if (rootActivity != null) {
				deviceSessionId = rootActivity.getDeviceCollectorSessionId();
			}

			String checkoutOfferId = null;

			if (this.cart.getCheckoutOffer() != null) {
				checkoutOfferId = this.cart.getCheckoutOffer().getOfferId();
			}

			this.initiateGoogleWalletBraintreePaymentService.requestService(localizedCurrencyCode, fullWallet, checkoutOfferId, deviceSessionId,
					new InitiateGoogleWalletBraintreePaymentService.SuccessCallback() {
						@Override
						public void onServiceSucceeded(String transactionId) {
							CartFragment.this.hideLoadingSpinner();

							RootActivity rootActivity = (RootActivity) CartFragment.this.getActivity();
							if (rootActivity != null) {
								rootActivity.resetDeviceCollectorSession();
							}

							CartFragment.this.checkingOut = false;
							CartFragment.this.notifyWalletTransaction(fullWallet.getGoogleTransactionId(), true);
							CartFragment.this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_GWALLET_ORDER_SUCCESS);

							LoggedInUser.getInstance().setCachedBillingInfo(null);
							CartFragment.this.refreshViewState();
							CartFragment.this.showBrowser(String.format("https://%s/m/purchase-confirmation?tid=%s", WishApi.getInstance().getConfig().getApiBaseUrlString(), transactionId));
						}
					},
					new InitiateGoogleWalletBraintreePaymentService.FailureCallback() {
						@Override
						public void onServiceFailed(String errorMessage) {
							CartFragment.this.hideLoadingSpinner();
							CartFragment.this.checkingOut = false;
							CartFragment.this.notifyWalletTransaction(fullWallet.getGoogleTransactionId(), false);
							CartFragment.this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_GWALLET_ORDER_FAILURE);

							CartFragment.this.showPaymentError(errorMessage);
							CartFragment.this.refreshViewState();
						}
					}
			);
		}

		this.refreshViewState();
	}

	/**
	 * Returns if an order is already in progress. After an order has used the masked wallet, a new
	 * one is loaded first; otherwise the full wallet is requested directly.
	 */
	private void checkoutWithGoogle() {
		if (!this.checkingOut) {
			this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_GWALLET_ORDER);
			this.showLoadingSpinner();
			this.checkingOut = true;

			GooglePlusManager.getInstance().getWalletClient(this.getActivity(), new GooglePlusManager.WalletClientCallback() {
				@Override
				public void onWalletClientLoaded(final GoogleApiClient client) {
					// if we need a new masked wallet specifically, then load new wallet. otherwise, load full wallet
					if (CartFragment.this.needsMaskedWalletReload) {
						CartFragment.this.handleCheckoutChangeMaskedWalletLoad(client);
					} else {
						CartFragment.this.handleFullWalletLoad(client);
					}
				}

				@Override
				public void onWalletClientLoadFailed(int errorCode) {
					CartFragment.this.checkingOut = false;
					CartFragment.this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_GWALLET_FULL_FAILURE);
					CartFragment.this.hideLoadingSpinner();
					CartFragment.this.showGoogleWalletError(errorCode, null);
				}
			});
		}
	}

	/**
	 * The new wallet is stored before handleFullWalletLoad runs, because that method builds its
	 * request from this.maskedWallet; the two calls must stay in this order.
	 */
	private void handleCheckoutChangeMaskedWalletLoad(final GoogleApiClient client) {
		try {
			this.showLoadingSpinner();
			GooglePlusManager.getInstance().loadMaskedWallet(client, this.createMaskedWalletRequest(), new GooglePlusManager.MaskedWalletIntentCallback() {
				@Override
				public void onMaskedWalletSuccess(final MaskedWallet maskedWallet) {
					CartFragment.this.handleMaskedWalletChanged(maskedWallet, false);
					CartFragment.this.handleFullWalletLoad(client);
				}

				@Override
				public void onMaskedWalletError(int errorCode) {
					CartFragment.this.hideLoadingSpinner();
					CartFragment.this.checkingOut = false;
					CartFragment.this.showGoogleWalletError(errorCode, null);
				}

				@Override
				public void onMaskedWalletCancelled() {
					CartFragment.this.hideLoadingSpinner();
					CartFragment.this.checkingOut = false;
				}
			});
		} catch (Throwable t) {
			this.hideLoadingSpinner();
			this.checkingOut = false;
			this.showGoogleWalletError(PAYMENT_ERROR_CODE_GOOGLE_PLAY_SERVICES_UNAVAILABLE, null);
		}
	}

	/**
	 * The request carries the stored masked wallet's transaction ID and a freshly built cart, so
	 * maskedWallet must not be null here.
	 */
	private void handleFullWalletLoad(final GoogleApiClient client) {
		// resolve full wallet
		try {
			this.showLoadingSpinner();
			GooglePlusManager.getInstance().loadFullWallet(client, this.createFullWalletRequest(this.maskedWallet), new GooglePlusManager.FullWalletIntentCallback() {
				@Override
				public void onFullWalletSuccess(final FullWallet fullWallet) {
					CartFragment.this.hideLoadingSpinner();
					CartFragment.this.handleFullWalletLoaded(fullWallet);
				}

				@Override
				public void onFullWalletError(int errorCode) {
					CartFragment.this.hideLoadingSpinner();
					CartFragment.this.checkingOut = false;
					CartFragment.this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_GWALLET_FULL_FAILURE);
					CartFragment.this.showGoogleWalletError(errorCode, null);
				}

				@Override
				public void onFullWalletCancelled() {
					CartFragment.this.hideLoadingSpinner();
					CartFragment.this.checkingOut = false;
				}
			});
		} catch (Throwable t) {
			this.checkingOut = false;
			this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_GWALLET_FULL_FAILURE);
			this.hideLoadingSpinner();
			this.showGoogleWalletError(PAYMENT_ERROR_CODE_GOOGLE_PLAY_SERVICES_UNAVAILABLE, null);
		}
	}

	/**
	 * Sets needsMaskedWalletReload, so the next wallet checkout or shipping change fetches a new
	 * masked wallet. Under the Stripe bucket, the proxy card and billing postcode become a Stripe
	 * card, which is tokenised with the Stripe key. Without the bucket the wallet goes straight to
	 * the order.
	 */
	private void handleFullWalletLoaded(final FullWallet fullWallet) {
		this.needsMaskedWalletReload = true;
		this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_GWALLET_FULL_SUCCESS);

		this.showLoadingSpinner();

		if (UserStatusManager.getInstance().getBucketForExperiment("mobile_gwallet_stripe_checkout").equals("show")) {
			String stripeKey = UserStatusManager.getInstance().getStripeKey();
			String cardNumber;

			// Payment test mode replaces only the card number; expiry, CVN and postcode still come
			// from the proxy card and the billing address.
			if (UserStatusManager.getInstance().getUsePaymentTestMode()) {
				cardNumber = "4242424242424242";
			} else {
				cardNumber = fullWallet.getProxyCard().getPan();
			}

			Card newCard = new Card(
					cardNumber,
					fullWallet.getProxyCard().getExpirationMonth(),
					fullWallet.getProxyCard().getExpirationYear(),
					fullWallet.getProxyCard().getCvn()
			);
			newCard.setAddressZip(fullWallet.getBillingAddress().getPostalCode());

			try {
				// A throwable from creating the client or requesting the token ends checkout with
				// the generic payment error, the same as the token error callback.
				Stripe stripe = new Stripe(stripeKey);
				stripe.createToken(newCard, new TokenCallback() {
					@Override
					public void onError(Exception error) {
						CartFragment.this.checkingOut = false;
						CartFragment.this.hideLoadingSpinner();
						CartFragment.this.showPaymentError(null);
					}

					@Override
					public void onSuccess(Token token) {
						CartFragment.this.completeCheckoutWithGoogle(fullWallet, token.getId());
					}
				});
			} catch (Throwable t) {
				this.checkingOut = false;
				this.hideLoadingSpinner();
				this.showPaymentError(null);
			}
		} else {
			this.completeCheckoutWithGoogle(fullWallet, null);
		}
	}

	/**
	 * Records the failure against the last four digits of the card saved for this cart's
	 * processor, when there is one, before showing the error.
	 */
	private void handleCreditCardCheckoutFailure(String errorMessage) {
		this.hideLoadingSpinner();
		this.checkingOut = false;
		this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_PLACE_ORDER_FAILURE);

		if (this.userBillingInfo != null && this.userBillingInfo.getCreditCardInfo(this.cart.getPaymentProcessor()) != null) {
			VisaCheckoutManager.getInstance().markFailureForCardNumber(this.userBillingInfo.getCreditCardInfo(this.cart.getPaymentProcessor()).getLastFourDigits());
		}

		this.showPaymentError(errorMessage);
		this.refreshViewState();
	}

	/**
	 * On success, resets the device collector session, records the success for the card's last
	 * four digits, clears cached billing info and opens the confirmation page.
	 */
	private void handleCreditCardCheckoutSuccess(String transactionId) {
		this.hideLoadingSpinner();
		this.checkingOut = false;
		this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_PLACE_ORDER_SUCCESS);

		RootActivity rootActivity = (RootActivity) this.getActivity();
		if (rootActivity != null) {
			rootActivity.resetDeviceCollectorSession();
		}

		if (this.userBillingInfo != null && this.userBillingInfo.getCreditCardInfo(this.cart.getPaymentProcessor()) != null) {
			VisaCheckoutManager.getInstance().markSuccessForCardNumber(this.userBillingInfo.getCreditCardInfo(this.cart.getPaymentProcessor()).getLastFourDigits(), transactionId);
		}

		LoggedInUser.getInstance().setCachedBillingInfo(null);
		this.refreshViewState();
		this.showBrowser(String.format("https://%s/m/purchase-confirmation?tid=%s", WishApi.getInstance().getConfig().getApiBaseUrlString(), transactionId));
	}

	/**
	 * Chooses the service by the cart's payment processor. Stripe, Balanced, Adyen and Ebanx send
	 * only the currency and any checkout offer. Braintree may also send cached card details and
	 * the device session ID.
	 */
	private void checkoutWithCreditCard(boolean wizardMode) {
		if (this.checkingOut) {
			return;
		}

		this.checkingOut = true;
		this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_PLACE_ORDER);

		String localizedCurrencyCode;
		if (this.forceUsd) {
			localizedCurrencyCode = "USD";
		} else {
			localizedCurrencyCode = this.cart.getTotal().getLocalizedCurrencyCode();
		}

		this.showLoadingSpinner();

		if (this.cart.getPaymentProcessor() == WishCart.PaymentProcessor.Stripe) {
			String checkoutOfferId = null;

			if (this.cart.getCheckoutOffer() != null) {
				checkoutOfferId = this.cart.getCheckoutOffer().getOfferId();
			}

			this.initiateStripePaymentService.requestService(localizedCurrencyCode, checkoutOfferId, null, null,
					new InitiateStripePaymentService.SuccessCallback() {
						@Override
						public void onServiceSucceeded(String transactionId) {
							CartFragment.this.handleCreditCardCheckoutSuccess(transactionId);
						}
					},
					new InitiateStripePaymentService.FailureCallback() {
						@Override
						public void onServiceFailed(String errorMessage) {
							CartFragment.this.handleCreditCardCheckoutFailure(errorMessage);
						}
					}
			);
		} else if (this.cart.getPaymentProcessor() == WishCart.PaymentProcessor.Balanced) {
			String checkoutOfferId = null;

			if (this.cart.getCheckoutOffer() != null) {
				checkoutOfferId = this.cart.getCheckoutOffer().getOfferId();
			}

			this.initiateBalancedPaymentService.requestService(localizedCurrencyCode, checkoutOfferId, null, null,
					new InitiateBalancedPaymentService.SuccessCallback() {
						@Override
						public void onServiceSucceeded(String transactionId) {
							CartFragment.this.handleCreditCardCheckoutSuccess(transactionId);
						}
					},
					new InitiateBalancedPaymentService.FailureCallback() {
						@Override
						public void onServiceFailed(String errorMessage) {
							CartFragment.this.handleCreditCardCheckoutFailure(errorMessage);
						}
					}
			);
		} else if (this.cart.getPaymentProcessor() == WishCart.PaymentProcessor.Adyen) {
			String checkoutOfferId = null;

			if (this.cart.getCheckoutOffer() != null) {
				checkoutOfferId = this.cart.getCheckoutOffer().getOfferId();
			}

			this.initiateAdyenPaymentService.requestService(localizedCurrencyCode, checkoutOfferId, null, null,
					new InitiateAdyenPaymentService.SuccessCallback() {
						@Override
						public void onServiceSucceeded(String transactionId) {
							CartFragment.this.handleCreditCardCheckoutSuccess(transactionId);
						}
					},
					new InitiateAdyenPaymentService.FailureCallback() {
						@Override
						public void onServiceFailed(String errorMessage) {
							CartFragment.this.handleCreditCardCheckoutFailure(errorMessage);
						}
					}
			);
		} else if (this.cart.getPaymentProcessor() == WishCart.PaymentProcessor.Ebanx) {
			String checkoutOfferId = null;

			if (this.cart.getCheckoutOffer() != null) {
				checkoutOfferId = this.cart.getCheckoutOffer().getOfferId();
			}

			this.initiateEbanxPaymentService.requestService(localizedCurrencyCode, checkoutOfferId, null, null,
					new InitiateEbanxPaymentService.SuccessCallback() {
						@Override
						public void onServiceSucceeded(String transactionId) {
							CartFragment.this.handleCreditCardCheckoutSuccess(transactionId);
						}
					},
					new InitiateEbanxPaymentService.FailureCallback() {
						@Override
						public void onServiceFailed(String errorMessage) {
							CartFragment.this.handleCreditCardCheckoutFailure(errorMessage);
						}
					}
			);
		} else if (this.cart.getPaymentProcessor() == WishCart.PaymentProcessor.Braintree) {
			String overrideCreditCardNumber = null;
			String overrideCreditCardCVV = null;
			String overrideCreditCardExpiration = null;
			WishShippingInfo overrideBillingAddress = null;
			// Cached details are used only when they match the saved card. If the saved and cached
			// cards both end 1111, the cached number, CVV, expiry and billing address are sent; if
			// the cached card ends 2222, all four stay null.
			if (this.userBillingInfo != null && this.userBillingInfo.getCreditCardInfo(this.cart.getPaymentProcessor()) != null
					&& LoggedInUser.getInstance().getCachedBillingInfo() != null) {
				WishCreditCardInfo ccBillingInfo = this.userBillingInfo.getCreditCardInfo(this.cart.getPaymentProcessor());
				WishCachedBillingInfo cachedBillingInfo = LoggedInUser.getInstance().getCachedBillingInfo();
				if (ccBillingInfo.getLastFourDigits() != null && cachedBillingInfo.getLastFourDigits() != null && ccBillingInfo.getLastFourDigits().equals(cachedBillingInfo.getLastFourDigits())) {
					overrideCreditCardNumber = cachedBillingInfo.getCardNumber();
					overrideCreditCardCVV = cachedBillingInfo.getCardCvv();
					overrideCreditCardExpiration = cachedBillingInfo.getCardExpiration();
					overrideBillingAddress = cachedBillingInfo.getBillingAddress();
				}
			}

			String deviceSessionId = null;

			RootActivity rootActivity = (RootActivity) this.getActivity();
			if (rootActivity != null) {
				deviceSessionId = rootActivity.getDeviceCollectorSessionId();
			}

			String checkoutOfferId = null;

			if (this.cart.getCheckoutOffer() != null) {
				checkoutOfferId = this.cart.getCheckoutOffer().getOfferId();
			}

			this.initiateBraintreePaymentService.requestService(localizedCurrencyCode, overrideCreditCardNumber, overrideCreditCardCVV, overrideCreditCardExpiration,
					overrideBillingAddress, checkoutOfferId, null, null, deviceSessionId,
					new InitiateBraintreePaymentService.SuccessCallback() {
						@Override
						public void onServiceSucceeded(String transactionId) {
							CartFragment.this.handleCreditCardCheckoutSuccess(transactionId);
						}
					},
					new InitiateBraintreePaymentService.FailureCallback() {
						@Override
						public void onServiceFailed(String errorMessage) {
							CartFragment.this.handleCreditCardCheckoutFailure(errorMessage);
						}
					}
			);
		}

		this.refreshViewState();
	}

	/**
	 * Needs family info stored in preferences and no order in progress. The family member's name
	 * and email go with the currency and offer ID.
	 */
	private void checkoutWithFamily(boolean wizardMode) {
		WishBillingFamilyInfo familyInfo = UserPreferences.getBillingFamilyInfo();

		if (this.checkingOut || familyInfo == null) {
			return;
		}

		this.checkingOut = true;
		this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_FAMILY_PLACE_ORDER);

		String localizedCurrencyCode;
		if (this.forceUsd) {
			localizedCurrencyCode = "USD";
		} else {
			localizedCurrencyCode = this.cart.getTotal().getLocalizedCurrencyCode();
		}

		this.showLoadingSpinner();

		String checkoutOfferId = this.cart.getCheckoutOffer() != null ? this.cart.getCheckoutOffer().getOfferId() : null;

		this.initiateFamilyPaymentService.requestService(localizedCurrencyCode, checkoutOfferId,
				familyInfo.getName(), familyInfo.getEmail(),
				new InitiateFamilyPaymentService.SuccessCallback() {
					@Override
					public void onServiceSucceeded(String transactionId) {
						CartFragment.this.hideLoadingSpinner();
						CartFragment.this.checkingOut = false;
						CartFragment.this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_FAMILY_PLACE_ORDER_SUCCESS);

						RootActivity rootActivity = (RootActivity) CartFragment.this.getActivity();
						if (rootActivity != null) {
							rootActivity.resetDeviceCollectorSession();
						}

						LoggedInUser.getInstance().setCachedBillingInfo(null);
						CartFragment.this.refreshViewState();
						CartFragment.this.showBrowser(String.format("https://%s/m/purchase-confirmation?tid=%s", WishApi.getInstance().getConfig().getApiBaseUrlString(), transactionId));
					}
				},
				new InitiateFamilyPaymentService.FailureCallback() {
					@Override
					public void onServiceFailed(String errorMessage, String errorReason) {
						CartFragment.this.hideLoadingSpinner();
						CartFragment.this.checkingOut = false;
						CartFragment.this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_FAMILY_PLACE_ORDER_FAILURE);

						CartFragment.this.showPaymentError(errorMessage);
						CartFragment.this.refreshViewState();
					}
				}
		);

		this.refreshViewState();
	}

	/**
	 * Places a Boleto order. On success it resets the device session and clears cached billing
	 * info, like the family and card paths.
	 */
	private void checkoutWithBoleto(boolean wizardMode) {
		if (this.checkingOut) {
			return;
		}

		this.checkingOut = true;
		this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BOLETO_PLACE_ORDER);

		String localizedCurrencyCode;
		if (this.forceUsd) {
			localizedCurrencyCode = "USD";
		} else {
			localizedCurrencyCode = this.cart.getTotal().getLocalizedCurrencyCode();
		}

		this.showLoadingSpinner();

		String checkoutOfferId = this.cart.getCheckoutOffer() != null ? this.cart.getCheckoutOffer().getOfferId() : null;

		this.initiateBoletoPaymentService.requestService(localizedCurrencyCode, checkoutOfferId,
				new InitiateBoletoPaymentService.SuccessCallback() {
					@Override
					public void onServiceSucceeded(String transactionId) {
						CartFragment.this.hideLoadingSpinner();
						CartFragment.this.checkingOut = false;
						CartFragment.this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BOLETO_PLACE_ORDER_SUCCESS);

						RootActivity rootActivity = (RootActivity) CartFragment.this.getActivity();
						if (rootActivity != null) {
							rootActivity.resetDeviceCollectorSession();
						}

						LoggedInUser.getInstance().setCachedBillingInfo(null);
						CartFragment.this.refreshViewState();
						CartFragment.this.showBrowser(String.format("https://%s/m/purchase-confirmation?tid=%s", WishApi.getInstance().getConfig().getApiBaseUrlString(), transactionId));
					}
				},
				new InitiateBoletoPaymentService.FailureCallback() {
					@Override
					public void onServiceFailed(String errorMessage, String errorReason) {
						CartFragment.this.hideLoadingSpinner();
						CartFragment.this.checkingOut = false;
						CartFragment.this.trackClick(WishAnalyticsEvent.CLICK_MOBILE_NATIVE_BOLETO_PLACE_ORDER_FAILURE);

						CartFragment.this.showPaymentError(errorMessage);
						CartFragment.this.refreshViewState();
					}
				}
		);

		this.refreshViewState();
	}

	/**
	 * Ignored once the views or activity are gone. In the wizard it closes the shipping screen,
	 * plus the billing screen when coming from billing, with fragment animations off for the
	 * close. PreviewOrder then opens the ReviewOrder screen; other modes place the order by the
	 * stored preference, with credit card as the fallback. Outside the wizard it only closes the
	 * shipping screen.
	 */
	@Override
	public void onShippingInfoUpdated(WishShippingInfo shippingInfo, WishCart cart, boolean useWizardMode, boolean fromBillingInfo) {
		if (this.footerView == null || this.headerView == null || this.getActivity() == null) {
			return;
		}

		this.handleLoadingSuccess(cart, shippingInfo, this.userBillingInfo);
		if (useWizardMode) {
			int dismissCount;
			if (fromBillingInfo) {
				dismissCount = 2;
			} else {
				dismissCount = 1;
			}

			if (this.getActivity() != null) {
				// The flag is static and shared, so it is switched back on right after the screens
				// close.
				RootActivity.FRAGMENT_ANIMATION_ENABLED = false;

				RootActivity rootActivity = (RootActivity) this.getActivity();
				rootActivity.closeScreensWithCount(dismissCount);

				RootActivity.FRAGMENT_ANIMATION_ENABLED = true;
			}

			if (this.cartMode == CartMode.PreviewOrder) {
				this.showReviewOrderScreen();
			} else if (UserPreferences.getPreferredPaymentMode().equals("PaymentModePayPal") && this.canCheckoutWithPayPal()) {
				this.checkoutWithPayPal(useWizardMode);
			} else if (UserPreferences.getPreferredPaymentMode().equals("PaymentModeGoogle") && this.canCheckoutWithGoogle()) {
				this.checkoutWithGoogle();
			} else if (UserPreferences.getPreferredPaymentMode().equals("PaymentModeBoleto") && this.canCheckoutWithBoleto()) {
				this.checkoutWithBoleto(useWizardMode);
			} else if (UserPreferences.getPreferredPaymentMode().equals("PaymentModeFamily") && this.canCheckoutWithFamily()) {
				this.checkoutWithFamily(useWizardMode);
			} else {
				this.checkoutWithCreditCard(useWizardMode);
			}
		} else if (this.getActivity() != null) {
			RootActivity rootActivity = (RootActivity) this.getActivity();
			rootActivity.closeScreensWithCount(1);
		}
	}

	/**
	 * Prices are formatted with Locale.US and two decimals, so 12.5 becomes "12.50" whatever the
	 * device locale. Item line items are added only when no special offer of positive value is
	 * applied, and the shipping line only when its price is also positive. forceUsd switches every
	 * amount to USD values.
	 */
	private Cart createGoogleWalletCart() {
		Cart.Builder builder = Cart.newBuilder();				
		if (this.forceUsd) {
			builder.setCurrencyCode("USD");
			builder.setTotalPrice(String.format(Locale.US, "%.2f", this.cart.getTotal().getUsdValue()));
		} else {
			builder.setCurrencyCode(this.cart.getTotal().getLocalizedCurrencyCode());
			builder.setTotalPrice(String.format(Locale.US, "%.2f", this.cart.getTotal().getValue()));
		}
		
		if (this.cart.getSpecialOfferApplied() == null || this.cart.getSpecialOfferApplied().getValue() <= 0) {
			for (WishCartItem cartItem : this.cart.getItems()) {
				if (this.forceUsd) {
					builder.addLineItem(LineItem.newBuilder()
							.setCurrencyCode("USD")
							.setDescription(cartItem.getName())
							.setRole(LineItem.Role.REGULAR)
							.setTotalPrice(String.format(Locale.US, "%.2f", cartItem.getProductSubtotal().getUsdValue()))
							.build()
					);
				} else {
					builder.addLineItem(LineItem.newBuilder()
							.setCurrencyCode(cartItem.getProductSubtotal().getLocalizedCurrencyCode())
							.setDescription(cartItem.getName())
							.setRole(LineItem.Role.REGULAR)
							.setTotalPrice(String.format(Locale.US, "%.2f", cartItem.getProductSubtotal().getValue()))
							.build()
					);
				}
			}
			
			if (this.cart.getShippingPrice().getValue() > 0) {
				if (this.forceUsd) {
					builder.addLineItem(LineItem.newBuilder()
							.setCurrencyCode("USD")
							.setDescription("Shipping")
							.setRole(LineItem.Role.SHIPPING)
							.setTotalPrice(String.format(Locale.US, "%.2f", this.cart.getShippingPrice().getUsdValue()))
							.build()
					);
				} else {
					builder.addLineItem(LineItem.newBuilder()
							.setCurrencyCode(this.cart.getShippingPrice().getLocalizedCurrencyCode())
							.setDescription("Shipping")
							.setRole(LineItem.Role.SHIPPING)
							.setTotalPrice(String.format(Locale.US, "%.2f", this.cart.getShippingPrice().getValue()))
							.build()
					);
				}
			}
		}
		
		return builder.build();
	}

	/**
	 * Asks the wallet for a phone number and shipping address. The estimated total equals the cart
	 * total, in the same currency that createGoogleWalletCart uses.
	 */
	@Override
	public MaskedWalletRequest createMaskedWalletRequest() {
		MaskedWalletRequest.Builder builder = MaskedWalletRequest.newBuilder()
				.setPhoneNumberRequired(true)
				.setShippingAddressRequired(true)
				.setCart(this.createGoogleWalletCart())
				.setMerchantName(WishApplication.getAppInstance().getAppName());

		if (this.forceUsd) {
			builder.setCurrencyCode("USD");
			builder.setEstimatedTotalPrice(String.format(Locale.US, "%.2f", this.cart.getTotal().getUsdValue()));
		} else {
			builder.setCurrencyCode(this.cart.getTotal().getLocalizedCurrencyCode());
			builder.setEstimatedTotalPrice(String.format(Locale.US, "%.2f", this.cart.getTotal().getValue()));
		}

		return builder.build();
	}

	/**
	 * Binds the full wallet to the masked wallet's Google transaction ID.
	 */
	private FullWalletRequest createFullWalletRequest(MaskedWallet maskedWallet) {
		return FullWalletRequest.newBuilder()
				.setCart(this.createGoogleWalletCart())
				.setGoogleTransactionId(maskedWallet.getGoogleTransactionId())
				.build();
	}

	/**
	 * Closes the shipping screen only.
	 */
	@Override
	public void onShippingInfoCancelled(ShippingInfoFragment fragment) {
		if (this.getActivity() != null) {
			RootActivity rootActivity = (RootActivity) this.getActivity();
			rootActivity.closeScreensWithCount(1);
		}
	}

	@Override
	protected WishAnalyticsEvent getWishAnalyticsPageViewType() {
		return this.reviewOrderMode ? WishAnalyticsEvent.IMPRESSION_MOBILE_REVIEW_CART : WishAnalyticsEvent.IMPRESSION_MOBILE_CART;
	}

	/**
	 * The ReviewOrder instance has no top-level menu item.
	 */
	@Override
	public MainMenuItem getTopLevelMenuItem() {
		return this.reviewOrderMode ? null : MainMenuItem.SHOPPING_CART;
	}

}
