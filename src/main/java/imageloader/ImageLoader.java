/*
 * Builds one Glide bitmap request from an ImageOptions and blocks until it finishes, returning the
 * decoded bitmap; an RGB_565 config asks for RGB_565 decoding, any other config asks for
 * ARGB_8888.
 */
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestListener;

import java.util.concurrent.ExecutionException;

/**
 * Loads bitmaps synchronously through Glide (call it off the main thread).
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static Bitmap loadBitmap(Context context, ImageOptions options, RequestListener<Bitmap> listener,
                                    boolean skipMemoryCache) throws ExecutionException, InterruptedException {
        String model = "assets".equals(options.scheme) ? "file:///android_asset/" + options.path : options.path;
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(model)
                .format(options.config == Bitmap.Config.RGB_565 ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888)
                .skipMemoryCache(skipMemoryCache)
                .listener(listener);
        // The size is forced only when both sides are positive; a 0 in either keeps Glide's own
        // sizing.
        if (options.width > 0 && options.height > 0) {
            request = request.override(options.width, options.height);
        }
        if (options.transformation != null) {
            request = request.transform(options.transformation);
        }
        // get() waits on the calling thread and rethrows a failed load as ExecutionException.
        return request.submit().get();
    }
}
