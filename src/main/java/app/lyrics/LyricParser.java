/*
 * One-method contract that turns a LyricSource into a LyricsResult.
 */
package app.lyrics;

import source.LyricSource;

public interface LyricParser {

    LyricsResult parse(LyricSource source);
}
