/*
 * Bottom dialog for lyric display settings: text size, color, auto-scroll, alignment, typeface,
 * desktop lyrics and a timing offset. Each control reads its start value from MusicPreferences,
 * writes the new value back there, and then broadcasts a LyricSettingsChanged event through
 * AudioController with a single flag set for the changed setting. The dialog is found again by its
 * fragment tag, so syncTimestampError can switch which sections are visible while it is open.
 * Desktop-lyric state arrives through the DeskLrcSettings listener, which is added when the
 * content view is built and removed in onDestroy. A missing overlay permission is requested with
 * code 15 and checked again in onResume.
 */
package app.dialog2;

import app.color.MusicPreferences;

import app.audio.controller.AudioController;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.ColorSelectView;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;

import event.LyricSettingsChanged;

import skin.ThemeColors;
import skin.SkinTheme;

import base.BaseDataDialog;

import lrc.DeskLrcSettings;

import permission.FloatWindowPermission;
import permission.PermissionCallback;
import permission.PermissionDialogs;

import selector.SpeedSelector;

import lrc.LrcSource;

import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.ViewUtil;
import util.ToastUtil;

public class LyricSettingDialog extends BaseDataDialog implements ColorSelectView.OnColorChangedListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener, DeskLrcSettings.DeskLrcChangeListener {
    private View rootView;
    private View deskSelectView;
    private TextView adjustText;

    // Updates an open dialog and reports whether the current lyric source has type 5
    public static boolean syncTimestampError(BaseActivity activity, LrcSource currentSource) {
        // Only a non-null source whose type is 5 yields true; a null source yields false.
        boolean fallbackTimestamp = currentSource != null && currentSource.getType() == 5;
        // The tag must match the one used in showDialog, otherwise an open dialog is never found
        // and only the boolean is returned.
        LyricSettingDialog dialog = (LyricSettingDialog) activity.getSupportFragmentManager().findFragmentByTag("DialogLyricSetting");
        if (dialog != null) {
            dialog.toggleSettingVisibility(fallbackTimestamp);
        }
        return fallbackTimestamp;
    }

    /**
     * A true flag hides the auto-scroll row and shows the color and offset rows; false does the
     * opposite. It does nothing before the content view exists.
     */
    private void toggleSettingVisibility(boolean fallbackTimestamp) {
        if (rootView != null) {
            ViewUtil.setVisible(rootView.findViewById(R.id.lyric_auto_scroll_layout), !fallbackTimestamp);
            ViewUtil.setVisible(rootView.findViewById(R.id.lyric_color_layout), fallbackTimestamp);
            ViewUtil.setVisible(rootView.findViewById(R.id.lyric_adjust_settings), fallbackTimestamp);
        }
    }

    /**
     * The offset is in milliseconds and shown in seconds. For example, -1500 gives "-1.5s" with
     * the sign taken from the number itself, 2000 gives "+2.0s", and 0 shows the normal-timing
     * string.
     */
    private void showAdjustOffset(int offset) {
        if (adjustText != null) {
            if (offset == 0) {
                adjustText.setText(R.string.lrc_time_normal);
            } else if (offset < 0) {
                adjustText.setText((offset / 1000.0f) + "s");
            } else {
                adjustText.setText("+" + (offset / 1000.0f) + "s");
            }
        }
    }

