/*
 * Lets the user pick a widget style from preview thumbnails. Each row sizes its content box from
 * the style name, using a per-size height dimension and a fixed width-to-height ratio. It then
 * loads the preview through Glide at exactly that size, with 6dp rounded corners and no disk
 * cache. The selection lives in the base adapter's selected field and is matched by key with
 * IntParser.isEqual. That match decides both the selection view's visibility and whether a tap on
 * the current style is ignored.
 */
package com.prisario.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.bumptech.glide.Glide;

import cover.CoverUri;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import util.IntParser;
import util.DensityUtil;
import util.DimenUtil;
import util.ViewUtil;
import app.widget.WidgetStyle;

public class WidgetStyleAdapter extends BaseInflaterAdapter {

    public WidgetStyleAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    public int indexOfSelected() {
        // Returns -1 when there is no list, nothing is selected, or the selection is not in the
        // list. indexOf relies on the items' equals.
        return items != null && selected != null ? items.indexOf(selected) : -1;
    }

    @Override
    public StyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StyleViewHolder(this, inflater.inflate(R.layout.activity_widget_config_style_item, parent, false));
    }

    public static class StyleViewHolder extends BaseInflaterViewHolder<WidgetStyle> {
        private final ImageView imageView;
        private final View selectView;
        private final View contentView;

        public StyleViewHolder(BaseInflaterAdapter adapter, View itemView) {
            super(adapter, itemView);
            imageView = itemView.findViewById(R.id.item_image);
            selectView = itemView.findViewById(R.id.item_select);
            contentView = itemView.findViewById(R.id.item_content);
        }

        @Override
        public void refreshSelection() {
            // This row matches when adapter.selected is a WidgetStyle whose key equals this row's
            // key. The negated result goes to setVisible for selectView.
            boolean selected = adapter.selected instanceof WidgetStyle && IntParser.isEqual(((WidgetStyle) adapter.selected).getKey(), getItem().getKey());
            ViewUtil.setVisible(selectView, !selected);
        }

        @Override
        public void onClick(View v) {
            // A tap on the style that is already selected stops here, so the base click handling
            // runs only for a different style.
            if (!(adapter.selected instanceof WidgetStyle && IntParser.isEqual(((WidgetStyle) adapter.selected).getKey(), getItem().getKey()))) {
                super.onClick(v);
            }
        }

        @Override
        public void bind(Object object) {
            bindConfig((WidgetStyle) object);
        }

        public void bindConfig(WidgetStyle style) {
            Context context = itemView.getContext();
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            String name = style.getName();
            // Each test asks whether the literal contains the name, and the first match wins. For
            // the name "3*2" the first test fails and the second matches, so a 100px h_3x2
            // dimension gives a 138 by 100px box. A name that matches none uses the h_4x4 height
            // and a square box.
            if ("2*1".contains(name)) {
                params.height = DimenUtil.getPixelSize(context, R.dimen.widget_config_style_h_2x1);
                params.width = params.height * 2;
            } else if ("3*2".contains(name)) {
                params.height = DimenUtil.getPixelSize(context, R.dimen.widget_config_style_h_3x2);
                params.width = (int) (1.38f * params.height);
            } else if ("4*1".contains(name)) {
                params.height = DimenUtil.getPixelSize(context, R.dimen.widget_config_style_h_4x1);
                params.width = (int) (4.286f * params.height);
            } else if ("4*2".contains(name)) {
                params.height = DimenUtil.getPixelSize(context, R.dimen.widget_config_style_h_4x2);
                params.width = (int) (2.26f * params.height);
            } else if ("4*3".contains(name)) {
                params.height = DimenUtil.getPixelSize(context, R.dimen.widget_config_style_h_4x3);
                params.width = (int) (1.38f * params.height);
            } else {
                params.height = DimenUtil.getPixelSize(context, R.dimen.widget_config_style_h_4x4);
                params.width = (int) (1.0f * params.height);
            }
            // Only a name exactly equal to "4*1" gets a 16dp margin on all four sides. Every other
            // style gets zero margins.
            int margin = "4*1".equals(name) ? DensityUtil.dp2px(context, 16) : 0;
            params.topMargin = margin;
            params.bottomMargin = margin;
            params.leftMargin = margin;
            params.rightMargin = margin;

            // The edited params must be set back on the view for the new size to take effect.
            contentView.setLayoutParams(params);

            // Sizing happens before this check, so the box keeps its size even when no image is
            // loaded.
            if (CoverUri.isInvalid(context)) {
                return;
            }
            int round = DensityUtil.dp2px(itemView.getContext(), 6);
            // The override uses the computed box size, so the decoded image matches the content
            // view. Skipping the disk cache means the image is decoded again on each bind.
            Glide.with(context).load(style.getRowCount()).transform(new RoundedCorners(round)).diskCacheStrategy(DiskCacheStrategy.NONE).override(params.width, params.height).into(imageView);
        }
    }

}
