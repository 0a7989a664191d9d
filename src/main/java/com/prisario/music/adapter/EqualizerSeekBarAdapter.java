/*
 * Shows one SeekBar row per equalizer band. Each bar's progress comes from the band level of
 * EqualizerController's current effect, and its value label from EffectLabels. Each band position
 * animates to its level the first time it is bound after construction or resetAnimation, then
 * snaps on later binds. Touch and progress events go to an OnSeekBarActionListener, which tells
 * bands apart by the seek_bar_index tag. setEnabled toggles every row through the "updateState"
 * payload.
 */
package com.prisario.music.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.player.control.EffectLabels;
import app.player.control.EqualizerController;
import app.player.control.EqualizerFormat;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SeekBar;
import app.theme.ThemeManager;
import util.AppConfig;

import java.util.Arrays;
import java.util.List;

public class EqualizerSeekBarAdapter extends RecyclerView.Adapter {

    /**
     * Shows five rows until setBandCount supplies the real count, which triggers a full rebind.
     */
    private int bandCount = 5;
    /**
     * False by default, so bars and titles start disabled until setEnabled(true).
     */
    private boolean enabled;
    private OnSeekBarActionListener actionListener;
    /**
     * One flag per band position, where true means the next bind animates. bind indexes it by
     * adapter position, and the array holds ten positions.
     */
    private final boolean[] animated = new boolean[10];
    private LayoutInflater inflater;
    private final BaseActivity activity;

    public EqualizerSeekBarAdapter(BaseActivity activity) {
        this.inflater = activity.getLayoutInflater();
        this.activity = activity;
        Arrays.fill(animated, true);
    }

    @Override
    public int getItemCount() {
        return bandCount;
    }

    public void setBandCount(int bandCount) {
        this.bandCount = bandCount;
        notifyDataSetChanged();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyItemRangeChanged(0, getItemCount(), "updateState");
    }

    public void setActionListener(OnSeekBarActionListener listener) {
        this.actionListener = listener;
    }

    public void resetAnimation() {
        Arrays.fill(animated, true);
        // Rebinds every row so each one animates to its band level again.
        notifyItemRangeChanged(0, getItemCount(), "updateAnimation");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SeekBarHolder) holder).bind();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SeekBarHolder(inflater.inflate(R.layout.layout_equalizer_seekbar, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // No path here calls super. "updateAnimation", unknown and empty payloads all do a full
        // bind, and only "updateState" limits the work to the enabled state.
        if (!payloads.isEmpty()) {
            Object item = payloads.get(0);
            if ("updateAnimation".equals(item)) {
                onBindViewHolder(holder, position);
                return;
            }
            if ("updateState".equals(item)) {
                ((SeekBarHolder) holder).updateEnabled();
                return;
            }
        }
        onBindViewHolder(holder, position);
    }

    private class SeekBarHolder extends RecyclerView.ViewHolder implements SeekBar.OnSeekBarChangeListener {

        private SeekBar seekBar;
        private TextView titleView;
        private TextView valueView;

        public SeekBarHolder(View itemView) {
            super(itemView);
            seekBar = itemView.findViewById(R.id.equalizer_item_seek);
            titleView = itemView.findViewById(R.id.equalizer_item_text);
            valueView = itemView.findViewById(R.id.equalizer_item_value);

            seekBar.setOnSeekBarChangeListener(this);
            ThemeManager.getInstance().registerView(itemView, activity);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (actionListener != null) {
                actionListener.onStartTouch(seekBar);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (actionListener != null) {
                actionListener.onStopTouch(seekBar);
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Refreshes the label on every change, from the user or from code, before the listener
            // sees it.
            valueView.setText(getText(seekBar));
            if (actionListener != null) {
                actionListener.onProgressChanged(seekBar, progress, fromUser);
            }
        }

        protected String getText(SeekBar seekBar) {
            String text = EffectLabels.formatBarLevel(seekBar);
            if (AppConfig.DEBUG) {
                Log.e("TAG", "getText :" + text);
            }
            return text;

        }

        public void updateEnabled() {
            seekBar.setEnabled(enabled);
            titleView.setEnabled(enabled);
        }

        public void bind() {
            // Uses the holder's adapter position rather than the bind argument, and that position
            // picks both the band and its animation flag.
            int position = getAdapterPosition();
            int rangeMax = seekBar.getMax();
            // The band level goes through levelToProgress, is scaled by the bar's max and is
            // truncated to an int. A result of 0.505 with a max of 100 gives progress 50.
            int rangeProgress = (int) (EqualizerFormat.levelToProgress(EqualizerController.getInstance().getEffectManager().getCurrentEffect().getBand(position)) * rangeMax);
            if (animated[position]) {
                // The flag is cleared after the first animated bind, so later rebinds, such as
                // while scrolling, set progress without animation.
                seekBar.setProgressAnimated(rangeProgress, true);
                animated[position] = false;
            } else {
                seekBar.setProgress(rangeProgress);
            }

            valueView.setText(getText(seekBar));
            // The tag carries the band index, which lets listener callbacks that receive only the
            // SeekBar know which band moved.
            seekBar.setTag(R.id.seek_bar_index, position);
            titleView.setText(EqualizerFormat.formatBandLevel(position));
            updateEnabled();
        }
    }

    public interface OnSeekBarActionListener {
        void onStartTouch(SeekBar seekBar);

        void onStopTouch(SeekBar seekBar);

        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }
}
