/*
 * Carries an error code and message from the clean service to the scan callbacks as a Parcelable;
 * both fields are final and set once.
 */
package com.oh.clean.data;

import android.os.Parcel;
import android.os.Parcelable;

/** A scan that stopped on an error; the scanners report a null error when they simply finished. */
public class CleanError implements Parcelable {
    public final int code;
    public final String message;

    public CleanError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Reads the int code and then the string message, the order writeToParcel uses.
     */
    protected CleanError(Parcel in) {
        code = in.readInt();
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CleanError> CREATOR = new Parcelable.Creator<CleanError>() {
        @Override
        public CleanError createFromParcel(Parcel in) {
            return new CleanError(in);
        }

        @Override
        public CleanError[] newArray(int size) {
            return new CleanError[size];
        }
    };
}
