package com.prisario.music.model.image.artwork;

import android.os.Parcel;

import com.prisario.music.entity.MusicSet;

/**
 * A request to change the artwork of a set; for an album, artist or genre it may also be applied to
 * all the set's musics.
 */
public class MusicSetArtworkRequest extends ArtworkRequest {

    private final MusicSet musicSet;
    private boolean useMusicArtwork = true;
    private boolean applyAll;

    MusicSetArtworkRequest(MusicSet musicSet) {
        this.musicSet = musicSet;
    }

    private MusicSetArtworkRequest(Parcel in) {
        super(in);
        musicSet = in.readParcelable(MusicSet.class.getClassLoader());
        useMusicArtwork = in.readByte() != 0;
        applyAll = in.readByte() != 0;
    }

    public MusicSet getMusicSet() {
        return musicSet;
    }

    /** Whether the artwork may be given to the set's musics too. */
    public void setUseMusicArtwork(boolean useMusicArtwork) {
        this.useMusicArtwork = useMusicArtwork;
    }

    /** True for an album (-5), artist (-4) or genre (-8) whose musics may take the artwork. */
    public boolean canApplyAll() {
        int id = musicSet.getId();
        return useMusicArtwork && (id == -5 || id == -4 || id == -8);
    }

    public boolean isApplyAll() {
        return applyAll && canApplyAll();
    }

    public void setApplyAll(boolean applyAll) {
        this.applyAll = applyAll;
    }

    @Override
    public String getOldPath() {
        return musicSet.getImagePath();
    }

    @Override
    public String getKeyword() {
        return musicSet.getName();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(musicSet, flags);
        dest.writeByte((byte) (useMusicArtwork ? 1 : 0));
        dest.writeByte((byte) (applyAll ? 1 : 0));
    }

    public static final Creator<MusicSetArtworkRequest> CREATOR = new Creator<MusicSetArtworkRequest>() {
        @Override
        public MusicSetArtworkRequest createFromParcel(Parcel source) {
            return new MusicSetArtworkRequest(source);
        }

        @Override
        public MusicSetArtworkRequest[] newArray(int size) {
            return new MusicSetArtworkRequest[size];
        }
    };
}
