/*
 * Carries one file's path, size, kind, flag and times as a Parcelable; its public mutable fields
 * start at null or zero.
 */
package com.oh.clean.data;

import android.os.Parcel;
import android.os.Parcelable;

/** A file the storage walk met; type is filled in by whoever sorts the files into kinds. */
public class FileTypeInfo implements Parcelable {
    public String path;
    public long size;
    public int type;
    /**
     * dirFlag is copied as given; nothing here gives meaning to its values.
     */
    public int dirFlag;
    public long modifiedTime;
    public long accessTime;
    public long lastModified;

    public FileTypeInfo() {
    }

    /**
     * Reads in writeToParcel's order: path, size, type, dirFlag and the three times. Changing one
     * side without the other shifts every later field.
     */
    protected FileTypeInfo(Parcel in) {
        path = in.readString();
        size = in.readLong();
        type = in.readInt();
        dirFlag = in.readInt();
        modifiedTime = in.readLong();
        accessTime = in.readLong();
        lastModified = in.readLong();
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeInt(type);
        dest.writeInt(dirFlag);
        dest.writeLong(modifiedTime);
        dest.writeLong(accessTime);
        dest.writeLong(lastModified);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FileTypeInfo> CREATOR = new Parcelable.Creator<FileTypeInfo>() {
        @Override
        public FileTypeInfo createFromParcel(Parcel in) {
            return new FileTypeInfo(in);
        }

        @Override
        public FileTypeInfo[] newArray(int size) {
            return new FileTypeInfo[size];
        }
    };
}
