/*
 * Draws a bitmap scaled and placed inside its bounds, with an optional solid tint painted over it.
 * onBoundsChange builds the matrix from the bitmap size, the bounds and the scale type, and draw
 * reuses that matrix, so the bitmap is placed correctly only after bounds have been set. setAlpha
 * and setColorFilter act through the Paint used for the bitmap.
 */
package app.theme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class CenteredBitmapDrawable extends Drawable {
    /**
     * A tint of 0 means no overlay is drawn; the one-argument constructor leaves it at 0.
     */
    private int tintColor;
    private Bitmap bitmap;
    private Matrix matrix;
    private ImageView.ScaleType scaleType;
    private Paint paint;

    public CenteredBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.matrix = new Matrix();
        this.scaleType = ImageView.ScaleType.CENTER_CROP;
        this.paint = new Paint(1);
    }

    public CenteredBitmapDrawable(Bitmap bitmap, int tintColor) {
        this(bitmap);
        this.tintColor = tintColor;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // Clipping to the bounds hides the parts of a cropped bitmap that the matrix pushes
        // outside, and keeps drawColor from filling the whole canvas; restore removes the clip
        // again.
        canvas.clipRect(getBounds());
        if (this.bitmap != null) {
            canvas.drawBitmap(this.bitmap, this.matrix, this.paint);
        }
        if (this.tintColor != 0) {
            canvas.drawColor(this.tintColor);
        }
        canvas.restore();
    }

    @Override
    public int getOpacity() {
        return -2;
    }

    @Override
    protected void onBoundsChange(Rect rect) {
        // Reset first so that a null bitmap or an unhandled scale type leaves an identity matrix
        // rather than the previous placement.
        this.matrix.reset();
        if (this.bitmap != null) {
            float scale;
            float dx;
            float dy;
            int bitmapWidth = this.bitmap.getWidth();
            int bitmapHeight = this.bitmap.getHeight();
            if (this.scaleType == ImageView.ScaleType.CENTER_CROP) {
                // Compares aspect ratios by cross-multiplying. For a 200x100 bitmap in 100x100
                // bounds, 20000 > 10000, so scale = 100/100 = 1 and dx = (100 - 200) * 0.5 = -50,
                // which shifts the bitmap left to show its centre; otherwise the width fills and
                // the excess height is split.
                if (bitmapWidth * rect.height() > bitmapHeight * rect.width()) {
                    scale = ((float) rect.height()) / ((float) bitmapHeight);
                    dx = (((float) rect.width()) - (((float) bitmapWidth) * scale)) * 0.5f;
                    dy = 0.0f;
                } else {
                    scale = ((float) rect.width()) / ((float) bitmapWidth);
                    dx = 0.0f;
                    dy = (((float) rect.height()) - (((float) bitmapHeight) * scale)) * 0.5f;
                }
                this.matrix.setScale(scale, scale);
                this.matrix.postTranslate((float) (rect.left + ((int) (dx + 0.5f))), (float) (rect.top + ((int) (dy + 0.5f))));
            } else if (this.scaleType == ImageView.ScaleType.CENTER) {
                this.matrix.setTranslate((float) ((int) (((((float) rect.width()) - ((float) bitmapWidth)) * 0.5f) + 0.5f)), (float) ((int) (((((float) rect.height()) - ((float) bitmapHeight)) * 0.5f) + 0.5f)));
            } else if (this.scaleType == ImageView.ScaleType.CENTER_INSIDE) {
                // Bitmaps that already fit keep scale 1; larger ones shrink by the smaller ratio
                // so both sides fit, then are centred.
                if (bitmapWidth <= rect.width() && bitmapHeight <= rect.height()) {
                    scale = 1.0f;
                } else {
                    scale = Math.min(((float) rect.width()) / ((float) bitmapWidth), ((float) rect.height()) / ((float) bitmapHeight));
                }
                dx = (float) ((int) (((((float) rect.width()) - (((float) bitmapWidth) * scale)) * 0.5f) + 0.5f));
                dy = (float) ((int) (((((float) rect.height()) - (((float) bitmapHeight) * scale)) * 0.5f) + 0.5f));
                this.matrix.setScale(scale, scale);
                this.matrix.postTranslate(dx, dy);
            }
        }
    }

    @Override
    public void setAlpha(int i) {
        this.paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
