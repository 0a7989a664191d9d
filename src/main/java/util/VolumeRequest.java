package util;

/** A callback handed one value (a result, a loaded item, a player's volume state); returns whether it was taken. */
public interface VolumeRequest {
    boolean onResult(Object value);
}
