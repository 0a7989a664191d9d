/*
 * Drives the now-playing screen: it shows the current song's title, artist, progress and controls,
 * plus a content flipper that switches between a looping pager of album/lyric pages, a full lyric
 * view and a small GL visualizer. AudioController is the source of truth; onDataChanged copies its
 * queue into musicList, which PlayPagerAdapter reads to build pages, and onMusicChanged,
 * onToggleChanged and onPageSelected push the current song, play state and playback time into the
 * views and every live page. Bus events reach onEventReceived and adjust lyrics, effect and tempo
 * indicators, swipe and list contents. initView must run first, since every callback assumes its
 * views, adapter and lyric controller exist; onResume and onPause turn the visualizer listener and
 * lyric controller on and off as a pair.
 */
package player.ui;

import app.audio.controller.AudioController;
import app.audio.controller.EffectMath;
import app.audio.controller.MusicUtil;
import app.color.AppActions;
import app.color.BounceAnimator;
import app.color.MusicPreferences;
import app.dialog2.LyricSearchDialog;
import app.dialog2.LyricSettingDialog;
import app.dialog2.BottomMusicDialog;
import app.dialog2.TempoPitchDialog;
import app.effect.EffectHolder;
import app.lyric.renderer.SingleDoubleClickListener;
import app.playmode.PlayModes;
import app.player.control.EqualizerController;
import app.player.control.VisualizerManager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.widget.ImageViewCompat;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import player2.RepeatTouchListener;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityAlbumSave;
import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.ActivityQueue;
import com.prisario.music.activity.ActivityVisualizerFull;
import com.prisario.music.activity.EqualizerActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.glvisualizer.GLVisualizerManager;
import com.prisario.music.model.glvisualizer.OpenGLVisualizer;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.RotationalImageView;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.viewpager.LoopPagerAdapter;
import com.prisario.music.view.viewpager.LoopPagerAdapter.PageViewHolder;
import com.prisario.music.view.viewpager.ViewPager;
import com.lb.library.AndroidUtil;

import player.ListChangeEvent;
import event.LyricSettingsChanged;
import event.MusicChangeEvent;
import event.SwipeEnabledEvent;


import image.AlbumArtLoader;

import skin.SkinTheme;
import app.theme.ThemeManager;

import app.dialog3.BaseFragment;

import cover.CoverUri;

import lyric.LyricController;
import lyric.LyricLoader;
import lyric.LyricModes;
import lyric.LyricOffsetEvent;

import transformer.PageTransformer;

import util.DensityUtil;
import util.DrawableUtil;
import util.ColorUtil;
import util.IntParser;
import util.SdkVersion;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

