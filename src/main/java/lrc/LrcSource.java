package lrc;

import java.util.ArrayList;
import java.util.List;

import app.lyrics.LyricsResult;
import model.LrcLine;

/**
 * A parsed lyric: its lines in time order and the parse result type (0 timed lines, 3 read error,
 * 4 empty, 5 text without time tags).
 */
public class LrcSource {

    public static final int TYPE_PLAIN_TEXT = 5;

    private final int type;
    private final List<LrcLine> lines = new ArrayList<>();
    private int currentIndex = -1;

    public LrcSource(LyricsResult result) {
        this.type = result.getCode();
        if (result.getLines() != null) {
            for (Object line : result.getLines()) {
                LrcLine lrcLine = (LrcLine) line;
                lrcLine.setIndex(lines.size());
                lines.add(lrcLine);
            }
        }
    }

    public int getType() {
        return type;
    }

    public int getLineCount() {
        return lines.size();
    }

    public LrcLine getLine(int index) {
        return lines.get(index);
    }

    /** The index of the line shown at the given time: the last one starting at or before it, or -1. */
    public int findLineIndex(long time) {
        int low = 0;
        int high = lines.size() - 1;
        int found = -1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (lines.get(mid).getTime() <= time) {
                found = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return found;
    }

    /** The line shown at the given time; before the first line, the first line when firstIfBefore is set, else null. */
    public LrcLine findLine(long time, boolean firstIfBefore) {
        int index = findLineIndex(time);
        if (index == -1) {
            return firstIfBefore && !lines.isEmpty() ? lines.get(0) : null;
        }
        return lines.get(index);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }
}
