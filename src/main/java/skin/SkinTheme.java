package skin;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The current theme's colours and flags that screens read.
 */
public interface SkinTheme {
    /** 2 preset picture, 3 local picture, 4 downloaded picture, 99 dark mode. */
    int getType();

    /** The accent colour. */
    int getKey();

    void setKey(int key);

    /** The accent colour the theme comes with. */
    int getMode();

    /** The main colour of the theme's picture. */
    int getColor();

    /** Background colour of title bars. */
    int getOffset();

    /** True when the theme draws dark content on a light background. */
    boolean isCustomizable();

    boolean isDarkMode();

    /** True when the theme's picture is bright. */
    boolean isLight();

    int getTextColor();

    int getTitleColor();

    int getSecondaryTextColor();

    int getItemTextDisableColor();

    int getPressedColor();

    int getDividerColor();

    int getTranslucentColor();

    Drawable getBitmapDrawable();

    Drawable getPopupDrawable();

    /** Style of the bottom sheet dialogs. */
    int getBottomDialogStyle();

    /** Decodes the theme's pictures; false when they could not be read. */
    boolean loadBitmaps(Context context);
}
