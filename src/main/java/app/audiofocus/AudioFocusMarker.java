/*
 * Declares an empty abstract class with no fields or methods.
 */
package app.audiofocus;

public abstract class AudioFocusMarker {
}
