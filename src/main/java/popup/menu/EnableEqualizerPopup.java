/*
 * Small non-focusable popup that closes on an outside touch and drops down 8dp below an anchor,
 * drawn on a 4dp rounded background in the given color. Before showing, scrollable mode scrolls
 * the nearest vertically scrollable ancestor to the top when the anchor sits above the screen;
 * otherwise the popup posts an EnableEqualizerEvent through AudioController.
 */
package popup.menu;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewParent;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import basepopup.BasePopup;

import com.prisario.music.activity.base.BaseActivity;

import event.EnableEqualizerEvent;

import app.audio.controller.AudioController;

import util.DensityUtil;
import util.DimenUtil;
import util.DrawableUtil;

public class EnableEqualizerPopup extends BasePopup {
    private final int color;
    private final boolean scrollable;

    public EnableEqualizerPopup(BaseActivity baseActivity, int color, boolean scrollable) {
        super(baseActivity, true);
        this.color = color;
        this.scrollable = scrollable;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.EditMorePopupAnim;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return DrawableUtil.createRoundDrawable(DensityUtil.dp2px(activity, 4), color);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_enable_equalizer;
    }

    @Override
    protected boolean isFocusable() {
        return false;
    }

    @Override
    protected boolean isOutsideTouchable() {
        return true;
    }

    @Override
    protected void showAtAnchor(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        if (scrollable) {
            // A negative on-screen y means the anchor has scrolled off the top of the screen.
            if (location[1] < 0) {
                // Scroll the nearest vertically scrollable parent back to the top so the anchor is visible.
                View parent = anchor;
                // Walks up the view parents until one can still scroll down and resets it to 0,0.
                // The walk stops without scrolling at the first parent that is not a View.
                while (true) {
                    ViewParent viewParent = parent.getParent();
                    if (viewParent instanceof View) {
                        parent = (View) viewParent;
                        if (parent.canScrollVertically(1)) {
                            parent.scrollTo(0, 0);
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        } else {
            AudioController.getInstance().notifyMessage(new EnableEqualizerEvent());
        }
        // In right-to-left layouts the x offset moves the popup left by the anchor's width.
        popupWindow.showAsDropDown(anchor, DimenUtil.isRtl(activity) ? -anchor.getWidth() : 0, DensityUtil.dp2px(activity, 8));
    }
}
