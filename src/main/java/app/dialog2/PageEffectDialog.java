/*
 * Lets the user pick one of fourteen page effects from a vertical list and stores the choice when
 * OK is tapped. selectedIndex starts from the stored preference and changes with row taps. Each
 * tap rebinds every row, so only the selected one is tinted with the theme key color. The
 * preference is written only by the OK button, so closing the dialog any other way keeps the old
 * value. The theme is read once when the view is created and is shared by all view holders.
 */
package app.dialog2;

import app.color.ColorUtils;
import app.color.MusicPreferences;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import java.util.ArrayList;
import java.util.List;

import skin.SkinTheme;
import app.theme.ThemeManager;
import app.dialog3.BaseCommonDialog;

import util.DrawableUtil;
import util.ScreenUtil;
import util.ViewUtil;

public class PageEffectDialog extends BaseCommonDialog implements View.OnClickListener {

    private PageEffectAdapter adapter;
    /**
     * Index of the highlighted row, kept apart from the stored preference until OK is pressed.
     */
    private int selectedIndex;
    private SkinTheme theme;

    public static PageEffectDialog newInstance() {
        return new PageEffectDialog();
    }

    /**
     * List order defines each effect's index, so the stored preference is a position in this list,
     * with the default effect at index 0.
     */
    private List buildEffectList() {
        List list = new ArrayList(14);
        list.add(new PageEffect(R.string.page_effect_default, R.drawable.page_effect_default));
        list.add(new PageEffect(R.string.page_effect_1, R.drawable.page_effect_1));
        list.add(new PageEffect(R.string.page_effect_2, R.drawable.page_effect_2));
        list.add(new PageEffect(R.string.page_effect_3, R.drawable.page_effect_3));
        list.add(new PageEffect(R.string.page_effect_4, R.drawable.page_effect_4));
        list.add(new PageEffect(R.string.page_effect_5, R.drawable.page_effect_5));
        list.add(new PageEffect(R.string.page_effect_6, R.drawable.page_effect_6));
        list.add(new PageEffect(R.string.page_effect_7, R.drawable.page_effect_7));
        list.add(new PageEffect(R.string.page_effect_8, R.drawable.page_effect_8));
        list.add(new PageEffect(R.string.page_effect_9, R.drawable.page_effect_9));
        list.add(new PageEffect(R.string.page_effect_10, R.drawable.page_effect_10));
        list.add(new PageEffect(R.string.page_effect_11, R.drawable.page_effect_11));
        list.add(new PageEffect(R.string.page_effect_12, R.drawable.page_effect_12));
        list.add(new PageEffect(R.string.page_effect_13, R.drawable.page_effect_13));
        return list;
    }

    @Override
    protected int getDialogWidth(Configuration configuration) {
        // Portrait uses 90% of the screen width and landscape 60%. For example, 720 pixels in
        // portrait gives (int)(720 * 0.9) = 648.
        return (int) (ScreenUtil.getScreenWidth(activity) * (ScreenUtil.isPortrait(activity) ? 0.9f : 0.6f));
    }

    public void onClick(View view) {
        if (view.getId() == R.id.dialog_button_ok) {
            dismiss();
            // Only this button stores the choice; row taps change the highlight alone.
            MusicPreferences.getInstance().setPageEffectIndex(selectedIndex);
        }

    }

    public View onCreateView(
        LayoutInflater layoutInflater,
        ViewGroup viewGroup,
        Bundle bundle
    ) {
        // Read before any holder exists, because the holder constructor and bind both use the
        // theme.
        theme = ThemeManager.getInstance().getCurrentTheme();
        selectedIndex = MusicPreferences.getInstance().getPageEffectIndex();
        View view = layoutInflater.inflate(R.layout.dialog_page_effect, null);
        RecyclerView recycler = view.findViewById(R.id.shuffle_setting_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, 1, false);
        // Puts the stored choice at the top of the list, so the selected row is visible when the
        // dialog opens.
        layoutManager.scrollToPositionWithOffset(MusicPreferences.getInstance().getPageEffectIndex(), 0);
        recycler.setLayoutManager(layoutManager);
        adapter = new PageEffectAdapter(layoutInflater, buildEffectList());
        recycler.setAdapter(adapter);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        return view;
    }

    /**
     * Pairs a string resource for the label with a drawable resource for the icon.
     */
    private static class PageEffect {

        int textId;
        int iconId;

        public PageEffect(int i, int j) {
            textId = i;
            iconId = j;
        }
    }

    private class PageEffectAdapter extends RecyclerView.Adapter {

        List items;
        LayoutInflater inflater;

        public void bindItem(PageEffectViewHolder holder, int i) {
            holder.bind((PageEffect) items.get(i), i);
        }

        public PageEffectViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new PageEffectViewHolder(
                inflater.inflate(
                    R.layout.dialog_page_effect_item,
                    viewGroup,
                    false));
        }

        public int getItemCount() {
            return items.size();
        }

        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindItem((PageEffectViewHolder) viewHolder, i);
        }

        PageEffectAdapter(LayoutInflater layoutinflater, List list) {
            items = list;
            inflater = layoutinflater;
        }
    }

    private class PageEffectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        PageEffect effect;
        ImageView imageView;
        int position;
        TextView textView;

        /**
         * Redraws every row, not just this one, because the previously highlighted row must lose
         * its tint too.
         */
        public void onClick(View view) {
            selectedIndex = position;
            adapter.notifyDataSetChanged();
        }

        /**
         * The icon is set only for a nonzero resource; otherwise a recycled holder keeps its
         * previous image. The selected row gets the key color for text and icon filter, and every
         * other row gets the theme text color.
         */
        void bind(PageEffect pageeffect, int i) {
            effect = pageeffect;
            position = i;
            textView.setText(effect.textId);
            if (effect.iconId != 0) {
                imageView.setImageResource(effect.iconId);
            }
            if (i == selectedIndex) {
                textView.setTextColor(theme.getKey());
                imageView.setColorFilter(theme.getKey());
                return;
            } else {
                textView.setTextColor(theme.getTextColor());
                imageView.setColorFilter(theme.getTextColor());
                return;
            }
        }

        PageEffectViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.item_image);
            textView = view.findViewById(R.id.item_text);
            view.setOnClickListener(this);
            // Pressed feedback is the theme key color at 10% alpha over a transparent normal
            // state.
            ViewUtil.setBackground(
                view,
                DrawableUtil
                .createSelector(
                    0,
                    ColorUtils.withAlpha(theme.getKey(), 0.1f)));
        }
    }
}
