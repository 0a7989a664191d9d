package artwork;

import java.io.File;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

/**
 * What an image view shows when a music or set has no artwork: a default picture, and for a folder
 * the cover picture that lies in the folder.
 */
public final class ArtworkDefaults {

    private static final String[] FOLDER_COVER_NAMES = {"cover.jpg", "folder.jpg", "AlbumArt.jpg", "cover.png", "folder.png"};

    private final int defaultRes;
    private final String folderPath;

    private ArtworkDefaults(int defaultRes, String folderPath) {
        this.defaultRes = defaultRes;
        this.folderPath = folderPath;
    }

    /** The default picture of a set id (-1 songs, -4 artists, -5 albums, -6 folders, -8 genres, above 0 playlists). */
    public static int getDefaultArtwork(int setId) {
        if (setId > 0) {
            return R.drawable.default_artwork_playlist;
        }
        switch (setId) {
            case -4:
                return R.drawable.default_artwork_artist;
            case -5:
                return R.drawable.default_artwork_album;
            case -6:
                return R.drawable.default_artwork_folder;
            case -8:
                return R.drawable.default_artwork_genre;
            default:
                return R.drawable.default_artwork_music;
        }
    }

    /** The list icon of a folder or a file entry. */
    public static int getDefaultIcon(boolean directory) {
        return directory ? R.drawable.vector_icon_folder : R.drawable.vector_icon_music;
    }

    public static ArtworkDefaults forSetId(int setId) {
        return new ArtworkDefaults(getDefaultArtwork(setId), null);
    }

    public static ArtworkDefaults forFolder(String folderPath) {
        return new ArtworkDefaults(R.drawable.default_artwork_folder, folderPath);
    }

    public int getDefaultRes() {
        return defaultRes;
    }

    /** The cover picture lying in the folder, or null. */
    public File findFolderCover() {
        if (folderPath == null) {
            return null;
        }
        for (String name : FOLDER_COVER_NAMES) {
            File file = new File(folderPath, name);
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }
}
