package graphics;

import android.graphics.drawable.Drawable;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

/**
 * Wraps a drawable and gives it another intrinsic size (its width at the target size, the height in
 * proportion); a target size of 0 keeps the drawable's own size.
 */
public class WrapperDrawable extends DrawableWrapper {

    private int targetSize;

    public WrapperDrawable(Drawable drawable) {
        super(drawable);
    }

    public void setTargetSize(int targetSize) {
        this.targetSize = targetSize;
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return targetSize > 0 ? targetSize : super.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        int width = super.getIntrinsicWidth();
        int height = super.getIntrinsicHeight();
        if (targetSize <= 0 || width <= 0) {
            return height;
        }
        return Math.round((float) targetSize * height / width);
    }
}
