/*
 * Manages a single screen-on broadcast receiver. init re-registers it when the lock-screen
 * preference is on. On each screen-on, the receiver may ask the service to update its
 * notification, and it opens LockActivity when lockEnabled is set. lockEnabled starts false and
 * changes only through setLockEnabled.
 */
package app.audio.controller;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.color.MusicPreferences;

import com.prisario.music.activity.LockActivity;
import com.prisario.music.service.MusicPlayService;

import event.ScreenReceiverEvent;

import util.AppContext;
import util.DimenUtil;
import util.SdkVersion;

public class ScreenOnReceiverManager {
  private boolean lockEnabled = false;
  private static ScreenOnReceiverManager instance;
  private ScreenOnReceiver receiver;

  public ScreenOnReceiverManager() {
  }


  /**
   * Lazily created; the lock is taken only while instance is still null.
   */
  public static ScreenOnReceiverManager getInstance() {
    if (null == instance) {
      synchronized (ScreenOnReceiverManager.class) {
        if (null == instance) {
          instance = new ScreenOnReceiverManager();
        }
      }
    }
    return instance;
  }

  public void init() {
    Application application = AppContext.getInstance().getContext();
    if (application != null) {
      // Unregistering first keeps at most one receiver and lets a changed lock-screen preference
      // take effect.
      unregisterReceiver(application);
      registerReceiver(application);
    }
    // The event is posted even when there is no application context.
    AudioController.getInstance().notifyMessage(new ScreenReceiverEvent());
  }

  public void registerReceiver(Context context) {
    // The null check stops a second registration while one is live.
    if (MusicPreferences.getInstance().isLockScreen() && receiver == null) {
      receiver = new ScreenOnReceiver();
      IntentFilter f = new IntentFilter();
      f.addAction(Intent.ACTION_SCREEN_ON);
      DimenUtil.registerReceiver(context, receiver, f, true);
    }
  }

  public void setLockEnabled(boolean lockEnabled) {
    this.lockEnabled = lockEnabled;
  }

  public void unregisterReceiver(Context context) {
    if (receiver != null) {
      context.unregisterReceiver(receiver);
      receiver = null;
    }
  }


  private final class ScreenOnReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent == null)
        return;
      Application application = AppContext.getInstance().getContext();
      if (application == null)
        return;
      if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
        // The notification update needs both the SDK check and a running service.
        if (SdkVersion.isNotificationRefreshNeeded() && MusicPlayService.isRunning()) {
          MusicPlayService.sendAction(application, "ACTION_UPDATE_NOTIFICATION");
        }
        if (lockEnabled) {
          LockActivity.start(context);
        }
        return;
      }
    }
  }
}
