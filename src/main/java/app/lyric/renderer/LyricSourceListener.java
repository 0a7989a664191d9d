/*
 * Callback that receives an LrcSource once its lyrics are loaded.
 */
package app.lyric.renderer;

import lrc.LrcSource;

public interface LyricSourceListener {

    void onLrcLoaded(LrcSource lrcSource);

}
