package com.prisario.music.model.lrc;

/**
 * What the desktop lyric window asks of the one who shows it.
 */
public interface DeskLrcWindowListener {

    /** The user closed the window: desktop lyrics are turned off. */
    void onDismiss();

    /** Another line (or none, -1) of the playing song is current. */
    void onLineChanged(int lyric);

    /** Desktop lyrics were turned off: nothing is to be shown any more. */
    void onRequestStop();
}
