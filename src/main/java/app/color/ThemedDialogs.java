/*
 * Builds the app's two dialog styles, a list dialog and an alert dialog, from the ThemeManager's
 * current SkinTheme each time it is called. Both use the theme's popup background, are cancelable
 * and dim the window behind by half. The positive button is filled with the theme key colour. The
 * other buttons, border and mask colours switch between two fixed sets depending on
 * isCustomizable().
 */
package app.color;

import android.content.Context;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import dialog.DialogUtil;
import dialog.ListDialogUtil;

import v5.ListItemSize;

import skin.SkinTheme;
import app.theme.ThemeManager;

import util.ColorUtil;
import util.DrawableUtil;

public abstract class ThemedDialogs {
    /**
     * Creates the list builder without items; callers fill them in. Titles and items use the theme
     * text colour, with the theme key as the accent.
     */
    public static ListDialogUtil.ListBuilder buildMusicListDialog(Context context) {
        ListDialogUtil.ListBuilder builder = ListDialogUtil.ListBuilder.create(context, null);
        SkinTheme skinTheme = ThemeManager.getInstance().getCurrentTheme();
        builder.background = skinTheme.getPopupDrawable();
        builder.cancelable = true;
        builder.titleColor = skinTheme.getTextColor();
        builder.itemTextColor = skinTheme.getTextColor();
        builder.accentColor = skinTheme.getKey();
        builder.layoutId = R.layout.music_material_list_dialog_layout;
        // Item colours come from a state list built from the normal colour for this theme type
        // together with the key colour.
        builder.itemColors = ColorUtil.createColorStateList(ListItemSize.getNormalColor(skinTheme.isCustomizable()), skinTheme.getKey(), ListItemSize.getNormalColor(skinTheme.isCustomizable()));
        builder.positiveButtonTextColor = -1;
        builder.negativeButtonTextColor = skinTheme.isCustomizable() ? 0xDE000000 : 0xCCFFFFFF;
        int dlgBorderColor = skinTheme.isCustomizable() ? 0x26000000 : 0x33FFFFFF;
        int dlgMaskColor = skinTheme.isCustomizable() ? 0x0D000000 : 0x0DFFFFFF;
        builder.positiveButtonBackground = DrawableUtil.createSelector(skinTheme.getKey(), 0x33FFFFFF, 1000f);
        builder.negativeButtonBackground = DrawableUtil.createSelector(dlgMaskColor, dlgBorderColor, 1000f);
        builder.dimAmount = 0.5f;
        return builder;
    }

    /**
     * Alert variant used by AppActions.showUpdateDialog. The neutral button is styled exactly like
     * the negative button, and the message uses the theme's secondary text colour.
     */
    public static DialogUtil.AlertBuilder buildMusicDialog(Context context) {
        DialogUtil.AlertBuilder builder = DialogUtil.AlertBuilder.create(context);
        SkinTheme skinTheme = ThemeManager.getInstance().getCurrentTheme();
        builder.background = skinTheme.getPopupDrawable();
        builder.cancelable = true;
        builder.positiveButtonTextColor = -1;
        int dialogColor = skinTheme.isCustomizable() ? 0xDE000000 : 0xCCFFFFFF;
        builder.negativeButtonTextColor = dialogColor;
        builder.neutralButtonTextColor = dialogColor;
        builder.titleColor = skinTheme.getTextColor();
        builder.messageColor = skinTheme.getSecondaryTextColor();
        builder.layoutId = R.layout.music_material_dialog_layout;
        int dlgBorderColor = skinTheme.isCustomizable() ? 0x26000000 : 0x33FFFFFF;
        int dlgMaskColor = skinTheme.isCustomizable() ? 0x0D000000 : 0x0DFFFFFF;
        builder.positiveButtonBackground = DrawableUtil.createSelector(skinTheme.getKey(), 0x33FFFFFF, 1000f);
        builder.negativeButtonBackground = DrawableUtil.createSelector(dlgMaskColor, dlgBorderColor, 1000f);
        builder.neutralButtonBackground = DrawableUtil.createSelector(dlgMaskColor, dlgBorderColor, 1000f);
        builder.dimAmount = 0.5f;
        return builder;
    }
}
