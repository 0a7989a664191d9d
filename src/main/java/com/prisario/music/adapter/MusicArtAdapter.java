package com.prisario.music.adapter;

import android.widget.ImageView;

import artwork.ArtworkLoader;
import artwork.ArtworkOptions;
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
        ArtworkLoader.loadMusic(imageView, music, ArtworkOptions.musicOptions());
    }

    @Override
    protected void loadSetArt(ImageView imageView, MusicSet set) {
        ArtworkLoader.load(imageView, ArtworkOptions.folderOptions(PathUtil.formatPath(set.getPath())));
    }
}
