/*
 * Drives the control strip on the queue screen: a looping pager of queue songs, a progress bar, a
 * play/pause button and a button that scrolls the open queue list to the playing song. Pager
 * updates run as named background tasks. A data change cancels any pending "updateMusic" task,
 * queues a list rebuild and then queues a fresh song update. Tapping a page opens the player
 * screen, or finishes the host when newInstance recorded MusicPlayActivity under "from_class". As
 * in the mini bar, shuffle selects the list source and a user swipe switches playback and turns
 * cycling off.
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

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.adapter.MainControlPagerAdapter;
import com.prisario.music.entity.Music;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.viewpager.LoopViewPager;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import data.BackgroundTask;

import skin.SkinTheme;
import app.dialog3.BaseFragment;

import player.ListChangeEvent;
import event.SwipeEnabledEvent;

import util.CollectionUtils;
import util.DrawableUtil;

public class PlayPagerFragment extends BaseFragment implements View.OnClickListener, LoopViewPager.OnPageChangeListener {

    private MainControlPagerAdapter pagerAdapter;
    private SeekBar progressBar;
    private LoopViewPager pager;
    private ImageView playPauseButton;
    /**
     * Last known swipe setting, first read from the preference and then updated by
     * SwipeEnabledEvent.
     */
    private boolean swipeEnabled;
    private boolean isPlaylist;
    /**
     * True only when the activity class name given to newInstance is MusicPlayActivity.
     */
    private boolean fromMusicPlay;

    public static PlayPagerFragment newInstance(String activityClassName) {
        PlayPagerFragment fragment = new PlayPagerFragment();
        Bundle args = new Bundle();
        args.putString("from_class", activityClassName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onMusicChanged(Music music) {
        // music must not be null, since its track number is read before any check. The scroll and
        // rebind run through a task named "updateMusic", which is the name onDataChanged cancels.
        progressBar.setMax(music.getTrackNumber());
        runTask(new BackgroundTask.NamedTask("updateMusic") {
            @Override
            public void run() {
                pagerAdapter.scrollToMusic(pager, AudioController.getInstance().getCurrentMusic());
                pagerAdapter.rebindHolders();
            }
        }, true);
    }

    @Override
    public void onDataChanged() {
        // A queued song update is dropped first so it cannot scroll the old list. The rebuilt list
        // is scrolled inside the new task, and onMusicChanged then queues a fresh update.
        getTaskManager().cancelTask("updateMusic");
        runTask(new BackgroundTask.NamedTask("updateMusicList") {
            @Override
            public void run() {
                List musicList = new ArrayList();
                if (isPlaylist) {
                    musicList.addAll(AudioController.getInstance().getAudioMode().getQueue());
                } else {
                    musicList.addAll(AudioController.getInstance().getQueueCopy(true));
                }
                // A default placeholder keeps at least one page in the pager.
                if (musicList.isEmpty()) {
                    musicList.add(Music.createDefault());
                }
                pagerAdapter.setMusicList(musicList);
                pagerAdapter.scrollToMusic(pager, AudioController.getInstance().getCurrentMusic());
                pagerAdapter.rebindHolders();
                onPageSelected(AudioController.getInstance().getCurrentPosition());
            }
        }, true);
        // Also sets the progress maximum for the current song right away, outside the tasks.
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_queue_control;
    }

    @Override
    public void onPageChanged(int position, boolean fromUser) {
        // Only user swipes act. The first swipe while cycling is on saves the sliding switch as
        // off and stops adapter cycling. The swiped song's index in the controller's queue copy is
        // then passed to setMusicList with a null list.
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
        // Without arguments fromMusicPlay stays false, so item taps open the player screen.
        if (getArguments() != null) {
            fromMusicPlay = MusicPlayActivity.class.getName().equals(getArguments().getString("from_class"));
        }
        swipeEnabled = MusicPreferences.getInstance().getBoolean("swipe_change_songs", true);
        isPlaylist = AudioController.getInstance().getAudioMode().isShuffle();
        progressBar = rootView.findViewById(R.id.main_music_progress);
        playPauseButton = rootView.findViewById(R.id.main_control_play_pause);
        pager = rootView.findViewById(R.id.main_control_pager);
        pagerAdapter = new MainControlPagerAdapter(inflater);
        pagerAdapter.setLoopEnabled(swipeEnabled);
        pagerAdapter.setItemClickListener(view -> {
            // When opened from the player screen, a tap finishes the hosting activity, which must
            // be a BaseActivity, rather than starting MusicPlayActivity again.
            if (fromMusicPlay) {
                ((BaseActivity) context).finish();
            } else {
                AndroidUtil.start(context, MusicPlayActivity.class);
            }
        });
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);
        pager.setEnabled(swipeEnabled);
        playPauseButton.setOnClickListener(this);
        rootView.findViewById(R.id.main_control_location).setOnClickListener(this);
        // Fills the pager through the background tasks, then syncs the button and the progress
        // value with the controller.
        onDataChanged();
        onToggleChanged(AudioController.getInstance().isPlaying());
        onPageSelected(AudioController.getInstance().getCurrentPosition());
    }

    @Override
    public boolean applyTheme(SkinTheme skinTheme, Object tag, View view) {
        // Only the "seekBar" tag gets the theme-keyed progress drawable; other tags go to the base
        // class.
        if (!"seekBar".equals(tag)) {
            return super.applyTheme(skinTheme, tag, view);
        }
        ((SeekBar) view).setProgressDrawable(DrawableUtil.createProgressDrawable(654311423, skinTheme.getKey(), 0));
        return true;
    }

    @Override
    public void applyTheme(SkinTheme skinTheme) {
        super.applyTheme(skinTheme);
        // Rebinding redraws every page with the new theme; it expects initView to have created
        // pagerAdapter.
        pagerAdapter.rebindHolders();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_control_location:
                // Searches the controller's listeners for a QueueFragment that is currently
                // resumed; if the lookup yields null, the tap does nothing.
                QueueFragment fragment = (QueueFragment) CollectionUtils.find(AudioController.getInstance().getListeners(), listener -> listener instanceof QueueFragment && ((QueueFragment) listener).isResumed());
                if (fragment != null) {
                    fragment.locateCurrentSong();
                }
                break;
            case R.id.main_control_play_pause:
                AudioController.getInstance().playOrPause();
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
    public void onToggleChanged(boolean isPlaying) {
        playPauseButton.setSelected(isPlaying);
    }

    @Override
    public void onEventReceived(Object event) {
        super.onEventReceived(event);
        if (event instanceof ListChangeEvent) {
            onDataChanged();
        } else if (event instanceof SwipeEnabledEvent) {
            // The setting is stored even before the views exist; the pager and the loop flag
            // change only once initView has run.
            swipeEnabled = ((SwipeEnabledEvent) event).isEnabled();
            if (pager != null) {
                pager.setEnabled(swipeEnabled);
                pagerAdapter.setLoopEnabled(swipeEnabled);
            }
        }
    }

    @Override
    public void onAppResumed() {
        boolean playListChanged = AudioController.getInstance().getAudioMode().isShuffle();
        // Rebuilds only when shuffle changed while the app was in the background, because that
        // switches the list source.
        if (isPlaylist != playListChanged) {
            isPlaylist = playListChanged;
            onDataChanged();
        }
    }

    /**
     * Shows the given value on the progress bar; this fragment passes the controller's current
     * position.
     */
    @Override
    public void onPageSelected(int value) {
        progressBar.setProgress(value);
    }
}
