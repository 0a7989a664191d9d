/*
 * Builds and shows alert dialogs from an AlertBuilder. show first asks DialogHelper for a dialog
 * with the same tag that is already on screen. Otherwise the two-argument createDialog inflates
 * the builder's layout. The three-argument createDialog then fills in the title, message, buttons
 * and window settings, and any custom view is moved into the layout's container. The dialog is
 * wrapped in a DialogHelper, which tracks it while it is shown. ListDialogUtil reuses the
 * three-argument createDialog for its list dialogs.
 */
package dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

/** Builds and shows the app's alert dialogs. */
public final class DialogUtil {

    /** The texts, colours and listeners of an alert dialog. */
    public static class AlertBuilder {
        public final Context context;
        /**
         * The layout must contain views with the ids material_dialog_title,
         * material_dialog_message, material_dialog_positive, material_dialog_negative and
         * material_dialog_neutral, and also material_dialog_custom when customView is set, because
         * their lookups are used without null checks.
         */
        public int layoutId = R.layout.music_material_dialog_layout;
        /** A dialog with the same tag is shown only once at a time. */
        public Object tag;
        public Drawable background;
        public boolean cancelable = true;
        /**
         * Values below 0 keep the window's default dim; only values of 0 or more are applied.
         */
        public float dimAmount = -1f;
        /**
         * 0 leaves the window's soft input mode as it is.
         */
        public int softInputMode;
        public CharSequence title;
        /**
         * A colour of 0 keeps the layout's own colour; the same holds for messageColor and the
         * three button text colours.
         */
        public int titleColor;
        public CharSequence message;
        public int messageColor;
        /**
         * Before it is added, it is taken out of any current parent, since a view can have only
         * one parent.
         */
        public View customView;
        public CharSequence positiveText;
        public CharSequence negativeText;
        public CharSequence neutralText;
        public int positiveButtonTextColor;
        public int negativeButtonTextColor;
        public int neutralButtonTextColor;
        public Drawable positiveButtonBackground;
        public Drawable negativeButtonBackground;
        public Drawable neutralButtonBackground;
        /**
         * A set listener is called with the dialog and DialogInterface.BUTTON_POSITIVE, NEGATIVE
         * or NEUTRAL, and the dialog then stays open unless the listener dismisses it.
         */
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnClickListener neutralListener;
        /**
         * Called after DialogHelper has removed the dialog from its list of shown dialogs.
         */
        public DialogInterface.OnDismissListener dismissListener;

        /**
         * Protected so that subclasses such as ListDialogUtil.ListBuilder can add their own
         * settings.
         */
        protected AlertBuilder(Context context) {
            this.context = context;
        }

        public static AlertBuilder create(Context context) {
            return new AlertBuilder(context);
        }
    }

    private DialogUtil() {
    }

    /** Shows the dialog, unless one with the same tag is on screen already. */
    public static DialogHelper show(Activity activity, AlertBuilder builder) {
        // If a dialog with this tag is showing, that dialog is returned, and this builder's texts
        // and listeners are not used at all.
        if (builder.tag != null) {
            DialogHelper showing = DialogHelper.findShowing(builder.tag);
            if (showing != null) {
                return showing;
            }
        }
        DialogHelper dialog = createDialog(activity, builder);
        dialog.show();
        return dialog;
    }

    /**
     * Builds the dialog without showing it; the caller shows it through the returned DialogHelper.
     */
    public static DialogHelper createDialog(Activity activity, AlertBuilder builder) {
        View root = LayoutInflater.from(activity).inflate(builder.layoutId, null);
        AppCompatDialog dialog = createDialog(activity, builder, root);
        if (builder.customView != null) {
            ViewGroup parent = (ViewGroup) builder.customView.getParent();
            if (parent != null) {
                parent.removeView(builder.customView);
            }
            FrameLayout container = root.findViewById(R.id.material_dialog_custom);
            container.addView(builder.customView);
            container.setVisibility(View.VISIBLE);
        }
        return new DialogHelper(activity, builder, dialog, builder.dismissListener);
    }

    /** A dialog on the builder's layout, with its title, message and buttons set. */
    static AppCompatDialog createDialog(Activity activity, AlertBuilder builder, View root) {
        final AppCompatDialog dialog = new AppCompatDialog(activity);
        // The layout draws its own title view, so the window's title bar is turned off.
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(builder.cancelable);
        // cancelable also decides whether a touch outside the dialog closes it.
        dialog.setCanceledOnTouchOutside(builder.cancelable);
        if (builder.background != null) {
            root.setBackground(builder.background);
        }
        setText((TextView) root.findViewById(R.id.material_dialog_title), builder.title, builder.titleColor);
        setText((TextView) root.findViewById(R.id.material_dialog_message), builder.message, builder.messageColor);
        setButton(dialog, (TextView) root.findViewById(R.id.material_dialog_positive), builder.positiveText,
                builder.positiveButtonTextColor, builder.positiveButtonBackground, builder.positiveListener, DialogInterface.BUTTON_POSITIVE);
        setButton(dialog, (TextView) root.findViewById(R.id.material_dialog_negative), builder.negativeText,
                builder.negativeButtonTextColor, builder.negativeButtonBackground, builder.negativeListener, DialogInterface.BUTTON_NEGATIVE);
        setButton(dialog, (TextView) root.findViewById(R.id.material_dialog_neutral), builder.neutralText,
                builder.neutralButtonTextColor, builder.neutralButtonBackground, builder.neutralListener, DialogInterface.BUTTON_NEUTRAL);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window lets the layout's own background, or builder.background, be the
            // only visible shape.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            if (builder.dimAmount >= 0) {
                window.setDimAmount(builder.dimAmount);
            }
            if (builder.softInputMode != 0) {
                window.setSoftInputMode(builder.softInputMode);
            }
        }
        return dialog;
    }

    private static void setText(TextView view, CharSequence text, int color) {
        // Null or empty text sets the view to GONE so that it takes no space; for example, a
        // builder with no neutralText shows only two buttons.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(text);
        if (color != 0) {
            view.setTextColor(color);
        }
    }

    /** A button shows only with a text; without a listener it dismisses the dialog. */
    private static void setButton(final AppCompatDialog dialog, TextView button, CharSequence text, int color, Drawable background,
                                  final DialogInterface.OnClickListener listener, final int which) {
        setText(button, text, color);
        if (background != null) {
            button.setBackground(background);
        }
        // The click is passed on as a DialogInterface click, so listeners written for system
        // dialogs work unchanged.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            }
        });
    }
}
