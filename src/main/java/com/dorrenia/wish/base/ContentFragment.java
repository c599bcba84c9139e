/*
 * Base screen that restores state, inflates its layout and builds its UI in that order, then
 * reapplies its own action bar settings whenever it is the visible screen: on resume, or when it
 * is unhidden after the screen above it pops.
 */
package com.dorrenia.wish.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrenia.wish.base.actionbar.ActionBarManager;

/**
 * A screen's content. It is inflated from getLayoutResourceId(), set up in initializeUi() and told
 * with handleResume() each time it becomes the shown screen.
 */
public abstract class ContentFragment<A extends BaseActivity> extends Fragment {
    /**
     * Created lazily by getNavigationBar; a screen that never asks for it leaves the action bar as
     * the previous screen set it.
     */
    private ActionBarManager navigationBar;

    protected abstract int getLayoutResourceId();

    protected abstract void initializeUi(View view);

    protected void restoreState(Bundle savedInstanceState) {
    }

    public void handleResume() {
        if (this.navigationBar != null) {
            this.navigationBar.apply();
        }
    }

    public boolean onBackPressed() {
        return false;
    }

    @SuppressWarnings("unchecked")
    public A getBaseActivity() {
        return (A) getActivity();
    }

    public ActionBarManager getNavigationBar() {
        if (this.navigationBar == null) {
            this.navigationBar = new ActionBarManager(getActivity());
        }
        return this.navigationBar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // State comes back before initializeUi so the views can be filled from it;
        // savedInstanceState is null on first creation.
        restoreState(savedInstanceState);
        View view = inflater.inflate(getLayoutResourceId(), container, false);
        initializeUi(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden screens under the top one also resume with the activity; only the visible one may
        // apply its bar.
        if (!isHidden()) {
            handleResume();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            handleResume();
        }
    }
}
