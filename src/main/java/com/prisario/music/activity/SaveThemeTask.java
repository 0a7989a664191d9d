/*
 * Saves an edited picture theme after the edit screen closes: loads its bitmaps, swaps it in for
 * the original and, for local pictures, deletes the old file when the path changed. On the UI
 * thread it then notifies the audio controller and makes the edited theme current.
 */
package com.prisario.music.activity;

import android.app.Application;

import com.prisario.music.model.theme.PictureColorTheme;

import java.io.File;

import app.audio.controller.AudioController;

import app.theme.ThemeManager;

import app.theme.ThemeStub;

import util.IntParser;
import util.PathUtil;

class SaveThemeTask implements Runnable {

    final ActivityThemeEdit activity;
    final Application application;

    SaveThemeTask(ActivityThemeEdit activity, Application application) {
        this.activity = activity;
        this.application = application;
    }

    @Override
    public void run() {
        // Bitmaps are loaded with the Application, which is still usable after the activity has
        // finished.
        activity.editTheme.loadBitmaps(application);
        // The replacement must happen before the file is deleted and before the theme becomes
        // current, so nothing is left pointing at the old entry.
        ThemeManager.getInstance().replaceTheme(activity.sourceTheme, activity.editTheme);
        // The old local picture is no longer used once the path changed
        if (activity.sourceTheme.getType() == PictureColorTheme.TYPE_LOCAL && !IntParser.isEqual(activity.sourceTheme.getPath(), activity.editTheme.getPath())) {
            PathUtil.delete(new File(activity.sourceTheme.getPath()));
        }
        activity.runOnUiThread(() -> {
            AudioController.getInstance().notifyMessage(new ThemeStub());
            ThemeManager.getInstance().setCurrentTheme(activity.editTheme);
        });
    }
}
