package media;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks folders for the files below them.
 */
public class FileScanner {

    private static final FileScanner INSTANCE = new FileScanner();

    public static FileScanner getInstance() {
        return INSTANCE;
    }

    /** Every file below the folder (the path itself when it is a file), depth first. */
    public List<String> listFiles(String path) {
        List<String> files = new ArrayList<>();
        collect(new File(path), files, false);
        return files;
    }

    /** The audio files below the folder, leaving out hidden files and folders and folders with a .nomedia file. */
    public List<String> listAudioFiles(String path) {
        List<String> files = new ArrayList<>();
        collect(new File(path), files, true);
        return files;
    }

    private static void collect(File file, List<String> files, boolean audioOnly) {
        if (!file.isDirectory()) {
            if (file.isFile() && (!audioOnly || MediaFileType.of(file.getName()).type == 1)) {
                files.add(file.getAbsolutePath());
            }
            return;
        }
        if (audioOnly && new File(file, ".nomedia").exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (!audioOnly || !child.getName().startsWith(".")) {
                collect(child, files, audioOnly);
            }
        }
    }
}
