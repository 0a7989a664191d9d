/*
 * Builds a blurred, screen-sized background bitmap for a picture theme through ImageLoader and
 * returns null if any step throws. A positive sampleSize shrinks the target size and also sets the
 * blur strength. Skin themes load from assets and others from files; network themes first resolve
 * their path through ThemeUpdateHelper.
 */
package app.theme;

import android.content.Context;
import android.graphics.Bitmap;

import com.prisario.music.model.theme.PictureColorTheme;

import app.update.ThemeUpdateHelper;

import imageloader.ImageLoader;
import imageloader.ImageOptions;

import transform.BlurTransformation;

import util.ScreenUtil;

public abstract class ThemeBitmaps {

    public static Bitmap createThemeBitmap(Context context, PictureColorTheme theme, int sampleSize) {
        try {
            int width = ScreenUtil.getScreenWidth(context);
            int height = ScreenUtil.getScreenHeight(context);
            if (sampleSize > 0) {
                float screenWidth = width;
                // Width drops by sampleSize/50 of the screen width, with a floor of 80, then
                // rounds down to a multiple of 40, and height keeps the screen ratio. For example,
                // 1080x1920 with 10 gives 1080 - 216 = 864, floored to 840, and a height of
                // 840/1080*1920 = 1493.
                width = (int) Math.max(80.0F, screenWidth - width * sampleSize / 50.0F) / 40 * 40;
                height = (int) (width / screenWidth * height);
            }
            ImageOptions options = new ImageOptions();
            options.config = Bitmap.Config.ARGB_8888;
            options.width = width;
            options.height = height;
            options.scheme = theme.getType() == PictureColorTheme.TYPE_SKIN ? "assets" : "file";
            if (theme.getType() == PictureColorTheme.TYPE_NET) {
                options.path = ThemeUpdateHelper.resolveUrl(theme.getPath());
            } else {
                options.path = theme.getPath();
            }
            options.transformation = new BlurTransformation(sampleSize);
            return ImageLoader.loadBitmap(context, options, null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
