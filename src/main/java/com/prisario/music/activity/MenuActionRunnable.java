/*
 * Carries songs loaded by SelectedSetsLoader back to the UI thread and hands them to
 * performMenuAction with the clicked button's id.
 */
package com.prisario.music.activity;

import java.util.List;

class MenuActionRunnable implements Runnable {
    final SelectedSetsLoader loader;
    final List musics;

    MenuActionRunnable(SelectedSetsLoader selectedSetsLoader, List list) {
        this.loader = selectedSetsLoader;
        this.musics = list;
    }

    @Override
    public void run() {
        this.loader.activity.performMenuAction(this.loader.view.getId(), this.musics);
    }
}
