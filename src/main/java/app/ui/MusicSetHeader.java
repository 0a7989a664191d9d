/*
 * Drives the header above a song set, which offers play all, shuffle, edit and sort. The button
 * handlers pull songs from a SongListProvider at click time, so the provider can be set after
 * construction; play and shuffle hand AudioController a copy of the list. The header starts hidden
 * and shows only when setVisible(true) has been called and updateCount then receives a positive
 * size.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;

import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import app.dialog2.SortMenuFragment;

import util.CollectionUtils;

public class MusicSetHeader {
  private final BaseActivity activity;
  private final View view;
  private final TextView trackCountView;
  private final MusicSet musicSet;
  private boolean visible = false;
  private SongListProvider listProvider;

  public MusicSetHeader(BaseActivity activity, View view, MusicSet musicSet) {
    this.activity = activity;
    this.view = view;
    this.musicSet = musicSet;
    view.setVisibility(View.GONE);
    trackCountView = (TextView) view.findViewById(R.id.track_count);
    view
        .findViewById(R.id.play_all)
        .setOnClickListener(
            v -> {
              // With no provider or an empty list, the click does nothing; the shuffle and edit
              // buttons follow the same rule.
              if (listProvider != null) {
                List<Music> list = listProvider.getSongs();
                if (CollectionUtils.size(list) > 0) {
                  AudioController.getInstance().setMusicList(new ArrayList<>(list), 0);
                }
              }
            });
    view
        .findViewById(R.id.shuffle)
        .setOnClickListener(
            v -> {
              if (listProvider != null) {
                List<Music> list = listProvider.getSongs();
                if (CollectionUtils.size(list) > 0) {
                  AudioController.getInstance().setMusicFromSetOrList(musicSet, new ArrayList<>(list));
                }
              }
            });
    view
        .findViewById(R.id.edit)
        .setOnClickListener(
            v -> {
              if (listProvider != null) {
                List<Music> list = listProvider.getSongs();
                if (CollectionUtils.size(list) > 0) {
                  ActivityEdit.startWithList(
                      activity,
                      musicSet,
                      list,
                      null,
                      0);
                }
              }
            });
    view
        .findViewById(R.id.sort)
        .setOnClickListener(
            v -> SortMenuFragment.newInstance(musicSet).show(activity.getSupportFragmentManager(), null));
  }

  /**
   * 更新歌曲总数
   *
   * @param size 数量
   */
  public void updateCount(int size) {
    // Example: when visible, a size of 12 shows "(12)"; a size of 0, or visible set to false,
    // hides the whole header.
    if (visible && size > 0) {
      view.setVisibility(View.VISIBLE);
      trackCountView.setText(
          "("
              + size
              + ")");
    } else {
      view.setVisibility(View.GONE);
    }
  }

  public void setSongListProvider(SongListProvider listProvider) {
    this.listProvider = listProvider;
  }

  /**
   * Only stores the flag; the view changes on the next updateCount.
   */
  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  /**
   * Supplies the songs that the header buttons act on, read fresh on each click.
   */
  public interface SongListProvider {
    List<Music> getSongs();
  }
}
