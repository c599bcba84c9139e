/*
 * Base for the main app's screens: wraps each screen's content in a frame with an overlay layer
 * above it, logs page views on resume, and records when its entry transition ends. Subclasses
 * override the hook methods for background, analytics page types and menu item, which all default
 * to none. Delayed work goes through one main-thread handler shared by every screen. The overlay
 * methods need onCreateView to have run first, since they use the container it builds.
 */
package com.dorrenia.wish.ui.fragment.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorrenia.wish.R;
import com.dorrenia.wish.analytics.Analytics;
import com.dorrenia.wish.analytics.WishAnalyticsEvent;
import com.dorrenia.wish.base.ContentFragment;
import com.dorrenia.wish.ui.activity.root.RootActivity;
import com.dorrenia.wish.ui.fragment.menu.MainMenuItem;

/**
 * A screen of the main app: tracks its page view when shown, runs delayed work on the main thread
 * and can lay an overlay over its content.
 */
public abstract class BaseContentFragment extends ContentFragment<RootActivity> {
    /**
     * One handler on the main looper, shared by all instances, so posted work always runs on the
     * UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private FrameLayout overlayContainer;
    /**
     * Uptime in milliseconds at which the entry transition is expected to finish; set once in
     * onCreate.
     */
    private long animationEndTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With fragment animations off the duration is zero, so the end time is now and the time
        // remaining is always 0.
        long duration = RootActivity.FRAGMENT_ANIMATION_ENABLED ? getResources().getInteger(android.R.integer.config_shortAnimTime) : 0;
        this.animationEndTime = SystemClock.uptimeMillis() + duration;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundResource(useCanvasBackground() ? R.color.canvas_background : R.color.content_background);
        // The screen's own content goes first so the overlay container added after it is drawn on
        // top.
        root.addView(super.onCreateView(inflater, root, savedInstanceState));
        this.overlayContainer = new FrameLayout(getActivity());
        this.overlayContainer.setVisibility(View.GONE);
        root.addView(this.overlayContainer);
        return root;
    }

    @Override
    public void handleResume() {
        super.handleResume();
        // Each page view is logged only if the subclass names a page type; both return null by
        // default, so nothing is tracked.
        if (getAnalyticsPageViewType() != null) {
            Analytics.getInstance().trackPageView(getAnalyticsPageViewType());
        }
        if (getWishAnalyticsPageViewType() != null) {
            Analytics.getInstance().trackWishEvent(getWishAnalyticsPageViewType());
        }
    }

    public boolean useCanvasBackground() {
        return false;
    }

    protected Analytics.PageViewType getAnalyticsPageViewType() {
        return null;
    }

    protected WishAnalyticsEvent getWishAnalyticsPageViewType() {
        return null;
    }

    public MainMenuItem getTopLevelMenuItem() {
        return null;
    }

    protected void trackClick(Analytics.EventType eventType) {
        Analytics.getInstance().trackEvent(eventType, getAnalyticsPageViewType(), Analytics.LabelType.Click);
    }

    protected void trackClick(WishAnalyticsEvent event) {
        Analytics.getInstance().trackWishEvent(event);
    }

    /**
     * Runs on the shared handler, so the runnable is not removed when this screen goes away; the
     * posted work must allow for that.
     */
    protected void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Time left of the transition that brought this screen in, so that results arriving early are
     * shown after it.
     */
    protected long getAnimationTimeRemaining() {
        // Clamped at zero, so once the transition has passed the result is 0 rather than negative:
        // an end time of 1300 at uptime 1000 gives 300.
        return Math.max(0, this.animationEndTime - SystemClock.uptimeMillis());
    }

    protected void showOverlay(View view, boolean dimBackground) {
        // Only one overlay shows at a time; any earlier one is removed first.
        this.overlayContainer.removeAllViews();
        this.overlayContainer.setBackgroundResource(dimBackground ? R.color.overlay_dim : android.R.color.transparent);
        this.overlayContainer.addView(view);
        this.overlayContainer.setVisibility(View.VISIBLE);
    }

    protected void clearOverlay() {
        this.overlayContainer.removeAllViews();
        this.overlayContainer.setVisibility(View.GONE);
    }
}
