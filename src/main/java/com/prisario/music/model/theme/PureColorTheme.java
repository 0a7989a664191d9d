/*
 * A ColorTheme whose only state is a PictureColorTheme: the accent color comes from its getKey,
 * images load through it, and it is the only value parcelled and compared in equals. Every other
 * color is a constant chosen by isDark, which always returns true, so the dark-branch values are
 * the ones returned. Panel and background are a new white ColorDrawable on each call.
 */
package com.prisario.music.model.theme;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.widget.ImageView;

public class PureColorTheme implements ColorTheme {
    /**
     * Parcelable requires this static creator; it rebuilds instances through the Parcel
     * constructor.
     */
    public static final Creator<PureColorTheme> CREATOR = new Creator<PureColorTheme>() {
        @Override
        public PureColorTheme createFromParcel(Parcel in) {
            return new PureColorTheme(in);
        }

        @Override
        public PureColorTheme[] newArray(int size) {
            return new PureColorTheme[size];
        }
    };

    private PictureColorTheme pictureTheme;

    protected PureColorTheme(Parcel in) {
        // Must read exactly what writeToParcel writes, which is only the picture theme.
        pictureTheme = in.readParcelable(PictureColorTheme.class.getClassLoader());
    }

    public PureColorTheme(PictureColorTheme pictureTheme) {
        this.pictureTheme = pictureTheme;
    }

    @Override
    public int getOverlayColor() {
        // ARGB: alpha 0x33 is about 20 percent black over content.
        return isDark() ? 0x33000000 : 0x33ffffff;
    }

    @Override
    public int getAccentColor() {
        // The picture theme's key int is used directly as the accent color.
        return pictureTheme.getKey();
    }

    @Override
    public int getTitleColor() {
        return isDark() ? 0xDE000000 : 0xFFFFFFFF;
    }

    @Override
    public int getSubtextColor() {
        return isDark() ? 0x33000000 : 0x33ffffff;
    }

    @Override
    public boolean isDark() {
        return true;
    }

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int getTextColor() {
        return isDark() ? 0xDE000000 : 0xFFFFFFFF;
    }

    @Override
    public int getIconColor() {
        return isDark() ? 0xDE000000 : 0xFFFFFFFF;
    }

    @Override
    public int getSecondaryTextColor() {
        return isDark() ? 0x33000000 : 0xfffafafa;
    }

    @Override
    public Drawable getPanelDrawable() {
        return new ColorDrawable(0xffffffff);
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return new ColorDrawable(0xffffffff);
    }

    @Override
    public void applyToImage(ImageView imageView) {
        // Image loading is delegated wholly to the picture theme.
        pictureTheme.loadImage(imageView);
    }

    @Override
    public PictureColorTheme getPictureTheme() {
        return pictureTheme;
    }

    @Override
    public int getDividerColor() {
        // Alpha 0x0D gives a faint divider, about 5 percent.
        return isDark() ? 0x0D000000 : 0x0DFFFFFF;
    }

    @Override
    public int getShadowColor() {
        return isDark() ? 0x61000000 : 0x8AFFFFFF;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(pictureTheme, flags);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Matches any ColorTheme, not only this class, by picture theme; pictureTheme must be
        // non-null here.
        if (obj instanceof ColorTheme) {
            ColorTheme theme = (ColorTheme) obj;
            return getPictureTheme().equals(theme.getPictureTheme());
        }
        return false;
    }
}
