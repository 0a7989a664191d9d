/*
 * Colors, drawables, a dark flag and the underlying picture theme that a theme supplies to the UI;
 * it extends Parcelable so any theme can be written to and read from a Parcel.
 */
package com.prisario.music.model.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.widget.ImageView;

public interface ColorTheme extends Parcelable {
    int getAccentColor();

    int getTitleColor();

    int getSubtextColor();

    boolean isDark();

    boolean isAvailable(Context context);

    int getType();

    int getTextColor();

    int getIconColor();

    int getSecondaryTextColor();

    Drawable getPanelDrawable();

    Drawable getBackgroundDrawable();

    void applyToImage(ImageView imageView);

    PictureColorTheme getPictureTheme();

    int getDividerColor();

    int getShadowColor();

    int getOverlayColor();
}
