/*
 * Supplies the artwork hooks of MusicListAdapter. A song gets album art with the default artwork
 * for set id -1. A folder set gets default artwork chosen from its formatted path.
 */
package com.prisario.music.adapter;

import android.widget.ImageView;

import artwork.ArtworkDefaults;
import image.AlbumArtLoader;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import util.PathUtil;

public class MusicArtAdapter extends MusicListAdapter {

    public MusicArtAdapter(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void loadMusicArt(ImageView imageView, Music music) {
        AlbumArtLoader.load(imageView, music, ArtworkDefaults.forSetId(-1));
    }

    @Override
    protected void loadSetArt(ImageView imageView, MusicSet set) {
        AlbumArtLoader.load(imageView, ArtworkDefaults.forFolder(PathUtil.formatPath(set.getPath())));
    }
}
