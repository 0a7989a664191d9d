/*
 * Popup menu listing the stored effects from the shared EffectManager, each with an icon chosen by
 * effect type. The list's first entry is left out. Item ids are positions in the manager's list,
 * so a tap passes the id straight to selectEffectAt, and a long press opens the options for that
 * entry. When the popup opens, the current effect's row is scrolled into view, and its icon and
 * title use the theme's key color.
 */
package app.player.control;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Effect;

import java.util.ArrayList;
import java.util.List;

import basepopup.MenuPopup;
import basepopup.PopupItem;
import skin.SkinTheme;
import util.CollectionUtils;
import util.ScreenUtil;

public class EffectPresetAdapter extends MenuPopup implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Indexed by effect type minus 2, so the icon at position i serves type i + 2. Inserting an
     * entry shifts the icon of every later type.
     */
    public static int[] effectIcons = {
            R.drawable.vector_effect_normal, R.drawable.vector_effect_classical, R.drawable.vector_effect_dance,
            R.drawable.vector_effect_straightness, R.drawable.vector_effect_folk, R.drawable.vector_effect_heavymetal,
            R.drawable.vector_effect_hiphop, R.drawable.vector_effect_jazz, R.drawable.vector_effect_pop,
            R.drawable.vector_effect_rock, R.drawable.vector_effect_acoustic, R.drawable.vector_effect_bassboost,
            R.drawable.vector_effect_trebleboost, R.drawable.vector_effect_vocalboost, R.drawable.vector_effect_headphone,
            R.drawable.vector_effect_deep, R.drawable.vector_effect_electronic, R.drawable.vector_effect_latin,
            R.drawable.vector_effect_loud, R.drawable.vector_effect_lounge, R.drawable.vector_effect_piano,
            R.drawable.vector_effect_rb
    };

    private final EffectManager effectManager;

    public EffectPresetAdapter(BaseActivity activity) {
        super(activity, false);
        this.effectManager = EqualizerController.getInstance().getEffectManager();
        initPopup();
    }

    public static int getEffectIcon(Effect effect) {
        // Preset types start at 2
        int index = effect.getType() - 2;
        // Types below 2 or past the table get the generic icon. This includes type 1, which
        // EffectManager gives to band-edited effects.
        if (index >= 0 && index < effectIcons.length) {
            return effectIcons[index];
        }
        return R.drawable.vector_effect_defined;
    }

    private int getCurrentIndex() {
        return this.effectManager.indexOfCurrentEffect();
    }

    @Override
    protected List getMenuItems() {
        List items = new ArrayList();
        List<Effect> effects = this.effectManager.getEffects();
        // Starts at 1, so the list's first entry is never listed. Ids stay list positions, so the
        // first row has id 1.
        for (int i = 1; i < effects.size(); i++) {
            Effect effect = effects.get(i);
            int iconResId = getEffectIcon(effect);
            items.add(PopupItem.create(i).setTitle(effect.getDisplayName(this.activity)).setIcon(iconResId));
        }
        return items;
    }

    @Override
    protected void onMenuItemClick(PopupItem item) {
        dismiss();
        this.effectManager.selectEffectAt(item.getId());
    }

    @Override
    protected boolean onItemLongSelected(PopupItem item) {
        List<Effect> effects = this.effectManager.getEffects();
        int pos = item.getId();
        // The id is checked against the list as it is now; the list is reloaded asynchronously and
        // can differ from when the rows were built.
        if (!CollectionUtils.isInvalidIndex(effects, pos)) {
            dismiss();
            MainThreadHelper.showEffectOptions(this.activity, effects.get(pos));
        }
        return true;
    }

    @Override
    protected int measureWidth(List itemList) {
        // Width is capped at 60% of the screen: on a 1080-px-wide screen, at most 648 px.
        return Math.min(super.measureWidth(itemList), (int) (ScreenUtil.getScreenWidth(this.activity) * 0.6f));
    }

    @Override
    protected void showAtAnchor(View view) {
        this.popupWindow.showAsDropDown(view);
    }

    @Override
    protected void onPrepare(View view) {
        super.onPrepare(view);
        // A row index is the list position minus 1, because row 0 holds list entry 1. When the
        // current effect is entry 0, or is not found (indexOfCurrentEffect also gives 0), the
        // position is -1 and nothing is selected.
        int position = getCurrentIndex() - 1;
        if (!CollectionUtils.isInvalidIndex(this.items, position)) {
            this.listView.setSelection(position);
        }
    }

    @Override
    protected void bindIcon(ImageView icon, PopupItem item, SkinTheme skinTheme) {
        super.bindIcon(icon, item, skinTheme);
        // Matches by id, that is the list position, against indexOfCurrentEffect.
        int color = item.getId() == getCurrentIndex() ? skinTheme.getKey() : skinTheme.getTextColor();
        ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(color));
    }

    @Override
    protected void bindTitle(TextView title, PopupItem item, SkinTheme skinTheme) {
        super.bindTitle(title, item, skinTheme);
        int color = item.getId() == getCurrentIndex() ? skinTheme.getKey() : skinTheme.getTextColor();
        title.setTextColor(color);
        title.setSingleLine();
    }
}
