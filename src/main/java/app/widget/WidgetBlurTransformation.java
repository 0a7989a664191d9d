/*
 * Transforms widget bitmaps for Glide by mode: mode 3 scales the image to fit inside the target
 * size, and any other mode center-crops it to fill. Mode 2 with a positive radius also rounds the
 * corners of the cropped bitmap.
 */
package app.widget;

import android.graphics.Bitmap;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * 小部件图片变换
 */
public class WidgetBlurTransformation extends BitmapTransformation {
    private final int mode;
    private final int radius;

    public WidgetBlurTransformation(int mode, int radius) {
        this.mode = mode;
        this.radius = radius;
    }

    /**
     * Mode and radius are part of the disk cache key, so results made with different settings are
     * cached separately.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(("com.prisario.music.model.player.widget.WidgetTransformation." + this.mode + "." + this.radius).getBytes(Key.CHARSET));
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int width, int height) {
        if (this.mode == 3) {
            return TransformationUtils.fitCenter(pool, bitmap, width, height);
        }
        Bitmap cropped = TransformationUtils.centerCrop(pool, bitmap, width, height);
        if (this.mode != 2 || this.radius <= 0) {
            return cropped;
        }
        return TransformationUtils.roundedCorners(pool, cropped, this.radius);
    }
}
