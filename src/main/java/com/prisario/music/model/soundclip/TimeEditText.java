/*
 * Edit box for a time in minutes, seconds and hundredths, with static converters between
 * milliseconds and text. The box starts showing zero and commits when it loses focus or the done
 * key is pressed. A commit parses the text, treats text that fails to parse as the minimum, bounds
 * the result to minTime and maxTime, shows it formatted and tells the listener. Bounds default to
 * 0 and Integer.MAX_VALUE.
 */
package com.prisario.music.model.soundclip;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Locale;

/**
 * An edit box for a time in "mm:ss.SS"; the typed time is committed (bounded to min/max) when the box
 * loses focus or the keyboard's done key is pressed.
 */
public class TimeEditText extends AppCompatEditText implements TextView.OnEditorActionListener {
    private int minTime;
    /**
     * Setting the bounds does not touch the shown text; they apply at the next commit.
     */
    private int maxTime = Integer.MAX_VALUE;
    private OnInputTimeChangedListener listener;

    public interface OnInputTimeChangedListener {
        void onInputTimeChanged(TimeEditText editText, String s, int time);
    }

    public TimeEditText(Context context) {
        this(context, null);
    }

    public TimeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        // Asks the keyboard for time entry and the done action on a single line.
        setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setOnEditorActionListener(this);
        setText(formatTime(0));
    }

    /** Formats milliseconds as "mm:ss.SS". */
    public static String formatTime(int time) {
        // Truncates to hundredths and treats negatives as 0: 75430 ms is 7543 hundredths, giving
        // "01:15.43". Minutes do not wrap, so 100 minutes or more shows three or more digits.
        int centis = Math.max(0, time) / 10;
        return String.format(Locale.ROOT, "%02d:%02d.%02d", centis / 6000, centis / 100 % 60, centis % 100);
    }

    /** Parses "m:ss.SS", "ss.SS" or "ss" to milliseconds; -1 if the text is no time. */
    public static int parseTime(String text) {
        if (text == null || text.trim().isEmpty()) {
            return -1;
        }
        try {
            // "1:15.43" gives 60000 plus 15430, that is 75430; "90" gives 90000, since seconds are
            // not limited to 59. A third part is rejected.
            String[] parts = text.trim().split(":");
            if (parts.length > 2) {
                return -1;
            }
            int minutes = parts.length == 2 ? Integer.parseInt(parts[0]) : 0;
            double seconds = Double.parseDouble(parts[parts.length - 1]);
            // A negative result can come back from text like "-5"; commit treats it like text that
            // does not parse.
            return (int) Math.round(minutes * 60000 + seconds * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Takes the typed time: bounds it, shows it formatted and tells the listener. */
    public void commit() {
        String text = getText() == null ? "" : getText().toString();
        int time = parseTime(text);
        // Text that does not parse becomes minTime; with maxTime 60000, "2:00" gives 120000 and is
        // cut to 60000.
        time = Math.max(minTime, Math.min(maxTime, time < 0 ? minTime : time));
        setText(formatTime(time));
        if (listener != null) {
            // The listener gets the raw text, or an empty string when it did not parse, together
            // with the bounded time.
            listener.onInputTimeChanged(this, parseTime(text) < 0 ? "" : text, time);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused) {
            commit();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            commit();
            // Clearing focus also runs onFocusChanged, which commits the now-formatted text once
            // more.
            clearFocus();
        }
        // Returns false, so the done action is not marked as consumed.
        return false;
    }

    public void setOnInputTimeChangedListener(OnInputTimeChangedListener listener) {
        this.listener = listener;
    }

    public int getMinTime() {
        return minTime;
    }

    public void setMinTime(int minTime) {
        this.minTime = minTime;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }
}
