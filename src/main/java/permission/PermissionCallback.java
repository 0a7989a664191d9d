package permission;

/** Tells whether a permission asked for was granted. */
public interface PermissionCallback {
    void onResult(boolean granted);
}
