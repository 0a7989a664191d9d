package model;

/**
 * One timed line of a lyric: its start time in milliseconds (-1 for untimed text) and its text.
 */
public class LrcLine {

    private long time;
    private String text;
    private int index;

    public LrcLine(long time) {
        this(time, "");
    }

    public LrcLine(long time, String text) {
        this.time = time;
        this.text = text;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The position of the line in its lyric. */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