    public static void showDialog(BaseActivity activity, boolean fallbackTimestamp) {
        LyricSettingDialog dialog = new LyricSettingDialog();
        Bundle args = new Bundle();
        // Read back in onCreateContentView to pick the first set of visible sections.
        args.putBoolean("TimestampError", fallbackTimestamp);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "DialogLyricSetting");
    }


    /**
     * The lock state is not shown in this dialog, so the callback is left empty.
     */
    @Override
    public void onDeskLrcLockChanged(boolean isDeskCallback) {
    }


    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        // The adjust label is refreshed with the value this getter returns for the music passed
        // in.
        showAdjustOffset(music.getAlbumId());
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = inflater.inflate(R.layout.dialog_lyric_setting, null);
        SeekBar seekBar = (SeekBar) rootView.findViewById(R.id.lyric_seek_bar);
        int size = MusicPreferences.getInstance().getLyricTextSize();
        // Progress 0 to 8 maps to text sizes 14 to 22. A stored size of 18 gives progress 4, and
        // onProgressChanged adds 14 back.
        seekBar.setMax(8);
        seekBar.setProgress(size - 14);
        seekBar.setOnSeekBarChangeListener(this);
        ColorSelectView colorSelectView = (ColorSelectView) rootView.findViewById(R.id.lyric_color_select);
        colorSelectView.setColor(MusicPreferences.getInstance().getLyricColor());
        colorSelectView.setOnColorChangedListener(this);
        deskSelectView = rootView.findViewById(R.id.lyric_desk_select);
        deskSelectView.setOnClickListener(this);
        SelectBox selectBox = (SelectBox) rootView.findViewById(R.id.lyric_auto_scroll_select);
        selectBox.setSelected(MusicPreferences.getInstance().getBoolean("lyric_auto_scroll", false));
        // Only the third flag of the event is set, to mark an auto-scroll change.
        selectBox.setOnSelectChangedListener((box, isFromUser, isChecked) -> {
            ToastUtil.show(activity, isChecked ? R.string.lyric_auto_scroll_on : R.string.lyric_auto_scroll_off);
            MusicPreferences.getInstance().putBoolean("lyric_auto_scroll", isChecked);
            AudioController.getInstance().notifyMessage(new LyricSettingsChanged(false, false, true, false, false));
        });
        adjustText = (TextView) rootView.findViewById(R.id.lyric_adjust_text);
        rootView.findViewById(R.id.lyric_adjust_settings).setOnClickListener(this);
        // The feedback row is hidden, so its branch in onClick is not reached from this layout.
        rootView.findViewById(R.id.lyric_feedback).setVisibility(8);
        LinearLayout alignButtons = (LinearLayout) rootView.findViewById(R.id.lyric_align_layout);
        int alignStyle = MusicPreferences.getInstance().getInt("lyric_align", 1);
        // Both selectors bind into the same lyric_align_layout container and are kept apart only
        // by the tag passed to bindButtons, which is also the tag that applyTheme styles.
        SpeedSelector selector = new SpeedSelector();
        selector.bindButtons(alignButtons, "alignButton");
        selector.setSelectedIndex(alignStyle);
        // Returning true accepts the selection. The index is stored under lyric_align and the
        // fourth event flag is set.
        selector.setOnSelectListener((button, i) -> {
            MusicPreferences.getInstance().putInt("lyric_align", i);
            AudioController.getInstance().notifyMessage(new LyricSettingsChanged(false, false, false, true, false));
            return true;
        });
        int typeface = MusicPreferences.getInstance().getInt("lyric_style", 0);
        SpeedSelector typefaceSelector = new SpeedSelector();
        typefaceSelector.bindButtons(alignButtons, "typefaceButton");
        typefaceSelector.setSelectedIndex(typeface);
        // The index is stored under lyric_style and only the fifth event flag is set.
        typefaceSelector.setOnSelectListener((button, i) -> {
            MusicPreferences.getInstance().putInt("lyric_style", i);
            AudioController.getInstance().notifyMessage(new LyricSettingsChanged(false, false, false, false, true));
            return true;
        });
        ViewUtil.setSelected(deskSelectView, MusicPreferences.getInstance().isShowDesktopLyrics());
        // Arguments are only set by showDialog, so the dialog should be created through it.
        boolean fallbackTimestamp = getArguments().getBoolean("TimestampError");
        toggleSettingVisibility(fallbackTimestamp);
        // This fills in the offset label for the music that is playing when the view is built.
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
        // The listener is removed in onDestroy. Until then, desktop-lyric toggles made elsewhere
        // update deskSelectView.
        DeskLrcSettings.getInstance().addListener(this);
        return rootView;
    }

    @Override
    public void onDeskLrcEnabledChanged(boolean enabled) {
        // The null check covers callbacks that arrive before the view is built.
        if (deskSelectView != null) {
            ViewUtil.setSelected(deskSelectView, enabled);
        }
    }

    @Override
    public void onColorChanged(int color) {
        MusicPreferences.getInstance().setLyricColor(color);
        // Only the second flag of the event is set, to mark a color change.
        AudioController.getInstance().notifyMessage(new LyricSettingsChanged(false, true, false, false, false));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The background dim is switched off while the thumb is dragged and switched back on in
        // onStopTrackingTouch.
        setBackgroundDimEnabled(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        setBackgroundDimEnabled(true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic changes, such as the initial setProgress, are ignored. An event is sent
        // only when the user's choice differs from the stored size.
        if (fromUser) {
            int size = progress + 14;
            if (size != MusicPreferences.getInstance().getLyricTextSize()) {
                MusicPreferences.getInstance().setLyricTextSize(size);
                AudioController.getInstance().notifyMessage(new LyricSettingsChanged(true, false, false, false, false));
            }
        }
    }

    @Override
    public boolean applyTheme(SkinTheme skinTheme, Object obj, View view) {
        // Each known tag is styled here and returns true. Any other tag falls through to the
        // parent implementation.
        if ("lyricSettingsSeek".equals(obj)) {
            SeekBar seekBar = (SeekBar) view;
            seekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(skinTheme.getPressedColor(), skinTheme.getKey(), 8));
            seekBar.setThumbColor(skinTheme.getKey());
            return true;
        } else if ("dialogSelectBox".equals(obj)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(ThemeColors.getTextColor(skinTheme.isCustomizable()), skinTheme.getKey(), ThemeColors.getDisabledColor(skinTheme.isCustomizable())));
            return true;
        } else if ("alignButton".equals(obj)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(ThemeColors.getTextColor(skinTheme.isCustomizable()), skinTheme.getKey(), ThemeColors.getDisabledColor(skinTheme.isCustomizable())));
            ViewUtil.setBackground(view, DrawableUtil.createSelector(Color.TRANSPARENT, skinTheme.getPressedColor()));
            return true;
        } else if ("typefaceButton".equals(obj)) {
            ((TextView) view).setTextColor(ColorUtil.createColorStateList(ThemeColors.getTextColor(skinTheme.isCustomizable()), skinTheme.getKey(), ThemeColors.getDisabledColor(skinTheme.isCustomizable())));
            ViewUtil.setBackground(view, DrawableUtil.createSelector(Color.TRANSPARENT, skinTheme.getPressedColor(), DensityUtil.dp2px(view.getContext(), 4)));
            return true;
        }
        return super.applyTheme(skinTheme, obj, view);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lyric_desk_select) {
            // An unselected view means the user is turning desktop lyrics on. The view is not
            // reselected here; its state follows onDeskLrcEnabledChanged.
            if (!view.isSelected()) {
                if (FloatWindowPermission.hasPermission(getContext())) {
                    DeskLrcSettings.getInstance().setShowDesktopLyrics(true);
                } else {
                    // Request code 15 is the one onResume checks to finish enabling the desktop
                    // lyrics after the user returns.
                    FloatWindowPermission.requestPermission(activity, ((BMusicActivity) activity).getString(R.string.float_window_permission_tip), 15);
                }
            } else {
                DeskLrcSettings.getInstance().setShowDesktopLyrics(false);
            }
        } else if (view.getId() == R.id.lyric_adjust_settings) {
            // The dialog dismisses itself before opening the offset dialog, so the two are never
            // stacked.
            dismiss();
            LyricAdjustDialog.newInstance().show(getParentFragmentManager(), null);
        } else if (view.getId() == R.id.lyric_feedback) {
            dismiss();
            LyricFeedbackDialog.newInstance().show(getParentFragmentManager(), null);
        }
    }

    @Override
    public void onDestroy() {
        // This pairs with addListener in onCreateContentView, so the singleton does not keep
        // calling this fragment once it is destroyed.
        DeskLrcSettings.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns the desktop lyric on once the overlay permission request (code 15) was granted
        PermissionDialogs.checkWithCallback(activity, 15, new PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    DeskLrcSettings.getInstance().setShowDesktopLyrics(true);
                }
            }
        });
    }
}
