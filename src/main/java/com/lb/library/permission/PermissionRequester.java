/*
 * Shows an alert whose positive button opens this app's details page in system settings through
 * startActivityForResult under the stored request code, so the caller can check permissions again
 * in onActivityResult. The builder gathers the activity, the optional texts, an optional
 * ready-made dialog and the code. Texts left null on the dialog are filled from the options or
 * from default strings.
 */
package com.lb.library.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import dialog.DialogUtil;
import permissionui.PermissionRequestOptions;

/**
 * For permissions the user refused for good: a dialog whose button opens the app's settings page,
 * started for a result under the request code.
 */
public class PermissionRequester {

    private final Activity activity;
    private final PermissionRequestOptions options;
    private final DialogUtil.AlertBuilder dialog;
    private final int requestCode;

    private PermissionRequester(PermissionRequestBuilder builder) {
        this.activity = builder.activity;
        this.options = builder.options;
        this.dialog = builder.dialog;
        this.requestCode = builder.requestCode;
    }

    public void show() {
        // A given dialog builder is used itself, so its null fields are filled in place.
        DialogUtil.AlertBuilder builder = dialog != null ? dialog : DialogUtil.AlertBuilder.create(activity);
        if (builder.title == null) {
            // The title comes from the options if there are any, else from a default string. The
            // message stays null when there are no options.
            builder.title = options != null ? options.getTitle(activity) : activity.getString(R.string.permission_title);
        }
        if (builder.message == null && options != null) {
            builder.message = options.getMessage(activity);
        }
        if (builder.positiveText == null) {
            builder.positiveText = activity.getString(R.string.permission_open);
        }
        if (builder.negativeText == null) {
            builder.negativeText = activity.getString(R.string.cancel);
        }
        // The positive listener is always replaced, even on a given dialog.
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                // The request code is 0 unless the builder set one.
                activity.startActivityForResult(intent, requestCode);
            }
        };
        DialogUtil.show(activity, builder);
    }

    public static class PermissionRequestBuilder {
        private final Activity activity;
        private PermissionRequestOptions options;
        private DialogUtil.AlertBuilder dialog;
        private int requestCode;

        public PermissionRequestBuilder(Activity activity) {
            this.activity = activity;
        }

        /** The texts of the dialog (used where no dialog is given). */
        public PermissionRequestBuilder setOptions(PermissionRequestOptions options) {
            this.options = options;
            return this;
        }

        public PermissionRequestBuilder setDialog(DialogUtil.AlertBuilder dialog) {
            this.dialog = dialog;
            return this;
        }

        public PermissionRequestBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public PermissionRequester build() {
            return new PermissionRequester(this);
        }
    }
}
