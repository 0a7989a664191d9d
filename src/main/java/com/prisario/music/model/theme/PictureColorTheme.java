/*
 * A theme drawn from a picture whose path marks it as a bundled skin, a network image or a local
 * file. loadBitmaps decodes a full bitmap and a small thumbnail through ThemeBitmaps, then sets
 * the theme color from the thumbnail's dominant color unless a nonzero custom color is set. That
 * color drives getColor, the gradient and the light checks. Bitmaps are not parceled, and
 * copyTheme shares them only on request, so drawables wrap a null bitmap until loadBitmaps or
 * setBitmap runs. Equality follows the path, comparing only file names for network images.
 */
package com.prisario.music.model.theme;

import app.color.ColorUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;



import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.skin.BaseTheme;

import cover.CoverUri;

import androidx.appcompat.content.res.AppCompatResources;

import app.theme.CenteredBitmapDrawable;
import app.theme.ThemeBitmaps;
import app.theme.ThemeManager;

import util.AppContext;
import util.DensityUtil;
import util.IntParser;
import app.storage.PathUtils;

public class PictureColorTheme extends BaseTheme implements Parcelable {

    /**
     * The values getType returns from the path prefix.
     */
    public static int TYPE_SKIN = 2;
    public static int TYPE_LOCAL = 3;
    public static int TYPE_NET = 4;

    public static final Creator<PictureColorTheme> CREATOR = new Creator<PictureColorTheme>() {
        @Override
        public PictureColorTheme createFromParcel(Parcel in) {
            return new PictureColorTheme(in);
        }

        @Override
        public PictureColorTheme[] newArray(int size) {
            return new PictureColorTheme[size];
        }
    };

    private String uri;
    private String path;
    private Bitmap bitmap;
    private Bitmap thumbnail;
    protected int key;
    protected int mode;
    /**
     * Black at alpha 0x30, passed with the bitmap into each CenteredBitmapDrawable.
     */
    private int maskColor = 0x30000000;
    /**
     * Passed to createThemeBitmap for the full bitmap; the thumbnail always uses 40.
     */
    private int sampleSize = 0;
    private int color = Color.WHITE;
    /**
     * A nonzero value replaces the dominant color when loadBitmaps runs; 0 means none is set.
     */
    private int customColor;

    protected PictureColorTheme(Parcel in) {
        // Reads the fields in the exact order writeToParcel writes them; bitmaps are not included,
        // so a restored theme needs loadBitmaps again.
        path = in.readString();
        uri = in.readString();
        key = in.readInt();
        mode = in.readInt();
        maskColor = in.readInt();
        sampleSize = in.readInt();
        color = in.readInt();
        customColor = in.readInt();
    }

    public PictureColorTheme() {
    }

    @Override
    public int getOffset() {
        return 0;
    }

    @Override
    public boolean loadBitmaps(Context context) {
        // Each bitmap is built only while null, so repeated calls reuse it, and the color is
        // derived only when the thumbnail is built.
        if (bitmap == null) {
            bitmap = ThemeBitmaps.createThemeBitmap(context, this, sampleSize);
        }
        if (thumbnail == null) {
            thumbnail = ThemeBitmaps.createThemeBitmap(context, this, 40);
            if (customColor != 0) {
                color = customColor;
            } else {
                color = ColorUtils.getDominantColor(thumbnail, Color.WHITE);
            }
        }
        // True only when both bitmaps exist.
        return bitmap != null && thumbnail != null;
    }

    @Override
    public Drawable getBitmapDrawable() {
        return new CenteredBitmapDrawable(bitmap, getMaskColor());
    }

    @Override
    public boolean isPictureTheme() {
        return true;
    }

    @Override
    public int getTranslucentColor() {
        return Color.argb(51, 255, 255, 255);
    }

    /**
     * Copies every field; the bitmaps are shared by reference only when asked, otherwise they stay
     * null in the copy.
     */
    public PictureColorTheme copyTheme(boolean referenceBitmaps) {
        PictureColorTheme newTheme = new PictureColorTheme();
        newTheme.uri = this.uri;
        newTheme.path = this.path;
        newTheme.key = this.key;
        newTheme.mode = this.mode;
        newTheme.sampleSize = this.sampleSize;
        newTheme.maskColor = this.maskColor;
        newTheme.color = this.color;
        newTheme.customColor = this.customColor;
        if (referenceBitmaps) {
            newTheme.bitmap = this.bitmap;
            newTheme.thumbnail = this.thumbnail;
        }
        return newTheme;
    }

