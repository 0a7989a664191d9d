/*
 * Shows a header view followed by six sound-effect rows. Each row has a use button that reflects
 * whether EqualizerController's current audio effect has that row's type id. Position 0 is the
 * header (view type 2), and effect rows read effects at position minus one. Pressing a button
 * selects that preset, or calls reopenAudioEffect if it is already in use. refreshSelection then
 * repaints every row's button through the "updateState" payload.
 */
package com.prisario.music.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.player.control.EqualizerController;
import app.theme.ThemeManager;
import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class EffectAdapter extends RecyclerView.Adapter {

    private final List effects;
    private LayoutInflater inflater;
    /**
     * Each HeaderHolder wraps this exact view, so the header is one shared instance rather than
     * being inflated per holder.
     */
    private View headerView;

    public EffectAdapter(LayoutInflater inflater, View headerView) {
        this.inflater = inflater;
        this.headerView = headerView;
        effects = buildEffects();
    }

    private static List buildEffects() {
        List list = new ArrayList();
        // The last argument is the type id that updateUseState compares with the active audio
        // effect's id. These numbers must therefore match the controller's effect ids.
        list.add(new EffectItem(R.drawable.vector_sound_electronic_tube, R.string.equalizer_effect_electronic_tube, 0));
        list.add(new EffectItem(R.drawable.vector_sound_3d_rotate, R.string.equalizer_effect_3d_rotate, 1));
        list.add(new EffectItem(R.drawable.vector_sound_tone_low, R.string.equalizer_effect_tone_low, 2));
        list.add(new EffectItem(R.drawable.vector_sound_surround_sound, R.string.equalizer_effect_surround_sound, 3));
        list.add(new EffectItem(R.drawable.vector_sound_magic_sound, R.string.equalizer_effect_magic_sound, 4));
        list.add(new EffectItem(R.drawable.vector_sound_live_treble, R.string.equalizer_effect_Live_treble, 5));
        return list;

    }

    public void refreshSelection() {
        notifyItemRangeChanged(1, getItemCount(), "updateState");
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header, so six effects give seven rows.
        return effects.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The header uses type 2. Every other row gets the default type from super, which is 0.
        return position == 0 ? 2 : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Only the first payload is inspected. The header never takes the partial path, since it
        // is not an EffectHolder.
        if (holder.getItemViewType() != 2 && !payloads.isEmpty()) {
            Object payload = payloads.get(0);
            if ("updateState".equals(payload)) {
                ((EffectHolder) holder).updateUseState();
                return;
            }
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 2 returns a holder around the shared headerView; all other types inflate a
        // fresh effect row.
        if (viewType == 2) {
            return new HeaderHolder(headerView);
        }
        return new EffectHolder(inflater.inflate(R.layout.activity_effect_group_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header needs no binding because its content is owned by whoever supplied headerView.
        if (holder.getItemViewType() == 2) {
            return;
        }
        ((EffectHolder) holder).bind((EffectItem) effects.get(position - 1));
    }

    private class EffectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView useButton;
        private EffectItem item;

        public EffectHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.group_effect_item_icon);
            nameView = itemView.findViewById(R.id.group_effect_item_name);
            useButton = itemView.findViewById(R.id.group_effect_item_use);
            useButton.setOnClickListener(this);
            // The theme color is read once, when the holder is created, and baked into the
            // button's drawables and text colors.
            int color = ThemeManager.getInstance().getCurrentTheme().getKey();
            int radius = DensityUtil.dp2px(itemView.getContext(), 100);
            int strokeWidth = DensityUtil.dp2px(itemView.getContext(), 1.5f);
            Drawable bgNormal = DrawableUtil.createStrokeDrawable(radius, strokeWidth, color, 0x1affffff);
            Drawable bgSelected = DrawableUtil.createStrokeDrawable(radius, strokeWidth, 0x80ffffff, 0x1affffff);
            // The button's background and text color are state lists built from the theme color
            // and translucent white. setSelected in updateUseState switches between them.
            ViewUtil.setBackground(useButton, ColorUtil.createSelectorDrawable(bgNormal, bgSelected, null));
            useButton.setTextColor(ColorUtil.createColorStateList(color, 0x80ffffff));
        }

        public void bind(EffectItem item) {
            this.item = item;
            iconView.setImageResource(item.iconRes);
            nameView.setText(item.nameRes);
            updateUseState();
        }

        public void updateUseState() {
            // A row is in use when the controller's current audio effect id equals the item's
            // type. The label then switches between the in-use and use strings.
            boolean inUse = EqualizerController.getInstance().getAudioEffect().getId() == item.type;
            useButton.setSelected(inUse);
            useButton.setText(inUse ? R.string.in_use : R.string.use);
        }

        @Override
        public void onClick(View v) {
            // The button's selected state, set by updateUseState, decides the action. An unused
            // effect is selected as a preset, and an in-use one goes to reopenAudioEffect.
            if (!useButton.isSelected()) {
                EqualizerController.getInstance().selectPreset(item.type, true);
            } else {
                EqualizerController.getInstance().reopenAudioEffect(false, true);
            }
            // Repaints every row, because choosing one effect changes which other row shows as in
            // use.
            refreshSelection();
        }
    }

    private static class EffectItem {
        int type;
        int iconRes;
        int nameRes;

        public EffectItem(int iconRes, int nameTes, int type) {
            this.iconRes = iconRes;
            this.nameRes = nameTes;
            this.type = type;
        }
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }
}
