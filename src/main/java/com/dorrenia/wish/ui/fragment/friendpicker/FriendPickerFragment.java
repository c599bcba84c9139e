/*
 * Subclasses supply the friend list and an id for each friend, and picks are kept as a set of
 * those ids. Tapping an enabled row toggles its id. Send All adds every enabled friend and sends
 * at once, while Send sends the current picks. updatePicks refreshes the rows and the send button
 * after each change. setProvider must be called before initializeUi, because the buttons, the page
 * view type and onDestroy all read the provider.
 */
package com.dorrenia.wish.ui.fragment.friendpicker;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.dorrenia.wish.R;
import com.dorrenia.wish.analytics.Analytics;
import com.dorrenia.wish.api.data.WishUser;
import com.dorrenia.wish.friends.providers.FriendPickerProvider;
import com.dorrenia.wish.ui.components.alert.PopupAlertDialog;
import com.dorrenia.wish.ui.fragment.base.BaseContentFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Lists a social network's friends for a picker provider. Friends that isEnabled refuses show
 * disabled; the user picks some or all, and the picks go to the provider's manager.
 */
public abstract class FriendPickerFragment extends BaseContentFragment {
    private FriendPickerProvider<String, WishUser> provider;
    private ArrayList<WishUser> friends = new ArrayList<>();
    /**
     * Holds ids from getFriendId, not list positions. A row shows checked when its friend's id is
     * in this set, so friends sharing an id are checked together.
     */
    private HashSet<String> picked = new HashSet<>();
    private ArrayAdapter<WishUser> adapter;
    private Button sendButton;
    private View loadingView;

    /**
     * Called once in initializeUi. The returned list backs the adapter and is read by position on
     * each click.
     */
    protected abstract ArrayList<WishUser> loadFriends();

    protected abstract String getFriendId(WishUser friend);

    /**
     * Subclasses override this to gray out friends. A disabled friend can't be picked by a tap or
     * by Send All.
     */
    public boolean isEnabled(WishUser friend) {
        return true;
    }

    public void setProvider(FriendPickerProvider<String, WishUser> provider) {
        this.provider = provider;
    }

    /**
     * Builds a user from a JSON object with only these three keys. A JSONException from put is
     * rethrown unchecked.
     */
    protected static WishUser toUser(String name, String fbId, String googleId) {
        try {
            return new WishUser(new JSONObject().put("name", name).put("fb_id", fbId).put("google_id", googleId));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_friend_picker;
    }

    @Override
    protected void initializeUi(View view) {
        getNavigationBar().setTitle(getString(R.string.friend_picker_title));
        this.friends = loadFriends();
        // The adapter's isEnabled, which takes a position, defers to the fragment's isEnabled,
        // which takes a friend. The ListView gives disabled rows no item clicks.
        this.adapter = new ArrayAdapter<WishUser>(getActivity(), android.R.layout.simple_list_item_multiple_choice, this.friends) {
            @Override
            public boolean isEnabled(int position) {
                return FriendPickerFragment.this.isEnabled(getItem(position));
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
                row.setText(getItem(position).getName());
                // The checked state is set from the pick set on every bind, because rows are
                // reused.
                row.setChecked(picked.contains(getFriendId(getItem(position))));
                row.setEnabled(isEnabled(position));
                return row;
            }
        };
        ListView listView = (ListView) view.findViewById(R.id.friend_picker_list);
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                String friendId = getFriendId(friends.get(position));
                // remove returns false when the id was not picked, so an enabled row flips: picked
                // becomes unpicked and unpicked becomes picked. A disabled row changes nothing.
                if (isEnabled(friends.get(position)) && !picked.remove(friendId)) {
                    picked.add(friendId);
                }
                updatePicks();
            }
        });

        Button sendAllButton = (Button) view.findViewById(R.id.friend_picker_send_all);
        sendAllButton.setText(this.provider.getSendAllButtonText());
        sendAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds to the earlier picks rather than replacing them, and leaves out disabled
                // friends.
                for (WishUser friend : friends) {
                    if (isEnabled(friend)) {
                        picked.add(getFriendId(friend));
                    }
                }
                updatePicks();
                sendPicks();
            }
        });
        this.sendButton = (Button) view.findViewById(R.id.friend_picker_send);
        this.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPicks();
            }
        });
        this.loadingView = view.findViewById(R.id.friend_picker_loading);
        // Sets the send button text for zero picks and leaves the button disabled until something
        // is picked.
        updatePicks();
    }

    private void updatePicks() {
        this.adapter.notifyDataSetChanged();
        // The provider words the button for the number of picks, such as 3.
        this.sendButton.setText(this.provider.getSendButtonText(this.picked.size()));
        this.sendButton.setEnabled(!this.picked.isEmpty());
    }

    private void sendPicks() {
        // Picks are listed in friend-list order, not tap order, and the map links each id back to
        // its friend. The manager also gets the total friend count, picked or not.
        ArrayList<String> picks = new ArrayList<>();
        HashMap<String, WishUser> pickerContext = new HashMap<>();
        for (WishUser friend : this.friends) {
            if (this.picked.contains(getFriendId(friend))) {
                picks.add(getFriendId(friend));
                pickerContext.put(getFriendId(friend), friend);
            }
        }
        this.provider.getPickerManager().onFriendsPicked(picks, this.friends.size(), pickerContext);
    }

    /**
     * Showing and hiding the loading view works only after initializeUi has found it.
     */
    public void showLoadingSpinner() {
        this.loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingSpinner() {
        this.loadingView.setVisibility(View.GONE);
    }

    public void showErrorDialog(String message) {
        PopupAlertDialog.showError(getActivity(), getString(R.string.oops), message);
    }

    public void showSuccessDialog(String message) {
        new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    protected Analytics.PageViewType getAnalyticsPageViewType() {
        return this.provider.getAnalyticsPageViewType();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.provider.getPickerManager().cancelRequests();
    }
}
