package app.lyric;

import android.content.Context;

import lrc.LrcSource;

/**
 * A place that shows the playing song's lyric and is handed it once loaded.
 */
public interface LyricSessionListener {

    boolean shouldShow(Context context);

    void onTargetChanged(LyricTarget target);

    void onLrcLoaded(LyricTarget target, LrcSource lrcSource);

    boolean isCurrentTarget(LyricTarget target);
}
