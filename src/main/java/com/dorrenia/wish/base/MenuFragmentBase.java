package com.dorrenia.wish.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The screen's menu: shows the item that the activity selects by its menu key, with the label of
 * the string resource that the key names; the arguments keep it across recreation.
 */
public abstract class MenuFragmentBase<A extends BaseActivity> extends Fragment {
    /**
     * Replaces any earlier arguments. Only the key is kept, and this must run before the fragment
     * is added.
     */
    public void selectItem(String key, int position) {
        Bundle args = new Bundle();
        args.putString("MenuKey", key);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView item = new TextView(getActivity());
        // The key must name a string resource of the app's package. An unknown name gives id 0,
        // which setText cannot resolve.
        item.setText(getResources().getIdentifier(getArguments().getString("MenuKey"), "string", getActivity().getPackageName()));
        item.setSelected(true);
        return item;
    }
}
