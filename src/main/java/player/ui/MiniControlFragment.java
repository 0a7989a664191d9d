/*
 * Drives a compact playback bar: a looping pager of queue songs, a progress bar the user cannot
 * drag, and play/pause, next and queue buttons. Controller callbacks rescroll or rebuild the pager
 * only while the fragment is resumed; otherwise they raise needsRefresh and onResume does the
 * deferred work. isPlaylist picks the pager's source list: the audio mode's queue when shuffle is
 * on, the controller's queue copy otherwise. onAppResumed re-reads that choice. A user swipe
 * switches playback to the swiped song and turns sliding cycling off.
 */
package player.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;
import app.audio.controller.MusicUtil;
import app.color.MusicPreferences;

import com.prisario.music.activity.ActivityQueue;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.adapter.MainControlPagerAdapter;
import com.prisario.music.entity.Music;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.viewpager.LoopViewPager;

import java.util.ArrayList;
import java.util.List;

import skin.SkinTheme;
import app.dialog3.BaseFragment;

import player.ListChangeEvent;
import event.SwipeEnabledEvent;

import util.DrawableUtil;

public class MiniControlFragment extends BaseFragment implements View.OnClickListener, LoopViewPager.OnPageChangeListener {

    private ImageView playPauseButton;
    private LoopViewPager pager;
    private MainControlPagerAdapter pagerAdapter;
    private SeekBar progressBar;
    /**
     * Shuffle state captured in initView and onAppResumed; when true the pager lists the audio
     * mode's queue instead of the controller's queue copy.
     */
    private boolean isPlaylist;
    // Set while the fragment is not resumed; the refresh is then done in onResume
    private boolean needsRefresh = true;

    public static MiniControlFragment newInstance() {
        return new MiniControlFragment();
    }

    /**
     * Null music is ignored. A song that is not valid resets progress to 0. The pager scroll and
     * holder rebind run now only if the fragment is resumed; otherwise they wait for onResume.
     */
    @Override
    public void onMusicChanged(Music music) {
        if (music != null) {
            progressBar.setMax(music.getTrackNumber());
            if (!music.isValid()) {
                progressBar.setProgress(0);
            }
            if (isResumed()) {
                pagerAdapter.scrollToMusic(pager, AudioController.getInstance().getCurrentMusic());
                pagerAdapter.rebindHolders();
            } else {
                needsRefresh = true;
            }
        }
    }

    /**
     * Rebuilds the pager list from the source chosen by isPlaylist, scrolls to the current song
     * and pushes the current position into the progress bar. When not resumed it only raises the
     * flag.
     */
    @Override
    public void onDataChanged() {
        if (!isResumed()) {
            needsRefresh = true;
            return;
        }
        List musicList = new ArrayList();
        if (isPlaylist) {
            musicList.addAll(AudioController.getInstance().getAudioMode().getQueue());
        } else {
            musicList.addAll(AudioController.getInstance().getQueueCopy(true));
        }
        // An empty queue still gets one default placeholder page, so the pager never has zero
        // items.
        if (musicList.isEmpty()) {
            musicList.add(Music.createDefault());
        }
        pagerAdapter.setMusicList(musicList);
        pagerAdapter.scrollToMusic(pager, AudioController.getInstance().getCurrentMusic());
        onPageSelected(AudioController.getInstance().getCurrentPosition());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_control;
    }

    /**
     * Only user swipes act. The first swipe while cycling is on saves the sliding switch as off
     * and disables cycling on the adapter. The swiped song is then looked up in the controller's
     * queue copy, and its index is passed to setMusicList with a null list.
     */
    @Override
    public void onPageChanged(int position, boolean fromUser) {
        if (fromUser) {
            if (pagerAdapter.isCycleEnabled()) {
                MusicPreferences.getInstance().setSlidingSwitch(false);
                pagerAdapter.setCycleEnabled(false);
            }
            AudioController.getInstance().setMusicList(null, MusicUtil.indexOfMusic(AudioController.getInstance().getQueueCopy(true), pagerAdapter.getMusic(position)));
        }
    }

