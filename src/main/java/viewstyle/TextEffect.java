/*
 * Turns strike-through or underline on or off by setting or clearing one flag of the text view's
 * paint.
 */
package viewstyle;

import android.graphics.Paint;
import android.widget.TextView;

/**
 * Turns the strike-through and underline of a text view on or off.
 */
public final class TextEffect {

    private TextEffect() {
    }

    public static void setStrikeThrough(TextView textView, boolean on) {
        setFlag(textView, Paint.STRIKE_THRU_TEXT_FLAG, on);
    }

    public static void setUnderline(TextView textView, boolean on) {
        setFlag(textView, Paint.UNDERLINE_TEXT_FLAG, on);
    }

    private static void setFlag(TextView textView, int flag, boolean on) {
        int flags = textView.getPaintFlags();
        // Clearing uses the flag's complement, so the other paint flags, such as anti-aliasing,
        // stay as they were.
        textView.setPaintFlags(on ? flags | flag : flags & ~flag);
    }
}
