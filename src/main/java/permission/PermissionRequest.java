package permission;

import android.app.Activity;

import dialog.DialogUtil;
import permissionui.PermissionRequestOptions;

/** A request for runtime permissions: the activity, a request code, the permissions and the dialog shown first. */
public class PermissionRequest {
    private final Activity activity;
    private final int requestCode;
    private final String[] permissions;
    private final PermissionRequestOptions options;
    private final DialogUtil.AlertBuilder dialog;

    private PermissionRequest(Builder builder) {
        this.activity = builder.activity;
        this.requestCode = builder.requestCode;
        this.permissions = builder.permissions;
        this.options = builder.options;
        this.dialog = builder.dialog;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPermissions() {
        return permissions.clone();
    }

    public PermissionRequestOptions getOptions() {
        return options;
    }

    public DialogUtil.AlertBuilder getDialog() {
        return dialog;
    }

    public static class Builder {
        private final Activity activity;
        private final int requestCode;
        private final String[] permissions;
        private PermissionRequestOptions options;
        private DialogUtil.AlertBuilder dialog;

        public Builder(Activity activity, int requestCode, String... permissions) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        /** The texts of the rationale shown when the user denied the permissions before. */
        public Builder setOptions(PermissionRequestOptions options) {
            this.options = options;
            return this;
        }

        /** A dialog shown before the system asks; its positive button goes on with the request. */
        public Builder setDialog(DialogUtil.AlertBuilder dialog) {
            this.dialog = dialog;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
