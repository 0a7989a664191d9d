/*
 * Overflow menu for a list of songs whose entries depend on viewType. Select opens the
 * multi-select editor on the given songs, Sort by opens SortOptionDialog for the view type, and
 * View as opens ViewAsPopup at the same anchor.
 */
package popup.menu;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityMusicSetEdit;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import basepopup.MenuPopup;
import basepopup.PopupItem;

import app.dialog2.SortOptionDialog;

public class MusicListPopup extends MenuPopup {
    private List musics;
    private int viewType;

    public MusicListPopup(BaseActivity baseActivity, int viewType, List musics) {
        super(baseActivity, false);
        this.viewType = viewType;
        this.musics = musics;
        // Called after viewType and musics are assigned, because getMenuItems and the click
        // handler read them.
        initPopup();
    }

    @Override
    protected List getMenuItems() {
        List items = new ArrayList();
        items.add(PopupItem.create(R.string.select));
        // Example: viewType -6 gives [Select, Sort by], -5 gives [Select, View as, Sort by], and
        // any value outside -4, -5, -6 and -8 gives only [Select].
        if (!(viewType == -5 || viewType == -4 || viewType == -8)) {
            if (viewType == -6) {
                items.add(PopupItem.createExpandable(R.string.sort_by));
            }
            return items;
        }
        items.add(PopupItem.createExpandable(R.string.view_as));
        items.add(PopupItem.createExpandable(R.string.sort_by));
        return items;
    }

    @Override
    protected void onMenuItemClick(PopupItem item) {
        dismiss();
        switch (item.getTitleRes()) {
            case R.string.select:
                ActivityMusicSetEdit.startEdit(activity, viewType, musics, null, 0);
                break;
            case R.string.sort_by:
                SortOptionDialog.newInstance(viewType).show(((BaseActivity) activity).getSupportFragmentManager(), null);
                break;
            case R.string.view_as:
                new ViewAsPopup((BaseActivity) activity, viewType).show(anchorView);
                break;
        }
    }
}