    public Drawable getThumbnailDrawable() {
        return new CenteredBitmapDrawable(thumbnail, getMaskColor());
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public int getMaskColor() {
        return maskColor;
    }

    public int getCustomColor() {
        return customColor;
    }

    public String getPath() {
        return path;
    }

    public String getUri() {
        return uri;
    }

    public Object getSource() {
        // A preset resource id wins. Otherwise skin paths get an asset prefix, so skin/a.jpg
        // becomes /android_asset/skin/a.jpg, and other paths pass through unchanged.
        int resourceId = ThemeManager.getPresetResId(path);
        if (resourceId != 0) return resourceId;
        return getType() == TYPE_SKIN ? ("/android_asset/" + path) : path;
    }

    public void loadImage(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Object uri = getSource();
        // Dispatches on the source's runtime type, with the default picture resource passed along
        // for string sources.
        if (uri instanceof Drawable) {
            CoverUri.loadDrawable(imageView, (Drawable) uri);
        } else if (uri instanceof Integer) {
            CoverUri.loadResource(imageView, (Integer) uri);
        } else {
            CoverUri.loadImage(imageView, uri.toString(), R.drawable.default_pic_v);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSampleSize(int size) {
        this.sampleSize = size;
    }

    public void setThumbnail(Bitmap thumbnailBitmap) {
        this.thumbnail = thumbnailBitmap;
    }

    @Override
    public void setKey(int key) {
        this.key = key;
    }

    public void setMaskColor(int color) {
        this.maskColor = color;
    }

    public void setCustomColor(int color) {
        this.customColor = color;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public Drawable getPopupDrawable() {
        return AppCompatResources.getDrawable(AppContext.getInstance().getContext(), R.drawable.popup_bg);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setUri(String uri) {
        if (uri.startsWith("skin")) {
            this.uri = "file:///android_asset/" + uri;
        } else {
            this.uri = uri;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The classes must match exactly, so a DarkTheme never equals a PictureColorTheme.
        if (obj == null || getClass() != obj.getClass()) return false;
        PictureColorTheme theme = (PictureColorTheme) obj;
        // Two network themes match when their paths end in the same file name even if the hosts
        // differ; all other pairs compare full paths.
        if (getType() == TYPE_NET && theme.getType() == getType()) {
            return IntParser.isEqual(PathUtils.getFileName(path), PathUtils.getFileName(theme.path));
        }
        return IntParser.isEqual(path, theme.path);
    }

    @Override
    public int getType() {
        // A path starting with skin is a bundled skin and one starting with http is a network
        // image; anything else counts as local.
        if (path.startsWith("skin")) {
            return TYPE_SKIN;
        } else if (path.startsWith("http")) {
            return TYPE_NET;
        } else {
            return TYPE_LOCAL;
        }
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public Drawable getGradientDrawable() {
        // Both gradient stops use the same color, so the result is a solid fill with 8dp rounded
        // corners.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{color, color});
        gradientDrawable.setCornerRadius(DensityUtil.dp2px(AppContext.getInstance().getContext(), 8.0f));
        return gradientDrawable;
    }

    @Override
    public boolean isColorDark() {
        return ColorUtils.isLight(color);
    }

    @Override
    public boolean isTranslucent() {
        return false;
    }

    @Override
    public boolean isLight() {
        return ColorUtils.isLight(color);
    }

    @Override
    public boolean isCustomizable() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor, or the fields are read back shifted.
        dest.writeString(path);
        dest.writeString(uri);
        dest.writeInt(key);
        dest.writeInt(mode);
        dest.writeInt(maskColor);
        dest.writeInt(sampleSize);
        dest.writeInt(color);
        dest.writeInt(customColor);
    }

    @Override
    public int getKey() {
        return key;
    }

    @Override
    public Drawable getColorDrawable() {
        // Built from getColor, so light colors appear darkened here too.
        return new ColorDrawable(getColor());
    }

    @Override
    public int getColor() {
        // Darken bright colors with a translucent black overlay
        if (ColorUtils.isLight(color)) {
            // Composites black at alpha 0x1A over the color.
            return androidx.core.graphics.ColorUtils.compositeColors(0x1A000000, color);
        }
        return color;
    }

}
