package cover;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import network.ServerSettings;
import com.prisario.music.entity.Music;

import java.io.File;

import app.color.StoragePaths;

/**
 * Glide models of album art, and the plain picture loads of the theme screens.
 */
public final class CoverUri {

    private static final String ALBUM_ART_URI = "content://media/external/audio/albumart/";

    private CoverUri() {
    }

    /** The picture of a music: the artwork file the user chose, else the media store's album art. */
    public static String fromMusic(Music music) {
        String coverPath = music.getCoverPath();
        if (coverPath != null && !coverPath.isEmpty()) {
            return coverPath;
        }
        return ALBUM_ART_URI + music.getAlbumId();
    }

    /** True where Glide must not load: no context, or an activity that is finishing or destroyed. */
    public static boolean isInvalid(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return context == null;
    }

    /** True when the image view shows a loaded picture rather than a default one. */
    public static boolean hasCover(ImageView imageView) {
        return imageView.getDrawable() instanceof BitmapDrawable;
    }

    /** A new file for a cropped picture, kept with the app's other images. */
    public static File getCropFile() {
        File dir = new File(StoragePaths.imagesDir);
        dir.mkdirs();
        return new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
    }

    public static void loadDrawable(ImageView imageView, Drawable drawable) {
        if (!isInvalid(imageView.getContext())) {
            Glide.with(imageView).load(drawable).into(imageView);
        }
    }

    public static void loadResource(ImageView imageView, int resId) {
        if (!isInvalid(imageView.getContext())) {
            Glide.with(imageView).load(resId).into(imageView);
        }
    }

    /** Loads a picture (path, uri or file) with a placeholder shown while loading and on failure. */
    public static void loadImage(ImageView imageView, Object model, int placeholder) {
        if (model instanceof String && ((String) model).startsWith("http")) {
            // a picture on the maker's server: reached through the base-url setting
            model = ServerSettings.resolve((String) model);
        }
        if (!isInvalid(imageView.getContext())) {
            Glide.with(imageView).load(model).placeholder(placeholder).error(placeholder).into(imageView);
        }
    }
}
