/*
 * Wraps a single Music for the artwork flow: the old path is the music's cover path, and the
 * search keyword is its title, with the artist added when one is known. It parcels the base
 * class's deletable flag first, then the music.
 */
package com.prisario.music.model.image.artwork;

import android.os.Parcel;

import com.prisario.music.entity.Music;

/**
 * A request to change the artwork of a music.
 */
public class MusicArtworkRequest extends ArtworkRequest {

    private final Music music;

    MusicArtworkRequest(Music music) {
        this.music = music;
    }

    private MusicArtworkRequest(Parcel in) {
        super(in);
        // Reads in the order writeToParcel writes: super reads the deletable byte first, then the
        // music follows.
        music = in.readParcelable(Music.class.getClassLoader());
    }

    public Music getMusic() {
        return music;
    }

    @Override
    public String getOldPath() {
        return music.getCoverPath();
    }

    @Override
    public String getKeyword() {
        String artist = music.getArtist();
        // Example: title "Song" by "Band" gives "Song Band"; a null or empty artist gives just
        // "Song".
        return artist == null || artist.isEmpty() ? music.getTitle() : music.getTitle() + " " + artist;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(music, flags);
    }

    public static final Creator<MusicArtworkRequest> CREATOR = new Creator<MusicArtworkRequest>() {
        @Override
        public MusicArtworkRequest createFromParcel(Parcel source) {
            return new MusicArtworkRequest(source);
        }

        @Override
        public MusicArtworkRequest[] newArray(int size) {
            return new MusicArtworkRequest[size];
        }
    };
}
