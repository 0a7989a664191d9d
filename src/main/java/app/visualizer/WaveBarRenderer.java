/*
 * Draws vertical bars rising from the bottom edge, each topped by a separate dot that falls ever
 * faster and is pushed back to the bar's height when it drops within 1.5 gaps of it or the bar
 * rises past it. onSizeChanged computes the layout and allocates heights and fallFrames, and
 * render returns early until those arrays match barCount.
 */
package app.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import util.DensityUtil;

/**
 * 柱状/方块式频谱
 *
 */
public class WaveBarRenderer implements VisualizerRenderer {

    private float barWidth, startX, barGap;
    private int bottom;
    private int barMaxHeight;
    private int barCount;
    private int[] heights;
    private int[] fallFrames;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int gravity = 1;

    public WaveBarRenderer() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLUE);
    }

    /**
     * The dot is drawn top pixels above bottom; the line runs upward from bottom for the length
     * passed as width.
     */
    private void drawBar(Canvas canvas, float centerX, int top, int width) {
        canvas.drawPoint(centerX, bottom - top, paint);
        canvas.drawLine(centerX, bottom, centerX, bottom - width, paint);
    }

    @Override
    public int getCaptureSize() {
        return captureSize;
    }

    private int captureSize = 128;

    @Override
    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void render(Canvas canvas, float[] heightPercent) {
        if (heightPercent == null || heightPercent.length == 0) return;
        if (heights == null || barCount != heights.length) return;

        int maxBarHalfWidth = (int) (barGap * 3 / 2);
        for (int i = 0; i < barCount; i++) {
            int fall = fallFrames[i];
            // The drop per frame is fall squared over two in integer math: frames 0 to 4 lower the
            // dot by 0, 0, 2, 4 and 8 pixels.
            int gravityHeight = gravity * fall * fall / 2;
            heights[i] -= gravityHeight;
            fallFrames[i]++;
            if (heights[i] <= heightPercent[i] * barMaxHeight + maxBarHalfWidth) {
                heights[i] = (int) (heightPercent[i] * barMaxHeight);
                fallFrames[i] = 0;
            }
            float centerX = startX + (barWidth + barGap) * i + barWidth / 2;
            // The dot stays at least three bar widths up and the bar at least two, so silent bars
            // still show.
            int height = Math.max((int) barWidth * 3, heights[i]);
            drawBar(canvas, centerX, height, Math.max((int) barWidth * 2, (int) (heightPercent[i] * barMaxHeight)));
        }
    }

    @Override
    public void onSizeChanged(Context context, int width, int height) {
        barWidth = DensityUtil.dp2px(context, 4);
        barGap = DensityUtil.dp2px(context, 4);
        // With 12 px bars and gaps in 1080 px, (1080 + 12) / 24 = 45 bars span 1068 px, starting
        // at x = 6.
        barCount = (int) ((width + barGap) / (barWidth + barGap));

        float allWidth = barWidth * barCount + (barCount - 1) * barGap;
        startX = (width - allWidth) / 2;
        barMaxHeight = (int) (height - barGap * 2);
        heights = new int[barCount];
        fallFrames = new int[barCount];

        bottom = height;
        paint.setStrokeWidth(barWidth);
    }
}
