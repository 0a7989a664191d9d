/*
 * Describes a file or directory in a lyric file listing: name, absolute path, parent, a directory
 * flag, a modification time and an index. It can be parcelled. Instances built from a File take
 * their name, parent, path and directory flag from it. Equality depends only on the stored path.
 */
package com.prisario.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import util.IntParser;

public class LyricFile implements Parcelable {

    private long lastModified;
    private String name;
    private String path;
    private String parent;
    private boolean directory;
    private int index;

    public LyricFile() {
    }

    /**
     * Resolves the path through File, so a relative path becomes absolute against the working
     * directory.
     */
    public LyricFile(String path) {
        this(new File(path));
    }

    /**
     * lastModified and index are not read from the file here and stay 0.
     */
    public LyricFile(File file) {
        this.setName(file.getName());
        this.setParent(file.getParent());
        this.setPath(file.getAbsolutePath());
        this.setDirectory(file.isDirectory());
    }

    public long getLastModified() {
        return this.lastModified;
    }


    public String getParent() {
        return this.parent;
    }

    public String getPath() {
        return this.path;
    }

    public String getName() {
        return this.name;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        LyricFile s = (LyricFile) obj;
        // Two entries match when their paths match. Name, parent and the other fields play no
        // part.
        return IntParser.isEqual(this.path, s.path);
    }

    @Override
    public int hashCode() {
        return 0;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, which reads the values back by position.
        dest.writeLong(this.lastModified);
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeString(this.parent);
        dest.writeByte(this.directory ? (byte) 1 : (byte) 0);
        dest.writeInt(this.index);
    }

    protected LyricFile(Parcel in) {
        this.lastModified = in.readLong();
        this.name = in.readString();
        this.path = in.readString();
        this.parent = in.readString();
        this.directory = in.readByte() != 0;
        this.index = in.readInt();
    }

    public static final Parcelable.Creator<LyricFile> CREATOR = new Parcelable.Creator<LyricFile>() {
        @Override
        public LyricFile createFromParcel(Parcel source) {
            return new LyricFile(source);
        }

        @Override
        public LyricFile[] newArray(int size) {
            return new LyricFile[size];
        }
    };
}
