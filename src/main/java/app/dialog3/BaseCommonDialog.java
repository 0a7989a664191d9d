/*
 * Base for themed pop-up dialogs. It uses the current theme's popup drawable as the background and
 * a fixed dim amount, and once the view exists it registers that view with ThemeManager with
 * itself as the ThemeListener. Views are styled through applyTheme, which maps a tag object to
 * colors and pressed-state selectors from the SkinTheme and returns false for any tag it does not
 * recognize. Subclasses extend the tag set by overriding applyTheme.
 */
package app.dialog3;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.ImageViewCompat;

import com.prisario.base.activity.BaseDialog;
import com.prisario.music.activity.base.BaseActivity;

import v5.ListItemSize;
import skin.ThemeColors;
import skin.SkinTheme;
import skin.ThemeListener;
import app.theme.ThemeManager;
import util.ColorUtil;
import util.DrawableUtil;
import util.EditTextUtil;
import util.ViewUtil;

public abstract class BaseCommonDialog extends BaseDialog<BaseActivity> implements ThemeListener {
    @Override
    protected Drawable getBackgroundDrawable() {
        return ThemeManager.getInstance().getCurrentTheme().getPopupDrawable();
    }

    @Override
    protected float getDimAmount() {
        // The content behind the dialog is dimmed at a fixed 0.5, not a value taken from the
        // theme.
        return 0.5f;
    }

    @Override
    public boolean applyTheme(SkinTheme skinTheme, Object obj, View view) {
        // Each branch compares the tag by calling equals on the literal, so a null tag falls
        // through every branch and ends with false. A recognized tag returns true even when the
        // view matches none of the inner type checks, and that view is left unchanged.
        if ("dialogTitle".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(skinTheme.getTextColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(skinTheme.getTextColor()));
            }
            return true;
        } else if ("dialogMessage".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(skinTheme.getSecondaryTextColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(skinTheme.getSecondaryTextColor()));
            }
            return true;
        } else if ("dialogButton".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(skinTheme.getKey());
                ViewUtil.setBackground(view, DrawableUtil.createSelector(0, skinTheme.getPressedColor()));
            }
            return true;
        } else if ("dialogConfirm".equals(obj)) {
            // Confirm buttons get a fixed text color and the theme key as fill. The pressed color
            // comes from ThemeColors with the flag false, and a radius of 1000 is passed to the
            // selector.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(-1);
                ViewUtil.setBackground(view, DrawableUtil.createSelector(skinTheme.getKey(), ThemeColors.getPressedColor(false), 1000.0f));
            }
            return true;
        } else if ("dialogCancel".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(skinTheme.isCustomizable() ? -570425344 : -855638017);
                ViewUtil.setBackground(view, DrawableUtil.createSelector(skinTheme.isCustomizable() ? 218103808 : 234881023, ThemeColors.getPressedColor(skinTheme.isCustomizable()), 1000.0f));
            }
            return true;
        } else if ("dialogItemBackground".equals(obj)) {
            ViewUtil.setBackground(view, DrawableUtil.createSelector(0, skinTheme.getPressedColor()));
            return true;
        } else if ("dialogItem".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(skinTheme.getTextColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(skinTheme.getTextColor()));
            }
            return true;
        } else if ("dialogSelectBox".equals(obj)) {
            // The same normal color is passed first and last to createColorStateList, with the
            // theme key between them, for both the image and the checkbox forms. Checkboxes also
            // get it as their plain text color.
            int h = ListItemSize.getNormalColor(skinTheme.isCustomizable());
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(h, skinTheme.getKey(), h));
            } else if (view instanceof AppCompatCheckBox) {
                AppCompatCheckBox appCompatCheckBox = (AppCompatCheckBox) view;
                appCompatCheckBox.setTextColor(h);
                CompoundButtonCompat.setButtonTintList(appCompatCheckBox, ColorUtil.createColorStateList(h, skinTheme.getKey(), h));
            }
            return true;
        } else if ("dialogDividerColor".equals(obj)) {
            // A ListView takes the divider color as its row divider drawable, and any other view
            // gets it as its background.
            if (view instanceof ListView) {
                ((ListView) view).setDivider(new ColorDrawable(skinTheme.getDividerColor()));
            } else {
                view.setBackgroundColor(skinTheme.getDividerColor());
            }
            return true;
        } else if (!"dialogEditText".equals(obj)) {
            return false;
        } else {
            // This branch is reached only for the dialogEditText tag and casts without a type
            // check, so the tagged view must be an EditText.
            EditTextUtil.applyColors((EditText) view, skinTheme.getTextColor(), skinTheme.getKey());
            return true;
        }
    }

    @Override
    public boolean isTransparentStatusBar() {
        // The answer comes from the host BaseActivity, so the dialog follows the status bar mode
        // of the activity that shows it.
        return ((BaseActivity) this.activity).isTransparentStatusBar();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Registration follows super.onViewCreated and passes this dialog as the listener whose
        // applyTheme handles the tags above.
        ThemeManager.getInstance().registerView(view, this);
    }
}
