/*
 * Lock-screen player that shows the current track, progress, lyrics, clock and playback controls.
 * Back does nothing, so it closes only when the drag layout is slid away. A LockScreenClock
 * created in initData takes this activity as its listener, feeds date and time text through
 * onTimeChanged, ticks only between onStart and onStop, and has its dialog dismissed on destroy.
 * Playback state reaches the views through the music, toggle, position and resume callbacks.
 * initView also calls these once with the controller's current values, so the screen is filled
 * before any callback arrives. User actions go straight to the AudioController singleton.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import image.AlbumArtLoader;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lock.DragDismissLayout;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.RotationalImageView;
import com.prisario.music.view.SeekBar;
import com.lb.library.AndroidUtil;

import app.color.BounceAnimator;
import app.color.MusicPreferences;

import app.dialog2.LockScreenQueueDialog;

import cover.CoverUri;

import app.lockscreen.LockScreenClock;
import app.lockscreen.TimeListener;

import lyric.LyricLoader;

import app.audio.controller.AudioController;
import app.audio.controller.MusicUtil;

import app.playmode.PlayModes;

import popup.menu.LockPopup;

import skin.SkinTheme;
import skin.ThemeListener;
import app.theme.ThemeManager;

import util.AppContext;
import util.ColorUtil;

public class LockActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, TimeListener {
    /**
     * Created in initData and used by the lifecycle hooks below, so those hooks assume initData
     * has already run.
     */
    private LockScreenClock presenter;
    /**
     * Track last passed to onMusicChanged; the favourite button toggles this object.
     */
    private Music music;

    private DragDismissLayout dragLayout;
    private ImageView skinImage;
    private RotationalImageView albumImage;
    private TextView currTimeText, totalTimeText;
    private SeekBar progressBar;
    private TextView timeText, dateText;
    private TextView titleText, artistText;
    private LyricView lyricView;
    private ImageView modeButton;
    private ImageView playPauseButton;
    private ImageView favouriteButton;

    /**
     * NEW_TASK lets the caller be a non-activity context such as a service or the application, and
     * EXCLUDE_FROM_RECENTS keeps the lock screen out of the recents list.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LockActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
            // Fall back to the current foreground context when the given one can't start the activity
            Context currentContext = AppContext.getInstance().getCurrentActivity();
            if (currentContext != null) {
                // If no activity is currently tracked, nothing is started and the lock screen does
                // not appear.
                currentContext.startActivity(intent);
            }
        }
    }

    /**
     * Back is swallowed, so the lock screen closes only through the drag layout's slide-complete
     * listener.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock;
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        // The time format preference is read once here, so a change takes effect only when the
        // activity is created again.
        presenter = new LockScreenClock(this, MusicPreferences.getInstance().getLockTimeFormat());
        presenter.setListener(this);
        presenter.attachToActivity();
        return super.initData(savedInstanceState);
    }

    @Override
    protected void initView(View mainView, Bundle savedInstanceState) {
        dragLayout = findViewById(R.id.pull);
        // A completed slide hides the dragged view and ends the activity; this is the only exit
        // path, since back is ignored.
        dragLayout.setOnSlideCompleteListener(view -> {
            view.setVisibility(View.GONE);
            AndroidUtil.end(LockActivity.this);
        });
        skinImage = findViewById(R.id.lock_play_skin);
        albumImage = findViewById(R.id.lock_play_album);

        currTimeText = findViewById(R.id.lock_curr_time);
        totalTimeText = findViewById(R.id.lock_total_time);
        progressBar = findViewById(R.id.lock_progress);
        progressBar.setOnSeekBarChangeListener(this);

        timeText = findViewById(R.id.lock_time);
        dateText = findViewById(R.id.lock_date);

        titleText = findViewById(R.id.lock_play_title);
        artistText = findViewById(R.id.lock_play_artist);

        lyricView = findViewById(R.id.lock_play_lrc);

        modeButton = (ImageView) findViewById(R.id.control_mode);
        playPauseButton = (ImageView) findViewById(R.id.control_play_pause);
        // Tint list with a single state whose color -1 is opaque white (0xFFFFFFFF), applied to
        // the play/pause icon whatever the theme.
        ImageViewCompat.setImageTintList(playPauseButton, new ColorStateList(new int[][]{ColorUtil.DEFAULT_STATE}, new int[]{-1}));
        favouriteButton = (ImageView) findViewById(R.id.lock_play_favourite);

        findViewById(R.id.control_previous).setOnClickListener(this);
        findViewById(R.id.control_next).setOnClickListener(this);
        findViewById(R.id.lock_more).setOnClickListener(this);
        findViewById(R.id.lock_play_queue).setOnClickListener(this);

        playPauseButton.setOnClickListener(this);
        favouriteButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);

        // Seeds the views from the controller's current state. onMusicChanged dereferences the
        // track, so the controller must return a non-null Music here.
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
        onToggleChanged(AudioController.getInstance().isPlaying());
        onPageSelected(AudioController.getInstance().getCurrentPosition());
        // Sets the mode icon without waiting for a resume callback.
        onAppResumed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lock_more) {
            LockPopup popup = new LockPopup(LockActivity.this);
            popup.show(v);
        } else if (id == R.id.lock_play_favourite) {
            // The bounce runs only when toggleFavorite reports true; the button's selected state
            // itself is set in onMusicChanged from music.isActive().
            if (AudioController.getInstance().toggleFavorite(music)) {
                BounceAnimator.getInstance().animate(v);
            }
        } else if (id == R.id.lock_play_queue) {
            LockScreenQueueDialog.newInstance().show(getSupportFragmentManager(), null);
        } else if (id == R.id.control_previous) {
            AudioController.getInstance().playPrevious();
        } else if (id == R.id.control_play_pause) {
            AudioController.getInstance().playOrPause();
        } else if (id == R.id.control_next) {
            AudioController.getInstance().playNext();
        } else if (id == R.id.control_mode) {
            // Moves to the next play mode; onClick does not change the icon, which is refreshed in
            // onAppResumed.
            AudioController.getInstance().setAudioMode(PlayModes.cycleMode());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek. setProgress calls from onPageSelected also reach this listener
        // with fromUser false, so without the check every position update would seek the player.
        if (fromUser) {
            AudioController.getInstance().seekTo(progress, false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Paired with onStopTrackingTouch: the drag layout's intercept flag is held at false while
        // the thumb is dragged and set back to true on release.
        dragLayout.setDisallowInterceptTouchEvent(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        dragLayout.setDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onAppResumed() {
        // Guarded because modeButton is null until initView has found it.
        if (modeButton != null) {
            modeButton.setImageResource(PlayModes.getModeIcon(AudioController.getInstance().getAudioMode()));
        }
    }

    @Override
    public void onToggleChanged(boolean isPlaying) {
        playPauseButton.setSelected(isPlaying);
        // The album art rotates only while playing.
        albumImage.setRotateEnabled(isPlaying);
    }

    /**
     * progress uses the same unit as the duration given to setMax; with a duration of 180000, a
     * progress of 90000 puts the thumb at the midpoint.
     */
    @Override
    public void onPageSelected(int progress) {
        if (lyricView != null) lyricView.setCurrentTime(progress);
        // While the user holds the bar, its position is left alone so the thumb stays under the
        // finger; the lyrics and current-time text still update.
        if (!progressBar.isPressed()) {
            progressBar.setProgress(progress);
        }
        currTimeText.setText(MusicUtil.formatTime(progress, true));
    }

    @Override
    public void onTimeChanged(String date, String time) {
        dateText.setText(date);
        timeText.setText(time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The clock's lock dialog is dismissed after super.onDestroy so it does not outlive the
        // activity.
        presenter.dismissLockDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-applies the clock's lock-screen flags when a new intent reaches the existing
        // instance.
        presenter.refreshLockScreenFlags();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Ticking is limited to the visible period: it starts here and stops in onStop.
        presenter.startTicking();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.stopTicking();
    }

    @Override
    public void onMusicChanged(Music music) {
        this.music = music;
        titleText.setText(music.getTitle());
        artistText.setText(music.getArtist());
        // Seeking is disabled for invalid tracks. The max is the duration cast to int, so a
        // duration above Integer.MAX_VALUE would wrap.
        progressBar.setEnabled(music.isValid());
        progressBar.setMax((int) music.getDuration());
        totalTimeText.setText(MusicUtil.formatTime(music.getDuration(), true));
        favouriteButton.setSelected(music.isActive());

        AlbumArtLoader.load(albumImage, music);
        // A preference value of 1, which is also the default when unset, uses the track's album
        // art as the backdrop; any other value uses the current theme's bitmap.
        if (MusicPreferences.getInstance().getInt("lock_background", 1) == 1) {
            AlbumArtLoader.loadBackground(skinImage, music);
        } else {
            CoverUri.loadDrawable(skinImage, ThemeManager.getInstance().getCurrentTheme().getBitmapDrawable());
        }
        // Lyrics are loaded per track, and onPageSelected then moves them by position.
        LyricLoader.load(lyricView, music);
    }

    @Override
    public void applyTheme(SkinTheme theme) {
        super.applyTheme(theme);
        // The current lyric line takes the theme color.
        lyricView.setCurrentTextColor(theme.getColor());
        // The listener handles only views keyed "progressBar" and returns true to mark them as
        // themed; for any other key it returns false and leaves the view alone.
        ThemeManager.getInstance().registerView(rootView, new ThemeListener() {
            @Override
            public boolean applyTheme(SkinTheme theme, Object key, View view) {
                if ("progressBar".equals(key)) {
                    SeekBar seekBar = ((SeekBar) view);
                    seekBar.setThumbColor(theme.getColor());
                    // Assumes the progress drawable is a LayerDrawable with an
                    // android.R.id.progress layer, or the cast or lookup fails. SRC_ATOP recolors
                    // only that layer's opaque pixels with the theme color.
                    LayerDrawable drawable = (LayerDrawable) seekBar.getProgressDrawable();
                    drawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(theme.getColor(), PorterDuff.Mode.SRC_ATOP);
                    return true;
                }
                return false;
            }
        });
    }
}
