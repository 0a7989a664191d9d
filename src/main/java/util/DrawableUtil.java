package util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

import androidx.core.graphics.drawable.DrawableCompat;

/** Builds the shape, selector, ripple and progress drawables that themed views use. */
public final class DrawableUtil {

    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};

    private DrawableUtil() {
    }

    /** A filled rectangle with rounded corners. */
    public static GradientDrawable createRoundDrawable(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /** A rectangle selector: normalColor, with pressedColor laid over it while pressed. */
    public static Drawable createSelector(int normalColor, int pressedColor) {
        return createSelector(normalColor, pressedColor, 0f);
    }

    /** A rounded selector: normalColor, with pressedColor laid over it while pressed. */
    public static Drawable createSelector(int normalColor, int pressedColor, float radius) {
        Drawable pressed = new LayerDrawable(new Drawable[]{
                createRoundDrawable(radius, normalColor), createRoundDrawable(radius, pressedColor)});
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(STATE_PRESSED, pressed);
        drawable.addState(new int[0], createRoundDrawable(radius, normalColor));
        return drawable;
    }

    /** An oval selector: normalColor, with pressedColor laid over it while pressed. */
    public static Drawable createOvalSelector(int normalColor, int pressedColor) {
        Drawable pressed = new LayerDrawable(new Drawable[]{createOval(normalColor), createOval(pressedColor)});
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(STATE_PRESSED, pressed);
        drawable.addState(new int[0], createOval(normalColor));
        return drawable;
    }

    /** A rectangular ripple over a plain colour. */
    public static Drawable createRipple(int normalColor, int rippleColor) {
        Drawable content = normalColor == Color.TRANSPARENT ? null : new ColorDrawable(normalColor);
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), content, new ColorDrawable(Color.WHITE));
    }

    /** A ripple kept inside an oval, for icon buttons. */
    public static Drawable createCircleBackground(int normalColor, int rippleColor) {
        Drawable content = normalColor == Color.TRANSPARENT ? null : createOval(normalColor);
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), content, createOval(Color.WHITE));
    }

    /** A rounded rectangle with a stroke around a fill. */
    public static GradientDrawable createStrokeDrawable(float radius, int strokeWidth, int strokeColor, int fillColor) {
        GradientDrawable drawable = createRoundDrawable(radius, fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /** An oval of the given size with a stroke around a fill. */
    public static GradientDrawable createStrokeOval(int size, int strokeWidth, int strokeColor, int fillColor) {
        GradientDrawable drawable = createOval(fillColor);
        drawable.setSize(size, size);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /** A filled rectangle with a border. */
    public static GradientDrawable createBorderDrawable(int fillColor, int strokeColor, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /** A left-to-right gradient with rounded corners. */
    public static GradientDrawable createRoundedGradient(int startColor, int endColor, float radius) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{startColor, endColor});
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** A progress bar drawable: rounded track in backgroundColor, progress in progressColor. */
    public static Drawable createProgressDrawable(int backgroundColor, int progressColor, float radius) {
        return createLayerDrawable(createRoundDrawable(radius, backgroundColor), createRoundDrawable(radius, progressColor));
    }

    /** A progress bar drawable from a track and a progress drawable (the latter clipped to the level). */
    public static Drawable createLayerDrawable(Drawable background, Drawable progress) {
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{
                background, new ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL)});
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        return drawable;
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    private static GradientDrawable createOval(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
