/*
 * Turns an equalizer slider's position into a signed label from -15 to +15, with the sign placed
 * for the layout direction, and asks the platform whether a given audio effect type exists on the
 * device.
 */
package app.player.control;

import android.media.audiofx.AudioEffect;

import com.prisario.music.view.SeekBar;

import java.util.UUID;

import math.MathUtil;
import util.DimenUtil;

/**
 * 音效标签格式化
 */
public abstract class EffectLabels {

    /**
     * 格式化 SeekBar 标签
     */
    public static String formatBarLevel(SeekBar bar) {
        if (bar == null) return "0";
        // The slider's position becomes a fraction of its maximum, and MathUtil.lerpInt maps that
        // fraction onto the range -15 to 15. Multiplying by 1.0f forces float division; integer
        // division would give only 0 or 1.
        int value = MathUtil.lerpInt(-15, 15, bar.getProgress() / (bar.getMax() * 1.0f));
        if (value != 0) {
            int absValue = Math.abs(value);
            if (DimenUtil.isRtl(bar.getContext())) {
                // Right-to-left layouts put the sign after the number, so 7 shows as "7+" instead
                // of "+7".
                return absValue + (value > 0 ? "+" : "-");
            }
            return (value > 0 ? "+" : "-") + absValue;
        }
        return String.valueOf(0);
    }

    /**
     * 检查特定音效类型是否可用
     */
    public static boolean isEffectTypeSupported(UUID type) {
        if (type == null) return false;
        // If the platform query throws, the trace is printed and the type counts as unsupported.
        try {
            AudioEffect.Descriptor[] descriptors = AudioEffect.queryEffects();
            if (descriptors != null) {
                for (AudioEffect.Descriptor d : descriptors) {
                    if (d != null && type.equals(d.type)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
