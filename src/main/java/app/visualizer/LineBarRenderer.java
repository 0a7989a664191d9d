/*
 * Draws columns of short horizontal strokes mirrored above and below the vertical centre, each
 * column's stroke count taken from its value times the view height. onSizeChanged computes all the
 * geometry and has to run before render. The outermost three strokes of each half get the base
 * color and two darker shades; the rest get the darkest.
 */
package app.visualizer;

import app.color.AppActions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import util.DensityUtil;

/**
 * 双向柱状图
 *
 */
public class LineBarRenderer implements VisualizerRenderer {

    private float startX;
    private int[] colors = {0xff00b3e0, 0xff008eb2, 0xff0f476a, 0xff0a3047};
    private float lineLength, lineWidth, gap, topY, bottomY;
    private int height, width;
    private int lineCount;
    private int lineCountY;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private void drawBars(Canvas canvas, float x, int height) {
        // Strokes per half come from the integer half of the value: a value of 200 with 9 px
        // strokes and 6 px gaps gives 100 / 15 = 6, and at least one stroke is always drawn.
        int lineCount = Math.max(1, (int) ((height / 2 - gap + gap) / (lineWidth + gap)));
        for (int j = 0; j < lineCount; j++) {
            if (j == lineCount - 1) {
                paint.setColor(colors[0]);
            } else if (j == lineCount - 2) {
                paint.setColor(colors[1]);
            } else if (j == lineCount - 3) {
                paint.setColor(colors[2]);
            } else {
                paint.setColor(colors[3]);
            }

            // Upper strokes stack upward from topY, offset by half the stroke width so the first
            // stroke's lower edge meets topY; the lower half mirrors this from bottomY.
            float y = topY - (lineWidth + gap) * j - lineWidth / 2;
            canvas.drawLine(x, y, x + lineLength, y, paint);
        }

        for (int i = 0; i < lineCount; i++) {
            if (i == lineCount - 1) {
                paint.setColor(colors[0]);
            } else if (i == lineCount - 2) {
                paint.setColor(colors[1]);
            } else if (i == lineCount - 3) {
                paint.setColor(colors[2]);
            } else {
                paint.setColor(colors[3]);
            }
            float y = bottomY + (lineWidth + gap) * i + lineWidth / 2;
            canvas.drawLine(x, y, x + lineLength, y, paint);
        }
    }

    private int captureSize = 128;

    @Override
    public void setColor(int color) {
        // Index 0 is the given color; the others come from AppActions.darkenColor with 51, 102 and
        // 153.
        colors = new int[]{color, AppActions.darkenColor(color, 51), AppActions.darkenColor(color, 102), AppActions.darkenColor(color, 153)};
    }

    @Override
    public int getCaptureSize() {
        return captureSize;
    }

    @Override
    public void render(Canvas canvas, float[] heightPercent) {
        if (heightPercent == null || heightPercent.length == 0) return;
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        // One value is read per column, so the array needs at least lineCount entries.
        for (int i = 0; i < this.lineCount; i++) {
            float x = startX + (lineLength + gap) * i;
            int val = (int) (heightPercent[i] * height);
            drawBars(canvas, x, val);
        }
    }

    @Override
    public void onSizeChanged(Context context, int width, int height) {
        lineLength = DensityUtil.dp2px(context, 12);
        lineWidth = DensityUtil.dp2px(context, 3);
        gap = DensityUtil.dp2px(context, 2);
        // Columns of 12 dp strokes with 2 dp gaps: with 36 px strokes and 6 px gaps in 1080 px,
        // (1080 + 6) / 42 = 25 columns span 1044 px, starting at x = 18.
        lineCount = (int) ((width + gap) / (lineLength + gap));
        lineCountY = (int) ((height / 2 - gap + gap) / (lineWidth + gap));
        float allWidth = lineLength * lineCount + (lineCount - 1) * gap;
        startX = (width - allWidth) / 2;
        // The halves start gap pixels above and below the middle, leaving a band twice the gap
        // wide empty.
        topY = height / 2 - gap;
        bottomY = height / 2 + gap;
        this.height = height;
        this.width = width;
        paint.setStrokeWidth(lineWidth);
    }
}
