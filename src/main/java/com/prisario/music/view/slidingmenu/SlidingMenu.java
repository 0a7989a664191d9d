/*
 * Builds the whole menu once, in the constructor: a full-size overlay holding a dim view and,
 * above it, a container with a background image and the given menu view. The overlay is added to
 * the activity's content frame and hidden with GONE. Its visibility is the open state; show and
 * hide slide the container by its own width and fade the dim view over 250 ms, and updateLayout
 * resizes the container.
 */
package com.prisario.music.view.slidingmenu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A menu that slides in from the left over an activity's content, over a dimmed screen that closes it
 * when tapped. The menu view is moved into an overlay on the activity's content frame.
 */
public class SlidingMenu {

    private static final long DURATION = 250;

    private final FrameLayout overlay;
    private final FrameLayout menuContainer;
    private final ImageView backgroundImageView;
    private final View dimView;
    private OnOpenListener onOpenListener;

    public SlidingMenu(Activity activity, View menuView) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        overlay = new FrameLayout(activity);
        dimView = new View(activity);
        // Half-transparent black over the content; tapping it closes the menu with an animation.
        dimView.setBackgroundColor(0x80000000);
        dimView.setOnClickListener(v -> hide(true));
        overlay.addView(dimView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        menuContainer = new FrameLayout(activity);
        // A clickable container takes taps on the menu itself, so they don't fall through to the
        // dim view below and close it.
        menuContainer.setClickable(true);
        backgroundImageView = new ImageView(activity);
        backgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        menuContainer.addView(backgroundImageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A view can have only one parent, so the menu view is detached from its layout before it
        // is added here.
        if (menuView.getParent() instanceof ViewGroup) {
            ((ViewGroup) menuView.getParent()).removeView(menuView);
        }
        menuContainer.addView(menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The width starts as in single-window mode until updateLayout is called.
        overlay.addView(menuContainer, new FrameLayout.LayoutParams(getMenuWidth(activity, false), ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.setVisibility(View.GONE);
        content.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The menu's width: 80% of the screen's shorter side (of the window's width in multi-window mode). */
    private int getMenuWidth(Activity activity, boolean inMultiWindowMode) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Example: 1080 by 2340 pixels gives 0.8 * 1080 = 864; in landscape, 2340 by 1080 also
        // gives 864, or 1872 in multi-window mode.
        return (int) ((inMultiWindowMode ? width : Math.min(width, height)) * 0.8f);
    }

    public void setOnOpenListener(OnOpenListener listener) {
        this.onOpenListener = listener;
    }

    public ImageView getBackgroundImageView() {
        return backgroundImageView;
    }

    public boolean isShowing() {
        return overlay.getVisibility() == View.VISIBLE;
    }

    /** Opens the menu; asked again while it is open (the menu's own Library row), it shows the content again. */
    public void show(boolean animate) {
        if (isShowing()) {
            hide(animate);
            return;
        }
        overlay.setVisibility(View.VISIBLE);
        // Raised above any siblings added to the content frame after the menu was built.
        overlay.bringToFront();
        float width = menuContainer.getLayoutParams().width;
        // Cancelling a running hide also drops its end action, so that action can't set the
        // overlay to GONE after this show.
        menuContainer.animate().cancel();
        dimView.animate().cancel();
        if (animate) {
            menuContainer.setTranslationX(-width);
            dimView.setAlpha(0f);
            menuContainer.animate().translationX(0f).setDuration(DURATION).start();
            dimView.animate().alpha(1f).setDuration(DURATION).start();
        } else {
            menuContainer.setTranslationX(0f);
            dimView.setAlpha(1f);
        }
        if (onOpenListener != null) {
            onOpenListener.onOpen();
        }
    }

    public void hide(boolean animate) {
        if (!isShowing()) {
            return;
        }
        float width = menuContainer.getLayoutParams().width;
        menuContainer.animate().cancel();
        dimView.animate().cancel();
        if (animate) {
            menuContainer.animate().translationX(-width).setDuration(DURATION)
                    .withEndAction(() -> overlay.setVisibility(View.GONE)).start();
            dimView.animate().alpha(0f).setDuration(DURATION).start();
        } else {
            overlay.setVisibility(View.GONE);
        }
    }

    /** Fits the menu's width to the window after the multi-window mode changed. */
    public void updateLayout(boolean inMultiWindowMode) {
        ViewGroup.LayoutParams params = menuContainer.getLayoutParams();
        // The overlay was created with the activity, so its context is that activity.
        params.width = getMenuWidth((Activity) overlay.getContext(), inMultiWindowMode);
        menuContainer.setLayoutParams(params);
    }

    /** Told when the menu opens. */
    public interface OnOpenListener {
        void onOpen();
    }
}
