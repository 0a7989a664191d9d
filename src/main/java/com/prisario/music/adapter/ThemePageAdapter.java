/*
 * Feeds picture color themes to a looping view pager, one page per theme. Each page shows the
 * theme's source picture, an overlay shown only for non-customizable themes, and a text image
 * tinted with the theme key through a LightingColorFilter. isItemChanged always returns true, so
 * every page holder counts as changed. refreshColors reapplies the tint on each page returned by
 * getPages without reloading the pictures.
 */
package com.prisario.music.adapter;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.theme.PictureColorTheme;
import com.prisario.music.view.viewpager.LoopPagerAdapter;

import cover.CoverUri;

import java.util.List;

public class ThemePageAdapter extends LoopPagerAdapter {
    private List themes;
    private final LayoutInflater inflater;

    public ThemePageAdapter(BaseActivity activity) {
        inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        // There are zero pages until setThemes supplies a list.
        return util.CollectionUtils.size(themes);
    }

    @Override
    public boolean isItemChanged(PageViewHolder pageViewHolder) {
        return true;
    }

    @Override
    public void bindItem(PageViewHolder holder) {
        ((ThemePageHolder) holder).bind((PictureColorTheme) themes.get(holder.getPosition()));
    }

    @Override
    public PageViewHolder createItem(int position) {
        // The page is inflated with no parent view, so the root's layout params from the XML are
        // not applied here.
        return new ThemePageHolder(inflater.inflate(R.layout.activity_theme_page_item, null));
    }

    public PictureColorTheme getTheme(int position) {
        // Returns null for a missing list or an out-of-range index instead of throwing.
        if (themes == null || util.CollectionUtils.isInvalidIndex(themes, position)) return null;
        return (PictureColorTheme) themes.get(position);
    }

    public void refreshColors() {
        for (PageViewHolder pageViewHolder : (List<PageViewHolder>) getPages()) {
            ((ThemePageHolder) pageViewHolder).refreshFilter();
        }
    }

    public void setThemes(List themes) {
        this.themes = themes;
        notifyDataSetChanged();
    }


    private static class ThemePageHolder extends PageViewHolder {
        private PictureColorTheme theme;
        private final ImageView imageView;
        private final View overlayView;
        private final ImageView normalTextView;
        private final ImageView themeTextView;


        public ThemePageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_skin_image);
            overlayView = itemView.findViewById(R.id.item_skin_overlay);
            normalTextView = itemView.findViewById(R.id.item_skin_text_normal);
            themeTextView = itemView.findViewById(R.id.item_skin_text_theme);
        }

        public void bind(PictureColorTheme theme) {
            this.theme = theme;
            if (theme != null) {
                Object object = theme.getSource();
                // The source's type chooses the loader. A Drawable is shown directly, an Integer
                // is treated as a resource id, and anything else goes to loadImage with
                // default_pic_v as the fallback.
                if (object instanceof Drawable) {
                    CoverUri.loadDrawable(imageView, (Drawable) object);
                } else if (object instanceof Integer) {
                    CoverUri.loadResource(imageView, (Integer) object);
                } else {
                    CoverUri.loadImage(imageView, object, R.drawable.default_pic_v);
                }
                overlayView.setVisibility(theme.isCustomizable() ? View.GONE : View.VISIBLE);
                // The theme key is the multiply color of the filter, tinting the text image toward
                // the key color. refreshFilter repeats the same call.
                themeTextView.setColorFilter(new LightingColorFilter(theme.getKey(), 1));
            }
        }


        public void refreshFilter() {
            // Pages that were never bound keep a null theme and are skipped.
            if (theme != null) {
                themeTextView.setColorFilter(new LightingColorFilter(theme.getKey(), 1));
            }
        }
    }
}
