package event;

/** Posted when the user turned the equalizer on from a prompt. */
public class EnableEqualizerEvent {
}
