/*
 * Checks PreferenceItemView: a click turns it on, stores the new state under the key from its
 * preferenceKey attribute and notifies the listener, while setChecked stores a state without
 * notifying.
 */
package com.prisario.music.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.color.MusicPreferences;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;
import util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class PreferenceItemViewTest {

    @Test
    public void clickStoresTheNewStateAndTellsTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        // AppContext gets the application before the view and the preferences are used.
        AppContext.getInstance().init(app);
        PreferenceItemView item = new PreferenceItemView(app,
                Robolectric.buildAttributeSet().addAttribute(R.attr.preferenceKey, "test_switch").build());
        List<Boolean> told = new ArrayList<>();
        item.setOnPreferenceChangedListener((view, on) -> told.add(on));

        item.performClick();
        assertTrue(item.isSelected());
        // The default passed to getBoolean is the opposite of the expected value, so the check
        // fails if nothing was stored.
        assertTrue(MusicPreferences.getInstance().getBoolean("test_switch", false));

        item.setChecked(false);
        assertFalse(MusicPreferences.getInstance().getBoolean("test_switch", true));
        // Only the click reached the listener; setChecked(false) did not.
        assertEquals(1, told.size());
    }
}
