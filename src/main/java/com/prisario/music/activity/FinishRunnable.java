/*
 * Runnable that finishes the given ActivityHiddenFoldersAdd when it runs.
 */
package com.prisario.music.activity;

class FinishRunnable implements Runnable {
private final ActivityHiddenFoldersAdd activity;

FinishRunnable(ActivityHiddenFoldersAdd activity) {
this.activity = activity;
}

@Override
public void run() {
activity.finish();
}
}
