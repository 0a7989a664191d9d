/*
 * Supplies a fixed dark theme through the picture-theme interface without using any picture. The
 * background, thumbnail and color drawables are each a new solid dark-gray ColorDrawable. Bitmap
 * loading does nothing and reports success. The popup and gradient backgrounds both load the night
 * popup resource through the app-wide context. Parceling is left entirely to the base class, and
 * equality and hashing rest only on the inherited key.
 */
package com.prisario.music.model.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.widget.ImageView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import androidx.appcompat.content.res.AppCompatResources;

import cover.CoverUri;

import util.AppContext;
import util.IntParser;

public class DarkTheme extends PictureColorTheme {

    /**
     * Rebuilds instances through the protected Parcel constructor, so the parcel carries exactly
     * what the base class wrote.
     */
    public static final Creator<DarkTheme> CREATOR = new Creator<DarkTheme>() {
        @Override
        public DarkTheme createFromParcel(Parcel in) {
            return new DarkTheme(in);
        }

        @Override
        public DarkTheme[] newArray(int size) {
            return new DarkTheme[size];
        }
    };

    public DarkTheme() {
    }

    protected DarkTheme(Parcel in) {
        super(in);
    }

    /**
     * Reports success at once because there is no bitmap to load.
     */
    @Override
    public boolean loadBitmaps(Context context) {
        return true;
    }

    @Override
    public Drawable getBitmapDrawable() {
        return new ColorDrawable(Color.rgb(34, 34, 34));
    }

    @Override
    public boolean isPictureTheme() {
        return false;
    }

    @Override
    public int getTranslucentColor() {
        return Color.argb(51, 255, 255, 255);
    }

    @Override
    public Drawable getThumbnailDrawable() {
        return new ColorDrawable(Color.rgb(34, 34, 34));
    }

    /**
     * Passes the solid background drawable to CoverUri instead of a cover image.
     */
    @Override
    public void loadImage(ImageView imageView) {
        CoverUri.loadDrawable(imageView, getBitmapDrawable());
    }

    @Override
    public boolean isDarkMode() {
        return true;
    }

    @Override
    public Drawable getPopupDrawable() {
        return AppCompatResources.getDrawable(AppContext.getInstance().getContext(), R.drawable.popup_bg_night);
    }

    /**
     * Compares only the inherited key, so any two DarkTheme instances with equal keys are equal;
     * subclass instances also pass the instanceof check.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof DarkTheme)) {
            return false;
        }

        DarkTheme theme = (DarkTheme) o;
        return IntParser.isEqual(key, theme.key);
    }

    /**
     * Returns the raw key, matching equals, which looks at the key alone.
     */
    @Override
    public int hashCode() {
        return key;
    }

    /**
     * Constant type code shared by every instance.
     */
    @Override
    public int getType() {
        return 99;
    }

    @Override
    public Drawable getGradientDrawable() {
        return AppCompatResources.getDrawable(AppContext.getInstance().getContext(), R.drawable.popup_bg_night);
    }

    @Override
    public boolean isColorDark() {
        return false;
    }

    @Override
    public boolean isLight() {
        return false;
    }

    @Override
    public boolean isCustomizable() {
        return false;
    }

    @Override
    public Drawable getColorDrawable() {
        return new ColorDrawable(Color.rgb(34, 34, 34));
    }

    @Override
    public int getColor() {
        return Color.rgb(34, 34, 34);
    }
}
