/*
 * Activity with a menu pane and a content pane under one action bar. onCreate builds the
 * activity's action bar manager and, only on a fresh start, adds the first screen. Pushing a
 * screen hides the shown content fragment and adds the new one on the back stack, so popping
 * brings the old one back. Back and the home button first ask the shown content fragment, then
 * fall through to the fragment back stack or the activity.
 */
package com.dorrenia.wish.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.dorrenia.wish.R;
import com.dorrenia.wish.analytics.tracking.PageType;
import com.dorrenia.wish.base.actionbar.ActionBarManager;

/**
 * Hosts a menu and a stack of content screens under one action bar. The first screen comes from
 * createContentFragment(); later ones are pushed with setContentFragment() and popped with
 * closeScreensWithCount() or back.
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * Static, so one switch covers every instance; when false, setContentFragment pushes with no
     * open transition.
     */
    public static boolean FRAGMENT_ANIMATION_ENABLED = true;

    /**
     * Built in onCreate for activity-level settings; each screen keeps its own manager.
     */
    private ActionBarManager actionBarManager;

    protected abstract ContentFragment<?> createContentFragment();

    /**
     * A null result means showContent adds no menu pane.
     */
    protected MenuFragmentBase<?> createMenuFragment() {
        return null;
    }

    protected void configureActionBar(ActionBarManager actionBarManager) {
        if (getActionBarTitle() != null) {
            actionBarManager.setTitle(getActionBarTitle());
        }
    }

    protected String getMenuKey() {
        return null;
    }

    protected PageType getPageType() {
        return null;
    }

    protected String getActionBarTitle() {
        return null;
    }

    protected int getDefaultMenuItem() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity);
        this.actionBarManager = new ActionBarManager(this);
        configureActionBar(this.actionBarManager);
        // After recreation the fragment manager restores the saved fragments itself, so adding
        // them again here would stack duplicates.
        if (savedInstanceState == null) {
            showContent();
        }
    }

    protected void showContent() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        MenuFragmentBase<?> menuFragment = createMenuFragment();
        if (menuFragment != null) {
            // The selection goes into the menu's arguments before it is added, so they are there
            // when its view is built.
            menuFragment.selectItem(getMenuKey(), getDefaultMenuItem());
            transaction.add(R.id.base_activity_menu, menuFragment);
        }
        // The first screen is not put on the back stack, so back from it falls through to the
        // activity.
        transaction.add(R.id.base_activity_content, createContentFragment());
        transaction.commit();
    }

    public ContentFragment<?> getContentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.base_activity_content);
        // Null when the content pane is empty or holds a fragment of another kind.
        return fragment instanceof ContentFragment ? (ContentFragment<?>) fragment : null;
    }

    /**
     * Shows a new screen over the current one, which comes back on back or closeScreensWithCount.
     * Every screen is pushed this way (clearStack is false at each call).
     */
    public void setContentFragment(ContentFragment<?> fragment, boolean clearStack) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (FRAGMENT_ANIMATION_ENABLED) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        ContentFragment<?> current = getContentFragment();
        if (current != null) {
            // Hidden rather than removed, so it keeps its view and state, and
            // ContentFragment.onHiddenChanged(false) reapplies its bar when it comes back.
            transaction.hide(current);
        }
        transaction.add(R.id.base_activity_content, fragment);
        // Popping this entry reverses the whole transaction: the new screen is removed and the
        // hidden one shown again.
        transaction.addToBackStack(null);
        transaction.commit();
        // Runs the commit now, so getContentFragment returns the new screen as soon as this method
        // returns.
        manager.executePendingTransactions();
    }

    public void closeScreensWithCount(int count) {
        FragmentManager manager = getSupportFragmentManager();
        // Stops early when the stack empties: count 3 with 2 entries pops 2 and leaves the first
        // screen; zero or a negative count pops nothing.
        for (int i = 0; i < count && manager.getBackStackEntryCount() > 0; i++) {
            manager.popBackStackImmediate();
        }
    }

    @Override
    public void onBackPressed() {
        ContentFragment<?> fragment = getContentFragment();
        // The shown screen may consume back by returning true; otherwise the activity pops its
        // back stack or finishes.
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow behaves exactly like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
