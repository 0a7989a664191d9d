/*
 * Checks a lifetime purchase started from the settings screen when no purchase comes back. After
 * the test picks the lifetime product and presses buy, BillingManager holds no purchases,
 * ListItemSize.enabled stays true and the billing flipper still shows its first child.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppStart;
import app.Screens;
import app.billing.BillingManager;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;
import v5.ListItemSize;

@RunWith(RobolectricTestRunner.class)
public class ActivityBillingPurchaseTest {

    @Test
    public void buyingFromTheSettingsAnswersUnpaid() throws Exception {
        SettingActivity settings = Screens.openSettings(AppStart.boot());
        settings.findViewById(R.id.preference_go_premium).performClick();
        ActivityBillingPurchase purchase = Screens.follow(settings);

        // Tapping the product selects it; the buy button is pressed only after that selection is
        // checked.
        purchase.findViewById(R.id.vip_member_product_lifetime).performClick();
        assertTrue(purchase.findViewById(R.id.vip_member_product_lifetime).isSelected());
        purchase.findViewById(R.id.vip_member_button).performClick();
        Screens.idle();

        assertFalse(BillingManager.getInstance().hasPurchases());
        assertTrue(ListItemSize.enabled);
        assertEquals(0, ((ViewFlipper) purchase.findViewById(R.id.billing_view_flipper)).getDisplayedChild());
    }
}
