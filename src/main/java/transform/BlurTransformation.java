/*
 * Blurs a bitmap for Glide with a separable box blur. A pass over rows writes into a scratch
 * buffer, then a pass over columns writes back into the pixel array; each pass keeps a sliding
 * per-channel window sum. The radius is the only parameter, so it alone decides the disk cache
 * key, equality and hash.
 */
package transform;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Blurs a picture with a box blur of the given radius (0 leaves it as it is).
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "transform.BlurTransformation.";

    private final int radius;

    public BlurTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        if (radius <= 0) {
            return toTransform;
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int[] pixels = new int[width * height];
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] temp = new int[pixels.length];
        // For rows, a line is width pixels long with step 1, and the next row starts width further
        // on. For columns, a line is height long with step width, and the next column starts 1
        // further on, reading temp back into pixels.
        blur(pixels, temp, width, height, 1, width);
        blur(temp, pixels, height, width, width, 1);
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** One pass of a box blur along lines of the given length; step walks a line, lineStep goes to the next. */
    private void blur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // Seeds the window for position 0 with clamped indices -radius..radius, so edge pixels
            // repeat: radius 2 sums pixels 0, 0, 0, 1 and 2.
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                // Each channel is its window sum divided by window, so radius 1 averages 3 pixels.
                // The window then slides by adding the pixel at i+radius+1 and subtracting the one
                // at i-radius.
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int p1 = in[start + clamp(i + radius + 1, length) * step];
                int p0 = in[start + clamp(i - radius, length) * step];
                a += (p1 >>> 24) - (p0 >>> 24);
                r += ((p1 >> 16) & 0xFF) - ((p0 >> 16) & 0xFF);
                g += ((p1 >> 8) & 0xFF) - ((p0 >> 8) & 0xFF);
                b += (p1 & 0xFF) - (p0 & 0xFF);
            }
        }
    }

    private static int clamp(int index, int length) {
        return Math.max(0, Math.min(length - 1, index));
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return (ID + radius).hashCode();
    }
}
