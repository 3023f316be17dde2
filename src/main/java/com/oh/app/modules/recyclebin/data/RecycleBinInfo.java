/*
 * Wraps a list of recycle-bin entries so the whole list can pass through a Parcel as one object,
 * with equality based on that list. writeToParcel writes the entries as a typed list, and
 * ParcelCreator reads them back with the entry type's CREATOR, so both sides must agree on the
 * element type.
 */
package com.oh.app.modules.recyclebin.data;

import android.os.Parcel;
import android.os.Parcelable;

import lib.text.codec.Strings;

import java.util.ArrayList;
import java.util.Objects;

public final class RecycleBinInfo implements Parcelable {
    /**
     * Parcelable looks up this static field by name when reading from a Parcel, so it must stay
     * public and named CREATOR.
     */
    public static final ParcelCreator CREATOR = new ParcelCreator();
    public final ArrayList<RecycleBinItemInfo> items;

    public RecycleBinInfo(ArrayList<RecycleBinItemInfo> items) {
        this.items = items;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RecycleBinInfo)) return false;
        RecycleBinInfo info = (RecycleBinInfo) other;
        // Lists compare element by element in order, so two instances are equal only when they
        // hold equal entries in the same sequence.
        if (!Objects.equals(items, info.items)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same list that equals compares, so equal instances hash alike.
        return items.hashCode();
    }

    @Override
    public String toString() {
        return Strings.decode("") + items + ")";
    }

    public static final class ParcelCreator implements Parcelable.Creator {
        public ParcelCreator() {}

        @Override
        public Object createFromParcel(Parcel parcel) {
            ArrayList<RecycleBinItemInfo> items = parcel.createTypedArrayList(RecycleBinItemInfo.CREATOR);
            // createTypedArrayList returns null when a null list was written; this turns that case
            // into a NullPointerException instead of building an instance around null.
            Objects.requireNonNull(items);
            return new RecycleBinInfo(items);
        }

        @Override
        public Object[] newArray(int size) {
            return new RecycleBinInfo[size];
        }
    }
}
