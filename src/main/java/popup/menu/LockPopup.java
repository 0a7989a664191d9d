/*
 * Two-item menu for the lock screen activity. One item opens the lock screen dialog; the other
 * quits the app through a ShutdownAction run as the callback of AdHelper.showRewardedAd.
 */
package popup.menu;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.LockActivity;

import java.util.ArrayList;
import java.util.List;

import app.color.AdHelper;

import basepopup.MenuPopup;
import basepopup.PopupItem;

import app.lockscreen.LockScreenClock;

import action.ShutdownAction;

public class LockPopup extends MenuPopup {

    public LockPopup(LockActivity lockActivity) {
        super(lockActivity, true);
    }

    @Override
    protected List getMenuItems() {
        List items = new ArrayList(2);
        items.add(PopupItem.create(R.string.lock_dialog_title));
        items.add(PopupItem.create(R.string.adv_quit));
        return items;
    }

    @Override
    protected void onMenuItemClick(PopupItem item) {
        // The menu is dismissed before either follow-up dialog or ad appears.
        dismiss();
        switch (item.getTitleRes()) {
            case R.string.adv_quit:
                // Shutdown is wrapped in the Runnable handed to AdHelper, so it happens only when
                // AdHelper runs it.
                AdHelper.showRewardedAd(activity, new Runnable() {
                    @Override
                    public void run() {
                        new ShutdownAction().execute();
                    }
                });
                break;
            case R.string.lock_dialog_title:
                LockScreenClock.showLockScreenDialog(activity);
                break;
        }
    }
}
