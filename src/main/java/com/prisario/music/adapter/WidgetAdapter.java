/*
 * Lists the available widget types, each with its title, a size line built from the type's key,
 * and its icon. Every holder registers itself with ThemeManager as the ThemeListener for its row.
 * applyTheme then styles views tagged "itemBackgroundColor" and "itemAdd" from the current skin.
 * Icons are wrapped in a WrapperDrawable whose target size depends on the last character of the
 * key.
 */
package com.prisario.music.adapter;

import androidx.appcompat.content.res.AppCompatResources;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import graphics.WrapperDrawable;
import skin.SkinTheme;
import skin.ThemeListener;
import app.theme.ThemeManager;
import util.DensityUtil;
import util.DrawableUtil;
import app.widget.WidgetType;

public class WidgetAdapter extends BaseInflaterAdapter {

    public WidgetAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public WidgetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WidgetViewHolder(this, inflater.inflate(R.layout.activity_widget_item, parent, false));
    }

    public static class WidgetViewHolder extends BaseInflaterViewHolder implements ThemeListener {
        private final ImageView imageView;
        private final TextView titleView;
        private final TextView sizeView;

        public WidgetViewHolder(BaseInflaterAdapter adapter, View itemView) {
            super(adapter, itemView);
            imageView = itemView.findViewById(R.id.item_image);
            titleView = itemView.findViewById(R.id.item_title);
            sizeView = itemView.findViewById(R.id.item_size);
            // Registering this holder as the listener lets ThemeManager hand tagged views inside
            // the row to applyTheme.
            ThemeManager.getInstance().registerView(itemView, this);
        }

        @Override
        public boolean applyTheme(SkinTheme colorTheme, Object tag, View view) {
            // The background gets a 12dp corner radius, and its fill depends on whether the theme
            // is customizable. Returning true reports the tag as handled here; other tags return
            // false.
            if ("itemBackgroundColor".equals(tag)) {
                view.setBackground(DrawableUtil.createRoundDrawable(DensityUtil.dp2px(view.getContext(), 12), colorTheme.isCustomizable() ? 0x0D000000 : 0x0DFFFFFF));
                return true;
            } else if ("itemAdd".equals(tag)) {
                // The add view gets a 1.5dp stroke with a 50dp radius in the theme key color, and
                // its text takes the same color. The cast assumes this tagged view is a TextView.
                int stokeSize = DensityUtil.dp2px(view.getContext(), 1.5f);
                view.setBackground(DrawableUtil.createStrokeDrawable(DensityUtil.dp2px(view.getContext(), 50), stokeSize, colorTheme.getKey(), 0x33FFFFFF));
                ((TextView) view).setTextColor(colorTheme.getKey());
                return true;
            }
            return false;
        }

        @Override
        public void unbind() {

        }

        @Override
        public void bind(Object object) {
            bindWidget((WidgetType) object);
        }

        public void bindWidget(WidgetType type) {
            titleView.setText(type.getTitleRes());
            // The size line is the size string, then ": ", then the key.
            sizeView.setText(R.string.size);
            sizeView.append(": ");
            sizeView.append(type.getKey());

            WrapperDrawable drawable = new WrapperDrawable(AppCompatResources.getDrawable(itemView.getContext(), type.getIconRes()));
            // A key ending in "1" gives a 64dp target size, one ending in "2" gives 80dp, and
            // anything else gives 0.
            if (type.getKey().endsWith("1")) {
                drawable.setTargetSize(DensityUtil.dp2px(itemView.getContext(), 64));
            } else if (type.getKey().endsWith("2")) {
                drawable.setTargetSize(DensityUtil.dp2px(itemView.getContext(), 80));
            } else {
                drawable.setTargetSize(0);
            }
            imageView.setImageDrawable(drawable);
        }
    }

}
