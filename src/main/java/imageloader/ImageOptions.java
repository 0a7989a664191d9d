package imageloader;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

/**
 * What {@link ImageLoader#loadBitmap} loads: a path in a scheme ("file" or "assets"), the size and
 * bitmap config, and a transformation.
 */
public class ImageOptions {

    public String scheme = "file";
    public String path;
    public int width;
    public int height;
    public Bitmap.Config config = Bitmap.Config.ARGB_8888;
    public Transformation<Bitmap> transformation;
}
