/*
 * Holds the fields of one song group and carries them between Android components as a Parcelable,
 * writing and reading all eleven fields in one fixed order. Equality depends on the kind of set
 * given by id. Two sets are equal when their ids match and, for artist, album, folder or genre
 * sets, their key matches too: the path for folders and the name for the others. hashCode returns
 * only the id, which stays consistent with equals because equal sets always share an id.
 */
package com.prisario.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

import util.IntParser;

/**
 * A group of songs: a playlist (id > 0) or a built-in set (id < 0: -1 all songs, -2 recently played,
 * -3 recently added, -4 an artist, -5 an album, -6 a folder, -8 a genre, -9 the play queue,
 * -11 most played, -14 hidden folders, -15 deleted songs, -16 the folder tree).
 * For an artist, album or genre the name tells which one; for a folder the path does.
 */
public class MusicSet implements Parcelable {

    private int id;
    private String name;
    private String path;
    private String imagePath;
    private String artist;
    private String genre;
    private String status;
    private int year;
    private int count;
    private int sort;
    private long duration;

    public MusicSet() {
    }

    public MusicSet(int id) {
        this.id = id;
    }

    /** The set of all songs. */
    public static MusicSet createAll() {
        return new MusicSet(-1);
    }

    public MusicSet copy() {
        // The new object has every field of this one, so it is equal to it but changes to either
        // do not reach the other.
        MusicSet set = new MusicSet();
        set.copyFrom(this);
        return set;
    }

    public void copyFrom(MusicSet set) {
        // The id is copied too, so the target becomes equal to the source.
        this.id = set.id;
        this.name = set.name;
        this.path = set.path;
        this.imagePath = set.imagePath;
        this.artist = set.artist;
        this.genre = set.genre;
        this.status = set.status;
        this.year = set.year;
        this.count = set.count;
        this.sort = set.sort;
        this.duration = set.duration;
    }

    /** Whether the name tells the set apart from others of its id (artist, album, folder, genre). */
    private boolean isGrouped() {
        // Folder sets (-6) are keyed by path rather than name; equals picks that field.
        return id == -4 || id == -5 || id == -6 || id == -8;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setArtworkPath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getCount() {
        return count;
    }

    public void setMusicCount(int count) {
        this.count = count;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /** The editable tags in one string, to see whether an edit changed any. */
    public String getTagSummary() {
        // Example: name "Rock", no artist, genre "Pop", year 1999 and no image give
        // "Rock|null|Pop|1999|null". Path, count and duration are left out, so changing them does
        // not change the summary.
        return name + "|" + artist + "|" + genre + "|" + year + "|" + imagePath;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        MusicSet set = (MusicSet) obj;
        if (id != set.id) return false;
        // Two playlists with id 7 are equal whatever their names; two album sets (-5) named "X"
        // and "Y" are not; two folder sets are compared by path through IntParser.isEqual.
        return !isGrouped() || IntParser.isEqual(id == -6 ? path : name, id == -6 ? set.path : set.name);
    }

    @Override
    public int hashCode() {
        // Hashing by id alone puts all artist sets in one bucket, but it agrees with equals, which
        // needs the ids to match.
        return id;
    }

    @Override
    public String toString() {
        return "MusicSet [id=" + id + ", name=" + name + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly; moving one write makes every later
        // field read into the wrong place.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeString(this.imagePath);
        dest.writeString(this.artist);
        dest.writeString(this.genre);
        dest.writeString(this.status);
        dest.writeInt(this.year);
        dest.writeInt(this.count);
        dest.writeInt(this.sort);
        dest.writeLong(this.duration);
    }

    protected MusicSet(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.path = in.readString();
        this.imagePath = in.readString();
        this.artist = in.readString();
        this.genre = in.readString();
        this.status = in.readString();
        this.year = in.readInt();
        this.count = in.readInt();
        this.sort = in.readInt();
        this.duration = in.readLong();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild a MusicSet from a Parcel.
     */
    public static final Parcelable.Creator<MusicSet> CREATOR = new Parcelable.Creator<MusicSet>() {
        @Override
        public MusicSet createFromParcel(Parcel source) {
            return new MusicSet(source);
        }

        @Override
        public MusicSet[] newArray(int size) {
            return new MusicSet[size];
        }
    };
}
