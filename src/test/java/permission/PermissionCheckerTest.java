/*
 * Runs PermissionChecker through one request-and-answer round, with Robolectric's shadows
 * answering in place of the system dialog. The helper requests RECORD_AUDIO and reads back the
 * request the shadow activity recorded. It builds the grant results from the application's current
 * grants, passes them to onRequestPermissionsResult and collects the denied list the callback
 * reports. The test runs that round twice, first after denyPermissions and then after
 * grantPermissions, so the result of each round depends on which of those calls came last.
 */
package permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {
    /**
     * Single-permission array shared by the request, the shadow grant and deny calls, and
     * hasPermissions.
     */
    private static final String[] RECORD = {Manifest.permission.RECORD_AUDIO};

    /** Asks for the permission and answers as the system would, from the permissions granted now. */
    private static List<Object> requestAndAnswer(Activity activity) {
        PermissionChecker.requestPermissions(new PermissionRequest.Builder(activity, 12307, RECORD).build());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // One result slot for each permission actually requested, so the arrays passed on have the
        // same length.
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // checkSelfPermission gives PERMISSION_GRANTED or PERMISSION_DENIED from the shadow
            // application's current grants.
            results[i] = activity.checkSelfPermission(asked.requestedPermissions[i]);
        }
        final List<Object> denied = new ArrayList<>();
        PermissionChecker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results, new PermissionChecker.PermissionCallbacks() {
            @Override
            public void onPermissionResult(int requestCode, List deniedPermissions) {
                // The request code must come back unchanged from the builder through the shadow's
                // recorded request.
                assertEquals(12307, requestCode);
                denied.addAll(deniedPermissions);
            }

            @Override
            public void showPermissionDeniedDialog(int requestCode, List deniedPermissions) {
            }
        });
        // Empty when nothing was denied, and also when onPermissionResult was never called.
        return denied;
    }

    @Test
    public void reportsDeniedThenGrantedPermissions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).denyPermissions(RECORD);
        // With RECORD_AUDIO denied, the one requested permission comes back denied, so the list
        // has size 1.
        assertEquals(1, requestAndAnswer(activity).size());

        shadowOf(activity.getApplication()).grantPermissions(RECORD);
        assertTrue(requestAndAnswer(activity).isEmpty());
        assertTrue(PermissionChecker.hasPermissions(activity, RECORD));
    }
}
