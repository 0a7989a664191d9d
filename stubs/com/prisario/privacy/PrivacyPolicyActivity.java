// Stand-in for the maker's privacy-page SDK (com.prisario.privacy.PrivacyPolicyActivity), whose page and assets
// are not here: it opens the policy's web address in the browser instead.
package com.prisario.privacy;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.consent.PrivacyPolicyOptions;

public abstract class PrivacyPolicyActivity {

    public static void start(Activity activity, PrivacyPolicyOptions options) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(options.getDisagreeText())));
        } catch (ActivityNotFoundException e) {
            // no browser on this device
        }
    }
}
