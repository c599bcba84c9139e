/*
 * Shows the products fetched by GetFeedService in a two-line list of name and price. A tap leads
 * to a variation, picked from a dialog when there are several, and then hands a new CartFragment,
 * carrying both ids, to the base activity as the content fragment. The fetch starts when the UI is
 * built, and its success callback appends to the same list the adapter wraps, so a notify redraws
 * the rows. A failure only shows the error view, and destroying the fragment cancels pending
 * requests.
 */
package com.dorrenia.wish.ui.fragment.tabbedfeed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrenia.wish.R;
import com.dorrenia.wish.api.data.WishProduct;
import com.dorrenia.wish.api.service.ApiService;
import com.dorrenia.wish.api.service.GetFeedService;
import com.dorrenia.wish.ui.fragment.base.BaseContentFragment;
import com.dorrenia.wish.ui.fragment.cart.CartFragment;

import java.util.ArrayList;

/**
 * The products from the server. Choosing one, and its variation when it comes in several, opens
 * the cart with it added.
 */
public class TabbedFeedFragment extends BaseContentFragment {
    private GetFeedService getFeedService = new GetFeedService();
    /**
     * The adapter holds this very list object, so its positions and the click handler's index into
     * products always agree.
     */
    private ArrayList<WishProduct> products = new ArrayList<>();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_tabbed_feed;
    }

    @Override
    protected void initializeUi(View view) {
        getNavigationBar().setTitle(getString(R.string.browse_products));
        final View errorView = view.findViewById(R.id.tabbed_feed_error);
        ListView listView = (ListView) view.findViewById(R.id.tabbed_feed_listview);
        // Rows use the platform two-line layout: text1 gets the name, and text2 gets the price as
        // toFormattedString(false, false) renders it.
        final ArrayAdapter<WishProduct> adapter = new ArrayAdapter<WishProduct>(getActivity(), android.R.layout.simple_list_item_2, this.products) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused and only its two texts are overwritten; a new one is
                // inflated without attaching, since the ListView attaches it itself.
                View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
                ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getName());
                ((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).getPrice().toFormattedString(false, false));
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // No header views are added here, so position indexes products directly.
                chooseVariation(products.get(position));
            }
        });

        this.getFeedService.requestService(new GetFeedService.SuccessCallback() {
            @Override
            public void onServiceSucceeded(ArrayList<WishProduct> products) {
                // Adds into the list the adapter already holds, so notifyDataSetChanged alone is
                // enough to show the new rows.
                TabbedFeedFragment.this.products.addAll(products);
                adapter.notifyDataSetChanged();
            }
        }, new ApiService.FailureCallback() {
            @Override
            public void onServiceFailed() {
                // On failure the list keeps what it had, empty on a first load, and only the error
                // view becomes visible.
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void chooseVariation(final WishProduct product) {
        // With exactly one variation no dialog is needed. With zero, the dialog below opens with
        // no items.
        if (product.getVariations().size() == 1) {
            openCart(product, product.getVariations().get(0));
            return;
        }
        // The names keep the order of getVariations, so the dialog's which index picks the same
        // variation in the listener.
        String[] names = new String[product.getVariations().size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = product.getVariations().get(i).getName();
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.choose_variation)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openCart(product, product.getVariations().get(which));
                    }
                })
                .show();
    }

    private void openCart(WishProduct product, WishProduct.Variation variation) {
        // The cart gets only the product and variation ids, under the argument keys CartFragment
        // defines.
        Bundle args = new Bundle();
        args.putString(CartFragment.ARG_ADD_TO_CART_PRODUCT_ID, product.getProductId());
        args.putString(CartFragment.ARG_ADD_TO_CART_VARIATION_ID, variation.getVariationId());
        CartFragment fragment = new CartFragment();
        fragment.setArguments(args);
        getBaseActivity().setContentFragment(fragment, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending feed requests are cancelled along with the fragment, because their callbacks
        // refer to this fragment's adapter and error view.
        this.getFeedService.cancelAllRequests();
    }
}
