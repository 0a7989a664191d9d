/*
 * Turns LRC lyric text into a sorted list of timed lines. parseReader reads line by line, skipping
 * metadata tags and taking the offset tag. Lines that start with time tags are split by parseLine
 * into one LrcLine per tag. Text lines without tags are appended to the last timed line, or
 * gathered as leading text if no timed line has been seen yet. At end of input the lines are
 * shifted by the offset, sorted by time, and lines that share a time are merged. The result code
 * is 0 when any time is positive, 5 when none is, 4 for empty input and 3 when reading fails.
 */
package app.lyrics;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import text.TextLayoutUtils;

import model.LrcLine;

import source.LyricSource;

import util.AppConfig;
import util.IntParser;
import util.IoUtils;

public class LrcParser implements LyricParser {

    /**
     * Searches from fromIndex up to, but not including, endIndex capped at the string length; a
     * negative endIndex gives -1 at once.
     */
    private int indexOfChar(char charToFind, String string, int fromIndex, int endIndex) {
        endIndex = Math.min(endIndex, string.length());
        for (int i = fromIndex; i < endIndex; i++) {
            if (charToFind == string.charAt(i)) {
                return i;
            }
        }
        return -1;
    }

    private boolean isTimeTagLine(String str) {
        // [mm:ss.xx]
        return str.length() >= 7 && str.charAt(0) == '[' && TextLayoutUtils.digitValue(str.charAt(1)) != -1;
    }

    private boolean hasMetadataTag(String str) {
        // Matches a tag anywhere in the line, so such a line is skipped whole even if it also
        // holds time tags.
        return str.contains("[ti:") || str.contains("[ar:") || str.contains("[al:") || str.contains("[by:");
    }

    private boolean isOffsetTag(String str) {
        return str.startsWith("[offset:");
    }

    /**
     * Clears and refills lines with one LrcLine per leading time tag, all sharing the text after
     * the last tag. For example, "[00:12.5][01:02.34]Hi" gives 12500 and 62340 ms, both with "Hi",
     * and the method returns true.
     */
    private boolean parseLine(List lines, String line) {
        lines.clear();
        int length = line.length();
        int charIndex = 0;
        try {
            while (charIndex < length && '[' == line.charAt(charIndex)) {
                // With no ']' the position is -1, so the colon search below also returns -1 and
                // the tag is skipped.
                int positionBracket = indexOfChar(']', line, charIndex, length);
                int positionFirstColon = indexOfChar(':', line, charIndex, positionBracket);
                int positionPoint = indexOfChar('.', line, charIndex, positionBracket);
                if (positionFirstColon != -1) {
                    long time;
                    if (positionPoint == -1) {
                        int minute = TextLayoutUtils.parseInt(line.substring(charIndex + 1, positionFirstColon));
                        int second = TextLayoutUtils.parseInt(line.substring(positionFirstColon + 1, positionBracket));
                        time = minute * 60000L + second * 1000L;
                        // A negative minute or second drops this tag and moves past its bracket
                        // without adding a line.
                        if (minute < 0 || second < 0) {
                            charIndex = Math.max(charIndex + 1, positionBracket + 1);
                            continue;
                        }
                    } else {
                        String minuteString = line.substring(charIndex + 1, positionFirstColon);
                        String secondString = line.substring(positionFirstColon + 1, positionPoint);
                        String mString = line.substring(positionPoint + 1, positionBracket);
                        int minute = TextLayoutUtils.parseInt(minuteString);
                        int second = TextLayoutUtils.parseInt(secondString);
                        int m = TextLayoutUtils.parseInt(mString);
                        time = minute * 60000L + second * 1000L;
                        if (minute >= 0 && second >= 0 && m >= 0) {
                            // The fraction scales by its digit count: one digit means tenths, two
                            // mean hundredths, three mean milliseconds, and longer fractions add
                            // nothing.
                            if (mString.length() == 1) {
                                time += m * 100L;
                            } else if (mString.length() == 2) {
                                time += m * 10L;
                            } else if (mString.length() == 3) {
                                time += m;
                            }
                        } else {
                            charIndex = Math.max(charIndex + 1, positionBracket + 1);
                            continue;
                        }
                    }
                    lines.add(new LrcLine(time));
                }
                // Math.max guarantees progress by at least one character when positionBracket is
                // -1.
                charIndex = Math.max(charIndex + 1, positionBracket + 1);
            }
        } catch (Exception e) {
            // A failure keeps the tags already added, and charIndex stays at the tag that failed.
            AppConfig.logError(getClass().getSimpleName(), e);
        }
        if (!lines.isEmpty()) {
            // For a line made only of tags, the text is empty.
            String text = charIndex < length ? line.substring(charIndex) : "";
            for (Object lrcLine : lines) {
                ((LrcLine) lrcLine).setText(text);
            }
            return true;
        }
        return false;
    }

