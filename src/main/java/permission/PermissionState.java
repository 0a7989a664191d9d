package permission;

import android.content.Context;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import util.AppContext;

/** The state of a permission that is granted on a system settings page. */
public class PermissionState {
    public static final int STATUS_GRANTED = 0;
    public static final int STATUS_DENIED = 1;
    public static final int STATUS_UNKNOWN = 2;

    /** The permission is granted on a settings page of the system. */
    public static final int FLAG_SETTINGS = 2;

    private final int type;
    private final int status;
    private final int flags;

    PermissionState(int type, int status, int flags) {
        this.type = type;
        this.status = status;
        this.flags = flags;
    }

    /** A state of the given type whose status is not checked yet. */
    public static PermissionState of(int type) {
        return new PermissionState(type, STATUS_UNKNOWN, FLAG_SETTINGS);
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public int getFlags() {
        return flags;
    }

    public String getPermissionName() {
        Context context = AppContext.getInstance().getContext();
        switch (type) {
            case PermissionManager.TYPE_LOCK_SCREEN:
                return context.getString(R.string.permission_name_lock_screen);
            case PermissionManager.TYPE_OVERLAY:
                return context.getString(R.string.permission_name_overlay);
            case PermissionManager.TYPE_SHORTCUT:
                return context.getString(R.string.permission_name_shortcut);
            case PermissionManager.TYPE_NOTIFICATION:
                return context.getString(R.string.permission_name_notification);
            default:
                return null;
        }
    }
}
