package basepopup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.prisario.base.activity.BActivity;

import app.theme.ThemeManager;

/**
 * A popup window over an activity. The subclass gives the layout and the looks;
 * with init false the subclass calls initPopup() itself once its fields are set.
 */
public abstract class BasePopup {
    protected final BActivity activity;
    protected final Context context;
    protected PopupWindow popupWindow;
    protected View contentView;
    protected View anchorView;

    protected BasePopup(BActivity activity, boolean init) {
        this.activity = activity;
        this.context = activity;
        if (init) {
            initPopup();
        }
    }

    /** Builds the content and the window. */
    protected void initPopup() {
        contentView = createContentView();
        popupWindow = new PopupWindow(contentView, getPopupWidth(), getPopupHeight(), isFocusable());
        popupWindow.setBackgroundDrawable(getBackgroundDrawable());
        popupWindow.setOutsideTouchable(isOutsideTouchable());
        popupWindow.setAnimationStyle(getAnimationStyle());
        onViewCreated(contentView);
    }

    protected View createContentView() {
        return LayoutInflater.from(activity).inflate(getLayoutId(), null);
    }

    protected abstract int getLayoutId();

    /** Called once the content view is built. */
    protected void onViewCreated(View contentView) {
    }

    /** Called before each show. */
    protected void onPrepare(View anchor) {
    }

    protected int getPopupWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getPopupHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** The popup background of the current theme. */
    protected Drawable getBackgroundDrawable() {
        return ThemeManager.getInstance().getCurrentTheme().getPopupDrawable();
    }

    /** The window animation style; -1 keeps the system's. */
    protected int getAnimationStyle() {
        return -1;
    }

    protected boolean isFocusable() {
        return true;
    }

    protected boolean isOutsideTouchable() {
        return true;
    }

    /** The gravity of the location that getShowLocation gives. */
    protected int getGravity() {
        return Gravity.TOP | Gravity.START;
    }

    /** A screen location for the popup, or null to drop it down from the anchor. */
    protected int[] getShowLocation(View anchor) {
        return null;
    }

    protected void showAtAnchor(View anchor) {
        int[] location = getShowLocation(anchor);
        if (location != null) {
            popupWindow.showAtLocation(anchor, getGravity(), location[0], location[1]);
        } else {
            popupWindow.showAsDropDown(anchor);
        }
    }

    public void show(View anchor) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (popupWindow == null) {
            initPopup();
        }
        anchorView = anchor;
        onPrepare(anchor);
        showAtAnchor(anchor);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }
}
