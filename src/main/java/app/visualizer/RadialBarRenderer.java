/*
 * Draws sixteen concentric jagged circles, each rotated by a random angle every frame, with
 * opacity dropping by 12 per ring from 255 to 75. radii acts as a delay line: only radii[0] moves
 * by speed toward minRadius or maxRadius, and each frame shifts every value one slot outward, so
 * the outer rings trail the first. onSizeChanged sets the radii and path effects and has to run
 * before render.
 */
package app.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DiscretePathEffect;
import android.graphics.Paint;

import java.util.Arrays;
import java.util.Random;

/**
 * 随机旋转的抖动同心圆，半径在最小值与最大值之间往复变化
 */
public class RadialBarRenderer implements VisualizerRenderer {

    private final int count = 16;
    private final float[] radii = new float[count];
    private float minRadius, maxRadius;
    private float centerX;
    private float centerY;
    private final int alpha = 0xFF;
    private float speed = 4;
    private boolean expanding = false;
    private DiscretePathEffect[] pathEffects = new DiscretePathEffect[count];
    private Random random = new Random();

    public RadialBarRenderer() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.YELLOW);
    }

    private Paint paint;

    @Override
    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public int getCaptureSize() {
        return 32;
    }

    @Override
    public void render(Canvas canvas, float[] heightPercent) {
        if (heightPercent == null || heightPercent.length == 0) return;

        for (int i = 0; i < count; i++) {
            // Expanding uses effect i for ring i and shrinking reverses the order, so the
            // jaggedness swaps between inner and outer rings at each change of direction.
            paint.setPathEffect(expanding ? pathEffects[i] : pathEffects[count - 1 - i]);
            paint.setAlpha(alpha - i * 12);
            canvas.save();
            canvas.rotate(random.nextInt(360), centerX, centerY);
            canvas.drawCircle(centerX, centerY, radii[i], paint);
            canvas.restore();
        }
        // Direction flips only when the last ring equals a bound exactly; the clamps in Math.min
        // and Math.max and the plain copies along the array make that exact match happen.
        if (radii[count - 1] == maxRadius) {
            expanding = false;
        }
        if (!expanding && radii[count - 1] == minRadius) {
            expanding = true;
        }
        if (expanding) {
            radii[0] = Math.min(maxRadius, radii[0] + speed);
            for (int i = count - 1; i > 0; i--) {
                radii[i] = radii[i - 1];
            }
        } else {
            radii[0] = Math.max(minRadius, radii[0] - speed);
            for (int i = count - 1; i > 0; i--) {
                radii[i] = radii[i - 1];
            }
        }
    }

    @Override
    public void onSizeChanged(Context context, int width, int height) {
        if (width == 0 || height == 0) return;
        // A 400x300 view gives maxRadius 150 - 21 = 129 and minRadius 25.8; since every ring
        // starts at maxRadius, the first frame shrinks.
        maxRadius = Math.min(width, height) / 2 - 21;
        minRadius = maxRadius * 0.2f;
        centerX = width / 2;
        centerY = height / 2;
        Arrays.fill(radii, maxRadius);
        for (int i = 0; i < pathEffects.length; i++) {
            // Ring i gets segment length 1 + 0.5i and deviation i + 1, so higher indices are
            // rougher.
            pathEffects[i] = new DiscretePathEffect(1.0f + i * 0.5f, i + 1);
        }
    }
}
