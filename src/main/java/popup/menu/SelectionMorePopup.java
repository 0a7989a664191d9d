/*
 * Menu popup that shows a caller-supplied item list and forwards each click to a ColorPickListener
 * after dismissing itself. It is pinned to the top right, or the top left in right-to-left
 * layouts, and placed so that it ends just above the anchor.
 */
package popup.menu;

import android.view.Gravity;
import android.view.View;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;

import java.util.List;

import basepopup.MenuPopup;
import basepopup.PopupItem;

import listener.ColorPickListener;

import util.CollectionUtils;
import util.DensityUtil;
import util.DimenUtil;

public class SelectionMorePopup extends MenuPopup {
    private final List items;
    private final ColorPickListener listener;

    public SelectionMorePopup(BaseActivity baseActivity, List items, ColorPickListener colorPickListener) {
        super(baseActivity, false);
        this.items = items;
        listener = colorPickListener;
        initPopup();
    }

    @Override
    protected List getMenuItems() {
        return items;
    }

    @Override
    protected void onMenuItemClick(PopupItem item) {
        dismiss();
        // Passes a null view and position 0, so the listener can tell items apart only by the
        // PopupItem.
        listener.onItemClick(item, null, 0);
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.EditMorePopupAnim;
    }

    @Override
    protected int getGravity() {
        return (DimenUtil.isRtl(activity) ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP;
    }

    @Override
    protected int[] getShowLocation(View anchor) {
        // Estimates the height as 48dp per item plus 10px. With 3 items at 3x density that is 144
        // * 3 + 10 = 442px, so the popup starts 442px above the anchor's top. The x value is reset
        // to 0, leaving the side to the gravity.
        int height = DensityUtil.dp2px(activity, 48) * CollectionUtils.size(items) + 10;
        int[] result = new int[2];
        anchor.getLocationOnScreen(result);
        result[0] = 0;
        result[1] = result[1] - height;
        return result;
    }
}
