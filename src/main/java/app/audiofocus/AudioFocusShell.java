/*
 * Declares an abstract class with no members, so nothing here runs.
 */
package app.audiofocus;

public abstract class AudioFocusShell {
}
