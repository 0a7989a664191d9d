/*
 * Shows and drives the now-playing control panel: initView binds the shared views, wires clicks
 * and the seek bar to AudioController, then hands control to the subclass through initSubViews.
 * Player callbacks come back through onMusicChanged, onToggleChanged and onPageSelected, which
 * fill the title, artist, times, seek bar and play state. onMusicChanged stores the track in music
 * and then calls the subclass hook onMusicUpdated. That stored track decides whether user seeks
 * are sent and whether position updates move the bar. applyTheme passes rootView and this fragment
 * to ThemeManager, and the tag-based applyTheme colors each view by its tag name.
 */
package player.ui;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;
import app.audio.controller.MusicUtil;

import app.dialog3.BaseFragment;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.panel.SlidingBannerLayout;
import com.prisario.music.view.panel.SlidingUpPanelLayout;
import com.lb.library.AndroidUtil;

import skin.SkinTheme;
import skin.ThemeColors;
import app.theme.ThemeManager;

import util.ColorUtil;
import util.DrawableUtil;
import util.ViewUtil;

public abstract class ControlPanelFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    protected ImageView previousButton;
    protected ImageView nextButton;
    protected ImageView leftButton;
    protected ImageView rightButton;
    protected ImageView albumImage;
    protected ImageView playPauseButton;
    protected TextView titleText;
    protected TextView artistText;
    protected SeekBar seekBar;
    protected TextView currentTimeText;
    protected TextView totalTimeText;
    /**
     * Last non-null track given to onMusicChanged; while it is null, onProgressChanged ignores
     * drags and onPageSelected resets the bar.
     */
    protected Music music;

    @Override
    public void onMusicChanged(Music music) {
        if (music != null) {
            // The track's getTrackNumber value sets both the seek bar range and the total-time
            // label, so the position later passed to onPageSelected is measured against it.
            this.seekBar.setMax(music.getTrackNumber());
            this.totalTimeText.setText(MusicUtil.formatDuration(music.getTrackNumber()));
            if (music.isValid()) {
                this.seekBar.setEnabled(true);
            } else {
                // An invalid track disables dragging and parks the thumb at zero; onPageSelected
                // keeps it there while the track stays invalid.
                this.seekBar.setEnabled(false);
                this.seekBar.setProgress(0);
            }

            this.leftButton.setSelected(music.isActive());
            this.titleText.setText(music.getTitle());
            this.artistText.setText(music.getArtist());
            // Stored before onMusicUpdated runs, so the subclass hook already sees this.music
            // updated.
            this.music = music;
            onMusicUpdated(music);
        }
    }

    protected abstract void onMusicUpdated(Music music);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_control_2;
    }

    @Override
    public void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        this.seekBar = (SeekBar) view.findViewById(R.id.main_control_progress);
        this.seekBar.setOnSeekBarChangeListener(this);

        this.albumImage = (ImageView) view.findViewById(R.id.main_control_album);
        this.leftButton = (ImageView) view.findViewById(R.id.main_control_left);
        this.rightButton = (ImageView) view.findViewById(R.id.main_control_right);
        this.playPauseButton = (ImageView) view.findViewById(R.id.main_control_play_pause);
        this.titleText = (TextView) view.findViewById(R.id.main_control_title);
        this.artistText = (TextView) view.findViewById(R.id.main_control_artist);
        this.currentTimeText = (TextView) view.findViewById(R.id.main_control_curr_time);
        this.totalTimeText = (TextView) view.findViewById(R.id.main_control_total_time);
        this.previousButton = (ImageView) view.findViewById(R.id.main_control_previous);
        this.nextButton = (ImageView) view.findViewById(R.id.main_control_next);

        this.playPauseButton.setOnClickListener(this);
        this.previousButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        // The back control has no field; it is only reached through onClick, which collapses the
        // enclosing panel.
        view.findViewById(R.id.main_control_back).setOnClickListener(this);
        this.albumImage.setOnClickListener(this);
        this.titleText.setOnClickListener(this);
        this.artistText.setOnClickListener(this);
        // Returning true stops touches on empty areas of the panel from reaching views beneath it;
        // child views with their own listeners still receive theirs first.
        view.setOnTouchListener((v, event) -> {
            // Consume all touches on the panel
            return true;
        });

        // Runs after the shared views are bound, so a subclass can use them, and before the play
        // state and data are loaded.
        initSubViews();

        // Syncs the play/pause button with the player's current state without waiting for a toggle
        // callback.
        onToggleChanged(AudioController.getInstance().isPlaying());
        reloadData();
    }

    protected abstract void initSubViews();

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; setProgress calls from onPageSelected also arrive here, with
        // fromUser false, and must not feed back into the player.
        if(fromUser) {
            // No seek without a stored track, or when its id is -1.
            if (music != null && music.getId() != -1) {
                AudioController.getInstance().seekTo(progress, false);
            }
        }
    }

    @Override
    public boolean applyTheme(SkinTheme skin, Object name, View view) {
        // Each recognised tag returns true to mark it handled; any other tag falls through to the
        // base class.
        if ("itemTextColor".equals(name)) {
            int color = ThemeColors.getTextColor(isDarkTheme(skin));
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList(((ImageView) view), ColorStateList.valueOf(color));
                // Clickable image views also get a pressed-state background from
                // DrawableUtil.createSelector, with 0 as the first color and the theme's pressed
                // color as the second.
                if (view.isClickable()) {
                    ViewUtil.setBackground(view, DrawableUtil.createSelector(0, ThemeColors.getPressedColor(isDarkTheme(skin))));
                }
            }
            return true;
        } else if ("itemTextExtraColor".equals(name)) {
            int color = ThemeColors.getExtraTextColor(isDarkTheme(skin));
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList(((ImageView) view), ColorStateList.valueOf(color));
                if (view.isClickable()) {
                    ViewUtil.setBackground(view, DrawableUtil.createSelector(0, ThemeColors.getPressedColor(isDarkTheme(skin))));
                }
            }
            return true;
        } else if ("bottomRootLayout".equals(name)) {
            view.setBackgroundColor(getBottomBackgroundColor(skin));
            return true;
        } else if ("seekBar".equals(name)) {
            if (view instanceof SeekBar) {
                int seekBarColor;
                int thumColor;
                // Dark branch: dim track color and a thumb in the skin's key color; otherwise a
                // light track and a white thumb. The progress fill uses skin.getKey() in both
                // cases.
                if (isDarkTheme(skin)) {
                    seekBarColor = 0x1A000000;
                    thumColor = skin.getKey();
                } else {
                    seekBarColor = 0x33FFFFFF;
                    thumColor = 0xFFFFFFFF;
                }
                ((SeekBar) view).setProgressDrawable(DrawableUtil.createProgressDrawable(seekBarColor, skin.getKey(), 4));
                ((SeekBar) view).setThumbColor(thumColor);
            }
            return true;
        } else if ("favoriteIcon".equals(name)) {
            int normalColor = ThemeColors.getTextColor(isDarkTheme(skin));
            // The fixed color 0xFFFF5A5A goes to ColorUtil.createColorStateList as the second
            // color, with the normal text color as the first.
            int checkColor = 0xFFFF5A5A;
            ColorStateList colorStateList = ColorUtil.createColorStateList(normalColor, checkColor);
            ImageViewCompat.setImageTintList(((ImageView) view), colorStateList);
            if (view.isClickable()) {
                ViewUtil.setBackground(view, DrawableUtil.createSelector(0, ThemeColors.getPressedColor(isDarkTheme(skin))));
            }
            return true;
        }
        return super.applyTheme(skin, name, view);
    }

    /**
     * Climbs from rootView through its parents and collapses the nearest SlidingUpPanelLayout or
     * SlidingBannerLayout, whichever comes first; if neither is found, nothing happens.
     */
    protected void collapsePanel() {
        View parent = this.rootView;
        while (parent != null) {
            if (parent instanceof SlidingUpPanelLayout) {
                ((SlidingUpPanelLayout) parent).collapseIfExpanded();
                return;
            } else if (parent instanceof SlidingBannerLayout) {
                ((SlidingBannerLayout) parent).collapseIfExpanded();
                return;
            }
            ViewParent parentView = parent.getParent();
            // The walk ends at the first parent that is not a View, such as the window's root.
            parent = parentView instanceof View ? (View) parentView : null;
        }
    }

    /**
     * Overridable; the base returns the fixed color 0x33000000 for the bottomRootLayout tag.
     */
    protected int getBottomBackgroundColor(SkinTheme theme) {
        return 0x33000000;
    }

    /**
     * Skins whose isCustomizable is true take the dark-theme color branches in applyTheme.
     */
    protected boolean isDarkTheme(SkinTheme theme) {
        return theme.isCustomizable();
    }

    @Override
    public void applyTheme(SkinTheme theme) {
        ThemeManager.getInstance().applyTheme(this.rootView, theme, this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.main_control_play_pause) {
            AudioController.getInstance().playOrPause();
        } else if (id == R.id.main_control_previous) {
            AudioController.getInstance().playPrevious();
        } else if (id == R.id.main_control_next) {
            AudioController.getInstance().playNext();
        } else if (id == R.id.main_control_back) {
            collapsePanel();
        } else {
            // The album image, title and artist registered in initView land here and open
            // MusicPlayActivity, as does any other view a subclass registers with this listener.
            AndroidUtil.start(activity, MusicPlayActivity.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pulls the player's current position so the bar and time label are up to date when the
        // fragment resumes.
        onPageSelected(AudioController.getInstance().getCurrentPosition());
    }

    @Override
    public void onToggleChanged(boolean isPlaying) {
        playPauseButton.setSelected(isPlaying);
    }

    @Override
    public void onPageSelected(int progress) {
        if (music != null && music.isValid()) {
            // Skipped while the user holds the thumb, so an incoming position update does not pull
            // it from under the finger; the time label still updates.
            if (!seekBar.isPressed()) {
                seekBar.setProgress(progress);
            }
            currentTimeText.setText(MusicUtil.formatDuration(progress));
        } else {
            // Without a valid track the bar resets to 0 of 100 and the label shows a zero time.
            seekBar.setProgress(0);
            seekBar.setMax(100);
            currentTimeText.setText(MusicUtil.formatDuration(0L));
        }
    }
}
