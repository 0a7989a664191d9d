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

import cache.CacheStrategy;

import com.bumptech.glide.Glide;

import app.image.DrawableLoader;

import cover.CoverUri;
import image.RoundedCornersFactory;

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

    public static class ThemeViewHolder extends BaseInflaterAdapter.BaseInflaterViewHolder {

        private final ImageView themeImage;
        private final ImageView selectIcon;

        public ThemeViewHolder(BaseInflaterAdapter adapter, View itemView) {
            super(adapter, itemView);
            this.themeImage = itemView.findViewById(R.id.item_image);
            this.selectIcon = itemView.findViewById(R.id.item_select);
        }

        @Override
        public void onClick(View v) {
            if (!IntParser.isCurrent(adapter, getItem().getId())) {
                super.onClick(v);
            }
        }

        @Override
        public void refreshSelection() {
            boolean selected = IntParser.isCurrent(adapter, getItem().getId());
            ViewUtil.setVisible(selectIcon, !selected);
        }

        @Override
        public void bind(Object object) {
            this.bindTheme((WidgetBackground) object);
        }

        public void bindTheme(WidgetBackground theme) {
            Context context = themeImage.getContext();
            if (CoverUri.isDisabled(context)) {
                return;
            }
            int radius = DensityUtil.dp2px(itemView.getContext(), 6.0f);
            if (theme.getStyle() == 0) {
                Drawable drawable = DrawableLoader.getDrawable(itemView.getContext(), theme.getResId());
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) (drawable = drawable.mutate())).setCornerRadius(radius);
                }
                CoverUri.setCover(themeImage, drawable);
            } else {
                Glide.with(context).load(theme.getResId())
                        .i0(RoundedCornersFactory.create(radius))
                        .g(CacheStrategy.STRATEGY)
                        .into(themeImage);
            }
            ImageViewCompat.setImageTintList(selectIcon, ColorStateList.valueOf(theme.isSpecialBackground() ? -16777216 : -1));
        }

    }
}
