package permissionui;

import android.content.Context;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

/** What a permission dialog says: 0 for the audio files, 2 for the microphone of the visualizer. */
public class PermissionRequestOptions {
    public static final int TYPE_STORAGE = 0;
    public static final int TYPE_RECORD = 2;

    private final int type;

    public PermissionRequestOptions(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getTitle(Context context) {
        return context.getString(R.string.permission_title);
    }

    /** Why the permission is needed. */
    public String getMessage(Context context) {
        return context.getString(type == TYPE_RECORD ? R.string.permission_record_tip : R.string.permission_storage_tip);
    }
}
