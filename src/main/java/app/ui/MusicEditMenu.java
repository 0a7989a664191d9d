/*
 * Builds the bottom action bar of the song editing screen and runs each action on the songs the
 * activity reports as selected. createItems picks an entry list by the set's id, and bindItems
 * binds one entry to each child of the container and keeps the list in a field. Entries from index
 * 5 onward form the overflow shown by SelectionMorePopup. That popup calls back through the Object
 * overload of onItemClick, so bar and overflow clicks share one dispatcher. Database work runs on
 * BackgroundTask, and results go back through AudioController.
 */
package app.ui;

import app.color.AppActions;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;

import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import listener.ColorPickListener;

import progress.ProgressDialogs;

import basepopup.PopupItem;

import app.dialog2.CommonDialog;

import binding.DialogBinding;

import util.ToastUtil;

import data.BackgroundTask;
import data.MusicDatabase;

import dialog.DialogHelper;

import popup.menu.SelectionMorePopup;

public class MusicEditMenu implements ColorPickListener {
  private final ActivityEdit activity;
  private final ViewGroup container;
  private final MusicSet musicSet;
  private List items;

  public MusicEditMenu(ActivityEdit activity, MusicSet musicSet, ViewGroup container) {
    this.activity = activity;
    this.musicSet = musicSet;
    this.container = container;
  }

  /**
   * Set id 1 gives five entries and no overflow. Id -9 gives five bar entries plus hide and
   * delete, and any other id gives five bar entries plus three overflow entries. Only the bar
   * entries carry icons, which bindItems reads through getIconRes.
   */
  private List createItems() {
    // 底部item
    List menuItems = new ArrayList();
    if (musicSet.getId() == 1) {
      menuItems.add(PopupItem.create(R.string.operation_play).setIcon(R.drawable.vector_edit_play));
      menuItems.add(PopupItem.create(R.string.add_to).setIcon(R.drawable.vector_editor_add));
      menuItems.add(PopupItem.create(R.string.operation_enqueue).setIcon(R.drawable.vector_editor_enqueue));
      menuItems.add(PopupItem.create(R.string.remove).setIcon(R.drawable.vector_editor_remove));
      menuItems.add(PopupItem.create(R.string.share).setIcon(R.drawable.vector_editor_share));
    } else if (musicSet.getId() == -9) {
      menuItems.add(PopupItem.create(R.string.play_next_2).setIcon(R.drawable.vector_editor_play_next));
      menuItems.add(PopupItem.create(R.string.add_to).setIcon(R.drawable.vector_editor_add));
      menuItems.add(PopupItem.create(R.string.remove).setIcon(R.drawable.vector_editor_remove));
      menuItems.add(
          PopupItem.create(R.string.add_to_favourite_2).setIcon(R.drawable.vector_editor_favorite));
      menuItems.add(PopupItem.create(R.string.more).setIcon(R.drawable.vector_more));
      // 更多列表
      menuItems.add(PopupItem.create(R.string.hide_music));
      menuItems.add(PopupItem.create(R.string.delete));
    } else {
      menuItems.add(PopupItem.create(R.string.operation_play).setIcon(R.drawable.vector_edit_play));
      menuItems.add(PopupItem.create(R.string.add_to).setIcon(R.drawable.vector_editor_add));
      // 加入播放队列
      menuItems.add(PopupItem.create(R.string.operation_enqueue).setIcon(R.drawable.vector_editor_enqueue));
      menuItems.add(
          PopupItem.create(R.string.add_to_favourite_2).setIcon(R.drawable.vector_editor_favorite));
      // 更多
      menuItems.add(PopupItem.create(R.string.more).setIcon(R.drawable.vector_more));
      // 更多列表
      if (musicSet.getId() == -11
          || musicSet.getId() == -2
          || musicSet.getId() > 0) {
        menuItems.add(PopupItem.create(R.string.remove_from_list));
      } else {
        menuItems.add(PopupItem.create(R.string.delete));
      }
      menuItems.add(PopupItem.create(R.string.hide_music));
      menuItems.add(PopupItem.create(R.string.share));
    }
    return menuItems;
  }

