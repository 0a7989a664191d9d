package com.prisario.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import util.ScreenUtil;
import util.StatusBarUtil;

/** The base of the app's centred dialogs, shown over an activity of type T; the subclass gives the window's looks. */
public abstract class BaseDialog<T extends Activity> extends DialogFragment {
    protected T activity;
    protected Context context;
    protected View rootView;

    private DialogInterface.OnDismissListener onDismissListener;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (T) context;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(canDismiss());
        window.setBackgroundDrawable(getBackgroundDrawable());
        window.setDimAmount(getDimAmount());
        window.setLayout(getDialogWidth(getResources().getConfiguration()), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (getWindowFlags() != 0) {
            window.setSoftInputMode(getWindowFlags());
        }
        setupWindow(dialog, window);
    }

    protected abstract Drawable getBackgroundDrawable();

    protected abstract float getDimAmount();

    /** True when the dialog covers the status bar, like an activity with a transparent one. */
    public abstract boolean isTransparentStatusBar();

    /** The window width: most of the shorter screen side. */
    protected int getDialogWidth(Configuration configuration) {
        return (int) (Math.min(ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context)) * 0.85f);
    }

    /** The window's soft input mode; 0 keeps the default. */
    protected int getWindowFlags() {
        return 0;
    }

    /** True when a touch outside closes the dialog. */
    public boolean canDismiss() {
        return isCancelable();
    }

    /** Sets the window's system bars after the dialog's style. */
    protected void setupWindow(Dialog dialog, Window window) {
        if (isTransparentStatusBar()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (hasSystemBarStyle()) {
            StatusBarUtil.setupSystemBars(window, getStatusBarColor(), getNavigationBarColor(), isStatusBarLight(), isNavigationBarLight(), isFitsSystemWindows());
        }
    }

    /** True when the dialog colours the system bars itself (a full-screen one). */
    protected boolean hasSystemBarStyle() {
        return isTransparentStatusBar();
    }

    protected int getStatusBarColor() {
        return 0;
    }

    protected int getNavigationBarColor() {
        return 0;
    }

    protected boolean isStatusBarLight() {
        return false;
    }

    protected boolean isNavigationBarLight() {
        return false;
    }

    protected boolean isFitsSystemWindows() {
        return !isTransparentStatusBar();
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
}
