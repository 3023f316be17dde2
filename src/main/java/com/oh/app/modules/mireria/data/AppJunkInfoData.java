/*
 * Carries a list of AppJunkInfo entries across an Android Parcel. writeToParcel writes the list as
 * a typed list, and CREATOR builds a fresh instance and reads the list back with
 * AppJunkInfo.CREATOR, so both directions depend on the element type's own parcel format.
 */
package com.oh.app.modules.mireria.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.oh.clean.data.AppJunkInfo;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import lib.text.codec.Strings;

import java.util.ArrayList;

public final class AppJunkInfoData implements Parcelable {
    public static final JunkInfoCreator CREATOR = new JunkInfoCreator(null);
    public final ArrayList<AppJunkInfo> junkInfos = new ArrayList<>();

    public static final class JunkInfoCreator implements Parcelable.Creator {
        /**
         * The marker argument is ignored; CREATOR passes null.
         */
        public JunkInfoCreator(DefaultConstructorMarker storage) {
        }

        @Override // android.os.Parcelable.Creator
        public Object createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, Strings.decode(""));
            Intrinsics.checkNotNullParameter(in, Strings.decode(""));
            AppJunkInfoData appJunkInfoData = new AppJunkInfoData();
            // The new instance's list starts empty, so after reading it holds the written entries
            // in their original order.
            in.readTypedList(appJunkInfoData.junkInfos, AppJunkInfo.CREATOR);
            return appJunkInfoData;
        }

        @Override // android.os.Parcelable.Creator
        public Object[] newArray(int size) {
            return new AppJunkInfoData[size];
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
        parcel.writeTypedList(this.junkInfos);
    }
}
