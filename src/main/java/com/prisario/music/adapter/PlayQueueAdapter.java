/*
 * Lists the play queue as numbered rows, marking the track that matches the playing music and
 * showing each song's favorite state. setMusicList replaces the list with a full rebind, while
 * setPlayingMusic sends the "updateState" payload so only the highlight and favorite icons
 * refresh. Taps on the row, its remove icon and its favorite icon all go to one listener, with the
 * song, the tapped view and the row position.
 */
package com.prisario.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;
import app.audio.controller.MusicUtil;

import com.prisario.music.entity.Music;

import listener.ColorPickListener;

import app.theme.ThemeManager;

import java.util.List;

import util.CollectionUtils;
import util.ColorUtil;
import util.DensityUtil;
import util.DimenUtil;
import util.ScreenUtil;

public class PlayQueueAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final LayoutInflater inflater;
    private ColorPickListener itemClickListener;
    private Music playingMusic;
    private List musicList;

    public PlayQueueAdapter(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
        // Seeded from the player so rows bound before setPlayingMusic already highlight the
        // current track.
        this.playingMusic = AudioController.getInstance().getCurrentMusic();
    }

    public void setPlayingMusic(Music music) {
        this.playingMusic = music;
        notifyItemRangeChanged(0, getItemCount(), "updateState");
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(this.musicList);
    }

    public void setMusicList(List list) {
        this.musicList = list;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ColorPickListener colorPickListener) {
        this.itemClickListener = colorPickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List list) {
        // Only the state payload gets a partial refresh; anything else falls through to a full
        // bind.
        if (list.contains("updateState")) {
            ((QueueViewHolder) holder).refreshState();
        } else {
            super.onBindViewHolder(holder, position, list);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new QueueViewHolder(this.inflater.inflate(R.layout.dialog_lock_screen_queue_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Music music = (Music) this.musicList.get(position);
        ((QueueViewHolder) holder).bind(music);
    }

    private class QueueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView removeIcon;
        private TextView titleText;
        private TextView artistText;
        private ImageView favoriteIcon;
        private Music music;

        public QueueViewHolder(View View) {
            super(View);
            this.favoriteIcon = View.findViewById(R.id.music_item_favorite);
            this.removeIcon = View.findViewById(R.id.music_item_remove);
            this.titleText = View.findViewById(R.id.music_item_title);
            this.artistText = View.findViewById(R.id.music_item_artist);
            // The row, remove icon and favorite icon share this handler; the listener tells them
            // apart by the view it receives.
            View.setOnClickListener(this);
            this.removeIcon.setOnClickListener(this);
            this.favoriteIcon.setOnClickListener(this);
            // Title width is capped at 66% of the screen width minus 128dp. On a 1080px screen at
            // density 3, 128dp is 384px, so the cap is (1080 - 384) * 0.66 = 459.36, truncated to
            // 459px.
            this.titleText.setMaxWidth((int) ((ScreenUtil.getScreenWidth(View.getContext()) - DensityUtil.dp2px(View.getContext(), 128.0f)) * 0.66f));
            int themeColor = ThemeManager.getInstance().getCurrentTheme().getKey();
            // Each text color list pairs a fixed color with the theme color: opaque white (-1) for
            // the title, and white at alpha 0xB3 (about 70% opacity) for the artist. The selected
            // flag set in refreshState decides which state applies.
            this.titleText.setTextColor(ColorUtil.createColorStateList(-1, themeColor));
            this.artistText.setTextColor(ColorUtil.createColorStateList(0xb3ffffff, themeColor));
        }

        void bind(Music music) {
            this.music = music;
            // Numbering is 1-based from the adapter position: the row at position 2 reads "3.
            // Title" left to right, or "Title. 3" in a right-to-left layout, where the artist dash
            // also moves to the end.
            if (DimenUtil.isRtl(PlayQueueAdapter.this.context)) {
                this.titleText.setText(music.getTitle() + ". " + (getAdapterPosition() + 1));
                this.artistText.setText(music.getArtist() + " - ");
            } else {
                this.titleText.setText((getAdapterPosition() + 1) + ". " + music.getTitle());
                this.artistText.setText(" - " + music.getArtist());
            }
            refreshState();

        }

        void refreshState() {
            // Title and artist share the selected flag from MusicUtil.isSameMusic, while the
            // favorite icon follows music.isActive.
            boolean isSameMusic = MusicUtil.isSameMusic(PlayQueueAdapter.this.playingMusic, this.music);
            this.titleText.setSelected(isSameMusic);
            this.artistText.setSelected(isSameMusic);
            this.favoriteIcon.setSelected(this.music.isActive());
        }

        @Override
        public void onClick(View view) {
            if (PlayQueueAdapter.this.itemClickListener != null) {
                PlayQueueAdapter.this.itemClickListener.onItemClick(this.music, view, getAdapterPosition());
            }
        }
    }
}
