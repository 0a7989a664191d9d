/*
 * Wires the fade settings screen to the audio effect: a volume-fade switch, mutually clearing
 * gapless and cross-fade switches, and a seek bar for the fade duration in whole seconds. The
 * constructor looks up the views, registers this page as listener for each, and loads the stored
 * duration into the seek bar. Switch and drag callbacks then push changes straight to the audio
 * effect, and theme changes recolor the seek bar.
 */
package app.preference;

import app.color.MusicPreferences;

import app.audio.controller.AudioController;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;
import com.prisario.music.view.SeekBar;

import skin.SkinTheme;

import util.DensityUtil;
import util.DrawableUtil;
import util.ViewUtil;

public class FadePage extends PreferencePage implements PreferenceItemView.OnPreferenceChangedListener, SeekBar.OnSeekBarChangeListener {

    private final ScrollView settingScrollView;

    private final View fadeSeekLayout;
    private final TextView fadeSeekText;
    private final SeekBar fadeSeekBar;
    private final String secondsUnit;

    private final PreferenceItemView gaplessPlaybackItem;
    private final PreferenceItemView crossFadeItem;

    public FadePage(BaseActivity activity){
        super(activity);

        settingScrollView = activity.findViewById(R.id.setting_scroll_view);
        secondsUnit = activity.getString(R.string.seconds);

        PreferenceItemView fadeItem = activity.findViewById(R.id.preference_volume_fade);
        fadeItem.setOnPreferenceChangedListener(this);

        fadeSeekLayout = activity.findViewById(R.id.preference_fade_seek_layout);
        fadeSeekText = activity.findViewById(R.id.preference_fade_seek_text);
        fadeSeekBar = activity.findViewById(R.id.preference_fade_seek_bar);
        // progress 0..11 stands for 1..12 seconds
        fadeSeekBar.setMax(11);
        fadeSeekBar.setOnSeekBarChangeListener(this);
        // Stored milliseconds map to progress by whole seconds minus one, so the default 6000
        // gives progress 5 (label "6"); a stored 6500 also truncates to 5. This call fires
        // onProgressChanged, which sets the label but does not write back, since fromUser is
        // false.
        fadeSeekBar.setProgress(MusicPreferences.getInstance().getInt("fade_duration", 6000) / 1000 - 1);

        gaplessPlaybackItem = activity.findViewById(R.id.preference_gapless_playback);
        gaplessPlaybackItem.setDefaultValue(false);
        gaplessPlaybackItem.setOnPreferenceChangedListener(this);
        crossFadeItem = activity.findViewById(R.id.preference_cross_fade);
        crossFadeItem.setOnPreferenceChangedListener(this);
        ViewUtil.setEnabled(fadeSeekLayout, !crossFadeItem.isSelected());
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView view, boolean on) {
        int id = view.getId();
        if (id == R.id.preference_volume_fade) {
            AudioController.getInstance().getAudioEffect().setGaplessEnabled(on);
        } else if (id == R.id.preference_gapless_playback) {
            AudioController.getInstance().getAudioEffect().setGaplessPlay(on);
            // Changing gapless playback, on or off, unchecks cross-fade, and the cross-fade branch
            // does the reverse, so the two are never left checked together by this page.
            crossFadeItem.setChecked(false);
            ViewUtil.setEnabled(fadeSeekLayout, !crossFadeItem.isSelected());
        } else if (id == R.id.preference_cross_fade) {
            AudioController.getInstance().getAudioEffect().setFadeEnabled(on);
            gaplessPlaybackItem.setChecked(false);
            ViewUtil.setEnabled(fadeSeekLayout, !crossFadeItem.isSelected());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the enclosing scroll view from taking over the gesture while the thumb is dragged;
        // it is released again in onStopTrackingTouch.
        settingScrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        settingScrollView.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        fadeSeekText.setText((progress + 1) + secondsUnit);
        // Only user drags reach the audio effect, e.g. progress 2 shows "3" and sets 3000 ms.
        if (fromUser) {
            AudioController.getInstance().getAudioEffect().setFadeDuration((progress + 1) * 1000);
        }
    }

    @Override
    public void onConfigChanged(SkinTheme theme) {
        super.onConfigChanged(theme);
        // Thumb and filled track take the theme key color, over a background tint picked by dark
        // mode and a 16dp size.
        fadeSeekBar.setThumbColor(theme.getKey());
        fadeSeekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(theme.isDarkMode() ? 0x1A000000 : 0x26FFFFFF, theme.getKey(), DensityUtil.dp2px(activity, 16.0F)));
    }
}
