package com.dorrenia.wish.base.actionbar;

import android.app.ActionBar;
import android.app.Activity;

/**
 * The title and left button of one screen. Each screen keeps its own settings and applies them to
 * the activity's action bar when it is shown.
 */
public class ActionBarManager {
    public enum ButtonType {
        BACK_ARROW
    }

    private Activity activity;
    private String title;
    private ButtonType leftButton;

    public ActionBarManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Applied at once, and again each time the screen is shown.
     */
    public void setTitle(String title) {
        this.title = title;
        apply();
    }

    public void setLeftButton(ButtonType leftButton) {
        this.leftButton = leftButton;
        apply();
    }

    public void apply() {
        ActionBar actionBar = this.activity.getActionBar();
        // With no action bar, the settings are kept but nothing is shown.
        if (actionBar == null) {
            return;
        }
        // Unset fields leave the bar as the previous screen left it.
        if (this.title != null) {
            actionBar.setTitle(this.title);
        }
        if (this.leftButton != null) {
            actionBar.setDisplayHomeAsUpEnabled(this.leftButton == ButtonType.BACK_ARROW);
        }
    }
}
