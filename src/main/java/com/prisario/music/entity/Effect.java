/*
 * Holds one equalizer setting: a type, a display name, a source id, ten band levels, a preset
 * index and an enabled flag. It can be parcelled and copied. copy builds a fresh instance through
 * copyFrom, which copies the bands element by element, so the two effects do not share a band
 * array. Type 1 marks a user-defined effect, which is shown by a localized label instead of its
 * name.
 */
package com.prisario.music.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

public class Effect implements Parcelable {
    public static final Parcelable.Creator<Effect> CREATOR = new Parcelable.Creator<Effect>() {
        @Override
        public Effect createFromParcel(Parcel source) {
            return new Effect(source);
        }

        @Override
        public Effect[] newArray(int size) {
            return new Effect[size];
        }
    };
    private String name;
    // 类型 预设，用户自定义
    private int type;
    private int sourceId;
    /**
     * Ten entries for an Effect built with the no-argument constructor. After unparcelling, the
     * length is whatever was written.
     */
    private final int[] bands;
    private int presetIndex;
    private boolean enabled;

    public Effect() {
        this.bands = new int[10];
    }

    public Effect copy() {
        Effect effect = new Effect();
        effect.copyFrom(this);
        return effect;
    }

    /**
     * Indices 10 and above return 0 instead of reading the array.
     */
    public int getBand(int index) {
        if (index < 10) {
            return bands[index];
        }
        return 0;
    }

    /**
     * Returns the live array, so writing into it changes this effect.
     */
    public int[] getBands() {
        return bands;
    }

    /**
     * A user-defined effect shows the fixed localized label whatever its name. Other effects show
     * the name, or an empty string when the name is null.
     */
    public String getDisplayName(Context context) {
        if (type == 1) {
            return context.getString(R.string.equalizer_effect_user_defined);
        }
        return name != null ? name : "";
    }

    public int getType() {
        return type;
    }

    /**
     * Equality uses only type, presetIndex and enabled. hashCode mixes the same three, which keeps
     * the two consistent.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Effect effect = (Effect) obj;
        if (type != effect.type) return false;
        if (presetIndex != effect.presetIndex) return false;
        return enabled == effect.enabled;
    }

    public String getName() {
        return name != null ? name : "";
    }

    public int getSourceId() {
        return sourceId;
    }

    public int getPresetIndex() {
        return presetIndex;
    }

    @Override
    public int hashCode() {
        // For type 1, preset 3 and enabled, the steps give 1, then 31*1+3 = 34, then 31*34+1 =
        // 1055.
        int result = type;
        result = 31 * result + presetIndex;
        result = 31 * result + (enabled ? 1 : 0);
        return result;
    }

    public boolean isUserDefined() {
        return type == 1;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setBand(int index, int value) {
        // Indices at or past the array length are ignored without error.
        if (index < bands.length) {
            bands[index] = value;
        }
    }

    /**
     * Copies through setBand, so source entries beyond this array's length are dropped. With a
     * shorter source, the remaining bands keep their old values.
     */
    public void setBands(int[] bands) {
        for (int i = 0; i < bands.length; i++) {
            setBand(i, bands[i]);
        }
    }

    public void copyFrom(Effect effect) {
        setType(effect.getType());
        // getName turns a null name into an empty string, so the copy holds the empty string where
        // the source held null.
        setName(effect.getName());
        setSourceId(effect.getSourceId());
        setBands(effect.getBands());
        setEnabled(effect.isEnabled());
        setPresetIndex(effect.getPresetIndex());
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setPresetIndex(int index) {
        presetIndex = index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in a fixed order. The Parcel constructor must read them back in exactly
        // this order, because parcel values are read by position.
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeInt(this.sourceId);
        dest.writeIntArray(this.bands);
        dest.writeInt(this.presetIndex);
        dest.writeByte((byte) (this.enabled ? 1 : 0));
    }

    protected Effect(Parcel in) {
        this.type = in.readInt();
        this.name = in.readString();
        this.sourceId = in.readInt();
        // Allocates a new array of the length that was written.
        this.bands = in.createIntArray();
        this.presetIndex = in.readInt();
        this.enabled = in.readByte() != 0;
    }
}
