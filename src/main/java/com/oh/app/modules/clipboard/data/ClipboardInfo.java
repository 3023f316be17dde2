/*
 * Holds a snapshot of clipboard entries as a list of ClipboardItemInfo and carries it through
 * Android Parcels. writeToParcel writes the list with writeTypedList, and the Parcel constructor,
 * reached through CREATOR, reads it back with createTypedArrayList and ClipboardItemInfo.CREATOR,
 * so both sides must keep that one typed-list layout. equals and hashCode depend only on the list.
 */
package com.oh.app.modules.clipboard.data;

import android.os.Parcel;
import android.os.Parcelable;

import lib.text.codec.Strings;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * 当前剪切板的数据 (数据结构)
 */
public final class ClipboardInfo implements Parcelable {
    
    /**
     * May be null: a null list is written as a null typed list and read back as null, and hashCode
     * then returns 0.
     */
    public final ArrayList<ClipboardItemInfo> items;
    
    public ClipboardInfo(ArrayList<ClipboardItemInfo> items) {
        this.items = items;
    }
    
    public ClipboardInfo(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, Strings.decode(""));
        // Reads the list back in the layout writeTypedList produced, building each element through
        // ClipboardItemInfo.CREATOR.
        items = parcel.createTypedArrayList(ClipboardItemInfo.CREATOR);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ClipboardInfo)) {
            return false;
        }
        ClipboardInfo info = (ClipboardInfo) other;
        // Null-safe comparison, and ArrayList equality compares the items element by element in
        // order.
        if (!Intrinsics.areEqual(items, info.items)) {
            return false;
        }
        return true;
    }
    
    public static final ClipboardInfoCreator CREATOR = new ClipboardInfoCreator(null);
    
    public static final class ClipboardInfoCreator implements Parcelable.Creator {
        public ClipboardInfoCreator(DefaultConstructorMarker marker) {
        }
        
        @Override
        public Object createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, Strings.decode(""));
            return new ClipboardInfo(parcel);
        }
        
        @Override
        public Object[] newArray(int size) {
            return new ClipboardInfo[size];
        }
    }
    
    @Override
    public int hashCode() {
        ArrayList<ClipboardItemInfo> items = this.items;
        return items == null ? 0 : items.hashCode();
    }
    
    @Override
    public String toString() {
        return Strings.decode("") + items + ")";
    }
    
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, Strings.decode(""));
        parcel.writeTypedList(items);
    }
}
