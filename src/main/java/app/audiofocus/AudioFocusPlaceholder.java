/*
 * Declares an empty abstract class; it holds no state or behaviour.
 */
package app.audiofocus;

public abstract class AudioFocusPlaceholder {
}
