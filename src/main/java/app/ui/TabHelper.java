/*
 * Static helpers for the main screen's five tabs. Each TabItem pairs a tab id with an enabled
 * flag, and loadTabs reads the ordered list from preferences. The other helpers convert between
 * tab ids and positions counted among enabled tabs only, or give the fragment and title for an id.
 * Ids 0 to 3 map to playlists, tracks, albums and artists, and any other id falls to the genres
 * branch.
 */
package app.ui;

import app.color.EqualityUtils;
import app.color.MusicPreferences;

import android.content.Context;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import java.util.ArrayList;
import java.util.List;

import app.dialog3.BaseFragment;

import player.ui.MusicSetFragment;
import player.ui.MusicSetFragment3;
import player.ui.PlaylistFragment;

import util.AppConfig;

public abstract class TabHelper {
  public static final class TabItem {
    public int id;
    public boolean enabled;

    public TabItem(int id, boolean enabled) {
      this.id = id;
      this.enabled = enabled;
    }

    /**
     * Two items are equal only when both the id and the enabled flag match.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      TabItem tabItem = (TabItem) o;
      return id == tabItem.id && enabled == tabItem.enabled;
    }
  }

  /**
   * 根据ID创建对应fragment
   *
   * @param context context
   * @param id fragment的id
   * @return 对应实例的fragment
   */
  public static BaseFragment createFragment(Context context, int id) {
    switch (id) {
      case 0:
        return PlaylistFragment.newInstance();
      case 1:
        return MusicSetFragment3.newInstance(EqualityUtils.getDefaultMusicSet(context));
      case 2:
        return MusicSetFragment.newInstance(-5);
      case 3:
        return MusicSetFragment.newInstance(-4);
      default:
        return MusicSetFragment.newInstance(-8);
    }
  }

  public static String getTitle(Context context, int id) {
    switch (id) {
      case 0:
        return context.getString(R.string.playlists);
      case 1:
        return context.getString(R.string.tracks);
      case 2:
        return context.getString(R.string.albums);
      case 3:
        return context.getString(R.string.artists);
      default:
        return context.getString(R.string.genres);
    }
  }

  /**
   * 可见tab的id
   *
   * @return id
   */
  public static int getEnabledId(List tabs, int position) {
    // Example: for tabs (0 on, 1 off, 2 on), position 1 skips the disabled tab and returns id 2. A
    // position at or past the enabled count returns -1.
    int pos = 0;
    for (int i = 0; i < tabs.size(); ++i) {
      TabItem item = (TabItem) tabs.get(i);
      if (item.enabled) {
        if (position == pos) {
          return item.id;
        }
        pos++;
      }
    }
    return -1;
  }

  /**
   * tab的ID在可见的tab里面的位置
   *
   * @return 位置
   */
  public static int getEnabledPosition(List tabs, int id) {
    // With the same tabs, id 2 gives 1. A disabled or absent id gives 0, which is the same result
    // as the first enabled tab.
    int pos = 0;
    for (int i = 0; i < tabs.size(); ++i) {
      TabItem item = (TabItem) tabs.get(i);
      if (item.id == id) {
        return item.enabled ? pos : 0;
      }
      if (item.enabled) {
        pos++;
      }
    }
    return 0;
  }

  /**
   * 默认显示的tabs
   *
   * @return tab list
   */
  private static List createDefaultTabs() {
    // Lists all five ids in order, each enabled.
    List tabList = new ArrayList(5);
    for (int i = 0; i <= 4; i++) {
      tabList.add(new TabItem(i, true));
    }
    return tabList;
  }

  /**
   * 可见的tab个数
   *
   * @return 个数
   */
  public static int countEnabled(List tabs) {
    int count = 0;
    for (TabItem tab : (List<TabItem>) tabs) {
      if (tab.enabled) {
        count++;
      }
    }
    return count;
  }

  /**
   * Expects exactly five "id,flag" pairs joined by ";", where any non-zero flag means enabled. A
   * null string, a wrong count, a malformed pair or a non-number returns the defaults. Example:
   * "1,1;0,0;2,1;3,1;4,1" puts tracks first and disables playlists.
   */
  public static List loadTabs() {
    String tabStr = MusicPreferences.getInstance().getTab();
    if (tabStr == null) {
      return createDefaultTabs();
    }
    String[] tabStrArray = tabStr.split(";");
    if (tabStrArray.length != 5) {
      return createDefaultTabs();
    }
    List tabs = new ArrayList(5);
    for (String s : tabStrArray) {
      String[] itemStrArray = s.split(",");
      if (itemStrArray.length != 2) {
        return createDefaultTabs();
      }
      try {
        int id = Integer.parseInt(itemStrArray[0]);
        boolean enabled = Integer.parseInt(itemStrArray[1]) != 0;
        tabs.add(new TabItem(id, enabled));
      } catch (NumberFormatException e) {
        if (AppConfig.DEBUG) {
          e.printStackTrace();
        }
        return createDefaultTabs();
      }
    }
    return tabs;
  }
}
