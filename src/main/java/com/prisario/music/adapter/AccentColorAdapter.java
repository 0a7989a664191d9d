/*
 * Shows preset accent colors followed by one extra tile that opens a custom picker, and reports
 * choices through OnColorSelectListener. selectedPosition tracks the chosen preset. A tap on a
 * preset records it and redraws every item, while the last tile only calls onMoreClick. The select
 * image shows on every preset except the chosen one, and on the custom tile only while some preset
 * is chosen.
 */
package com.prisario.music.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import util.ArrayUtil;
import util.ViewUtil;

public class AccentColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final int[] colors;
    /**
     * -1 means no preset is selected; any other value indexes colors.
     */
    private int selectedPosition = -1;
    private OnColorSelectListener listener;

    public static interface OnColorSelectListener {
        void onColorSelected(int color);

        void onMoreClick();
    }

    public AccentColorAdapter(LayoutInflater inflater, int[] colors) {
        this.inflater = inflater;
        this.colors = colors;
    }

    public void setOnColorSelectListener(OnColorSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedColor(int color) {
        // Looks the color up in the preset array; the custom tile reads -1 as no preset chosen.
        this.selectedPosition = ArrayUtil.indexOf(colors, color);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One slot per preset plus the custom tile. With 8 presets there are 9 items, and position
        // 8 is the custom tile.
        return this.colors.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // the last item opens the custom color picker
        if (position == getItemCount() - 1) {
            return 2;
        }
        // Presets use RecyclerView's default view type, 0.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = viewHolder.getItemViewType();
        // Type 2 is the custom tile, which has no entry in colors, so only the preset branch
        // indexes the array.
        if (viewType == 2) {
            ((CustomColorViewHolder) viewHolder).updateCheckVisibility(selectedPosition == -1);
        } else {
            ((ColorViewHolder) viewHolder).bind(colors[position], selectedPosition == position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            // Both kinds inflate the same layout and differ only in how their holders fill it.
            return new CustomColorViewHolder(inflater.inflate(R.layout.dialog_accent_color_picker_item, parent, false));
        } else {
            return new ColorViewHolder(inflater.inflate(R.layout.dialog_accent_color_picker_item, parent, false));
        }
    }

    private final class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView colorImage;
        private final ImageView selectImage;
        /**
         * Color from the latest bind, sent to the listener on click.
         */
        private int color;

        public ColorViewHolder(View view) {
            super(view);
            this.colorImage = view.findViewById(R.id.accent_color_image);
            this.selectImage = view.findViewById(R.id.accent_color_select);
            colorImage.setOnClickListener(this);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(0x0D000000);
            // The oval backdrop for the select image is built once, when the holder is created.
            ViewUtil.setBackground(selectImage, drawable);
        }

        public void bind(int color, boolean defaultSelectImageVisibility) {
            this.color = color;
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(color);
            colorImage.setImageDrawable(drawable);
            // The select image hides when this tile is the selected one.
            ViewUtil.setVisible(selectImage, !defaultSelectImageVisibility);

        }

        @Override
        public void onClick(View view) {
            // Uses the holder's current adapter position, then redraws every item so the previous
            // selection clears.
            AccentColorAdapter.this.selectedPosition = getAdapterPosition();
            AccentColorAdapter.this.notifyDataSetChanged();
            if (AccentColorAdapter.this.listener != null) {
                AccentColorAdapter.this.listener.onColorSelected(color);
            }
        }
    }

    private final class CustomColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView colorImage;
        private final ImageView selectImage;

        public CustomColorViewHolder(View view) {
            super(view);
            this.colorImage = view.findViewById(R.id.accent_color_image);
            this.selectImage = view.findViewById(R.id.accent_color_select);

            colorImage.setOnClickListener(this);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
            drawable.setShape(GradientDrawable.OVAL);
            // Sweep gradient whose first and last stops are equal, so the ring has no seam.
            drawable.setColors(new int[]{
                    0xFFFB0CEF,
                    0xFFFED61A,
                    0xFF28FE14,
                    0xFF06FBF1,
                    0xFF5891FE,
                    0xFFFC11E8,
                    0xFFFB0CEF
            });
            colorImage.setImageDrawable(drawable);

            colorImage.setOnClickListener(this);

            GradientDrawable drawable2 = new GradientDrawable();
            drawable2.setShape(GradientDrawable.OVAL);
            drawable2.setColor(0x0D000000);
            ViewUtil.setBackground(selectImage, drawable2);
        }

        public void updateCheckVisibility(boolean defaultSelectImageVisibility) {
            ViewUtil.setVisible(selectImage, !defaultSelectImageVisibility);
        }


        @Override
        public void onClick(View view) {
            // Leaves selectedPosition unchanged; the listener decides what happens next.
            if (listener != null) {
                listener.onMoreClick();
            }
        }
    }
}
