package com.prisario.music.model.image.artwork;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

/**
 * A request to change the artwork of a music or a set. A deletable request is applied at once (and
 * the old artwork file deleted once unused); a non-deletable one (from a tag editor) only reports the
 * new picture.
 */
public abstract class ArtworkRequest implements Parcelable {

    private boolean deletable = true;

    ArtworkRequest() {
    }

    ArtworkRequest(Parcel in) {
        deletable = in.readByte() != 0;
    }

    public static ArtworkRequest create(Music music) {
        return new MusicArtworkRequest(music);
    }

    public static ArtworkRequest create(MusicSet musicSet) {
        return new MusicSetArtworkRequest(musicSet);
    }

    public boolean isDeletable() {
        return deletable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public boolean isMusicRequest() {
        return this instanceof MusicArtworkRequest;
    }

    public boolean isMusicSetRequest() {
        return this instanceof MusicSetArtworkRequest;
    }

    /** The artwork file in use before the change, or null. */
    public abstract String getOldPath();

    /** The words to search the artwork with. */
    public abstract String getKeyword();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (deletable ? 1 : 0));
    }
}
