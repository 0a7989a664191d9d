/*
 * Holds one track's metadata and playback bookkeeping, and can be parcelled and copied. Identity
 * is the numeric id alone, and an id of -1 marks an invalid placeholder such as the one
 * createDefault returns. copyTo copies every field except sequence. createPositive and
 * createNegative copy the track and give the copy a fresh sequence from two static counters, one
 * counting up from 1 and the other down from -2. copyMetadata copies only the tag-related subset.
 */
package com.prisario.music.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import util.AppContext;

public class Music implements Parcelable {

    /**
     * Text tags start as empty strings, while genres, lyricPath and coverPath start as null.
     */
    private String title = "";

    private String artist = "";

    private String path = "";

    private String album = "";


    private String genres;

    private String lyricPath;

    private String coverPath;

    private long dateAdded;

    private long modifiedTime;
    private long duration;
    private long size;
    private long lastPlayed;
    private long playbackPosition;


    private int trackNumber;
    private int bitrate;
    private int id;
    private int albumId;
    private int genreId;
    private int sequence;
    private int discNumber;
    private int playCount;
    private int playOrder;
    /**
     * 1 means active, as read by isActive. setState turns any value above 2 into 0.
     */
    private int state;
    private int shuffleIndex;
    private int sourceType = 1;


    private boolean favorite;
    private boolean hidden;



    /**
     * Shared by every Music in the process. createPositive pre-increments it, so the first
     * positive sequence handed out is 1.
     */
    private static int positiveSequence = 0;

    /**
     * createNegative pre-decrements this, so the first negative sequence is -2, then -3, and so
     * on.
     */
    private static int negativeSequence = -1;



    public Music() {
    }

    public static Music createDefault() {
        // Id -1 makes isValid return false, so this placeholder is never taken for a real track.
        Music music = new Music(-1);
        Context context = AppContext.getInstance().getContext();
        // Without an app context, the title and artist fall back to fixed English text instead of
        // string resources.
        if (context != null) {
            music.setTitle(context.getString(R.string.music));
            music.setArtist(context.getString(R.string.artist));

        } else {
            music.setTitle("Music");
            music.setArtist("artist");
        }
        music.setGenres("genres");
        music.setAlbum("album");
        music.setDateAdded(1);
        music.setTrackNumber(1);
        return music;
    }

    public Music(int id) {
        this.id = id;
    }

    public int getGenreId() {
        return this.genreId;
    }

    public int getBitrate() {
        return this.bitrate;
    }

