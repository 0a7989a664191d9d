package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/** A dialog shown by DialogUtil; the dialogs on screen are kept so that they can be dismissed from anywhere. */
public class DialogHelper {
    private static final List<DialogHelper> SHOWING = new ArrayList<>();

    private final Activity activity;
    private final Object builder;
    private final Dialog dialog;

    DialogHelper(Activity activity, Object builder, Dialog dialog, final DialogInterface.OnDismissListener dismissListener) {
        this.activity = activity;
        this.builder = builder;
        this.dialog = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                SHOWING.remove(DialogHelper.this);
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialogInterface);
                }
            }
        });
    }

    public Window getWindow() {
        return dialog.getWindow();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** Dismisses this dialog. */
    public void close() {
        dialog.dismiss();
    }

    public void show() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        dialog.show();
        if (!SHOWING.contains(this)) {
            SHOWING.add(this);
        }
    }

    /** The dialog shown for this builder's tag, if one is on screen. */
    static DialogHelper findShowing(Object tag) {
        for (DialogHelper helper : SHOWING) {
            if (helper.builder instanceof DialogUtil.AlertBuilder && tag.equals(((DialogUtil.AlertBuilder) helper.builder).tag)) {
                return helper;
            }
        }
        return null;
    }

    /** Dismisses every dialog on screen. */
    public static void dismiss() {
        for (DialogHelper helper : new ArrayList<>(SHOWING)) {
            helper.dialog.dismiss();
        }
        SHOWING.clear();
    }

    /** Dismisses the dialog that the activity shows for the builder. */
    public static void dismiss(Activity activity, Object builder) {
        for (DialogHelper helper : new ArrayList<>(SHOWING)) {
            if (helper.activity == activity && helper.builder == builder) {
                helper.dialog.dismiss();
            }
        }
    }

    /** Dismisses the dialogs of an activity that goes away. */
    public static void release(Activity activity) {
        for (DialogHelper helper : new ArrayList<>(SHOWING)) {
            if (helper.activity == activity) {
                helper.dialog.dismiss();
            }
        }
    }
}
