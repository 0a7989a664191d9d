/*
 * Draws the image scaled so it covers the whole view, centred horizontally and lined up with the
 * bottom edge. If that custom drawing throws, it falls back to the stock image drawing.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 背景图
 */
public class SkinImageView extends AppCompatImageView {

    public SkinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scales by the larger of the two view-to-image ratios so both sides are covered; e.g. a
     * 200x100 view with a 50x50 image gives scale_x 4 and scale_y 2, so scale is 4 and the drawn
     * size is 200x200.
     */
    private void drawCenterCrop(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) return;
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // A missing or recycled bitmap is skipped, so nothing is drawn for this frame.
            if (bitmap == null || bitmap.isRecycled()) return;
        }
        int dWidth = drawable.getIntrinsicWidth(); //取drawable的长宽
        int dHeight = drawable.getIntrinsicHeight();
        float scale;
        float scale_x = this.getWidth() * 1.0f / dWidth;//计算缩放比例
        float scale_y = this.getHeight() * 1.0f / dHeight;
        scale = Math.max(scale_x, scale_y);
        int x = (this.getWidth() - (int) (scale * dWidth)) / 2;
        // The whole vertical overflow goes above the top, not half of it, so only the top of the
        // image is cropped; in the example y is 100 - 200 = -100, giving bounds (0, -100, 200,
        // 100).
        int y = (this.getHeight() - (int) (scale * dHeight));
        drawable.setBounds(x, y, this.getWidth() - x, this.getHeight()); //将图片绘制到指定范围
        drawable.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any exception from the custom drawing falls back to the default ImageView drawing for
        // this frame.
        try {
            drawCenterCrop(canvas);
        } catch (Exception e) {
            super.onDraw(canvas);
        }
    }
}
