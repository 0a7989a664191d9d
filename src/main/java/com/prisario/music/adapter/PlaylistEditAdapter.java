/*
 * Playlist edit adapter that loads each row's album art through AlbumArtLoader and adds nothing
 * else to the base adapter.
 */
package com.prisario.music.adapter;

import android.widget.ImageView;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.prisario.music.activity.ActivityPlaylistEdit;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;

import image.AlbumArtLoader;
import artwork.ArtworkDefaults;

import java.util.List;

public class PlaylistEditAdapter extends PlaylistEditBaseAdapter {

    public PlaylistEditAdapter(final ActivityPlaylistEdit activityPlaylistEdit, final MusicRecyclerView musicRecyclerView, final ItemTouchHelper itemTouchHelper, final List list, final List list2) {
        super(activityPlaylistEdit, musicRecyclerView, itemTouchHelper, list, list2);
    }

    @Override
    protected void loadAlbumArt(final ImageView imageView, final MusicSet set, final int n) {
        // Ignores the position and passes the same ArtworkDefaults.forSetId(2) value for every
        // row.
        AlbumArtLoader.load(imageView, set, ArtworkDefaults.forSetId(2));
    }
}
