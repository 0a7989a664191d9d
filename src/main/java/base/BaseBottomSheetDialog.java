package base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import util.ScreenUtil;

/** The base of the app's bottom sheets, shown over an activity of type T: the content of onCreateContentView on a themed background. */
public abstract class BaseBottomSheetDialog<T extends Activity> extends BottomSheetDialogFragment {
    public T activity;
    protected Context context;
    protected View rootView;

    private boolean sheetStateApplied;
    private DialogInterface.OnDismissListener onDismissListener;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (T) context;
        this.context = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BottomSheetDialog(context, getDialogTheme());
    }

    /** The style of the dialog; 0 keeps the theme's bottom sheet style. */
    public int getDialogTheme() {
        return getTheme();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onCreateContentView(inflater, container, savedInstanceState);
        Drawable background = getBackgroundDrawable();
        float[] radii = getCornerRadii();
        if (background instanceof GradientDrawable && radii != null) {
            background = background.mutate();
            ((GradientDrawable) background).setCornerRadii(radii);
        }
        if (background != null) {
            view.setBackground(background);
        }
        rootView = view;
        return view;
    }

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract Drawable getBackgroundDrawable();

    protected abstract float getDimAmount();

    /** True when the content is dark on a light background (the navigation bar icons follow it). */
    public abstract boolean isDarkTheme();

    /** True when the dialog styles the navigation bar after isDarkTheme(). */
    public abstract boolean isThemeSupported();

    /** The radii of the background's corners (8 values as for GradientDrawable), or null for square ones. */
    protected float[] getCornerRadii() {
        return null;
    }

    /** The sheet width: the whole screen width in portrait, the shorter side in landscape. */
    protected int getDialogWidth(Configuration configuration) {
        if (ScreenUtil.isLandscape(configuration)) {
            return Math.min(ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context));
        }
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /** The window's soft input mode; 0 keeps the default. */
    protected int getWindowFlags() {
        return 0;
    }

    /** Puts the sheet in its first state: expanded, closing without a collapsed stop. */
    protected void applySheetState(BottomSheetBehavior behavior, boolean portrait, boolean firstShow) {
        if (firstShow) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        behavior.setSkipCollapsed(true);
    }

    /** Dims the screen behind the sheet, or clears the dim so that the screen shows while a setting changes. */
    protected void setBackgroundDimEnabled(boolean enabled) {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setDimAmount(enabled ? getDimAmount() : 0f);
        }
    }

    /** Stops the sheet from taking the drags (a child scrolls) or lets it take them again. */
    protected void requestDisallowTouch(boolean disallow) {
        Dialog dialog = getDialog();
        if (dialog instanceof BottomSheetDialog) {
            ((BottomSheetDialog) dialog).getBehavior().setDraggable(!disallow);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (!(dialog instanceof BottomSheetDialog) || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        window.setDimAmount(getDimAmount());
        if (getWindowFlags() != 0) {
            window.setSoftInputMode(getWindowFlags());
        }
        View sheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null) {
            sheet.setBackgroundColor(Color.TRANSPARENT);
            ViewGroup.LayoutParams params = sheet.getLayoutParams();
            params.width = getDialogWidth(getResources().getConfiguration());
            sheet.setLayoutParams(params);
        }
        if (isThemeSupported()) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags = isDarkTheme() ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            decor.setSystemUiVisibility(flags);
        }
        applySheetState(((BottomSheetDialog) dialog).getBehavior(), !ScreenUtil.isLandscape(context), !sheetStateApplied);
        sheetStateApplied = true;
    }
}
