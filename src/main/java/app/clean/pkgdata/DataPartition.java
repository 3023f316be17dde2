/*
 * Reports the total size of the data partition. At construction it also looks up, by reflection, a
 * PackageManager method that takes a long and an IPackageDataObserver, and keeps it in
 * clearMethod.
 */
package app.clean.pkgdata;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.os.Environment;
import android.os.StatFs;

import lib.text.codec.Strings;

import app.clean.service.ContextHolder;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.lang.reflect.Method;

public final class DataPartition {
    public static final String lookupKey = Strings.decode("");
    public final Context context = ContextHolder.INSTANCE.getContext();
    public Method clearMethod;

    public DataPartition() {
        try {
            Method method = this.context.getPackageManager().getClass().getMethod(Strings.decode(""), new Class[]{Long.TYPE, IPackageDataObserver.class});
            clearMethod = method;
            // If the lookup throws, clearMethod stays null and the exception is only turned into a
            // string.
            if (method != null) {
                method.setAccessible(true);
            }
        } catch (Exception e) {
            Strings.decode("");
            Intrinsics.stringPlus(Strings.decode(""), e);
        }
    }

    public final long getDataPartitionSize() {
        File dataDir = Environment.getDataDirectory();
        // A null data directory yields 0 instead of reaching StatFs.
        if (dataDir == null) {
            return 0;
        }
        StatFs stat = new StatFs(dataDir.getPath());
        long blockCount = stat.getBlockCountLong();
        long blockSize = stat.getBlockSizeLong();
        // This is total capacity, not free space; for example, 1,000,000 blocks of 4096 bytes give
        // 4,096,000,000 bytes.
        return blockCount * blockSize;
    }

    public final long querySize() {
        return getDataPartitionSize();
    }

}
