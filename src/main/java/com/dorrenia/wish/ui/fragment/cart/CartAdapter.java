/*
 * Binds cart items to row views. Each row shows the item's name, variation, subtotal, quantity and
 * any applied gift card. Outside review mode its buttons call back into the cart fragment to
 * change quantity, remove the item or edit its gift card. Rows are recycled, so every bind resets
 * each field, visibility and listener rather than relying on a row's previous state.
 */
package com.dorrenia.wish.ui.fragment.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrenia.wish.R;
import com.dorrenia.wish.api.data.WishCartItem;

import java.util.ArrayList;

/**
 * The cart's item rows. Outside review mode each row changes its quantity, removes the item and
 * opens the gift card overlay through the cart.
 */
public class CartAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<WishCartItem> items;
	private CartFragment cartFragment;
	private boolean reviewOrderMode;

	public CartAdapter(Context context, ArrayList<WishCartItem> items, CartFragment cartFragment, boolean reviewOrderMode) {
		this.context = context;
		// The list is held as given, not copied; the cart fragment's changes to it show on the
		// next refresh.
		this.items = items;
		this.cartFragment = cartFragment;
		this.reviewOrderMode = reviewOrderMode;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public WishCartItem getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when items are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; everything below overwrites whatever it showed for its
		// last item.
		View view = convertView != null ? convertView : LayoutInflater.from(this.context).inflate(R.layout.cart_item_row, parent, false);
		final WishCartItem item = getItem(position);

		((TextView) view.findViewById(R.id.cart_item_name)).setText(item.getName());
		((TextView) view.findViewById(R.id.cart_item_variation)).setText(item.getVariationName());
		((TextView) view.findViewById(R.id.cart_item_subtotal)).setText(item.getProductSubtotal().toFormattedString(false, false));
		TextView giftCard = (TextView) view.findViewById(R.id.cart_item_gift_card);
		// Visibility is set in both cases so a recycled row does not keep a gift card line from
		// another item.
		giftCard.setVisibility(item.getGiftCard() != null ? View.VISIBLE : View.GONE);
		if (item.getGiftCard() != null) {
			giftCard.setText(this.context.getString(R.string.gift_card_applied, item.getGiftCard().getTitle()));
		}
		((TextView) view.findViewById(R.id.cart_item_quantity)).setText(String.valueOf(item.getQuantity()));

		// Review mode hides the actions; their listeners are still bound but cannot be reached.
		view.findViewById(R.id.cart_item_actions).setVisibility(this.reviewOrderMode ? View.GONE : View.VISIBLE);
		View decrease = view.findViewById(R.id.cart_item_quantity_decrease);
		// Disabled at quantity 1, so decreasing never asks for 0; removal goes through the remove
		// button instead.
		decrease.setEnabled(item.getQuantity() > 1);
		decrease.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is captured per bind, so each listener acts on the item this row
				// currently shows, not on the row's earlier item.
				cartFragment.updateCart(item.getProductId(), item.getVariationId(), item.getQuantity() - 1);
			}
		});
		view.findViewById(R.id.cart_item_quantity_increase).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cartFragment.updateCart(item.getProductId(), item.getVariationId(), item.getQuantity() + 1);
			}
		});
		view.findViewById(R.id.cart_item_remove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cartFragment.removeItem(item);
			}
		});
		View editGiftCard = view.findViewById(R.id.cart_item_edit_gift_card);
		// Shown when there is a card to apply or one to take off; hidden only when neither exists.
		editGiftCard.setVisibility(item.getAvailableGiftCards().isEmpty() && item.getGiftCard() == null ? View.GONE : View.VISIBLE);
		editGiftCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cartFragment.editGiftCard(item);
			}
		});
		return view;
	}
}
