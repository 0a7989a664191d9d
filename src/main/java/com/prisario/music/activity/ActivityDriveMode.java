/*
 * A full-screen playback screen for driving that shows the current track's title, artist, favorite
 * state, elapsed and total time and a seek bar, with large previous, play/pause and next buttons
 * and optional forward and backward seek buttons. initView finds the views and routes their clicks
 * and seek-bar events to this activity. It enlarges the transport buttons when the seek buttons
 * are hidden, then fills the screen by calling its own overridden update callbacks with
 * AudioController's present state. onMusicChanged, onToggleChanged, onAppResumed and
 * onPageSelected refresh the views, while onClick and onProgressChanged send commands back to
 * AudioController. applyTheme recolors views by their tag for each skin theme.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;
import app.audio.controller.MusicUtil;
import app.color.AppActions;
import app.color.BounceAnimator;
import app.color.MusicPreferences;
import app.playmode.PlayModes;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.SeekBar;
import com.lb.library.AndroidUtil;

import skin.SkinTheme;

import util.DensityUtil;
import util.DrawableUtil;
import util.ColorUtil;
import util.LaunchInitializer;
import util.IntParser;
import util.ViewUtil;

public class ActivityDriveMode extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Last track given to onMusicChanged; the next track is compared against it to decide whether
     * to reset the position, and it is the track passed to toggleFavorite.
     */
    private Music currentMusic;

    private ImageView playPauseButton;

    private ImageView modeButton;

    private TextView titleView;

    private TextView artistView;

    private ImageView favoriteButton;

    private SeekBar progressBar;

    private TextView currentTimeView;

    private TextView totalTimeView;

    /**
     * Opens the reminder activity instead of this one whenever the drive warning preference is on.
     */
    public static void start(Context context) {
        if (MusicPreferences.getInstance().isDriveWarning())
            AndroidUtil.start(context, ActivityDriveRemind.class);
        else
            AndroidUtil.start(context, ActivityDriveMode.class);
    }

    /**
     * Runs the initializer and turns keep-screen-on on before the base class builds the activity.
     */
    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        LaunchInitializer.init(this);
        AppActions.setKeepScreenOn(this, true);
        return super.onPreCreate(savedInstanceState);
    }

    /**
     * Values are in dp and are converted with the view's own context. Width and height get the
     * same size, so the button is square. Without layout params only the padding is applied. For
     * example, 88 dp with 24 dp padding on every side leaves 40 dp for the icon.
     */
    private void setButtonSizeAndPadding(View button, int wDx, int lDp, int tDp, int rDp,
                                         int bDp) {
        Context c = button.getContext();
        ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
        if (layoutParams != null) {
            int wEiPix = DensityUtil.dp2px(c, wDx);
            layoutParams.height = layoutParams.width = wEiPix;
            button.setLayoutParams(layoutParams);
        }
        int lPix = DensityUtil.dp2px(c, lDp);
        int tPix = DensityUtil.dp2px(c, tDp);
        int rPix = DensityUtil.dp2px(c, rDp);
        int bPix = DensityUtil.dp2px(c, bDp);
        button.setPadding(lPix, tPix, rPix, bPix);
    }

    /**
     * Same as setButtonSizeAndPadding, but every value is already in pixels, as returned by
     * getDimensionPixelSize, so no conversion is done here.
     */
    private void setViewSizeAndPadding(View childView, int wPix, int lPix, int tPix, int rPix, int bPix) {
        ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = layoutParams.width = wPix;
            childView.setLayoutParams(layoutParams);
        }
        childView.setPadding(lPix, tPix, rPix, bPix);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        titleView = rootView.findViewById(R.id.drive_mode_title);
        artistView = rootView.findViewById(R.id.drive_mode_artist);
        playPauseButton = rootView.findViewById(R.id.drive_mode_play_pause);
        modeButton = rootView.findViewById(R.id.drive_mode);
        favoriteButton = rootView.findViewById(R.id.drive_mode_favorite);
        progressBar = rootView.findViewById(R.id.drive_mode_progress);
        progressBar.setOnSeekBarChangeListener(this);
        currentTimeView = rootView.findViewById(R.id.drive_mode_curr_time);
        totalTimeView = rootView.findViewById(R.id.drive_mode_total_time);
        rootView.findViewById(R.id.drive_mode_close).setOnClickListener(this);
        rootView.findViewById(R.id.drive_mode_queue).setOnClickListener(this);
        View previousView = rootView.findViewById(R.id.drive_mode_previous);
        previousView.setOnClickListener(this);
        View nextView = rootView.findViewById(R.id.drive_mode_next);
        nextView.setOnClickListener(this);

        // The forward and backward buttons appear only when this preference is true, and it
        // defaults to false.
        if (MusicPreferences.getInstance().getBoolean(
                "show_forward_backward", false)) {

            ImageView forwardBtn = rootView
                    .findViewById(R.id.drive_mode_forward);
            forwardBtn.setImageResource(MusicUtil.getForwardIcon());
            forwardBtn.setOnClickListener(this);

            ImageView backwardBtn = rootView
                    .findViewById(R.id.drive_mode_backward);
            backwardBtn.setImageResource(MusicUtil
                    .getBackwardIcon());
            backwardBtn.setOnClickListener(this);
        } else {
            // With the seek buttons gone, the three remaining buttons are enlarged: portrait uses
            // fixed dp values and landscape uses dimension resources.
            rootView.findViewById(R.id.drive_mode_forward).setVisibility(
                    View.GONE);
            rootView.findViewById(R.id.drive_mode_backward).setVisibility(
                    View.GONE);

            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setButtonSizeAndPadding(previousView, 88, 24, 24, 24, 24);
                // Play/pause gets no padding, so its icon uses the whole 88 dp square while
                // previous and next keep 24 dp padding.
                setButtonSizeAndPadding(playPauseButton, 88, 0, 0, 0, 0);
                setButtonSizeAndPadding(nextView, 88, 24, 24, 24, 24);
            } else {
                int size = getResources().getDimensionPixelSize(
                        R.dimen.dirve_buttom_landspace_size);
                int padding = getResources()
                        .getDimensionPixelSize(
                                R.dimen.drive_buttom_landspace_padding);
                setViewSizeAndPadding(previousView, size, padding, padding, padding, padding);
                setViewSizeAndPadding(playPauseButton, size, 0, 0, 0, 0);
                setViewSizeAndPadding(nextView, size, padding, padding, padding, padding);
            }
            // These tags match the "previousView" and "nextView" branch of applyTheme, which gives
            // the buttons a ripple background with a faint fill.
            previousView.setTag("previousView");
            nextView.setTag("nextView");

        }

        playPauseButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        // onMusicChanged runs before onPageSelected, so the seek bar's max is already the track
        // duration when the current position is set.
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
        onToggleChanged(AudioController.getInstance().isPlaying());
        onAppResumed();
        onPageSelected(AudioController.getInstance().getCurrentPosition());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drive_mode;
    }

    @Override
    public void onMusicChanged(Music music) {
        // A repeat notice for the same track keeps the shown position; only a different track
        // resets the progress and elapsed time to zero.
        boolean same = IntParser.isEqual(currentMusic, music);
        currentMusic = music;
        titleView.setText(music.getTitle());
        artistView.setText(music.getArtist());
        favoriteButton.setSelected(music.isActive());
        if (!same) {
            progressBar.setProgress(0);
            currentTimeView.setText(MusicUtil.formatDuration(0));
        }
        totalTimeView.setText(MusicUtil.formatDuration(music.getDuration()));
        // The duration is cast to int to serve as the seek bar's max, so positions and max share
        // one unit.
        progressBar.setMax((int) music.getDuration());
        // A track whose id is -1 leaves the seek bar disabled, so it cannot be dragged.
        progressBar.setEnabled(music.getId() != -1);
    }

    /**
     * Snaps the thumb to the player's actual position when a drag begins, so the drag starts from
     * the current position.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        onPageSelected(AudioController.getInstance().getCurrentPosition());
    }

    /**
     * Nothing happens on release, because seeking already happens on each change in
     * onProgressChanged.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes flagged as coming from the user seek, so setProgress calls made by this
        // activity do not feed back into the player.
        if (fromUser) {
            AudioController.getInstance().seekTo(progress, false);
        }
    }

    /**
     * Returns true for each tag handled here and passes any other tag to the base class.
     */
    @Override
    public boolean applyTheme(SkinTheme skinTheme, Object tag, View view) {
        if ("seekBar".equals(tag)) {
            SeekBar seekBar = ((SeekBar) view);
            seekBar.setThumbColor(skinTheme.getKey());
            // The track color depends on whether the theme is customizable, and the progress color
            // is the theme's key color.
            seekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(
                    skinTheme.isCustomizable() ? 0x26000000 : 0x80ffffff,
                    skinTheme.getKey(), 20));
            return true;
        }
        if ("playPauseButton".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view,
                    ColorUtil.createColorStateList(skinTheme.getTextColor(),
                            ColorUtils.setAlphaComponent(skinTheme.getTextColor(), 204)));
            return true;
        }
        if ("favorite".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(skinTheme.getTextColor(),
                    0xffff5a5a));
            ViewUtil.setBackground(view, DrawableUtil.createRipple(0,
                    skinTheme.getPressedColor()));
            return true;
        }
        if ("controlButton".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view,
                    ColorStateList.valueOf(skinTheme.getTextColor()));
            ViewUtil.setBackground(view, DrawableUtil.createRipple(0,
                    skinTheme.getPressedColor()));
            return true;
        }
        if ("previousView".equals(tag) || "nextView".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view,
                    ColorStateList.valueOf(skinTheme.getTextColor()));
            // Unlike the other buttons, whose ripple fill is 0, previous and next get a
            // translucent fill that differs for customizable themes.
            ViewUtil.setBackground(
                    view,
                    DrawableUtil.createRipple(
                            skinTheme.isCustomizable() ? 0x1a000000 : 0x1affffff,
                            skinTheme.getPressedColor()));
            return true;
        }
        return super.applyTheme(skinTheme, tag, view);
    }

    @Override
    public void onClick(View view) {
        // Forward and backward ids are only reached when those buttons were given listeners in
        // initView.
        switch (view.getId()) {
            case R.id.drive_mode_close:
                onBackPressed();
                break;
            case R.id.drive_mode_queue:
                AndroidUtil.start(this, ActivityQueue.class);
                break;
            case R.id.drive_mode_previous:
                AudioController.getInstance().playPrevious();
                break;
            case R.id.drive_mode_play_pause:
                AudioController.getInstance().playOrPause();
                break;
            case R.id.drive_mode_next:
                AudioController.getInstance().playNext();
                break;

            case R.id.drive_mode_backward:
                // Backward seeks by the rewind offset and forward by the seek step, both through
                // seekBy.
                AudioController.getInstance().seekBy(MusicUtil.getRewindOffset(),
                        false);
                break;
            case R.id.drive_mode_forward:
                AudioController.getInstance().seekBy(MusicUtil.getSeekStepMillis(), false);
                break;
            case R.id.drive_mode:
                // Switches the controller to the mode returned by cycleMode; the mode icon is set
                // in onAppResumed.
                AudioController.getInstance().setAudioMode(PlayModes.cycleMode());
                break;
            case R.id.drive_mode_favorite:
                // The bounce animation plays only when toggleFavorite returns true.
                if (AudioController.getInstance().toggleFavorite(currentMusic))
                    BounceAnimator.getInstance().animate(view);
                break;
        }
    }

    @Override
    public void onToggleChanged(boolean isPlaying) {
        // The button's selected state tracks whether audio is playing.
        playPauseButton.setSelected(isPlaying);
    }

    @Override
    public void onAppResumed() {
        // Shows the icon for the controller's current audio mode.
        modeButton.setImageResource(PlayModes.getModeIcon(AudioController.getInstance().getAudioMode()));
    }

    @Override
    public void onPageSelected(int currentPosition) {
        // The elapsed time text always updates, even while the seek bar is held.
        currentTimeView.setText(MusicUtil.formatDuration(currentPosition));
        // While the user is pressing the seek bar, position updates leave the thumb alone so it
        // does not jump away from the finger.
        if (!progressBar.isPressed()) {
            progressBar.setProgress(currentPosition);
        }
    }

}
