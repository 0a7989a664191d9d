/*
 * Shows a fixed array of colors as rounded swatches in a RecyclerView and outlines the swatch
 * whose value equals selectedColor. Taps are only reported to the ColorPickListener, and the
 * adapter never changes the selection itself. The caller must call setSelectedColor, which
 * repaints only the selection backgrounds through the "updateState" payload and leaves the swatch
 * images as they are.
 */
package com.prisario.music.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import listener.ColorPickListener;
import util.DensityUtil;
import util.DrawableUtil;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final int[] colors;
    /**
     * Starts at 0, so until setSelectedColor is called any entry whose value is 0 is drawn as
     * selected. Matching is by value, so duplicate colors in the array are all marked together.
     */
    private int selectedColor;
    private ColorPickListener clickListener;

    public ColorAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        // The payload makes the payload-aware onBindViewHolder refresh only each row's selection
        // background.
        notifyItemRangeChanged(0, getItemCount(), "updateState");
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public void setOnColorClickListener(ColorPickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Empty or other payloads fall through to super, which calls the two-argument bind and
        // redraws the whole swatch.
        if (payloads.contains("updateState")) {
            ((ColorHolder) holder).updateSelection();
            return;
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(context).inflate(R.layout.activity_sbar_lyric_color_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int color = colors[position];
        ((ColorHolder) holder).bind(color);
    }

    private class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView imageView;
        private  int color;

        public ColorHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_image);
            itemView.setOnClickListener(this);
        }

        void bind(int color) {
            this.color = color;
            Drawable drawable = DrawableUtil.createRoundDrawable(DensityUtil.dp2px(context, 4), color);
            imageView.setImageDrawable(drawable);
            updateSelection();
        }

        void updateSelection() {
            if (selectedColor == color) {
                Drawable drawable = DrawableUtil.createStrokeDrawable(DensityUtil.dp2px(context, 4), DensityUtil.dp2px(context, 2), color, 0x33ffffff);
                imageView.setBackground(drawable);
            } else {
                // The transparent background clears any outline a recycled holder still carries
                // from a previously selected color.
                imageView.setBackground(new ColorDrawable(0));
            }
        }

        @Override
        public void onClick(View v) {
            // Without a listener, taps are ignored. Otherwise the holder passes on the swatch
            // color, the tapped view and its adapter position.
            if (clickListener != null) {
                clickListener.onItemClick(color, v, getAdapterPosition());
            }
        }
    }
}
