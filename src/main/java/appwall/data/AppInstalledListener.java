/*
 * Follows the total of the user and system counts reported through AppContext and switches a
 * package broadcast receiver on and off as that total crosses zero. A rise from zero asks the app
 * wall data source to check for updates and registers the receiver for package added and removed
 * events on the application context. A fall to zero unregisters it. The receiver passes each
 * package name, and whether it was added, to the data source.
 */
package appwall.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import util.AppContext;
import util.DimenUtil;
import util.AppConfig;

import appwall.AppWallManager;

public class AppInstalledListener implements AppContext.CountListener {
    /**
     * This is the single shared instance; the private constructor keeps it the only one.
     */
    public static final AppInstalledListener INSTANCE = new AppInstalledListener();
    private Context context;
    /**
     * Stays true until the first registration, so only later re-registrations run the gift install
     * state check.
     */
    private boolean firstRun = true;
    /**
     * The last total seen starts at 0, so the first positive report counts as a rise from zero.
     */
    private int installedCount;
    private InstallReceiver receiver;

    private static class InstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String dataString = intent.getDataString();
                if (dataString != null) {
                    // Event data has the form package:name, so the 8-character prefix is cut off;
                    // for example, package:abc becomes abc.
                    if (dataString.startsWith("package:")) {
                        dataString = dataString.substring(8);
                    }
                    // Only the added and removed actions are registered, so any action other than
                    // PACKAGE_ADDED is reported as not installed.
                    AppWallManager.getInstance().getDataSource().onGiftInstallStateChanged(dataString, "android.intent.action.PACKAGE_ADDED".equals(intent.getAction()));
                }
            }
        }
    }

    private AppInstalledListener() {
    }

    @Override
    public void onAppCountChanged(AppContext.CountState countState) {
        // Only crossings of zero act on this total. A change from 0 to 3 registers the receiver, a
        // change from 3 to 5 only stores 5, and a change from 5 to 0 unregisters.
        int userAppCount = countState.getUserAppCount() + countState.getSystemAppCount();
        int i = this.installedCount;
        if (i != userAppCount) {
            if (i == 0 && userAppCount > 0) {
                if (AppConfig.DEBUG) {
                    Log.e("AppInstalledListener", "checkUpdate");
                }
                AppWallManager instance = AppWallManager.getInstance();
                AppWallDataSource dataSource = instance.getDataSource();
                dataSource.checkUpdate();
                if (this.receiver == null) {
                    this.receiver = new InstallReceiver();
                }
                if (this.context == null) {
                    // The application context is kept so that unregistering later uses the same
                    // context the receiver was registered on.
                    this.context = countState.getContext().getApplicationContext();
                }
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addDataScheme("package");
                intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
                intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
                DimenUtil.registerReceiver(this.context, this.receiver, intentFilter, true);
                // the first registration skips the install state check
                if (this.firstRun) {
                    this.firstRun = false;
                } else {
                    dataSource.checkGiftInstallState();
                }
                if (AppConfig.DEBUG) {
                    Log.e("AppInstalledListener", "registerReceiver");
                }
            } else if (i > 0 && userAppCount == 0) {
                InstallReceiver installReceiver = this.receiver;
                // Nothing is unregistered if no receiver was ever registered.
                if (!(installReceiver == null || this.context == null)) {
                    this.context.unregisterReceiver(installReceiver);

                    if (AppConfig.DEBUG) {
                        Log.e("AppInstalledListener", "unregisterReceiver");
                    }
                }
            }
            // The total is stored on every change, so the next zero crossing is measured from the
            // latest value.
            this.installedCount = userAppCount;
        }
    }
}