  /**
   * Only "more" works without a selection. Every other action reads the selection at click time
   * and returns silently when it is null.
   */
  public void onItemClick(PopupItem item, View v, int position) {
    switch (item.getTitleRes()) {
      case R.string.more:
        // Needs bindItems to have run first, since items is filled there. The overflow is the
        // sublist from index 5, which is empty for set id 1.
        new SelectionMorePopup(activity, items.subList(5, items.size()), this).show(v);
        break;
      default:
        List<Music> selectedList = activity.getSelectedItems();
        if (selectedList == null) {
          return;
        }
        switch (item.getTitleRes()) {
          case R.string.play_next_2:
            {
              AudioController.getInstance().appendMusicsToNext(selectedList);
              break;
            }
          case R.string.add_to:
            {
              ActivityPlaylistSelect.start(activity, selectedList, 1);
              break;
            }
          case R.string.operation_enqueue:
            {
              ToastUtil.show(
                  activity,
                  activity.getString(R.string.enqueue_msg_count, selectedList.size()));
              AudioController.getInstance().appendMusics(selectedList);
              break;
            }
          case R.string.remove:
          case R.string.remove_from_list:
            {
              // In set -9, removal goes straight to AudioController with no dialog. Elsewhere a
              // CommonDialog of type 2 is shown with the songs and the set, whereas delete uses
              // type 1 with only the songs.
              if (musicSet.getId() == -9) {
                AudioController.getInstance().removeMusics(selectedList);
              } else {
                CommonDialog.newInstance(
                        2, new DialogBinding().setMusics(selectedList).setMusicSet(musicSet))
                    .show(activity.getSupportFragmentManager(), null);
              }
              break;
            }
          case R.string.delete:
            {
              CommonDialog.newInstance(1, new DialogBinding().setMusics(selectedList))
                  .show(activity.getSupportFragmentManager(), null);
              break;
            }
          case R.string.share:
            {
              // A single song uses the single-song share; more than one song uses the bulk share.
              if (selectedList.size() > 1) {
                AppActions.shareMusics(activity, selectedList);
              } else {
                AppActions.shareMusic(activity, (Music) selectedList.get(0));
              }
              break;
            }
          case R.string.hide_music:
            {
              // Marking the songs hidden in the database and then removing them from
              // AudioController happen in that order on the same background task.
              BackgroundTask.execute(
                  () -> {
                    MusicDatabase.getInstance()
                        .setMusicsHidden(selectedList, true);
                    AudioController.getInstance().removeMusics(selectedList);
                    ToastUtil.show(activity, R.string.hidden_folders_tips);
                  });
              break;
            }
          case R.string.operation_play:
            {
              ToastUtil.show(
                  activity,
                  activity.getString(R.string.edit_play_tips, selectedList.size()));
              AudioController.getInstance().setMusicListWithMode(selectedList, 0, 5);
              break;
            }
          case R.string.add_to_favourite_2:
            {
              // A waiting dialog covers the insert, and it is dismissed together with the result
              // toast on the UI thread after the background work ends.
              ProgressDialogs.show(
                  activity,
                  activity.getString(R.string.common_waiting));
              BackgroundTask.execute(
                  () -> {
                    // b is true when the insert into set 1 returns a count above 0; otherwise the
                    // list_contains_music message is shown. Each song's state is set to 1 either
                    // way.
                    boolean b =
                        MusicDatabase.getInstance()
                            .addMusicsToSet(selectedList, new MusicSet(1)) > 0;
                    for (Music music : selectedList) {
                      music.setState(1);
                    }
                    AudioController.getInstance().updateMusics(selectedList);
                    AudioController.getInstance().notifyPlaylistChanged();
                    activity.runOnUiThread(
                        () -> {
                          ToastUtil.show(activity, b ? R.string.succeed : R.string.list_contains_music);
                          DialogHelper.dismiss();
                        });
                  });
              break;
            }
        }
        break;
    }
  }

  /**
   * Binds child i to entry i, so the container must not hold more children than there are entries.
   * Each child is read as an ImageView at index 0 and a TextView at index 1, and clicks pass
   * position 0.
   */
  public void bindItems() {
    items = createItems();
    // 更新item
    for (int i = 0, size = container.getChildCount(); i < size; i++) {
      ViewGroup child = (ViewGroup) container.getChildAt(i);
      final PopupItem item = (PopupItem) items.get(i);
      ((ImageView) child.getChildAt(0)).setImageResource(item.getIconRes());
      ((TextView) child.getChildAt(1)).setText(item.getText(activity));
      child.setOnClickListener(v -> onItemClick(item, v, 0));
    }
  }

  /**
   * Entry point for SelectionMorePopup; the item is cast to PopupItem and handled like a bar
   * click.
   */
  @Override
  public void onItemClick(Object item, View view, int position) {
    onItemClick((PopupItem) item, view, position);
  }
}
