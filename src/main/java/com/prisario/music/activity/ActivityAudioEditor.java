/*
 * Trims one Music track. The track is decoded into an AudioClip on a background executor and shown
 * in a SoundWaveView, and a MusicAuditionPlayer plays the selected range as a preview. The wave
 * view's clip handles, the two time fields, the ten-millisecond step buttons and the
 * mark-at-playhead buttons all edit the same range. Each edit path updates three things together:
 * the wave view's clip bounds, the player's progress and end position, and the start, end and
 * length texts. Saving pauses playback, commits a focused time field, copies the frame bounds into
 * a SaveClipTask and passes it through dialogs. It then writes the clip and a database row in the
 * background and closes the screen on success.
 */
package com.prisario.music.activity;

import app.audio.controller.AudioController;
import app.color.AdHelper;
import app.color.AppActions;
import app.color.FileDirs;
import app.color.MusicPreferences;
import app.color.ThemedDialogs;
import app.color.ToolbarUtils;
import app.export.FileTarget;
import app.export.MediaStoreTarget;
import app.export.OutputTarget;
import app.theme.ThemeViewTagApplier;

import dialog.DialogHelper;
import dialog.DialogUtil;

import skin.SkinTheme;
import app.theme.ThemeManager;

import app.audio.AudioClip;
import player2.MusicAuditionPlayer;
import player2.RepeatTouchListener;

import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.EditTextUtil;
import util.KeyboardUtil;
import util.PathUtil;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

