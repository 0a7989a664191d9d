/*
 * Supplies a skin's foreground colours and bottom sheet style from one switch, isCustomizable().
 * Text, secondary, disabled and pressed colours come from ThemeColors given that flag. Title and
 * divider colours and the dialog style are chosen here as pairs on the same flag, so a subclass
 * only reports its background facts.
 */
package app.skin;

import android.graphics.drawable.Drawable;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import skin.SkinTheme;
import skin.ThemeColors;

/**
 * Base of the themes: foreground colours follow {@link #isCustomizable()}.
 */
public abstract class BaseTheme implements SkinTheme {

    public abstract boolean isPictureTheme();

    public abstract boolean isColorDark();

    public abstract boolean isTranslucent();

    public abstract Drawable getGradientDrawable();

    public abstract Drawable getColorDrawable();

    /**
     * Base themes never report dark mode; a subclass must override this to do so.
     */
    @Override
    public boolean isDarkMode() {
        return false;
    }

    @Override
    public int getTextColor() {
        return ThemeColors.getTextColor(isCustomizable());
    }

    @Override
    public int getTitleColor() {
        return isCustomizable() ? 0xDE000000 : 0xFFFFFFFF;
    }

    @Override
    public int getSecondaryTextColor() {
        return ThemeColors.getExtraTextColor(isCustomizable());
    }

    @Override
    public int getItemTextDisableColor() {
        return ThemeColors.getDisabledColor(isCustomizable());
    }

    @Override
    public int getPressedColor() {
        return ThemeColors.getPressedColor(isCustomizable());
    }

    @Override
    public int getDividerColor() {
        return isCustomizable() ? 0x1A000000 : 0x1AFFFFFF;
    }

    /**
     * Uses the same flag as the colours above, so a sheet's style always matches the text colours
     * of the theme that opens it.
     */
    @Override
    public int getBottomDialogStyle() {
        return isCustomizable() ? R.style.MusicBottomSheetDialog_Light : R.style.MusicBottomSheetDialog;
    }
}
