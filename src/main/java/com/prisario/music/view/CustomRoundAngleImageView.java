/*
 * An image view with rounded corners, made by erasing pixels rather than clipping. After the view
 * draws into an offscreen layer, a path covering everything outside a rounded rectangle is painted
 * with DST_OUT, which removes those pixels, and the layer is merged back. The radius comes from a
 * styled attribute or a density-scaled default. The path is rebuilt in onSizeChanged, so it stays
 * empty until the view has a size.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.attrs.StyleableAttrs;

public class CustomRoundAngleImageView extends AppCompatImageView {
    private Paint paint;
    private Path clipPath;
    /**
     * Default radius, treated as dp when there are no attributes but passed unscaled as the pixel
     * fallback when there are.
     */
    private int radiusX = 10;
    private int radiusY = 10;

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.ROUND_ANGLE_IMAGE_VIEW);
            // Index 0 of the attribute array sets both radii alike.
            radiusX = radiusY = a.getDimensionPixelSize(0, radiusX);
            a.recycle();
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            // At density 3.0 the default 10 becomes 30 px; the float product is truncated back to
            // int.
            radiusX *= density;
            radiusY *= density;
        }

        paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setAntiAlias(true);
        // DST_OUT clears the destination wherever the paint is opaque, so the white color only
        // supplies full alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        clipPath = new Path();
        // Inverse winding fills everything outside the rounded rect, so both the corners and the
        // padding area are erased.
        clipPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    public void draw(Canvas canvas) {
        // The offscreen layer confines the erase to this view's pixels; drawn straight onto the
        // canvas, DST_OUT would also cut into whatever lies beneath.
        int count = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.drawPath(clipPath, paint);
        canvas.restoreToCount(count);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rounded rect sits inside the padding: a 200x200 view with 10 px padding gives 10,10
        // to 190,190.
        RectF rect = new RectF(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        clipPath.reset();
        clipPath.addRoundRect(rect, radiusX, radiusY, Path.Direction.CCW);
    }
}
