/*
 * Carries a list of AppStorageInfo entries across an Android Parcel. writeToParcel writes the list
 * as a typed list, and CREATOR builds a fresh instance and reads the list back with
 * AppStorageInfo.CREATOR, so both directions depend on the element type's own parcel format.
 */
package com.oh.app.modules.mireria.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.oh.clean.data.AppStorageInfo;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import lib.text.codec.Strings;

import java.util.ArrayList;

public final class AppStorageData implements Parcelable {
    public static final StorageInfoCreator CREATOR = new StorageInfoCreator(null);
    public final ArrayList<AppStorageInfo> storageInfos = new ArrayList<>();

    public static final class StorageInfoCreator implements Parcelable.Creator {
        /**
         * The marker argument is ignored; CREATOR passes null.
         */
        public StorageInfoCreator(DefaultConstructorMarker storage) {
        }

        @Override // android.os.Parcelable.Creator
        public Object createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, Strings.decode(""));
            Intrinsics.checkNotNullParameter(in, Strings.decode(""));
            AppStorageData appStorageData = new AppStorageData();
            // The new instance's list starts empty, so after reading it holds the written entries
            // in their original order.
            in.readTypedList(appStorageData.storageInfos, AppStorageInfo.CREATOR);
            return appStorageData;
        }

        @Override // android.os.Parcelable.Creator
        public Object[] newArray(int size) {
            return new AppStorageData[size];
        }
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        // Zero means no file descriptors are reported among the contents.
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, Strings.decode(""));
        parcel.writeTypedList(this.storageInfos);
    }
}