import data.BackgroundTask;
import data.MusicDatabase;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, VisualizerManager.VisualizerListener {

    /**
     * True when the audio mode reports shuffle; then musicList is filled from the mode's own queue
     * instead of a copy of the controller queue, so pager order can differ from queue order.
     */
    private boolean playlistMode;
    /**
     * Backing list for the pager, shared with PlayPagerAdapter; onDataChanged rebuilds it and adds
     * one Music.createDefault() when the source is empty, so the pager always has at least one
     * page.
     */
    private final List musicList = new ArrayList();
    private PageTransformer pageTransformer;
    private ViewPager viewPager;
    private PlayPagerAdapter pagerAdapter;
    private ViewFlipper contentFlipper, lrcFlipper;
    private String currentPath;
    private Music currentMusic;
    private boolean albumAutoRotate;
    private Animation fadeInAnim, fadeOutAnim;
    private OpenGLVisualizer visualizerView;
    private LyricView lyricView;
    private ImageView visualizerButton, favouriteButton, effectButton, lyricSettingButton, searchButton, tempoButton;
    private TextView titleView, artistView, totalTimeView, currTimeView;
    private ImageView modeButton, playPauseButton;
    private SeekBar seekBar;
    private LyricController lyricController;
    /**
     * Picks the lyric flipper child from the mode passed in: 5 or 0 show child 1, 2 shows child 2,
     * any other value shows child 3; onMusicChanged shows child 0 before handing this listener to
     * LyricLoader.load.
     */
    private final LyricModes.LyricModeListener lyricModeListener = new LyricModes.LyricModeListener() {
        @Override
        public void onModeChanged(int mode) {
            if (mode == 5 || mode == 0) {
                lrcFlipper.setDisplayedChild(1);
            } else if (mode == 2) {
                lrcFlipper.setDisplayedChild(2);
            } else {
                lrcFlipper.setDisplayedChild(3);
            }
        }
    };

    /**
     * Applies only the parts flagged as changed, reading each new value from MusicPreferences
     * (align defaults to 1, style to 0); a color change also recolors every pager page, and the
     * lyric controller receives the whole event in every case.
     */
    private void applyLyricSettings(LyricSettingsChanged event) {
        if (lyricView != null) {
            if (event.isTextSizeChanged()) {
                lyricView.setTextSize(MusicPreferences.getInstance().getLyricTextSize());
            }
            if (event.isAlignChanged()) {
                int align = MusicPreferences.getInstance().getInt("lyric_align", 1);
                lyricView.setTextAlign(align);
            }
            if (event.isStyleChanged()) {
                int typeface = MusicPreferences.getInstance().getInt("lyric_style", 0);
                lyricView.setTextTypeface(typeface);
            }
            if (event.isColorChanged()) {
                lyricView.setCurrentTextColor(MusicPreferences.getInstance().getLyricColor());
                for (PageViewHolder holder : pagerAdapter.getPages()) {
                    if (holder instanceof PlayPageHolder) {
                        ((PlayPageHolder) holder).updateTextColor();
                    }
                }
            }
            lyricController.applySettings(event);
        }
    }

    /**
     * Looping adapter whose page count and contents come straight from musicList, so
     * notifyDataSetChanged must follow any change to that list.
     */
    private class PlayPagerAdapter extends LoopPagerAdapter {
        private LayoutInflater inflater;

        PlayPagerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return musicList.size();
        }

        @Override
        public boolean isItemChanged(PageViewHolder holder) {
            PlayPageHolder playPageHolder = (PlayPageHolder) holder;
            return !((Music) musicList.get(holder.getPosition())).equals(playPageHolder.music);
        }

        @Override
        public void bindItem(PageViewHolder holder) {
            ((PlayPageHolder) holder).bind((Music) musicList.get(holder.getPosition()));
        }

        @Override
        public PageViewHolder createItem(int position) {
            // Inflated without a parent; the pager is left to attach the returned view.
            View view = inflater.inflate(R.layout.fragment_play_content_pager_item, null);
            return new PlayPageHolder(view);
        }
    }

    /**
     * One pager page: a rotating album image and a small lyric view for a single song; the music
     * field records what it was bound to, and isItemChanged compares against it.
     */
    private class PlayPageHolder extends LoopPagerAdapter.PageViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        RotationalImageView albumView;
        LyricView lyricView;
        Music music;

        PlayPageHolder(View itemView) {
            super(itemView);
            albumView = itemView.findViewById(R.id.musicplay_info_album);
            lyricView = itemView.findViewById(R.id.music_play_lrc);
            // Taps on the spacer, the lyric view and the album image all go to onClick, which
            // opens the lyric page; the album image also takes long presses.
            itemView.findViewById(R.id.music_play_space).setOnClickListener(this);
            lyricView.setOnClickListener(this);
            albumView.setOnClickListener(this);
            albumView.setOnLongClickListener(this);
        }

        /**
         * Always reloads album, lyrics and color; only when the page's song id matches
         * currentMusic does it also apply the lyric time offset and match rotation to the current
         * play state, so other pages stay still.
         */
        void bind(Music music) {
            this.music = music;
            updateAlbum();
            updateLyric();
            updateTextColor();
            if (currentMusic != null && currentMusic.getId() == music.getId()) {
                // The offset value passed here is the one this Music returns from getAlbumId(),
                // the same value LyricOffsetEvent handling uses.
                lyricView.setTimeOffset(music.getAlbumId());
                setRotation(AudioController.getInstance().isPlaying());
            }
        }

        void updateAlbum() {
            AlbumArtLoader.load(this.albumView, this.music);
        }

        void updateLyric() {
            LyricLoader.load(this.lyricView, this.music);
        }

        /**
         * Rotation needs both the album_auto_rotate preference read in initView and a true
         * argument; with the preference off, pages never rotate.
         */
        void setRotation(boolean start) {
            albumView.setRotateEnabled(albumAutoRotate && start);
        }

        void setCurrentTime(long time) {
            lyricView.setCurrentTime(time);
        }

        /**
         * Puts a page that is not the current song back to time zero with rotation stopped and its
         * animator reset.
         */
        void resetView() {
            lyricView.setCurrentTime(0);
            albumView.setRotateEnabled(false);
            albumView.resetAnimator();
        }

        void updateTextColor() {
            lyricView.setCurrentTextColor(MusicPreferences.getInstance().getLyricColor());
        }

        public void updateTimeOffset() {
            lyricView.setTimeOffset(music.getAlbumId());
        }

        @Override
        public void onClick(View v) {
            switchContent(1);
        }

        @Override
        public boolean onLongClick(View v) {
            if (CoverUri.hasCover(albumView)) {
                ActivityAlbumSave.start(activity, albumView, music);
                return true;
            }
            return false;
        }
    }

    /**
     * Prefers the controller's queue position, but when musicList holds a different song at that
     * index (as can happen in playlistMode) it falls back to the index of currentMusic in
     * musicList; e.g. queue position 3 with another song at musicList[3] moves to wherever
     * currentMusic sits.
     */
    private void syncPagerPosition() {
        int index = AudioController.getInstance().getQueuePosition();
        if (index >= 0 && index < musicList.size()) {
            if (!((Music) musicList.get(index)).equals(currentMusic)) {
                index = musicList.indexOf(currentMusic);
            }
        }
        // Jumps without animation, then runs the transformer over each page directly so every
        // page's transform matches the new position without a scroll having happened.
        viewPager.setCurrentItem(index, false);
        for (PageViewHolder holder : pagerAdapter.getPages()) {
            pageTransformer.transformPage(holder.view);
        }
    }

    // Child 0 shows the album pager, 1 the lyrics and 2 the visualizer.
    private void switchContent(int index) {
        // The flipper, animation and button updates run only when the child actually changes; the
        // two lines at the end run on every call.
        if (contentFlipper.getDisplayedChild() != index) {
            if (SdkVersion.isAtLeastLollipop()) {
                // From Lollipop on, switches between the pager and lyrics fade in and out, while
                // any switch to or from the visualizer has no animation; the fade animations are
                // loaded once and reused.
                if (index != 2 && contentFlipper.getDisplayedChild() != 2) {
                    if (fadeInAnim == null) {
                        fadeInAnim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                    }
                    if (fadeOutAnim == null) {
                        fadeOutAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
                    }
                    contentFlipper.setInAnimation(fadeInAnim);
                    contentFlipper.setOutAnimation(fadeOutAnim);
                } else {
                    contentFlipper.setInAnimation(null);
                    contentFlipper.setOutAnimation(null);
                }
            }
            contentFlipper.setDisplayedChild(index);
            // Only child 2 activates the small visualizer tag and asks the activity for record
            // permission; e.g. switchContent(2) selects the visualizer button and hides
            // visualizerView, while switchContent(1) deselects it and shows it again.
            boolean active = index == 2;
            VisualizerManager.setTagActive("TAG_VISUALIZER_SMALL", active);
            if (active) {
                ((MusicPlayActivity) context).requestRecordPermission();
            }
            visualizerButton.setSelected(active);
            ViewUtil.setVisible(visualizerView, !active);
            // On the lyric page the visualizer and effect buttons are shown and the lyric setting
            // and search buttons hidden; on the other pages it is the reverse.
            ViewUtil.setVisible(visualizerButton, index == 1);
            ViewUtil.setVisible(lyricSettingButton, index != 1);
            ViewUtil.setVisible(effectButton, index == 1);
            ViewUtil.setVisible(searchButton, index != 1);
        }
        // Lyric clicks and lyric touch handling are enabled only while the lyric page is shown,
        // even when the child did not change.
        lyricView.setClickable(index == 1);
        lyricController.setTouchEnabled(index == 1);
    }

    @Override
    public void onMusicChanged(Music music) {
        if (music != null) {
            // Progress is reset only for a different song, so a refresh for the same song keeps
            // the seek bar and elapsed time where they are.
            boolean sameMusic = IntParser.isEqual(currentMusic, music);
            currentMusic = music;
            currentPath = music.getCoverPath();
            titleView.setText(music.getTitle());
            artistView.setText(music.getArtist());
            if (!sameMusic) {
                seekBar.setProgress(0);
                currTimeView.setText(MusicUtil.formatDuration(0));
            }
            syncPagerPosition();
            MusicTag tag = (MusicTag) lyricView.getTag();
            // A missing lyric path is stored as an empty string, so the tag's path is never null
            // and the equals check below works.
            String path = currentMusic.getLyricPath() == null ? "" : currentMusic.getLyricPath();
            // Lyrics reload only when the loaded song id or lyric path changed; the flipper goes
            // back to child 0 until the listener reports a mode, and any page showing the same
            // song reloads its own lyrics too.
            if (tag == null || tag.music.getId() != currentMusic.getId() || !tag.path.equals(path)) {
                lyricView.setTag(new MusicTag(currentMusic, path));
                lrcFlipper.setDisplayedChild(0);
                LyricLoader.load(lyricView, music, lyricModeListener);
                for (PageViewHolder holder : pagerAdapter.getPages()) {
                    PlayPageHolder playPageHolder = (PlayPageHolder) holder;
                    if (playPageHolder.music.getId() == currentMusic.getId()) {
                        playPageHolder.updateLyric();
                    }
                }
            }
            // Unlike lyrics, album art and rotation are refreshed on every call for each page
            // whose song id matches the current one.
            for (PageViewHolder holder : pagerAdapter.getPages()) {
                PlayPageHolder playPageHolder = (PlayPageHolder) holder;
                if (playPageHolder.music.getId() == currentMusic.getId()) {
                    playPageHolder.updateAlbum();
                    playPageHolder.setRotation(AudioController.getInstance().isPlaying());
                }
            }
            favouriteButton.setSelected(music.isActive());
            // Both the total-time label and the seek bar maximum come from getTrackNumber();
            // seeking is disabled when the song id is -1.
            totalTimeView.setText(MusicUtil.formatDuration(music.getTrackNumber()));
            seekBar.setMax(music.getTrackNumber());
            seekBar.setEnabled(music.getId() != -1);
        }
    }

    /**
     * Kept as the main lyric view's tag to record which song id and lyric path were last loaded
     * into it, so onMusicChanged can skip needless reloads.
     */
    private class MusicTag {
        Music music;
        String path;

        public MusicTag(Music music, String path) {
            this.music = music;
            this.path = path;
        }

        @Override
        public String toString() {
            return "path:" + this.path + ",musicId=" + this.music.getId();
        }
    }

    @Override
    public void onDataChanged() {
        // Cleared and refilled in place because the adapter holds a reference to this same list.
        musicList.clear();
        if (playlistMode) {
            musicList.addAll(AudioController.getInstance().getAudioMode().getQueue());
        } else {
            musicList.addAll(AudioController.getInstance().getQueueCopy(true));
        }
        if (musicList.isEmpty()) {
            musicList.add(Music.createDefault());
        }
        // Data can change before initView has created the pager; then only the list is updated,
        // and initView calls this method itself later.
        if (viewPager != null) {
            pagerAdapter.notifyDataSetChanged();
            syncPagerPosition();
            // Resyncs the time display and all pages with the controller's current position after
            // the rebuild.
            onPageSelected(AudioController.getInstance().getCurrentPosition());
        }
    }

    @Override
    public void onWaveform(byte[] waveform) {
        // Each frame goes to the GL visualizer together with the current play state.
        visualizerView.processFrame(AudioController.getInstance().isPlaying(), waveform);
    }

    @Override
    public void onCaptureState(boolean success) {
    }

    @Override
    public boolean applyTheme(SkinTheme theme, Object tag, View bindView) {
        // Tag "selectImage" tints the bound image with a list built from -1 (opaque white as an
        // int) and the theme color.
        if ("selectImage".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) bindView, ColorUtil.createColorStateList(-1, theme.getColor()));
            return true;
        }
        // Tag "progressBar" rebuilds the seek bar track from half-transparent white (alpha 0x80)
        // and the theme color with an 8dp corner, and colors the thumb; other tags go to the base
        // class.
        if ("progressBar".equals(tag)) {
            int corner = DensityUtil.dp2px(context, 8f);
            seekBar.setProgressDrawable(DrawableUtil.createSelector(0x80FFFFFF, theme.getColor(), corner));
            seekBar.setThumbColor(theme.getColor());
            return true;
        }
        return super.applyTheme(theme, tag, bindView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_content;
    }

    @Override
    public void onPageChanged(int position, boolean click) {
        // Only click-driven page changes switch songs; the pager position indexes musicList, so
        // the song is looked up in a fresh queue copy to get the index passed to setMusicList.
        if (click) {
            int queuePosition = MusicUtil.indexOfMusic(AudioController.getInstance().getQueueCopy(true), (Music) musicList.get(position));
            AudioController.getInstance().setMusicList(null, queuePosition);
        }
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Read once per view creation; PlayPageHolder.setRotation combines it with the play state.
        albumAutoRotate = MusicPreferences.getInstance().getBoolean("album_auto_rotate", true);
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));

        titleView = view.findViewById(R.id.music_play_name);
        artistView = view.findViewById(R.id.music_play_artist);
        artistView.setOnClickListener(this);

        view.findViewById(R.id.menu_back).setOnClickListener(this);
        view.findViewById(R.id.menu_equalizer).setOnClickListener(this);
        view.findViewById(R.id.menu_list_more).setOnClickListener(this);

        lrcFlipper = view.findViewById(R.id.music_play_lrc_flipper);
        lrcFlipper.setOnClickListener(this);
        view.findViewById(R.id.music_play_lrc_search_layout).setOnClickListener(this);

        contentFlipper = view.findViewById(R.id.music_play_flipper);
        contentFlipper.setOnClickListener(this);
        viewPager = view.findViewById(R.id.music_play_pager);
        lyricView = view.findViewById(R.id.music_play_lrc);
        // A single tap goes through the normal onClick path (back to the pager), and a double tap
        // opens the activity's lyric page only when lyrics are loaded.
        lyricView.setOnClickListener(new SingleDoubleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                MusicPlayFragment.this.onClick(v);
            }

            @Override
            protected void onDoubleClick(View v) {
                if (lyricView.hasLyric()) {
                    ((MusicPlayActivity) context).showLyricPage();
                }
            }
        });
        // Created before any switchContent call, because switchContent uses it to toggle touch
        // handling.
        lyricController = new LyricController((BaseActivity) context, lyricView);
        visualizerView = view.findViewById(R.id.glvisualizer);
        visualizerView.setOnClickListener(this);
        view.findViewById(R.id.glvisualizer_full).setOnClickListener(this);

        favouriteButton = view.findViewById(R.id.music_play_favourite);
        favouriteButton.setOnClickListener(this);
        visualizerButton = view.findViewById(R.id.music_play_visualizer);
        visualizerButton.setOnClickListener(this);
        lyricSettingButton = view.findViewById(R.id.music_play_lyric_setting);
        lyricSettingButton.setOnClickListener(this);
        searchButton = view.findViewById(R.id.music_play_search);
        searchButton.setOnClickListener(this);
        effectButton = view.findViewById(R.id.music_play_effect);
        effectButton.setOnClickListener(this);
        view.findViewById(R.id.music_play_add_to_list).setOnClickListener(this);

        seekBar = view.findViewById(R.id.music_play_progress);
        seekBar.setOnSeekBarChangeListener(this);
        currTimeView = view.findViewById(R.id.music_play_curr_time);
        totalTimeView = view.findViewById(R.id.music_play_total_time);
        modeButton = view.findViewById(R.id.control_mode);
        modeButton.setOnClickListener(this);
        view.findViewById(R.id.control_previous).setOnClickListener(this);
        playPauseButton = view.findViewById(R.id.control_play_pause);
        playPauseButton.setOnClickListener(this);
        view.findViewById(R.id.control_queue).setOnClickListener(this);
        // Previous and next each hand RepeatTouchListener a 500 interval and two actions: a seek
        // by the rewind or step offset, and the track change.
        view.findViewById(R.id.control_previous).setOnTouchListener(new RepeatTouchListener(500, v -> AudioController.getInstance().seekBy(MusicUtil.getRewindOffset(), false), v -> AudioController.getInstance().playPrevious()));
        view.findViewById(R.id.control_next).setOnTouchListener(new RepeatTouchListener(500, v -> AudioController.getInstance().seekBy(MusicUtil.getSeekStepMillis(), false), v -> AudioController.getInstance().playNext()));

        // The extra forward/backward buttons only seek; with show_forward_backward off (the
        // default) they are removed from the layout.
        if (MusicPreferences.getInstance().getBoolean("show_forward_backward", false)) {
            ImageView control = view.findViewById(R.id.control_forward);
            control.setImageResource(MusicUtil.getForwardIcon());
            control.setOnTouchListener(new RepeatTouchListener(500, v -> AudioController.getInstance().seekBy(MusicUtil.getSeekStepMillis(), false)));
            control = view.findViewById(R.id.control_backward);
            control.setImageResource(MusicUtil.getBackwardIcon());
            control.setOnTouchListener(new RepeatTouchListener(500, v -> AudioController.getInstance().seekBy(MusicUtil.getRewindOffset(), false)));
        } else {
            view.findViewById(R.id.control_forward).setVisibility(View.GONE);
            view.findViewById(R.id.control_backward).setVisibility(View.GONE);
        }

        // currentMusic and playlistMode must be set before onDataChanged, since the list source
        // and pager position both depend on them.
        currentMusic = AudioController.getInstance().getCurrentMusic();
        playlistMode = AudioController.getInstance().getAudioMode().isShuffle();
        pagerAdapter = new PlayPagerAdapter(inflater);
        viewPager.setAdapter(pagerAdapter);
        pageTransformer = AppActions.createStrategyFromPrefs();
        viewPager.setPageTransformer(true, pageTransformer);
        viewPager.addOnPageChangeListener(this);

        // Swipe-to-change-songs starts from the preference (default on); SwipeEnabledEvent can
        // change it later.
        viewPager.setEnabled(MusicPreferences.getInstance().getBoolean("swipe_change_songs", true));

        // Assigned before the effect params below are applied, because that handler only updates
        // tempoButton when it is non-null.
        tempoButton = view.findViewById(R.id.music_play_tempo);
        tempoButton.setVisibility(View.VISIBLE);
        tempoButton.setOnClickListener(this);

        onEventReceived(EffectMath.loadEffectParams());

        // On recreation restores the flipper child saved in onSaveInstanceState; every button
        // switchContent touches is already assigned by this point.
        if (savedInstanceState != null) {
            switchContent(savedInstanceState.getInt("ViewFlipper_Display", 0));
        }

        // Fills the pager, then syncs play state, mode icon, lyric styling and the effect
        // indicator; since playlistMode was just set, onAppResumed does not reload the list a
        // second time.
        onDataChanged();
        onToggleChanged(AudioController.getInstance().isPlaying());
        onAppResumed();
        applyLyricSettings(new LyricSettingsChanged(true, true, false, true, true));
        onEventReceived(new EffectHolder(EqualizerController.getInstance().getAudioEffect()));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // After a drag ends, the display snaps back to the controller's actual position, since
        // onPageSelected skipped the seek bar while it was pressed.
        onPageSelected(AudioController.getInstance().getCurrentPosition());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
        // Only user drags seek; progress set by code in onPageSelected and onMusicChanged is
        // ignored here.
        if (fromUser)
            AudioController.getInstance().seekTo(position, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.control_queue:
                ActivityQueue.start((BaseActivity) context);
                break;
            case R.id.control_mode:
                AudioController.getInstance().setAudioMode(PlayModes.cycleMode());
                break;
            case R.id.control_play_pause: {
                AudioController.getInstance().playOrPause();
                break;
            }
            case R.id.control_forward: {
                AudioController.getInstance().seekBy(MusicUtil.getSeekStepMillis(), false);
                break;
            }
            case R.id.control_backward:
                AudioController.getInstance().seekBy(MusicUtil.getRewindOffset(), false);
                break;
            case R.id.music_play_favourite:
                // Favorite, search and add-to-list toast list_is_empty instead of acting when the
                // queue is empty.
                if (AudioController.getInstance().getQueueSize() == 0) {
                    ToastUtil.show(context, R.string.list_is_empty);
                } else {
                    BounceAnimator.getInstance().animate(v);
                    AudioController.getInstance().toggleFavorite(currentMusic);
                }
                break;
            case R.id.music_play_visualizer: {
                // The visualizer button is selected exactly when child 2 is shown, so it works as
                // a toggle between the pager and the visualizer.
                if (visualizerButton.isSelected()) {
                    switchContent(0);
                } else {
                    switchContent(2);
                }
                break;
            }
            case R.id.music_play_search: {
                if (AudioController.getInstance().getQueueSize() == 0) {
                    ToastUtil.show(context, R.string.list_is_empty);
                } else {
                    LyricSearchDialog.newInstance(currentMusic).show(((BaseActivity) context).getSupportFragmentManager(), null);
                }
                break;
            }
            case R.id.music_play_tempo: {
                TempoPitchDialog.newInstance().show(getFragmentManager(), null);
                break;
            }
            case R.id.music_play_lrc_flipper:
            case R.id.music_play_lrc:
                switchContent(0);
                break;
            case R.id.music_play_lyric_setting:
                LyricSettingDialog.showDialog((BaseActivity) context, lyricController.getSettings());
                break;
            case R.id.music_play_add_to_list:
                // The unsupported-song check comes before the empty-queue check, so an unsupported
                // current song always gets that message first.
                if (AudioController.getInstance().isCurrentUnsupported()) {
                    ToastUtil.show(context, R.string.music_unsupported);
                } else if (AudioController.getInstance().getQueueSize() == 0) {
                    ToastUtil.show(context, R.string.list_is_empty);
                } else {
                    ActivityPlaylistSelect.startWithMusic(activity, currentMusic);
                }
                break;
            case R.id.music_play_lrc_search_layout: {
                // Unlike the search button, this entry checks the current song itself: null or id
                // -1 gets the list_is_empty toast.
                if (currentMusic != null && currentMusic.getId() != -1) {
                    LyricSearchDialog.newInstance(currentMusic).show(((BaseActivity) context).getSupportFragmentManager(), null);
                } else {
                    ToastUtil.show(context, R.string.list_is_empty);
                }
                break;
            }
            case R.id.menu_equalizer:
                AndroidUtil.start(context, EqualizerActivity.class);
                break;
            case R.id.menu_list_more: {
                // Special songs are rejected first, then anything that is not regular music,
                // before the bottom menu opens.
                if (MusicUtil.isSpecialMusic(currentMusic)) {
                    ToastUtil.show(context, R.string.music_unsupported);
                } else if (!MusicUtil.isRegularMusic(currentMusic)) {
                    ToastUtil.show(context, R.string.no_music_enqueue);
                } else {
                    BottomMusicDialog.newInstance(currentMusic).show(((BaseActivity) context).getSupportFragmentManager(), null);
                }
                break;
            }
            case R.id.menu_back:
                ((BaseActivity) context).onBackPressed();
                break;
            case R.id.music_play_artist:
                // Captures the song at click time, so a later song change does not alter which
                // artist is looked up.
                final Music music = currentMusic;
                if (MusicUtil.isRegularMusic(music)) {
                    // The music set is read from the database on a background task, and the
                    // activity is started back on the UI thread.
                    BackgroundTask.execute(() -> {
                        MusicSet musicSet = MusicDatabase.getInstance().getMusicSet(-4, music.getArtist());
                        ((BaseActivity) context).runOnUiThread(() -> {
                            ActivityAlbumMusic.start(context, musicSet, false, false);
                        });
                    });
                }
                break;

            case R.id.music_play_effect:
                ActivityEffectGroup.start(context);
                break;
            case R.id.glvisualizer: {
                // Cycles the visualizer type and saves it; onResume reads it back after the view
                // resumes.
                visualizerView.toggle();
                MusicPreferences.getInstance().setGlVisualizer(visualizerView.getType());
                break;
            }
            case R.id.glvisualizer_full:
                ActivityVisualizerFull.start(activity);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the GL visualizer before the base class tears down the view, then detaches this
        // fragment from the pager.
        GLVisualizerManager.getInstance().release();
        super.onDestroyView();
        viewPager.removePageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: stops receiving waveforms, deactivates the small visualizer tag and
        // pauses the GL view and lyric controller.
        VisualizerManager.removeListener(this);
        VisualizerManager.setTagActive("TAG_VISUALIZER_SMALL", false);
        visualizerView.onPause();
        lyricController.setRunning(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the time display right away, then reactivates the visualizer tag only if the
        // visualizer child is currently shown.
        onPageSelected(AudioController.getInstance().getCurrentPosition());
        visualizerView.onResume();
        visualizerView.setType(MusicPreferences.getInstance().getGlVisualizer());
        VisualizerManager.setTagActive("TAG_VISUALIZER_SMALL", contentFlipper.getDisplayedChild() == 2);
        VisualizerManager.addListener(this);
        lyricController.setRunning(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flipper exists only after initView, so nothing is saved before the view is created.
        if (contentFlipper != null) {
            outState.putInt("ViewFlipper_Display", contentFlipper.getDisplayedChild());
        }
    }

    @Override
    public void onToggleChanged(boolean isPlaying) {
        // Only the page showing the current song rotates; every other page is reset to time zero.
        playPauseButton.setSelected(isPlaying);
        for (PageViewHolder holder : pagerAdapter.getPages()) {
            PlayPageHolder playPageHolder = (PlayPageHolder) holder;
            if (playPageHolder.music.getId() == currentMusic.getId()) {
                playPageHolder.setRotation(isPlaying);
            } else {
                playPageHolder.resetView();
            }
        }
        lyricController.setPlaying(isPlaying);
    }

    @Override
    public void onEventReceived(Object object) {
        super.onEventReceived(object);
        if (object instanceof EffectHolder) {
            // An effect id other than -1 counts as enabled and tints searchButton with the theme
            // color; otherwise both tint colors are -1.
            boolean effectEnable = ((EffectHolder) object).getEffect().getId() != -1;
            ImageViewCompat.setImageTintList(searchButton, ColorUtil.createColorStateList(effectEnable ? ThemeManager.getInstance().getCurrentTheme().getColor() : -1, -1));
        } else if (object instanceof LyricSettingsChanged) {
            applyLyricSettings((LyricSettingsChanged) object);
        } else if (object instanceof MusicChangeEvent) {
            Music music = ((MusicChangeEvent) object).getMusic();
            seekBar.setMax(music.getTrackNumber());
            totalTimeView.setText(MusicUtil.formatDuration(music.getTrackNumber()));
        } else if (object instanceof EffectMath.EffectParams) {
            EffectMath.EffectParams params = (EffectMath.EffectParams) object;
            if (tempoButton != null) {
                // Either speed or pitch more than 0.001 away from 0.5 marks the tempo button
                // selected; e.g. speed 0.5 and pitch 0.6 selects it, while 0.5 and 0.5 clears it.
                boolean speedChanged = Math.abs(params.getSpeed() - 0.5f) > 0.001f;
                boolean pitchChanged = Math.abs(params.getPitch() - 0.5f) > 0.001f;
                tempoButton.setSelected(speedChanged || pitchChanged);
            }
        } else if (object instanceof ListChangeEvent) {
            onDataChanged();
        } else if (object instanceof LyricOffsetEvent) {
            // The main lyric view takes the new offset only for the current song, but every page
            // refreshes the offset from its own bound song.
            Music music = ((LyricOffsetEvent) object).getMusic();
            if (IntParser.isEqual(currentMusic, music)) {
                lyricView.setTimeOffset(music.getAlbumId());
            }
            for (PageViewHolder holder : pagerAdapter.getPages()) {
                if (holder instanceof PlayPageHolder) {
                    ((PlayPageHolder) holder).updateTimeOffset();
                }
            }
        } else if (object instanceof SwipeEnabledEvent) {
            if (viewPager != null) {
                viewPager.setEnabled(((SwipeEnabledEvent) object).isEnabled());
            }
        }
    }

    @Override
    public void onAppResumed() {
        // Updates the mode icon on each resume; when shuffle was switched elsewhere, the list is
        // rebuilt because its source depends on playlistMode.
        modeButton.setImageResource(PlayModes.getModeIcon(AudioController.getInstance().getAudioMode()));
        boolean playlistOnly = AudioController.getInstance().getAudioMode().isShuffle();
        if (playlistMode != playlistOnly) {
            playlistMode = playlistOnly;
            onDataChanged();
        }
    }

    @Override
    public void onPageSelected(int currentTime) {
        if (currentMusic != null) {
            // The seek bar is left alone while the user is holding it, so incoming updates do not
            // fight the drag; the label and lyrics still update.
            if (!seekBar.isPressed()) {
                seekBar.setProgress(currentTime);
            }
            currTimeView.setText(MusicUtil.formatDuration(currentTime));
            lyricView.setCurrentTime(currentTime);
            for (PageViewHolder holder : pagerAdapter.getPages()) {
                PlayPageHolder playPageHolder = (PlayPageHolder) holder;
                if (playPageHolder.music.getId() == currentMusic.getId()) {
                    playPageHolder.setCurrentTime(currentTime);
                } else {
                    playPageHolder.resetView();
                }
            }
        }
    }
}
