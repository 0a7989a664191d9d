/*
 * Shows one folder-tree level as a RecyclerView list of folder rows and song rows, built from
 * TreeNode items passed to setItems. getItemViewType maps folders to type 0 and songs to type 1,
 * and onCreateViewHolder and onBindViewHolder use the same split to pick the holder and the node
 * subtype to cast to. The adapter keeps the currently playing Music, which song rows compare
 * against. setPlayingMusic and refreshDescriptions send a payload so only the affected row type is
 * redrawn rather than fully rebound. Clicks on either row type go to one NodeMenuListener, along
 * with the node and the clicked view.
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
import app.color.EqualityUtils;

import com.prisario.music.entity.Music;
import com.prisario.music.view.PlayStateView;

import folder.tree.FolderNode;
import folder.tree.MusicNode;
import folder.tree.NodeMenuListener;
import folder.tree.TreeNode;

import image.AlbumArtLoader;
import artwork.ArtworkDefaults;

import app.theme.ThemeManager;

import java.util.List;

import util.CollectionUtils;
import util.IntParser;
import util.ViewUtil;

public class DirectoryAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Raw list of TreeNode objects that stays null until setItems is called, so the count goes
     * through CollectionUtils.size rather than items.size().
     */
    private List items;
    private Music playingMusic;
    private NodeMenuListener listener;

    public DirectoryAdapter(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
        // Seeded from the player so rows bound before the first setPlayingMusic call already
        // compare against the current track.
        this.playingMusic = AudioController.getInstance().getCurrentMusic();
    }

    public void refreshDescriptions() {
        // The "updateDes" payload reaches the three-argument onBindViewHolder, which refreshes
        // only folder row descriptions and leaves song rows untouched.
        notifyItemRangeChanged(0, getItemCount(), "updateDes");
    }

    public void setPlayingMusic(Music music) {
        this.playingMusic = music;
        notifyItemRangeChanged(0, getItemCount(), "updateState");
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(this.items);
    }

    @Override
    public int getItemViewType(int position) {
        TreeNode item = (TreeNode) this.items.get(position);
        // Folders are type 0 and songs type 1; onCreateViewHolder and both payload branches rely
        // on these same two values.
        return !item.isFolder() ? 1 : 0;
    }

    public void setItems(List list) {
        // Stored by reference, so later changes made to the caller's list only show after another
        // notify call.
        this.items = list;
        notifyDataSetChanged();
    }

    public void setListener(NodeMenuListener nodeMenuListener) {
        this.listener = nodeMenuListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List list) {
        // "updateState" is checked first, so a bind carrying both payloads only refreshes play
        // state; each branch also checks the view type, so a payload meant for one row type does
        // nothing on the other.
        if (list.contains("updateState")) {
            if (holder.getItemViewType() == 1) {
                ((DirectoryMusicViewHolder) holder).refreshPlayState();
            }
        } else if (list.contains("updateDes")) {
            if (holder.getItemViewType() == 0) {
                ((DirectorySetViewHolder) holder).refreshDescription();
            }
        } else {
            // With no recognised payload, the default implementation falls through to the
            // two-argument onBindViewHolder for a full bind.
            super.onBindViewHolder(holder, position, list);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            return new DirectorySetViewHolder(this.inflater.inflate(R.layout.activity_directory_set_item, viewGroup, false));
        }
        return new DirectoryMusicViewHolder(this.inflater.inflate(R.layout.activity_directory_music_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TreeNode item = (TreeNode) this.items.get(position);
        if (item.isFolder()) {
            ((DirectorySetViewHolder) holder).bind((FolderNode) item);
        } else {
            ((DirectoryMusicViewHolder) holder).bind((MusicNode) item);
        }
    }

    /**
     * Song row where the whole row and the menu icon share one click handler; the listener tells
     * them apart by the view passed in.
     */
    private class DirectoryMusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView menuIcon;
        private ImageView albumImage;
        private PlayStateView playState;
        private TextView titleText;
        private TextView artistText;
        private MusicNode node;

        public DirectoryMusicViewHolder(View View) {
            super(View);
            this.albumImage = View.findViewById(R.id.music_item_album);
            this.menuIcon = View.findViewById(R.id.music_item_menu);
            this.titleText = View.findViewById(R.id.music_item_title);
            this.artistText = View.findViewById(R.id.music_item_artist);
            this.playState = View.findViewById(R.id.music_item_state);
            View.setOnClickListener(this);
            this.menuIcon.setOnClickListener(this);
            ThemeManager.getInstance().registerView(View);
        }

        void bind(MusicNode musicNode) {
            this.node = musicNode;
            this.titleText.setText(musicNode.getTitle());
            this.artistText.setText(MusicUtil.formatFileSize(this.artistText.getContext(), this.node.getMusic().getDateAdded()));
            refreshPlayState();
            AlbumArtLoader.load(this.albumImage, this.node.getMusic(), 3);
        }

        void refreshPlayState() {
            // Reads the adapter's current playingMusic on each call, so a payload refresh after
            // setPlayingMusic moves the indicator without rebinding titles or art.
            ViewUtil.setVisible(this.playState, !IntParser.isEqual(DirectoryAdapter.this.playingMusic, this.node.getMusic()));
        }

        @Override
        public void onClick(View view) {
            if (DirectoryAdapter.this.listener != null) {
                DirectoryAdapter.this.listener.onNodeMenuClick(this.node, view);
            }
        }
    }
    /**
     * Folder row whose whole view is clickable and reports the FolderNode to the same listener
     * used by song rows.
     */
    private class DirectorySetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private FolderNode node;
        private ImageView albumImage;
        private TextView titleText;
        private TextView artistText;
        public DirectorySetViewHolder(View view) {
            super(view);
            this.albumImage = view.findViewById(R.id.music_item_album);
            this.titleText = view.findViewById(R.id.music_item_title);
            this.artistText = view.findViewById(R.id.music_item_artist);
            view.setOnClickListener(this);
            ThemeManager.getInstance().registerView(view);
        }

        void bind(FolderNode folderNode) {
            this.node = folderNode;
            this.titleText.setText(folderNode.getTitle());
            refreshDescription();
            int iconRes = folderNode.getIconRes();
            // A zero icon resource means the node has no icon of its own, so ArtworkDefaults
            // supplies the default one.
            if (iconRes == 0) {
                iconRes = ArtworkDefaults.getDefaultIcon(true);
            }
            AlbumArtLoader.loadIcon(this.albumImage, iconRes);
        }
        public void refreshDescription() {
            // Until the folder reports isLoaded the description is blanked, which also clears text
            // left from a recycled row; refreshDescriptions can fill it in later.
            if (this.node.isLoaded()) {
                this.artistText.setText(EqualityUtils.describeFolder(this.node));
            } else {
                this.artistText.setText("");
            }
        }

        @Override
        public void onClick(View view) {
            if (DirectoryAdapter.this.listener != null) {
                DirectoryAdapter.this.listener.onNodeMenuClick(this.node, view);
            }
        }

    }
}
