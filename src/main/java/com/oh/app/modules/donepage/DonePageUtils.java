/*
 * Launches the done-page screens and carries the data they show. Each open method builds an
 * explicit Intent with a DoneParam under EXTRA_PARAM and a source string under EXTRA_SOURCE,
 * starts the target activity and cancels the window transition. DonePageListActivity reads both
 * extras back with the same keys. DoneParam is a Parcelable value holder. Its writeToParcel and
 * createFromParcel must keep one field order, and its -1 defaults mark values that were never set.
 */
package com.oh.app.modules.donepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.oh.app.modules.donepage.list.DonePageListActivity;

import lib.text.codec.Strings;
import app.core.framework.analytics.Analytics;

import kotlin.jvm.internal.Intrinsics;

public final class DonePageUtils {

    /**
     * Singleton created at class load; every method here is static, so the instance holds no state
     * of its own.
     */
    public static final DonePageUtils INSTANCE = new DonePageUtils();

    /**
     * Extra keys shared by the launchers and the receiving activity; if a key changed on one side
     * only, the list activity would fall back to a default DoneParam and an empty source.
     */
    public static final String EXTRA_PARAM = Strings.decode("");
    public static final String EXTRA_SOURCE = Strings.decode("");

    public static void openDonePageList(Activity activity, DoneParam param, String source) {
        Intrinsics.checkNotNullParameter(activity, Strings.decode(""));
        Intrinsics.checkNotNullParameter(param, Strings.decode(""));
        Intrinsics.checkNotNullParameter(source, Strings.decode(""));
        // Raised just before the list screen is started; it is a public static flag, and nothing
        // in this method clears it.
        launchingList = true;
        Intent intent = new Intent(activity, DonePageListActivity.class);
        intent.putExtra(EXTRA_PARAM, param);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.addFlags(0x10000);
        activity.startActivity(intent);
        // Passing 0 for both animations removes the enter and exit transition for this switch.
        activity.overridePendingTransition(0, 0);
        // startActivity only queues the launch, so this event is logged before the list screen has
        // been created.
        Analytics.logEvent(Strings.decode(""), null);
    }

    public static boolean launchingList;

    public static void openDonePagePreActivity(Activity activity, DoneParam param, String source) {
        Intrinsics.checkNotNullParameter(activity, Strings.decode(""));
        Intrinsics.checkNotNullParameter(param, Strings.decode(""));
        Intrinsics.checkNotNullParameter(source, Strings.decode(""));
        // Delegates with reqForResult false, so the request code 0 is never used.
        openDonePagePreActivityForResult(activity, param, source, false, 0);
    }

    /**
     * Starts DonePagePreActivity either for a result or plainly; requestCode matters only when
     * reqForResult is true. Unlike the other launchers, it does not check its arguments for null.
     */
    public static void openDonePagePreActivityForResult(Activity activity, DoneParam param, String source, boolean reqForResult, int requestCode) {
        Intent intent = new Intent(activity, DonePagePreActivity.class);
        // With CLEAR_TOP and SINGLE_TOP together, an existing DonePagePreActivity in the task is
        // reused: activities above it are finished and it receives this Intent in onNewIntent
        // instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_PARAM, param);
        intent.putExtra(EXTRA_SOURCE, source);
        if (reqForResult) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
        activity.overridePendingTransition(0, 0);
    }

    // Some callers name the same route this way.
    public static void startDonePage(Activity activity, DoneParam param, String source) {
        openDonePagePreActivity(activity, param, source);
    }

    /**
     * Result data for the done page. The -1 defaults mean unset: DonePageListActivity shows a time
     * header only when time > 0 and a network header only when netDownloadSpeed > 0, so a param
     * with both left at -1 gets the size header.
     */
    public static final class DoneParam implements Parcelable {
        public long size = -1;
        public int degree = -1;
        public long time = -1;
        public String title = "";
        public String desc = "";
        public long netDelayTime = -1;
        public long netDownloadSpeed = -1;
        public long netUploadSpeed = -1;
        /**
         * Unlike the other numeric fields, type has no -1 marker and starts at 0; in this file
         * only the parcel code reads or writes it.
         */
        public int type;

        // Kotlin callers set the description as subTitle or head
        public String getSubTitle() {
            return desc;
        }

        public void setSubTitle(String subTitle) {
            desc = subTitle;
        }

        public String getHead() {
            return desc;
        }

        /**
         * Each alias writes desc directly, so whichever of setDesc, setSubTitle or setHead runs
         * last wins; unlike setDesc, these setters do not check for null.
         */
        public void setHead(String head) {
            desc = head;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flag) {
            Intrinsics.checkNotNullParameter(parcel, Strings.decode(""));
            // Fields go in a fixed order: long, int, long, two strings, three longs, int.
            // createFromParcel must read them in exactly this order, because a Parcel has no field
            // names; swapping two writes would shift every later value.
            parcel.writeLong(size);
            parcel.writeInt(degree);
            parcel.writeLong(time);
            parcel.writeString(title);
            parcel.writeString(desc);
            parcel.writeLong(netDelayTime);
            parcel.writeLong(netDownloadSpeed);
            parcel.writeLong(netUploadSpeed);
            parcel.writeInt(type);
        }

        /**
         * Parcelable requires a public static field named CREATOR; Android uses it to rebuild
         * DoneParam from the Intent extras.
         */
        public static final DoneParamCreator CREATOR = new DoneParamCreator();

        public static final class DoneParamCreator implements Parcelable.Creator<DoneParam> {
            @Override
            public DoneParam createFromParcel(Parcel source) {
                Intrinsics.checkNotNullParameter(source, Strings.decode(""));
                DoneParam param = new DoneParam();
                param.size = source.readLong();
                param.degree = source.readInt();
                param.time = source.readLong();
                // title is public and can be set to null, so readString can return null; it is
                // replaced by the empty string to keep the field non-null, and desc gets the same
                // treatment below.
                String title = source.readString();
                if (title == null) {
                    title = "";
                }
                param.title = title;
                String desc = source.readString();
                if (desc == null) {
                    desc = "";
                }
                param.desc = desc;
                param.netDelayTime = source.readLong();
                param.netDownloadSpeed = source.readLong();
                param.netUploadSpeed = source.readLong();
                param.type = source.readInt();
                return param;
            }

            @Override
            public DoneParam[] newArray(int size) {
                // Used by Parcel for typed arrays; the elements start as null.
                return new DoneParam[size];
            }
        }

        /**
         * Returns this so calls can chain, for example new DoneParam().setTitle(t).setDesc(d).
         */
        public final DoneParam setTitle(String title) {
            Intrinsics.checkNotNullParameter(title, Strings.decode(""));
            this.title = title;
            return this;
        }

        public final DoneParam setDesc(String desc) {
            Intrinsics.checkNotNullParameter(desc, Strings.decode(""));
            this.desc = desc;
            return this;
        }
    }
}
