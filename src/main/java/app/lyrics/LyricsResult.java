/*
 * Holds a parse status code together with the parsed lines, or with null lines when there is
 * nothing to return.
 */
package app.lyrics;

import java.util.List;

public class LyricsResult {
    private final int code;
    private final List lines;

    /**
     * Used for failures (3 and 4 in LrcParser), so getLines returns null.
     */
    public LyricsResult(int i) {
        this.code = i;
        this.lines = null;
    }

    public int getCode() {
        return this.code;
    }

    public List getLines() {
        return this.lines;
    }

    /**
     * LrcParser passes code 0 or 5 with the merged lines.
     */
    public LyricsResult(int i, List list) {
        this.code = i;
        this.lines = list;
    }
}