    public boolean isActive() {
        return this.state == 1;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public boolean isFavorite() {
        return this.favorite;
    }

    public boolean isValid() {
        return this.id != -1;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setLyricPath(String lyricPath) {
        this.lyricPath = lyricPath;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setShuffleIndex(int shuffleIndex) {
        this.shuffleIndex = shuffleIndex;
    }

    public void setPath(String path) {
        // A null path is stored as an empty string, so getPath does not return null through this
        // setter.
        this.path = path != null ? path : "";
    }

    public void setLastPlayed(long lastPlayed) {
        this.lastPlayed = lastPlayed;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public void setActive(boolean active) {
        // Only 1 and 0 come from here. Other state values can only arrive through setState,
        // copying or unparcelling.
        if (active) {
            this.state = 1;
        } else {
            this.state = 0;
        }
    }

    public void setGenres(String genres) {
        this.genres = genres;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
        // Setting an explicit cover path clears albumId to 0, so later code does not also treat
        // the track as having album art by id.
        this.albumId = 0;
    }

    /**
     * Copies the tag and cover fields plus state. Id, path, sizes, times and play statistics stay
     * as they were.
     */
    public void copyMetadata(Music source) {
        this.album = source.getAlbum();
        this.artist = source.getArtist();
        this.title = source.getTitle();

        this.genres = source.getGenres();
        this.state = source.getState();
        this.coverPath = source.getCoverPath();
        this.albumId = source.getAlbumId();
        this.lyricPath = source.getLyricPath();
        this.genreId = source.getGenreId();
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setDiscNumber(int disc) {
        this.discNumber = disc;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public long getDateModified() {
        return this.modifiedTime;
    }

    /** The editable tags in one string, to see whether an edit changed any. */
    public String getTagSummary() {
        // Fields are joined with a vertical bar. Null genres or coverPath appear as the text null,
        // so a change from null to empty still shows up as a difference.
        return this.title + "|" + this.album + "|" + this.artist + "|" + this.genres + "|" + this.trackNumber + "|" + this.coverPath;
    }

    public void setPlayOrder(int playOrder) {
        this.playOrder = playOrder;
    }

    /**
     * The copy gets sequence 0, because copyTo does not carry sequence.
     */
    public Music copy() {
        Music music = new Music();
        this.copyTo(music);
        return music;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Copies every field except sequence, which callers set afterwards when they need it.
     */
    public void copyTo(Music music) {
        music.id = this.id;
        music.title = this.title;
        music.artist = this.artist;
        music.path = this.path;
        music.dateAdded = this.dateAdded;
        music.trackNumber = this.trackNumber;
        music.album = this.album;
        music.size = this.size;
        music.modifiedTime = this.modifiedTime;
        music.genres = this.genres;
        music.lastPlayed = this.lastPlayed;
        music.bitrate = this.bitrate;
        music.favorite = this.favorite;
        music.lyricPath = this.lyricPath;
        music.coverPath = this.coverPath;
        music.albumId = this.albumId;
        music.state = this.state;
        music.genreId = this.genreId;
        music.playOrder = this.playOrder;
        music.shuffleIndex = this.shuffleIndex;
        music.playCount = this.playCount;
        music.sourceType = this.sourceType;
        music.playbackPosition = this.playbackPosition;
        music.hidden = this.hidden;
        music.discNumber = this.discNumber;
        music.duration = this.duration;
    }

    public void setPlayCount(int count) {
        this.playCount = count;
    }

    public Music createNegative() {
        Music music = this.copy();
        // The copy differs from its source only in sequence. equals still compares by id, so the
        // two remain equal as Music.
        music.sequence = (--negativeSequence);
        return music;
    }


    public void setState(int state) {
        // Values above 2 become 0. Negative values are stored unchanged.
        this.state = state > 2 ? 0 : state;
    }

    public Music createPositive() {
        Music music = this.copy();
        // A new positive sequence for every call. For example, three calls hand out 1, 2 and 3.
        music.sequence = (++positiveSequence);
        return music;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getAlbum() {
        return this.album;
    }

    public void setSourceType(int type) {
        this.sourceType = type;
    }

    public long getSize() {
        return this.size;
    }


    public void setPlaybackPosition(long playbackPosition) {
        this.playbackPosition = playbackPosition;
    }

    public String getLyricPath() {
        return this.lyricPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return this.artist;
    }

    public void setGenreId(int genreId) {
        this.genreId = genreId;
    }

    public int getShuffleIndex() {
        return this.shuffleIndex;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public String getPath() {
        return this.path;
    }

    public long getLastPlayed() {
        return this.lastPlayed;
    }


    public long getDuration() {
        return this.duration;
    }

    public int getTrackNumber() {
        return this.trackNumber;
    }

    public String getGenres() {
        return this.genres;
    }


    public int getId() {
        return this.id;
    }

    public int getAlbumId() {
        return this.albumId;
    }

    public String getCoverPath() {
        return this.coverPath;
    }

    public int getSequence() {
        return this.sequence;
    }

    public int getDiscNumber() {
        return this.discNumber;
    }


    public int getPlayCount() {
        return this.playCount;
    }

    public int getState() {
        return this.state;
    }

    public long getDateAdded() {
        return this.dateAdded;
    }

    public int getSourceType() {
        return this.sourceType;
    }

    public long getPlaybackPosition() {
        return this.playbackPosition;
    }

    @Override
    public String toString() {
        return "Music [title=" + this.title + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        // Only the id decides equality, so copies with different sequences or tags compare equal.
        Music row = (Music) obj;
        return this.id == row.id;
    }

    @Override
    public int hashCode() {
        // The id itself is the hash, which matches the id-only equals.
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in a fixed order, including sequence, which copyTo skips. Music(Parcel)
        // reads them in the same order, so adding a field means changing both places in step.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.artist);
        dest.writeString(this.path);
        dest.writeLong(this.dateAdded);

        dest.writeInt(this.trackNumber);
        dest.writeString(this.album);

        dest.writeLong(this.size);
        dest.writeLong(this.modifiedTime);
        dest.writeString(this.genres);
        dest.writeLong(this.lastPlayed);
        dest.writeInt(this.bitrate);
        dest.writeByte((byte) (this.favorite ? 1 : 0));
        dest.writeByte((byte) (this.hidden ? 1 : 0));
        dest.writeString(this.lyricPath);
        dest.writeString(this.coverPath);
        dest.writeInt(this.albumId);
        dest.writeInt(this.playOrder);
        dest.writeInt(this.shuffleIndex);
        dest.writeInt(this.playCount);
        dest.writeInt(this.state);
        dest.writeInt(this.sequence);
        dest.writeInt(this.genreId);
        dest.writeInt(this.sourceType);
        dest.writeInt(this.discNumber);
        dest.writeLong(this.playbackPosition);

        dest.writeLong(this.duration);
    }

    public Music(Parcel in) {
        // Each read mirrors one write in writeToParcel, in the same position and with the same
        // type.
        this.id = in.readInt();
        this.title = in.readString();
        this.artist = in.readString();
        this.path = in.readString();
        this.dateAdded = in.readLong();
        this.trackNumber = in.readInt();
        this.album = in.readString();
        this.size = in.readLong();
        this.modifiedTime = in.readLong();
        this.genres = in.readString();
        this.lastPlayed = in.readLong();
        this.bitrate = in.readInt();
        this.favorite = in.readByte() != 0;
        this.hidden = in.readByte() != 0;
        this.lyricPath = in.readString();
        this.coverPath = in.readString();
        this.albumId = in.readInt();
        this.playOrder = in.readInt();
        this.shuffleIndex = in.readInt();
        this.playCount = in.readInt();
        this.state = in.readInt();
        this.sequence = in.readInt();
        this.genreId = in.readInt();
        this.sourceType = in.readInt();
        this.discNumber = in.readInt();
        this.playbackPosition = in.readLong();
        this.duration = in.readLong();
    }

    public static final Parcelable.Creator<Music> CREATOR = new Parcelable.Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel source) {
            return new Music(source);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };
}
