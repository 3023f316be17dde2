/*
 * Describes one clipboard entry as a timestamp and its text, and makes it Parcelable so lists of
 * entries can travel inside ClipboardInfo. writeToParcel writes the long and then the string, and
 * CREATOR's createFromParcel reads them back in that same order, so any added field must be
 * written and read at matching positions. equals and hashCode both use the two fields.
 */
package com.oh.app.modules.clipboard.data;

import android.os.Parcel;
import android.os.Parcelable;

import lib.text.codec.Strings;
import common.build.generated.outline.MenuHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 剪切板条目信息的数据
 */
public final class ClipboardItemInfo implements Parcelable {
    
    public final long timestamp;
    
    /**
     * May be null; equals, hashCode and the parcel round trip all accept a null text.
     */
    public final String text;
    
    public ClipboardItemInfo(long timestamp, String text) {
        this.timestamp = timestamp;
        this.text = text;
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
        if (!(other instanceof ClipboardItemInfo)) {
            return false;
        }
        ClipboardItemInfo info = (ClipboardItemInfo) other;
        if (timestamp != info.timestamp) {
            return false;
        }
        // Texts compare null-safely, so two entries with the same timestamp and both texts null
        // are equal.
        if (!Intrinsics.areEqual(text, info.text)) {
            return false;
        }
        return true;
    }
    
    public static final ClipboardItemInfoCreator CREATOR = new ClipboardItemInfoCreator(null);
    
    public static final class ClipboardItemInfoCreator implements Parcelable.Creator {
        public ClipboardItemInfoCreator(DefaultConstructorMarker marker) {
        }
        
        @Override
        public Object createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, Strings.decode(""));
            Intrinsics.checkNotNullParameter(parcel, Strings.decode(""));
            // Must read in the order writeToParcel writes: timestamp first, then text.
            long time = parcel.readLong();
            String stringRead = parcel.readString();
            return new ClipboardItemInfo(time, stringRead);
        }
        
        @Override
        public Object[] newArray(int size) {
            return new ClipboardItemInfo[size];
        }
    }
    
    @Override
    public int hashCode() {
        // Example: timestamp 5 with a null text gives Long.hashCode(5) = 5, times 31 = 155, plus 0
        // for the null text.
        int hashCode = Long.hashCode(timestamp) * 31;
        String text = this.text;
        return hashCode + (text == null ? 0 : text.hashCode());
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(Strings.decode(""));
        MenuHelper.appendLong(builder, timestamp, "");
        return builder.append((Object) text).append(')').toString();
    }
    
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, Strings.decode(""));
        parcel.writeLong(timestamp);
        parcel.writeString(text);
    }
}
