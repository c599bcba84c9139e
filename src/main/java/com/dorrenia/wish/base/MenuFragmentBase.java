package com.dorrenia.wish.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The screen's menu: shows the item that the activity selects by its menu key and position.
 */
public abstract class MenuFragmentBase<A extends BaseActivity> extends Fragment {
    private String selectedKey;
    private int selectedPosition;

    public void selectItem(String key, int position) {
        this.selectedKey = key;
        this.selectedPosition = position;
    }

    public String getSelectedKey() {
        return this.selectedKey;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView item = new TextView(getActivity());
        item.setText(this.selectedKey);
        item.setSelected(true);
        return item;
    }
}
