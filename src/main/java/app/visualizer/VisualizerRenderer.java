/*
 * Contract for spectrum drawers: each takes a color, reports a capture size, is sized by
 * onSizeChanged, and paints frames through render.
 */
package app.visualizer;

import android.content.Context;
import android.graphics.Canvas;

/**
 * 频谱视图绘制器
 *
 */
public interface VisualizerRenderer {

    void setColor(int color);

    /**
     * 绘制
     */
    void render(Canvas canvas, float[] heightPercent);

    void onSizeChanged(Context context, int width, int height);

    int getCaptureSize();
}
