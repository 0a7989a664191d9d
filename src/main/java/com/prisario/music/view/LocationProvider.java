package com.prisario.music.view;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.MusicSet;

/** A view (the play button of a list) bound to the list and the music set a screen shows. */
public interface LocationProvider {
    void bindRecyclerView(RecyclerView recyclerView, MusicSet musicSet);
}
