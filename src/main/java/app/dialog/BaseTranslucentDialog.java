/*
 * Base for full-screen dialogs whose content sits inside a translucent-bar frame: the constructor
 * picks a translucent or default style from the settings, subclasses supply a layout id and bind
 * its views, and show sizes and dims the window. Tapping the frame's outside view dismisses the
 * dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lb.library.translucent.TranslucentBarFrameLayout;

import app.res.Ids;
import app.res.Layouts;
import app.res.Styles;

import app.config.DialogSettings;

import util.StatusBarUtil;
import util.ViewUtil;

public abstract class BaseTranslucentDialog extends Dialog {
    protected final DialogSettings settings;
    protected TranslucentBarFrameLayout translucentBar;
    protected View contentView;

    public BaseTranslucentDialog(Context context, DialogSettings settings) {
        super(context, settings.isTranslucent() ? Styles.dialogTranslucent : Styles.dialogDefault);
        this.settings = settings;
    }

    protected abstract int getLayoutId();

    protected int getNavigationBarColor() {
        return Color.TRANSPARENT;
    }

    /**
     * The first call inflates the frame, sets it as content, and styles the status and navigation
     * bars when the settings are translucent; later calls keep the frame and only clear its
     * children. Each call then inflates getLayoutId() at full width and wrapped height and hands
     * it to bindContentView.
     */
    protected final void inflateContent() {
        if (contentView == null) {
            contentView = getLayoutInflater().inflate(Layouts.translucentDialogFrame, null);
            contentView.findViewById(Ids.dialogOutside).setOnClickListener(v -> dismiss());
            translucentBar = contentView.findViewById(Ids.translucentLayout);
            ViewUtil.applyTranslucentBar(translucentBar, true);
            setContentView(contentView, new ViewGroup.LayoutParams(-1, -1));
            if (settings.isTranslucent()) {
                Window window = getWindow();
                if (window != null) {
                    StatusBarUtil.applyStatusBar(window, false, 0, true, !settings.isLightStatusBar(), 0);
                    translucentBar.setNavigationBarColor(getNavigationBarColor());
                }
            }
        } else {
            translucentBar.removeAllViews();
        }
        View container = getLayoutInflater().inflate(getLayoutId(), null);
        translucentBar.addView(container, new FrameLayout.LayoutParams(-1, -2));
        bindContentView(container);
    }

    protected abstract void bindContentView(View container);

    /**
     * -1 is MATCH_PARENT for both sides; the background is made fully transparent, the window
     * behind is dimmed by 0.6, and window animations are disabled.
     */
    protected void setupWindow(Window window) {
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -1;
        params.horizontalMargin = 0.0f;
        params.dimAmount = 0.6f;
        params.windowAnimations = 0;
        window.setAttributes(params);
    }

    @Override
    public void show() {
        // Runs after super.show(), so the attributes are applied to the window of the dialog
        // already shown.
        super.show();
        if (getWindow() != null) {
            setupWindow(getWindow());
        }
    }
}
