package app.color;

import java.io.File;

import util.PathUtil;

/** The app's own folders, each ending with '/' and created when first asked for. */
public final class FileDirs {

    private FileDirs() {
    }

    /** Downloaded files kept for later (theme pictures and configs). */
    public static String getCacheDir() {
        return ensure(PathUtil.getBasePath() + "cache/");
    }

    /** Clips saved by the audio editor. */
    public static String getAudioEditorDir() {
        return ensure(PathUtil.getBasePath() + "AudioEditor/");
    }

    private static String ensure(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }
}
