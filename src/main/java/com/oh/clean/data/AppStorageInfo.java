/*
 * Carries one app's storage figures from the clean service's storage scan to its listeners as a
 * Parcelable; getLabel and setLabel are aliases for appName.
 */
package com.oh.clean.data;

import android.os.Parcel;
import android.os.Parcelable;

/** An app's storage as the system counts it: code, data and cache bytes; size is the cache part. */
public class AppStorageInfo implements Parcelable {
    public String packageName = "";
    public String appName = "";
    public long size;
    public long appSize;
    public long codeSize;
    public long dataSize;
    public long cacheSize;

    public AppStorageInfo() {
    }

    /**
     * Must read in writeToParcel's order: the two strings, then size, appSize, codeSize, dataSize
     * and cacheSize as longs. Nothing here sums or checks the figures.
     */
    protected AppStorageInfo(Parcel in) {
        packageName = in.readString();
        appName = in.readString();
        size = in.readLong();
        appSize = in.readLong();
        codeSize = in.readLong();
        dataSize = in.readLong();
        cacheSize = in.readLong();
    }

    public String getLabel() {
        return appName;
    }

    public void setLabel(String label) {
        this.appName = label;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeLong(size);
        dest.writeLong(appSize);
        dest.writeLong(codeSize);
        dest.writeLong(dataSize);
        dest.writeLong(cacheSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AppStorageInfo> CREATOR = new Parcelable.Creator<AppStorageInfo>() {
        @Override
        public AppStorageInfo createFromParcel(Parcel in) {
            return new AppStorageInfo(in);
        }

        @Override
        public AppStorageInfo[] newArray(int size) {
            return new AppStorageInfo[size];
        }
    };
}
