/*
 * Binds the ten-band equalizer switch. When feature flag 1 is on, the switch starts from the
 * stored equalizer style, and toggling it writes the style back and resets the equalizer effect.
 * When the flag is off, the row and its divider are hidden and no listener is attached.
 */
package app.preference;

import android.view.View;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.player.control.AudioSettings;
import app.player.control.EqualizerController;

import feature.FeatureFlags;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

public class EqualizerPreferencePage extends PreferencePage implements PreferenceItemView.OnPreferenceChangedListener {
    public EqualizerPreferencePage(BaseActivity activity) {
        super(activity);
        PreferenceItemView itemView = activity.findViewById(R.id.preference_use_ten_bands);
        if (FeatureFlags.isEnabled(1)) {
            // Style 1 means ten bands, so any other stored value shows the switch as off.
            boolean is10Bands = AudioSettings.getEqualizerStyle() == 1;
            itemView.setDefaultValue(is10Bands);
            itemView.setOnPreferenceChangedListener(this);
        } else {
            itemView.setVisibility(View.GONE);
            activity.findViewById(R.id.preference_use_ten_bands_divider).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView itemView, boolean newState) {
        if (itemView.getId() == R.id.preference_use_ten_bands) {
            AudioSettings.setEqualizerStyle(newState ? 1 : 0);
            // The style is stored before the reset, so the effect manager works with the value
            // just written.
            EqualizerController.getInstance().getEffectManager().resetEffect();
        }
    }
}
