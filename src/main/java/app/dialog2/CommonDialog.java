/*
 * A general confirmation dialog with a title, a message, OK and Cancel buttons and an optional
 * checkbox row. Its content and OK action come from a DialogController picked by an integer mode.
 * newInstance stores the mode in the arguments but keeps the DialogBinding in BundleUtil under a
 * fixed key, outside the Bundle. onCreateView reads both back, creates the controller and calls
 * attach, or dismisses when no controller results. The controller receives this dialog in attach
 * and onOk and can drive it through the setters.
 */
package app.dialog2;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;

import skin.SkinTheme;
import app.dialog3.BaseCommonDialog;

import binding.DialogBinding;
import binding.DialogController;

import util.BundleUtil;
import util.ColorUtil;

public class CommonDialog extends BaseCommonDialog implements View.OnClickListener {

    /**
     * Null when there are no arguments or when DialogController.create returns null; onCreateView
     * then dismisses.
     */
    private DialogController controller;

    private DialogBinding dialogData;
    private TextView titleText;
    private TextView messageText;
    private TextView okButton;
    private View extraLayout;
    private AppCompatImageView deleteSelect;

    /**
     * Read from the "mode" argument. Besides choosing the controller, it decides the message color
     * in applyTheme.
     */
    private int mode;
    private View root;

    public static CommonDialog newInstance(int mode, DialogBinding dialogData) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        if (dialogData != null) {
            // The binding is stored outside the Bundle, under the same key that onCreateView and
            // onSaveInstanceState use. A null binding is not stored.
            BundleUtil.put("BaseDialogBinding_DATA", dialogData);
        }
        CommonDialog dialog = new CommonDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Stores only the mode. onCreateView still reads the shared key and hands whatever it returns
     * to DialogController.create.
     */
    public static CommonDialog newInstanceForMode(int mode) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        CommonDialog dialog = new CommonDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public Activity getHostActivity() {
        return activity;
    }

    public AppCompatImageView getDeleteSelect() {
        return deleteSelect;
    }

    /**
     * Like the other setters, this writes to a view found in onCreateView, so it needs that to
     * have run. The resource overloads also need the host to be a BaseActivity.
     */
    public void setMessage(int resId) {
        setMessage(((BaseActivity) activity).getString(resId));
    }

    public void setMessage(CharSequence message) {
        messageText.setText(message);
    }

    public void setOkText(int resId) {
        setOkText(((BaseActivity) activity).getString(resId));
    }

    public void setOkText(String str) {
        okButton.setText(str);
    }

    public void setExtraVisible(boolean visible) {
        extraLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitle(int resId) {
        setTitle(((BaseActivity) activity).getString(resId));
    }

    public void setTitle(String str) {
        titleText.setText(str);
    }

    @Override
    public boolean applyTheme(SkinTheme theme, Object tag, View view) {
        if ("dialogMessage".equals(tag)) {
            if (view instanceof TextView) {
                int color;
                // Example: the message view in mode 1 or 3 gets the secondary text color. The same
                // tag in mode 2, or on any other TextView, gets the main text color.
                if (view.getId() == R.id.dialog_message &&
                        (mode == 1 || mode == 3)) {
                    color = theme.getSecondaryTextColor();
                } else {
                    color = theme.getTextColor();
                }
                ((TextView) view).setTextColor(color);
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getTextColor()));
            }
            return true;
        } else if ("dialogSelectBox".equals(tag)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view,
                        ColorUtil.createColorStateList(theme.getTextColor(), theme.getKey()));
            }
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    public boolean canDismiss() {
        // The answer is taken directly from the host activity's isTransparentStatusBar().
        return ((BaseActivity) activity).isTransparentStatusBar();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_ok) {
            controller.onOk(this);
        } else if (id == R.id.dialog_button_cancel) {
            dismiss();
        } else if (id == R.id.dialog_commen_extra_layout) {
            // Tapping anywhere in the extra row flips the checkbox's selected state, which is
            // exposed through getDeleteSelect.
            deleteSelect.setSelected(!deleteSelect.isSelected());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.dialog_common, null);
        titleText = root.findViewById(R.id.dialog_title);
        messageText = root.findViewById(R.id.dialog_message);
        extraLayout = root.findViewById(R.id.dialog_commen_extra_layout);
        deleteSelect = root.findViewById(R.id.dialog_commen_delete_select);
        // The extra row starts hidden; setExtraVisible shows it.
        extraLayout.setVisibility(View.GONE);
        extraLayout.setOnClickListener(this);
        okButton = root.findViewById(R.id.dialog_button_ok);
        okButton.setOnClickListener(this);
        root.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        BaseBundle bundle = getArguments();
        if (bundle != null) {
            mode = bundle.getInt("mode");
            dialogData = BundleUtil.get("BaseDialogBinding_DATA", true);
            controller = DialogController.create(mode, dialogData);
        }
        // Without a controller the dialog dismisses itself, but the inflated view is still
        // returned.
        if (controller != null) {
            controller.attach(this);
        } else {
            dismiss();
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        if (controller != null) {
            // Detaches before the view is torn down, pairing with the attach in onCreateView.
            controller.detach(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Puts the binding back under the shared key that onCreateView reads, so it can be read
        // again when the dialog is recreated.
        if (dialogData != null) {
            BundleUtil.put("BaseDialogBinding_DATA", dialogData);
        }
    }
}
