package app.widget;

import android.graphics.Bitmap;

import java.security.MessageDigest;

import n2.d_2;

import t2.g0_2;

/**
 * 小部件图片变换
 */
public class WidgetBlurTransformation extends t2.g_2 {
    private final int mode;
    private final int radius;

    public WidgetBlurTransformation(int mode, int radius) {
        this.mode = mode;
        this.radius = radius;
    }

    @Override
    public void b(MessageDigest messageDigest) {
        messageDigest.update(("com.prisario.music.model.player.widget.WidgetTransformation." + this.mode + "." + this.radius).getBytes(k2.f_2.a));
    }

    @Override
    protected Bitmap c(d_2 pool, Bitmap bitmap, int width, int height) {
        if (this.mode == 3) {
            return g0_2.d(pool, bitmap, width, height);
        }
        Bitmap cropped = g0_2.b(pool, bitmap, width, height);
        if (this.mode != 2 || this.radius <= 0) {
            return cropped;
        }
        return g0_2.o(pool, cropped, this.radius);
    }
}
