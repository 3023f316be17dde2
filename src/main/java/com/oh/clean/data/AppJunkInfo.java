/*
 * Carries one scan result across the binder to the clean service's callers. All fields are public,
 * and the screens read them either directly or through alias getters. Strings start empty and
 * numbers at zero, so a freshly built object has no null strings.
 */
package com.oh.clean.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/** One junk file (or folder) the clean engine found, with the app and group it belongs to. */
public class AppJunkInfo implements Parcelable {
    public String packageName = "";
    public String appName = "";
    public String category = "";
    public String path = "";
    public String name = "";
    public String title = "";
    public String extra = "";
    public String junkPath = "";
    public long size;
    public long junkSize;
    public long modifiedTime;
    public long accessTime;
    public long lastModified;
    public boolean isCategory;

    public AppJunkInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: eight strings, five longs, then isCategory
     * as an int. Adding or moving a field means changing both sides.
     */
    protected AppJunkInfo(Parcel in) {
        packageName = in.readString();
        appName = in.readString();
        category = in.readString();
        path = in.readString();
        name = in.readString();
        title = in.readString();
        extra = in.readString();
        junkPath = in.readString();
        size = in.readLong();
        junkSize = in.readLong();
        modifiedTime = in.readLong();
        accessTime = in.readLong();
        lastModified = in.readLong();
        // Any nonzero int counts as true; writeToParcel writes only 1 or 0.
        isCategory = in.readInt() != 0;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPath(String path) {
        // path, junkPath and name stay in step: setting "/sdcard/a/b.log" gives the same string to
        // both paths and "b.log" as name.
        this.path = path;
        this.junkPath = path;
        this.name = new File(path).getName();
    }

    // The names the junk clean screens use: the app's package, its label and the group.
    public String getSubtitle() {
        return packageName;
    }

    public String getLabel() {
        return appName;
    }

    public void setLabel(String label) {
        this.appName = label;
    }

    public String getGroupName() {
        return category;
    }

    // The special clean detail screens sort files into tabs by this kind: the scan's category.
    public String getType() {
        // Same value as getGroupName; both read category.
        return category;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeString(category);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(extra);
        dest.writeString(junkPath);
        dest.writeLong(size);
        dest.writeLong(junkSize);
        dest.writeLong(modifiedTime);
        dest.writeLong(accessTime);
        dest.writeLong(lastModified);
        dest.writeInt(isCategory ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AppJunkInfo> CREATOR = new Parcelable.Creator<AppJunkInfo>() {
        @Override
        public AppJunkInfo createFromParcel(Parcel in) {
            return new AppJunkInfo(in);
        }

        @Override
        public AppJunkInfo[] newArray(int size) {
            return new AppJunkInfo[size];
        }
    };
}
