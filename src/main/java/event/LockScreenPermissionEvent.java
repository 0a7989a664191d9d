package event;

/** Posted when the permission the lock screen needs was granted. */
public class LockScreenPermissionEvent {
}