    private int parseOffset(String line) {
        int index = indexOfChar(']', line, 8, line.length());
        // The offset is read from index 8, just past "[offset:", up to ']'; with no ']' it returns
        // -1, which parseReader treats as no offset.
        return index >= 0 ? TextLayoutUtils.parseInt(line.substring(8, index)) : -1;
    }

    @Override
    public LyricsResult parse(LyricSource source) {
        BufferedReader in = null;
        try {
            in = source.openReader();
            return parseReader(in);
        } catch (Exception e) {
            AppConfig.logError(getClass().getSimpleName(), e);
            return new LyricsResult(3);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }


    public LyricsResult parseReader(BufferedReader in) throws IOException {
        String line;
        List<LrcLine> listHaveTime = new ArrayList<>();
        List<LrcLine> lrcList = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        int offset = 0;
        while (true) {
            line = in.readLine();
            if (line != null) {
                if (!TextUtils.isEmpty(line)) {
                    // Over-long lines are cut to 512 characters and marked with " ...".
                    if (line.length() > 512) {
                        line = line.substring(0, 512) + " ...";
                    }
                    if (hasMetadataTag(line)) {
                        // Skip metadata
                    } else if (isOffsetTag(line)) {
                        // A later offset tag replaces an earlier one.
                        offset = parseOffset(line);
                    } else if (isTimeTagLine(line) && parseLine(lrcList, line)) {
                        listHaveTime.addAll(lrcList);
                    } else if (!listHaveTime.isEmpty()) {
                        LrcLine lastLine = listHaveTime.get(listHaveTime.size() - 1);
                        lastLine.setText(lastLine.getText() + "\n" + line);
                    } else {
                        text.append(line).append("\n");
                    }
                }
            } else {
                String data = text.toString();
                // Code 4 means no timed lines and no leading text.
                if (listHaveTime.isEmpty() && TextUtils.isEmpty(data)) {
                    return new LyricsResult(4);
                } else {
                    // The leading text gets time -1, so it sorts first, even when it is empty.
                    listHaveTime.add(new LrcLine(-1, data));
                    // The offset is subtracted from every time, including the -1 entry: offset 500
                    // turns 12500 into 12000.
                    if (offset != 0 && offset != -1) {
                        for (LrcLine lrcLine : listHaveTime) {
                            lrcLine.setTime(lrcLine.getTime() - offset);
                        }
                    }
                    // Sorting leaves lines with equal times next to each other, which the merge
                    // below relies on.
                    Collections.sort(listHaveTime, (o1, o2) -> (int) (o1.getTime() - o2.getTime()));
                    lrcList.clear();
                    LrcLine watingPushItem = null;
                    long max = 0;
                    Iterator<LrcLine> it = listHaveTime.iterator();
                    while (it.hasNext()) {
                        LrcLine lrcLine2 = it.next();
                        if (max < lrcLine2.getTime()) {
                            max = lrcLine2.getTime();
                        }
                        if (watingPushItem != null) {
                            // Lines with the same time are merged into the first one, joined by a
                            // newline.
                            if (watingPushItem.getTime() == lrcLine2.getTime()) {
                                watingPushItem.setText(watingPushItem.getText() + "\n" + lrcLine2.getText());
                            } else {
                                // Drops a lone blank first entry, such as the empty -1 line, once
                                // a second distinct time arrives.
                                if (lrcList.size() == 1 && IntParser.isBlank(lrcList.get(0).getText())) {
                                    lrcList.clear();
                                }
                                lrcList.add(lrcLine2);
                                watingPushItem = lrcLine2;
                            }
                        } else {
                            lrcList.add(lrcLine2);
                            watingPushItem = lrcLine2;
                        }
                    }
                    // max starts at 0, so code 5 is returned when no time is above zero, as with
                    // leading text only.
                    return new LyricsResult(max > 0 ? 0 : 5, lrcList);
                }
            }
        }
    }
}
