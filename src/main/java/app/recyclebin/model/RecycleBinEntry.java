/*
 * Presents a recycle-bin record as a media item: date added, file size and path come from the
 * time, size and name fields, which by default are copied from the record. equals and hashCode
 * cover the record and all three fields, and time is the only one that can change after
 * construction.
 */
package app.recyclebin.model;

import com.oh.app.modules.recyclebin.data.RecycleBinItemInfo;

import app.calrerex.model.MediaItem;

import kotlin.jvm.internal.Intrinsics;

import static lib.text.codec.Strings.decode;

public final class RecycleBinEntry extends MediaItem {

    @Override
    public long getDateAdded() {
        return time;
    }

    @Override
    public long getFileSize() {
        return size;
    }

    @Override
    public String getPath() {
        return name;
    }

    public final RecycleBinItemInfo info;
    public final long size;
    public final String name;
    public long time;

    public RecycleBinEntry(RecycleBinItemInfo info) {
        // Mask 14 is 2 | 4 | 8, so date, name and size all come from info and the 0L and null
        // arguments are ignored.
        this(info, 0L, null, 0L, 14);
    }

    // Bits 2, 4 and 8 of mask take date, name and size from info instead of the arguments
    public RecycleBinEntry(RecycleBinItemInfo info, long date, String name, long size, int mask) {
        if ((mask & 2) != 0) {
            date = info.dateDeleted;
        }
        if ((mask & 4) != 0) {
            name = info.name;
        }
        if ((mask & 8) != 0) {
            size = info.size;
        }
        // The name check comes after the mask step, so with bit 4 clear a null name argument
        // throws here.
        Intrinsics.checkNotNullParameter(info, decode(""));
        Intrinsics.checkNotNullParameter(name, decode(""));
        this.info = info;
        this.time = date;
        this.name = name;
        this.size = size;
    }

    @Override
    public boolean equals(Object object) {
         if (this == object) return true;
         if (!(object instanceof RecycleBinEntry)) return false;
         RecycleBinEntry that = (RecycleBinEntry) object;
         if (!Intrinsics.areEqual(info, that.info)) return false;
         if (time != that.time) return false;
         if (!Intrinsics.areEqual(name,  that.name)) return false;
         return size == that.size;
    }

    @Override
    public int hashCode() {
        // Folds the same four fields that equals compares, with multiplier 31, so equal entries
        // hash alike.
        int result = info.hashCode() * 31;
        result = (Long.hashCode(time) + result) * 31;
        result = f.b.a.a.OutlinedCode.hashStep(name, result, 31);
        result = Long.hashCode(size) + result;
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(decode(""));
        sb.append(info);
        sb.append(decode(""));
        f.b.a.a.OutlinedCode.append(sb, time, "");
        f.b.a.a.OutlinedCode.append(sb, name, "");
        sb.append(size);
        sb.append(')');
        return sb.toString();
    }

}