import data.MusicDatabase;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.soundclip.SoundWaveView;
import com.prisario.music.model.soundclip.TimeEditText;
import com.lb.library.AndroidUtil;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ActivityAudioEditor extends BaseActivity implements MusicAuditionPlayer.AuditionListener, SoundWaveView.OnClipChangedListener, View.OnClickListener, RepeatTouchListener.SeekListener, TimeEditText.OnInputTimeChangedListener {
    /**
     * Cached thread pool created in afterCreate and shared by LoadWaveformTask and SaveClipTask,
     * so decoding and saving run off the UI thread.
     */
    private Executor executor;
    private Music music;
    private Toolbar toolbar;
    private SoundWaveView waveView;
    private ImageView playButton;
    private TimeEditText startTimeEdit;
    private TimeEditText endTimeEdit;
    /**
     * Previews the track; its progress and end position are moved to the clip or seek section by
     * the callbacks below.
     */
    private MusicAuditionPlayer player;
    private TextView lengthText;

    private ImageView startPlusButton;
    private ImageView startMinusButton;
    private ImageView endPlusButton;
    private ImageView endMinusButton;

    private ImageView zoomInButton;
    private ImageView zoomOutButton;

    private TextView startText;
    private TextView endText;

    private ImageView previousButton;
    private ImageView nextButton;
    private TextView infoText;

    /**
     * Zoom buttons are left out of setControlsEnabled and follow only the wave view's zoom limits,
     * so this runs after loading, zooming and a layout reload.
     */
    private void updateButtons() {
        zoomOutButton.setEnabled(waveView.canZoomOut());
        zoomInButton.setEnabled(waveView.canZoomIn());
    }

    /**
     * A clip passes only if its start frame is before its end frame and its duration is above 39.
     * When the ignore-short-music preference is on and the duration is below the excluded
     * duration, a warning dialog comes first, but both of its buttons lead to the save dialog.
     * Example: start frame 500 and end frame 500 fail the first test and show the error dialog.
     */
    private void trimClip(SaveClipTask task) {
        if (task.startFrame < task.endFrame && task.clipDuration > 39) {
            long duration = task.clipDuration;
            boolean ignore = MusicPreferences.getInstance().isIgnore60secondsMusic();
            if (duration < MusicPreferences.getInstance().getExcludeMusicDuration() && ignore) {
                showOverwriteDialog(task, true);
            } else {
                showSaveDialog(task);
            }
        } else {
            showErrorDialog();
        }

    }

    /**
     * Rejects unsupported formats with a toast naming the extension before any activity starts.
     * The Music travels as a parcelable under "music" inside the "music_bundle" extra, which
     * afterCreate reads back.
     */
    public static void start(Context context, Music music) {
        String name = PathUtil.getExtension(music.getPath(), false);
        if (!AudioClip.isSupported(name)) {
            ToastUtil.show(context, context.getString(R.string.format_not_support, name));
            return;
        }
        Intent intent = new Intent(context, ActivityAudioEditor.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", music);
        intent.putExtra("music_bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * Covers every control that edits or plays the range, but not the zoom buttons. The play
     * button's enabled state is later read as the "loaded and not saving" flag by the save menu
     * and by reloadLayout.
     */
    private void setControlsEnabled(boolean enable) {
        previousButton.setEnabled(enable);
        nextButton.setEnabled(enable);
        startText.setEnabled(enable);
        endText.setEnabled(enable);
        waveView.setEnabled(enable);
        playButton.setEnabled(enable);
        startPlusButton.setEnabled(enable);
        startMinusButton.setEnabled(enable);
        endPlusButton.setEnabled(enable);
        endMinusButton.setEnabled(enable);
        startTimeEdit.setEnabled(enable);
        endTimeEdit.setEnabled(enable);
    }

    private void showErrorDialog() {
        DialogUtil.AlertBuilder alertBuilder = ThemedDialogs.buildMusicDialog(this);
        alertBuilder.title = getString(R.string.error);
        alertBuilder.message = getString(R.string.song_clip_error);
        alertBuilder.positiveText = getString(R.string.ok);
        DialogUtil.show(this, alertBuilder);
    }

    private void showSaveDialog(final SaveClipTask task) {
        // The editor is inflated without a parent because the dialog hosts it as its custom view.
        final EditText input = (EditText) getLayoutInflater().inflate(R.layout.layout_edittext, null);
        ThemeManager.getInstance().applyTag(input, ThemeViewTagApplier.INSTANCE, "TAG_DIALOG_EDIT_TEXT");
        KeyboardUtil.showKeyboard(input, this);
        // The source file's extension is reused, so the clip keeps its format and only the base
        // name is editable.
        final String suffix = PathUtil.getExtension(music.getPath(), true);
        // Proposes a name built from the track title that PathUtil.makeUniquePath makes unique
        // inside the audio editor folder, and keeps only its file-name part for the field.
        input.setText(PathUtil.getFileName(PathUtil.makeUniquePath(FileDirs.getAudioEditorDir() + music.getTitle() + suffix,
                getString(R.string.audio_editor_extension)), false));
        // All text is selected so typing replaces the proposed name at once.
        Selection.selectAll(input.getText());
        EditTextUtil.setMaxLength(input, 120);
        final DialogUtil.AlertBuilder alertBuilder = ThemedDialogs.buildMusicDialog(this);
        DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String name = EditTextUtil.getText(input, false);
                // Returning before the dismiss call keeps the dialog open, so the user can fix a
                // blank or taken name without retyping everything.
                if (AppActions.isBlank(name)) {
                    ToastUtil.show(getApplicationContext(), R.string.equalizer_edit_input_error);
                    return;
                }
                String destPath = FileDirs.getAudioEditorDir() + name + suffix;
                if (PathUtil.exists(destPath)) {
                    ToastUtil.show(getApplicationContext(), R.string.name_exist);
                    return;
                }
                // The task receives the full destination path as its single argument, and
                // onPreExecute disables the controls before the background save begins.
                task.executeOnExecutor(executor, destPath);
                DialogHelper.dismiss(ActivityAudioEditor.this, alertBuilder);
            }
        };
        DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                DialogHelper.dismiss(ActivityAudioEditor.this, alertBuilder);
            }
        };
        alertBuilder.title = getString(R.string.save);
        alertBuilder.customView = input;
        alertBuilder.softInputMode = 37;
        alertBuilder.positiveText = getString(R.string.save).toUpperCase();
        alertBuilder.positiveListener = yesListener;
        alertBuilder.negativeText = getString(R.string.cancel).toUpperCase();
        alertBuilder.negativeListener = noListener;
        // The keyboard is hidden on any dismissal, including back presses that reach neither
        // button.
        alertBuilder.dismissListener = new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtil.hideKeyboard(input, ActivityAudioEditor.this);
            }
        };
        DialogUtil.show(this, alertBuilder);
    }

    /**
     * Both buttons continue to the save dialog. Only "yes" with overwrite set also turns off the
     * ignore-short-music preference, so later short clips skip this warning. The only caller
     * passes true.
     */
    private void showOverwriteDialog(final SaveClipTask task, final boolean overwrite) {
        final DialogUtil.AlertBuilder alertBuilder = ThemedDialogs.buildMusicDialog(this);
        DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (overwrite) {
                    MusicPreferences.getInstance().setIgnore60secondsMusic(false);
                }
                showSaveDialog(task);
                DialogHelper.dismiss(ActivityAudioEditor.this, alertBuilder);
            }
        };
        DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showSaveDialog(task);
                DialogHelper.dismiss(ActivityAudioEditor.this, alertBuilder);
            }
        };
        alertBuilder.title = getString(R.string.audio_editor_title);
        alertBuilder.message = getString(R.string.audio_editor_warning);
        alertBuilder.positiveText = getString(android.R.string.yes).toUpperCase();
        alertBuilder.positiveListener = yesListener;
        alertBuilder.negativeText = getString(android.R.string.no).toUpperCase();
        alertBuilder.negativeListener = noListener;
        DialogUtil.show(this, alertBuilder);
    }

    /**
     * Holds one save request. The menu handler fills the frame bounds and clip duration from the
     * wave view before trimClip validates them, so the setters must run before execution.
     */
    private class SaveClipTask extends AsyncTask<String, Void, Boolean> {
        int startFrame;
        int endFrame;
        int clipDuration;
        AudioClip clip;

        public SaveClipTask(AudioClip clip) {
            this.clip = clip;
        }

        /**
         * Builds the library entry for the new file. Title and path come from the destination
         * file, and album, artist, bitrate, genres and size are copied from the source track.
         */
        private Music createClipMusic(File file, Music music) {
            Music music1 = new Music();
            music1.setTitle(PathUtil.getFileName(file.getAbsolutePath(), false));
            music1.setAlbum(music.getAlbum());
            music1.setArtist(music.getArtist());
            music1.setBitrate(music.getBitrate());
            music1.setGenres(music.getGenres());
            music1.setSize(music.getSize());
            music1.setTrackNumber(clipDuration);
            music1.setDateAdded(file.length());
            music1.setLastPlayed(file.lastModified());
            music1.setDuration(file.lastModified());
            music1.setPath(file.getAbsolutePath());
            return music1;
        }

        /**
         * Success needs both the clip write and a database insert that does not return -1. Any
         * exception leaves the result false, and on failure the destination file is deleted so no
         * half-written file is left. The frame count is floored at 1: start 300 and end 300 would
         * write 1 frame.
         */
        protected Boolean saveClip(String... strings) {
            boolean succeed = false;
            int duration = endFrame - startFrame;
            if (duration <= 0) {
                duration = 1;
            }
            File file = new File(strings[0]);
            try {
                Music music1 = createClipMusic(file, music);
                // From SDK level 30 the clip is written through MediaStore with the clip's MIME
                // type, and below it through a plain file target.
                OutputTarget target = Build.VERSION.SDK_INT >= 30 ? new MediaStoreTarget(music1, clip.getMimeType()) : new FileTarget(music1);
                succeed = clip.save(target, startFrame, duration);
                if (succeed) {
                    succeed = MusicDatabase.getInstance().insert(music1) != -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!succeed) {
                PathUtil.delete(file);
            }
            return succeed;
        }

        public void setClipDuration(int clipDuration) {
            this.clipDuration = clipDuration;
        }

        @Override
        protected Boolean doInBackground(String... args) {
            return saveClip(args);
        }

        public void setEndFrame(int endFrame) {
            this.endFrame = endFrame;
        }

        public void setStartFrame(int startFrame) {
            this.startFrame = startFrame;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            handleResult(result);
        }

        @Override
        protected void onPreExecute() {
            setControlsEnabled(false);
        }

        /**
         * The null check on waveView keeps a finished save from touching views that are gone. On
         * success the playlist listeners are told and the screen closes, and on failure the
         * controls come back so the user can retry.
         */
        protected void handleResult(Boolean result) {
            if (waveView != null) {
                setControlsEnabled(true);
            }
            ToastUtil.show(getApplicationContext(), result ? R.string.audio_editor_succeed : R.string.audio_editor_failed);
            if (result) {
                AudioController.getInstance().notifyPlaylistChanged();
                AndroidUtil.end(ActivityAudioEditor.this);
            }
        }
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        // When playback stops, the player's range is reset to the clip, so the next play starts at
        // the clip's left edge whatever section a seek chose.
        if (!isPlaying) {
            int startTime = waveView.getClipLeftMilliseconds();
            int endTime = waveView.getClipRightMilliseconds();
            player.setProgress(startTime);
            player.setEndPosition(endTime);
        } else if (AudioController.getInstance().isPlaying()) {
            AudioController.getInstance().pause();
        }
        playButton.setSelected(isPlaying);
        waveView.setSeek(true);
    }

    /**
     * Called when the right handle moves. The length shown is never below the wave view's minimum
     * range. Example: left 1000 ms, right 1500 ms and a 2000 ms minimum give a length of 2000 ms.
     */
    @Override
    public void onEndTimeChanged(int time) {
        if (time < 0) {
            time = 0;
        }
        endTimeEdit.setText(TimeEditText.formatTime(time));
        player.setEndPosition(time);
        int timeLength = time - waveView.getClipLeftMilliseconds();
        lengthText.setText(TimeEditText.formatTime((int) Math.max(waveView.getMinRangeTime(), timeLength)));
    }

    @Override
    public void onScrubStateChanged(boolean isScrubbing) {
        // Scrubbing only pauses; playback bounds are set later by onSeekChanged.
        if (isScrubbing) {
            player.pause();
        }
    }

    @Override
    public void onSeekChanged(int time) {
        // playback is limited to the section (before, inside or after the clip) that contains the seek position
        int startTime = waveView.getClipLeftMilliseconds();
        int endTime = waveView.getClipRightMilliseconds();
        // Example with a clip from 1000 to 5000 ms: a seek to 500 plays 0 to 1000, a seek to 3000
        // plays 1000 to 5000, and a seek to 6000 plays from 5000 with Integer.MAX_VALUE as an end
        // that is never reached.
        if (time < startTime) {
            player.setProgress(0);
            player.setEndPosition(startTime);
        } else if (time < endTime) {
            player.setProgress(startTime);
            player.setEndPosition(endTime);
        } else {
            player.setProgress(endTime);
            player.setEndPosition(Integer.MAX_VALUE);
        }
        // The seek comes after the bounds so the new position is judged against the new section's
        // limits.
        player.seekTo(time);
    }

    /**
     * Mirror of onEndTimeChanged for the left handle. Negative times are clamped to 0, and the
     * length is measured back from the current right edge.
     */
    @Override
    public void onStartTimeChanged(int time) {
        if (time < 0) {
            time = 0;
        }
        startTimeEdit.setText(TimeEditText.formatTime(time));
        player.setProgress(time);
        int timeLength = waveView.getClipRightMilliseconds() - time;
        lengthText.setText(TimeEditText.formatTime((int) Math.max(waveView.getMinRangeTime(), timeLength)));
    }

    /**
     * Decodes the track on the shared executor and hands the result to the UI thread.
     */
    private class LoadWaveformTask extends AsyncTask<Music, Void, AudioClip> {

        protected AudioClip decodeSoundFile(Music... params) {
            return AudioClip.createFromMusic(params[0]);
        }

        /**
         * Leaves early if the screen's views are gone. A null clip means decoding failed: the
         * toast is shown and the controls stay disabled.
         */
        protected void onWaveformLoaded(AudioClip clip) {
            if (waveView == null) {
                return;
            }
            if (clip != null) {
                infoText.setText(clip.getDescription());
                waveView.setSoundFile(clip);
                updateButtons();
                setControlsEnabled(true);
                // Both time fields are capped at the decoded duration, so typed times cannot run
                // past the end of the track.
                startTimeEdit.setMaxTime(waveView.getDuration());
                endTimeEdit.setMaxTime(waveView.getDuration());
            } else {
                ToastUtil.show(getApplicationContext(), R.string.audio_editor_error);
            }
        }

        @Override
        protected AudioClip doInBackground(Music... strings) {
            return decodeSoundFile(strings);
        }

        @Override
        protected void onPostExecute(AudioClip clip) {
            onWaveformLoaded(clip);
        }
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();
        // Falls back to Music.createDefault when the extra is missing or holds no track.
        Bundle bundle = getIntent().getBundleExtra("music_bundle");
        if (bundle != null) {
            music = bundle.getParcelable("music");
        }
        if (music == null) {
            music = Music.createDefault();
        }
        boolean succeed = false;
        executor = Executors.newCachedThreadPool();
        if (music != null) {
            toolbar.setTitle(music.getTitle());
            player = new MusicAuditionPlayer(music);
            player.setListener(this);
            if (player.hasPlayer()) {
                // A stored track number of 0 is replaced with the player's duration. If that is
                // still 0, the waveform is never loaded and the error toast is shown, with the
                // controls left disabled by initView.
                if (music.getTrackNumber() == 0) {
                    music.setTrackNumber(player.getDuration());
                }
                if (music.getTrackNumber() != 0) {
                    new LoadWaveformTask().executeOnExecutor(executor, music);
                    succeed = true;
                }
            }
        }
        if (!succeed) {
            ToastUtil.show(getApplicationContext(), R.string.audio_editor_error);
        }
    }

    @Override
    public void onProgressChanged(int msec) {
        waveView.setProgress(msec);
    }

    @Override
    protected void reloadLayout(boolean isLandscape) {
        super.reloadLayout(isLandscape);
        SoundWaveView wv = waveView;
        View control = playButton;
        TimeEditText eet = startTimeEdit;
        TimeEditText eet2 = endTimeEdit;
        TextView info = infoText;
        setContentView(createContentView());
        // Passing a non-null Bundle keeps initView from showing the feature ad a second time.
        initView(rootView, new Bundle());
        // Only the base afterCreate runs here; this class's afterCreate would create a new player
        // and executor and decode the track again.
        super.afterCreate();
        if (music != null) {
            toolbar.setTitle(music.getTitle());
        }
        // A null old wave view means there was no earlier layout, so no state is copied.
        if (wv != null) {
            startTimeEdit.setMinTime(eet.getMinTime());
            startTimeEdit.setMaxTime(eet.getMaxTime());
            endTimeEdit.setMinTime(eet.getMinTime());
            endTimeEdit.setMaxTime(eet2.getMaxTime());
            // Copies the old enabled state, so a rotation during loading or saving does not unlock
            // the controls early.
            setControlsEnabled(control.isEnabled());
            playButton.setSelected(control.isSelected());
            // Hands the old view's editor state to the new wave view.
            waveView.setEditorState(wv);
            updateButtons();
        }
        if (info != null) {
            CharSequence text = info.getText();
            if (text != null) {
                infoText.setText(text);
            }
        }
    }

    @Override
    protected int getTransitionStyle(SkinTheme skinTheme) {
        return skinTheme.getOffset();
    }

    @Override
    public void onInputTimeChanged(TimeEditText editText, String s, int time) {
        // A typed start past the right edge is clamped to that edge. Example: right edge 4000 ms
        // and typed 5000 become 4000, and the field is rewritten to show it.
        if (startTimeEdit == editText) {
            if (time > waveView.getClipRightMilliseconds()) {
                time = waveView.getClipRightMilliseconds();
                editText.setText(TimeEditText.formatTime(time));
            }
            waveView.setClipLeft(time, false);
            player.setProgress(time);
        } else if (endTimeEdit == editText) {
            // Clearing the end field snaps the right edge onto the left edge, and an end typed
            // before the left edge is raised to it.
            if (TextUtils.isEmpty(s)) {
                time = waveView.getClipLeftMilliseconds();
                editText.setText(TimeEditText.formatTime(time));
            } else {
                if (time < waveView.getClipLeftMilliseconds()) {
                    time = waveView.getClipLeftMilliseconds();
                    editText.setText(TimeEditText.formatTime(time));
                }
            }
            waveView.setClipRight(time);
            player.setEndPosition(time);
        }
        // Length is recomputed from the wave view's bounds after any adjustment it made, floored
        // at the minimum range.
        int timeLength = waveView.getClipRightMilliseconds() - waveView.getClipLeftMilliseconds();
        lengthText.setText(TimeEditText.formatTime((int) Math.max(waveView.getMinRangeTime(), timeLength)));

    }

    @Override
    public void onClick(View v) {
        int msec;
        switch (v.getId()) {
            case R.id.audio_editor_start_plus:
                // Each step moves an edge by 10 ms, kept between 0 and the track duration and
                // unable to cross the other edge. Example: left 995 and right 1000 make start-plus
                // give 1000. The callbacks then read the edge back from the wave view, which may
                // have adjusted it.
                msec = Math.min(waveView.getClipRightMilliseconds(), waveView.getClipLeftMilliseconds() + 10);
                waveView.setClipLeft(msec, false);
                onStartTimeChanged(waveView.getClipLeftMilliseconds());

                break;
            case R.id.audio_editor_start_minus:
                msec = Math.max(0, waveView.getClipLeftMilliseconds() - 10);
                waveView.setClipLeft(msec, false);
                onStartTimeChanged(waveView.getClipLeftMilliseconds());
                break;
            case R.id.audio_editor_end_plus:
                msec = Math.min(waveView.getDuration(), waveView.getClipRightMilliseconds() + 10);
                waveView.setClipRight(msec);
                onEndTimeChanged(waveView.getClipRightMilliseconds());
                break;
            case R.id.audio_editor_end_minus:
                msec = Math.max(waveView.getClipLeftMilliseconds(), waveView.getClipRightMilliseconds() - 10);
                waveView.setClipRight(msec);
                onEndTimeChanged(waveView.getClipRightMilliseconds());
                break;
            // Marks the clip start at the current playback position. A negative position is
            // ignored silently, and the position must lie strictly before the right edge,
            // otherwise a toast explains why.
            case R.id.audio_editor_start:
                if (player.hasPlayer()) {
                    msec = player.getCurrentPosition();
                    if (msec >= 0) {
                        if (msec < waveView.getClipRightMilliseconds()) {
                            waveView.setClipLeft(msec, false);
                            // The player is limited to the new clip at once, so preview continues
                            // inside it.
                            player.setProgress(msec);
                            player.setEndPosition(waveView.getClipRightMilliseconds());
                            startTimeEdit.setText(TimeEditText.formatTime(msec));
                            lengthText.setText(TimeEditText.formatTime(waveView.getClipDuration()));
                        } else {
                            ToastUtil.show(this, R.string.audio_editor_start_error);
                        }
                    }
                } else {
                    ToastUtil.show(this, R.string.audio_editor_no_playing);
                }

                break;
            // Marks the clip end at the playhead; the position must lie strictly after the left
            // edge, which keeps the range at least one millisecond long.
            case R.id.audio_editor_end:
                if (player.hasPlayer()) {
                    msec = player.getCurrentPosition();
                    if (msec >= 0) {
                        if (msec > waveView.getClipLeftMilliseconds()) {
                            waveView.setClipRight(msec);
                            player.setEndPosition(msec);
                            endTimeEdit.setText(TimeEditText.formatTime(msec));
                            lengthText.setText(TimeEditText.formatTime(waveView.getClipDuration()));
                        } else {
                            ToastUtil.show(this, R.string.audio_editor_end_error);
                        }
                    }
                } else {
                    ToastUtil.show(this, R.string.audio_editor_no_playing);
                }
                break;
            case R.id.audio_editor_play:
                player.togglePlayPause();
                break;
            case R.id.audio_editor_zoom_in:
                this.waveView.zoomIn();
                updateButtons();
                break;
            case R.id.audio_editor_zoom_out:
                this.waveView.zoomOut();
                updateButtons();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player's resources; the null check covers a create that never reached
        // player setup.
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    /**
     * Called repeatedly by RepeatTouchListener while previous or next is held, stepping the
     * preview back or forward each time.
     */
    @Override
    public void onFastForward(View v) {
        if (v == previousButton) {
            if (player.hasPlayer()) {
                player.rewind();
            } else {
                ToastUtil.show(this, R.string.audio_editor_no_playing);
            }
        } else if (v == nextButton) {
            if (player.hasPlayer()) {
                player.fastForward();
            } else {
                ToastUtil.show(this, R.string.audio_editor_no_playing);
            }
        }
    }

    /**
     * Preview stops when the screen loses focus; the same is repeated in onStop.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (this.player.hasPlayer()) {
            this.player.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.player.hasPlayer()) {
            this.player.pause();
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Pausing the main player here also covers layout reloads, which call initView again.
        if (AudioController.getInstance().isPlaying()) {
            AudioController.getInstance().pause();
        }
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.batch_edit);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_activity_audio_editor);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (R.id.menu_save == item.getItemId()) {
                    player.pause();
                    // Committing a focused time field first applies typed text that has not been
                    // confirmed yet, so the frames read below match what is on screen.
                    if (startTimeEdit.isFocused()) {
                        startTimeEdit.commit();
                    } else if (endTimeEdit.isFocused()) {
                        endTimeEdit.commit();
                    }
                    // The play button is disabled before the waveform loads and while a save runs,
                    // so this check blocks saving with no clip or starting a second save.
                    if (playButton.isEnabled()) {
                        SaveClipTask task = new SaveClipTask(waveView.getSoundFile());
                        task.setStartFrame(waveView.getStartFrame());
                        task.setEndFrame(waveView.getEndFrame());
                        task.setClipDuration(waveView.getClipDuration());
                        trimClip(task);
                    }
                }
                return true;
            }
        });
        ToolbarUtils.autoSizeTitle(toolbar);
        waveView = (SoundWaveView) findViewById(R.id.audio_editor_wave);
        lengthText = (TextView) findViewById(R.id.audio_editor_length);
        startTimeEdit = (TimeEditText) findViewById(R.id.audio_editor_start_time);
        endTimeEdit = (TimeEditText) findViewById(R.id.audio_editor_end_time);
        playButton = (ImageView) findViewById(R.id.audio_editor_play);
        startPlusButton = (ImageView) findViewById(R.id.audio_editor_start_plus);
        startMinusButton = (ImageView) findViewById(R.id.audio_editor_start_minus);
        endPlusButton = (ImageView) findViewById(R.id.audio_editor_end_plus);
        endMinusButton = (ImageView) findViewById(R.id.audio_editor_end_minus);
        zoomInButton = (ImageView) findViewById(R.id.audio_editor_zoom_in);
        zoomOutButton = (ImageView) findViewById(R.id.audio_editor_zoom_out);
        startText = (TextView) findViewById(R.id.audio_editor_start);
        endText = (TextView) findViewById(R.id.audio_editor_end);
        previousButton = (ImageView) findViewById(R.id.audio_editor_previous);
        nextButton = (ImageView) findViewById(R.id.audio_editor_next);
        infoText = (TextView) findViewById(R.id.audio_editor_info);
        startPlusButton.setOnClickListener(this);
        startMinusButton.setOnClickListener(this);
        endPlusButton.setOnClickListener(this);
        endMinusButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        startText.setOnClickListener(this);
        endText.setOnClickListener(this);
        // Previous and next use touch listeners instead of clicks so holding them keeps seeking
        // through onFastForward.
        previousButton.setOnTouchListener(new RepeatTouchListener(this));
        nextButton.setOnTouchListener(new RepeatTouchListener(this));

        int radius = DensityUtil.dp2px(this, 4.0F);
        int strokeWidth = DensityUtil.dp2px(this, 1.0F);
        ViewUtil.setBackground(startText, DrawableUtil.createStrokeDrawable(radius, strokeWidth, 0xffffffff, 0x33ffffff));
        ViewUtil.setBackground(endText, DrawableUtil.createStrokeDrawable(radius, strokeWidth, 0xffffffff, 0x33ffffff));

        ImageViewCompat.setImageTintList(zoomInButton,
                getResources().getColorStateList(R.drawable.selector_image_disable));
        ImageViewCompat.setImageTintList(zoomOutButton,
                getResources().getColorStateList(R.drawable.selector_image_disable));
        startTimeEdit.setOnInputTimeChangedListener(this);
        endTimeEdit.setOnInputTimeChangedListener(this);
        waveView.setOnClipChangedListener(this);

        playButton.setImageDrawable(ColorUtil.createSelectorDrawable(this,
                new int[]{R.drawable.vector_trim_play, R.drawable.vector_trim_pause}));
        // Everything stays disabled until LoadWaveformTask succeeds; reloadLayout then restores
        // the earlier state.
        setControlsEnabled(false);
        if (savedInstanceState == null) {
            // The ad is shown only on a fresh start; reloadLayout passes a non-null Bundle to skip
            // it.
            AdHelper.showFeatureAd(this, false);
        }
        AppActions.matchHeights(rootView, startText, endText);
    }

    @Override
    protected int getLayoutId() {
        // isLandscape picks the layout, so reloadLayout gets the other orientation's layout from
        // createContentView.
        return isLandscape ? R.layout.activity_audio_editor_land : R.layout.activity_audio_editor;
    }
}
