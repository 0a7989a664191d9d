/*
 * Lists widget background choices as thumbnails on top of BaseInflaterAdapter, which holds the
 * selected item. Each holder draws its WidgetBackground either as a drawable resource with rounded
 * corners or through Glide. It also tints its selection mark black or white depending on the
 * background.
 */
package com.prisario.music.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.widget.WidgetBackground;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;

import androidx.appcompat.content.res.AppCompatResources;

import cover.CoverUri;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import util.DensityUtil;
import util.IntParser;
import util.ViewUtil;

public class ThemeAdapter extends BaseInflaterAdapter {

    public ThemeAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeViewHolder(this, inflater.inflate(R.layout.activity_widget_config_theme_item, parent, false));
    }

    public static class ThemeViewHolder extends BaseInflaterAdapter.BaseInflaterViewHolder<WidgetBackground> {

        private final ImageView themeImage;
        private final ImageView selectIcon;

        public ThemeViewHolder(BaseInflaterAdapter adapter, View itemView) {
            super(adapter, itemView);
            this.themeImage = itemView.findViewById(R.id.item_image);
            this.selectIcon = itemView.findViewById(R.id.item_select);
        }

        @Override
        public void onClick(View v) {
            // Tapping the item that already equals adapter.selected does nothing; only other items
            // reach the base click handling.
            if (!IntParser.isEqual(adapter.selected, getItem())) {
                super.onClick(v);
            }
        }

        @Override
        public void refreshSelection() {
            boolean selected = IntParser.isEqual(adapter.selected, getItem());
            ViewUtil.setVisible(selectIcon, !selected);
        }

        @Override
        public void bind(Object object) {
            this.bindTheme((WidgetBackground) object);
        }

        public void bindTheme(WidgetBackground theme) {
            Context context = themeImage.getContext();
            // Returns before any loading when CoverUri.isInvalid reports true for the image's
            // context.
            if (CoverUri.isInvalid(context)) {
                return;
            }
            // The corner radius is 6dp converted to pixels, and both loading paths use it.
            int radius = DensityUtil.dp2px(itemView.getContext(), 6.0f);
            if (theme.getStyle() == 0) {
                Drawable drawable = AppCompatResources.getDrawable(itemView.getContext(), theme.getResId());
                // mutate gives this drawable its own state before the radius change, so other
                // drawables inflated from the same resource keep their original corners.
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) (drawable = drawable.mutate())).setCornerRadius(radius);
                }
                CoverUri.loadDrawable(themeImage, drawable);
            } else {
                // Non-zero styles load the resource through Glide with RoundedCorners and skip the
                // disk cache.
                Glide.with(context).load(theme.getResId())
                        .transform(new RoundedCorners(radius))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(themeImage);
            }
            // -16777216 is opaque black (0xFF000000) and -1 is opaque white; special backgrounds
            // get the black mark.
            ImageViewCompat.setImageTintList(selectIcon, ColorStateList.valueOf(theme.isSpecialBackground() ? -16777216 : -1));
        }

    }
}
