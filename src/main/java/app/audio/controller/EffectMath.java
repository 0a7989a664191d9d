/*
 * Converts slider progress in 0..1 to and from audio pitch and speed values, and formats those
 * values for display. Pitch goes through MathUtil.lerp over -12..12 semitones and then becomes the
 * ratio 2^(semitones/12). Speed uses a two-part scale that puts 1.0 at progress 0.5.
 * loadEffectParams reads the live pitch and speed from AudioController and runs them through the
 * reverse conversions, so the sliders can start from the player's current state.
 */
package app.audio.controller;

import math.MathUtil;

import util.BitUtil;

public abstract class EffectMath {
    public static String formatPitch(float progress) {
        // The semitone value is rounded to a whole number, so progress 0.5 gives "0".
        return String.valueOf(Math.round(MathUtil.lerp(-12.0f, 12.0f, progress)));
    }

    public static float ratioToProgress(float ratio) {
        // Reverses progressToRatio as log2(ratio)/2 + 0.5. Ratio 1 gives 0.5, ratio 2 gives 1.0
        // and ratio 0.5 gives 0.
        return (float) (Math.log(ratio) / Math.log(2.0)) / 2.0f + 0.5f;
    }

    /**
     * @音频速度进度-0-1 --> 音频速度-0.5-2
     */
    public static float progressToRatio(float progress) {
        return (float) Math.pow(2.0, MathUtil.lerp(-12.0f, 12.0f, progress) / 12.0f);
    }

    public static String formatSpeed(float progress) {
        return String.valueOf(progressToSpeed(progress));
    }

    /**
     * Each half of the progress range covers one speed band. Speed 1.5 maps to 0.5/2 + 0.5 = 0.75,
     * and 0.75 maps to 0.5/2 = 0.25.
     */
    public static float speedToProgress(float speed) {
        if (speed > 1) {
            return (MathUtil.inverseLerp(1f, 2f, speed) / 2 + 0.5f);
        } else {
            return MathUtil.inverseLerp(0.5f, 1f, speed) / 2;
        }
    }

    /**
     * @音频节奏-0-1 --> 音频节奏-0.5-2
     */
    public static float progressToSpeed(float progress) {
        // The lower half steps in hundredths (50..100 / 100), so progress 0.25 gives 75 / 100 =
        // 0.75. The upper half steps in tenths (10..20 / 10).
        if (progress < 0.5f) {
            return MathUtil.lerpInt(50, 100, progress * 2) / 100.0f;
        } else {
            return MathUtil.lerpInt(10, 20, (progress - 0.5f) * 2) / 10.0f;
        }
    }

    public static EffectParams loadEffectParams() {
        float pitch = EffectMath.ratioToProgress(AudioController.getInstance().getPitch());
        float speed = EffectMath.speedToProgress(AudioController.getInstance().getSpeed());
        return new EffectParams(pitch, speed);
    }

    public static final class EffectParams {
        private final float pitch;
        private final float speed;
        private final int flags;

        public EffectParams(float pitch, float speed) {
            // Default flags 3 sets both bit 1 (pitch) and bit 2 (speed), so both effects are
            // enabled.
            this(pitch, speed, 3);
        }

        public EffectParams(float pitch, float speed, int flags) {
            this.pitch = pitch;
            this.speed = speed;
            this.flags = flags;
        }

        public float getPitch() {
            return pitch;
        }

        public float getSpeed() {
            return speed;
        }

        public boolean isPitchEnabled() {
            return BitUtil.hasFlag(flags, 1);
        }

        public boolean isSpeedEnabled() {
            return BitUtil.hasFlag(flags, 2);
        }
    }
}
