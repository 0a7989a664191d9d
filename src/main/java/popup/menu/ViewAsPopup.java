/*
 * Offers a list or grid layout for one category, named by viewType. The stored choice for that
 * category is read from MusicPreferences both to highlight the matching item and to skip clicks on
 * it. A new choice is saved and then announced as a SortChangedEvent.
 */
package popup.menu;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;
import app.color.MusicPreferences;
import app.event.SortChangedEvent;

import basepopup.MenuPopup;
import basepopup.PopupItem;

import com.prisario.music.activity.base.BaseActivity;

import skin.SkinTheme;

/** Shows the sets of a category (albums, artists, genres) as a list (0) or a grid (1). */
public class ViewAsPopup extends MenuPopup {
    private final int viewType;

    public ViewAsPopup(BaseActivity baseActivity, int viewType) {
        super(baseActivity, false);
        this.viewType = viewType;
        initPopup();
    }

    @Override
    protected List getMenuItems() {
        List items = new ArrayList(2);
        items.add(PopupItem.create(R.string.view_as_list));
        items.add(PopupItem.create(R.string.view_as_grid));
        return items;
    }

    /**
     * Only the grid title maps to 1; every other item, the list one included, maps to 0. This
     * matches the indexes stored in MusicPreferences.
     */
    private int indexOf(PopupItem item) {
        return item.getTitleRes() == R.string.view_as_grid ? 1 : 0;
    }

    @Override
    protected void bindTitle(TextView title, PopupItem item, SkinTheme skinTheme) {
        super.bindTitle(title, item, skinTheme);
        // The current choice is drawn in the theme's accent colour; other items keep the colour
        // set by super.bindTitle.
        if (indexOf(item) == MusicPreferences.getInstance().getViewAs(viewType)) {
            title.setTextColor(skinTheme.getKey());
        }
    }

    @Override
    protected void onMenuItemClick(PopupItem item) {
        dismiss();
        int viewAs = indexOf(item);
        // Picking the layout already in use only closes the popup: nothing is saved and no event
        // is sent.
        if (viewAs != MusicPreferences.getInstance().getViewAs(viewType)) {
            MusicPreferences.getInstance().setViewAs(viewType, viewAs);
            // The event carries both the category and the new layout index, and is sent only after
            // the preference is written.
            AudioController.getInstance().notifyMessage(new SortChangedEvent(viewType, viewAs));
        }
    }
}
