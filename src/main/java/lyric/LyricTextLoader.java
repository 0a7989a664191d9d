package lyric;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

import lrc.LrcSource;
import model.LrcLine;

/**
 * The text of a loaded lyric for editing: timed lines as "[mm:ss.xx]text" with the time tags in a
 * colour, a lyric without time tags as its text.
 */
public final class LyricTextLoader {

    private LyricTextLoader() {
    }

    public static CharSequence loadText(LrcSource source, int tagColor) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < source.getLineCount(); i++) {
            LrcLine line = source.getLine(i);
            if (line.getTime() >= 0) {
                int start = builder.length();
                builder.append(formatTimeTag(line.getTime()));
                builder.setSpan(new ForegroundColorSpan(tagColor), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder.append(line.getText());
            if (i < source.getLineCount() - 1 && builder.length() > 0 && builder.charAt(builder.length() - 1) != '\n') {
                builder.append('\n');
            }
        }
        return builder;
    }

    /** A time in milliseconds as an LRC tag, e.g. [01:05.20]. */
    static String formatTimeTag(long time) {
        return String.format(Locale.ROOT, "[%02d:%02d.%02d]", time / 60000, time / 1000 % 60, time % 1000 / 10);
    }
}
