/*
 * Holds one deleted file's path, name, size and deletion time, and moves it through a Parcel, with
 * value equality over all four fields. writeToParcel and ParcelCreator.createFromParcel must
 * handle the fields in the same order (path, name, size, dateDeleted), because a Parcel carries
 * only raw values and no field names.
 */
package com.oh.app.modules.recyclebin.data;

import android.os.Parcel;
import android.os.Parcelable;

import lib.text.codec.Strings;

import java.util.Objects;

public final class RecycleBinItemInfo implements Parcelable {
    public static final ParcelCreator CREATOR = new ParcelCreator();
    public final String path;
    public final String name;
    /**
     * size and dateDeleted can be reassigned, unlike path and name; changing them after the item
     * is stored in a hash-based collection changes its hashCode.
     */
    public long size;
    public long dateDeleted;

    public RecycleBinItemInfo(String path, String name, long size, long dateDeleted) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.dateDeleted = dateDeleted;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(path);
        parcel.writeString(name);
        parcel.writeLong(size);
        parcel.writeLong(dateDeleted);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RecycleBinItemInfo)) return false;
        RecycleBinItemInfo info = (RecycleBinItemInfo) other;
        if (!Objects.equals(path, info.path)) return false;
        if (!Objects.equals(name, info.name)) return false;
        if (size != info.size) return false;
        if (dateDeleted != info.dateDeleted) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier combine over the four fields equals compares. For example,
        // if every field hashes to 1: 1*31=31, (1+31)*31=992, (1+992)*31=30783, and 1+30783 gives
        // 30784.
        int result = path.hashCode() * 31;
        result = (name.hashCode() + result) * 31;
        result = (Long.hashCode(size) + result) * 31;
        return Long.hashCode(dateDeleted) + result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(Strings.decode(""));
        builder.append(path);
        builder.append("");
        builder.append(name);
        builder.append("");
        builder.append(size);
        builder.append("");
        return builder.append(dateDeleted).append(')').toString();
    }

    public static final class ParcelCreator implements Parcelable.Creator {
        public ParcelCreator() {}

        @Override
        public Object createFromParcel(Parcel parcel) {
            String readPath = parcel.readString();
            // readString yields null when null was written, and the empty-string substitution
            // keeps path and name non-null, which hashCode depends on.
            String path = readPath == null ? "" : readPath;
            String readName = parcel.readString();
            String name = readName == null ? "" : readName;
            long size = parcel.readLong();
            // The two longs are read after both strings, mirroring the write order in
            // writeToParcel.
            long dateDeleted = parcel.readLong();
            return new RecycleBinItemInfo(path, name, size, dateDeleted);
        }

        @Override
        public Object[] newArray(int size) {
            return new RecycleBinItemInfo[size];
        }
    }
}
