/*
 * Supplies the cover images for MusicSelectAdapter: song rows load album art with the default
 * picked for set id -1, and set rows load a default chosen from the parent of the set's path.
 */
package com.prisario.music.adapter;

import android.widget.ImageView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import image.AlbumArtLoader;
import artwork.ArtworkDefaults;

import util.PathUtil;

public class MusicCoverAdapter extends MusicSelectAdapter {

    public MusicCoverAdapter(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void loadMusicCover(ImageView imageView, Music music) {
        AlbumArtLoader.load(imageView, music, ArtworkDefaults.forSetId(-1));
    }

    @Override
    protected void loadSetCover(ImageView imageView, MusicSet musicSet) {
        AlbumArtLoader.load(imageView, ArtworkDefaults.forFolder(PathUtil.getParentPath(musicSet.getPath())));
    }
}