    @Override
    public void initView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // One preference, defaulting to true, gates both whether the pager reacts to swipes and
        // whether the adapter loops.
        boolean swipeEnabled = MusicPreferences.getInstance().getBoolean("swipe_change_songs", true);
        isPlaylist = AudioController.getInstance().getAudioMode().isShuffle();
        progressBar = rootView.findViewById(R.id.main_music_progress);
        // Disabled so the bar only shows progress and cannot be dragged to seek.
        progressBar.setEnabled(false);
        playPauseButton = rootView.findViewById(R.id.main_play_pause);
        playPauseButton.setOnClickListener(this);
        pager = rootView.findViewById(R.id.main_control_pager);
        pagerAdapter = new MainControlPagerAdapter(inflater);
        pagerAdapter.setLoopEnabled(swipeEnabled);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);
        pager.setEnabled(swipeEnabled);
        rootView.findViewById(R.id.main_next).setOnClickListener(this);
        rootView.findViewById(R.id.main_queue).setOnClickListener(this);
        // Runs last because it needs playPauseButton to be assigned.
        onToggleChanged(AudioController.getInstance().isPlaying());
    }

    @Override
    public boolean applyTheme(SkinTheme skinTheme, Object tag, View view) {
        // Only views tagged "progressBar" get the drawable built from the theme key; every other
        // tag goes to the base class. Returning true marks the view as handled.
        if (!"progressBar".equals(tag)) {
            return super.applyTheme(skinTheme, tag, view);
        }
        ((SeekBar) view).setProgressDrawable(DrawableUtil.createProgressDrawable(452984831, skinTheme.getKey(), 0));
        return true;
    }

    @Override
    public void applyTheme(SkinTheme skinTheme) {
        super.applyTheme(skinTheme);
        // pagerAdapter is created in initView, so a theme applied before that skips the pager.
        if (pagerAdapter != null) {
            pagerAdapter.applySkin(skinTheme);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_next:
                AudioController.getInstance().playNext();
                break;
            case R.id.main_play_pause:
                AudioController.getInstance().playOrPause();
                break;
            case R.id.main_queue:
                // Requires the hosting context to be a BaseActivity.
                ActivityQueue.start((BaseActivity) context);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Catches up on every change skipped while not resumed: it rebuilds the list, resets the
        // progress value and rebinds the pages, then clears the flag until the next skipped
        // change.
        if (needsRefresh) {
            needsRefresh = false;
            onDataChanged();
            onPageSelected(AudioController.getInstance().getCurrentPosition());
            pagerAdapter.rebindHolders();
        }
    }

    @Override
    public void onToggleChanged(boolean isPlaying) {
        playPauseButton.setSelected(isPlaying);
    }

    @Override
    public void onEventReceived(Object event) {
        super.onEventReceived(event);
        if (event instanceof ListChangeEvent) {
            onDataChanged();
        } else if (event instanceof SwipeEnabledEvent && pager != null) {
            // A swipe toggle that arrives before initView has created the pager is ignored here;
            // initView reads the preference itself.
            boolean enabled = ((SwipeEnabledEvent) event).isEnabled();
            pager.setEnabled(enabled);
            pagerAdapter.setLoopEnabled(enabled);
        }
    }

    @Override
    public void onAppResumed() {
        boolean isPlaylistEnabled = AudioController.getInstance().getAudioMode().isShuffle();
        // Rebuilds only when shuffle flipped while the app was away. For example, off before and
        // on now switches the pager to the audio mode's queue.
        if (isPlaylist != isPlaylistEnabled) {
            isPlaylist = isPlaylistEnabled;
            onDataChanged();
        }
    }

    /**
     * Writes the given value straight into the progress bar; the callers in this fragment pass the
     * controller's current position.
     */
    @Override
    public void onPageSelected(int progress) {
        progressBar.setProgress(progress);
    }
}
