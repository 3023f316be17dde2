package com.cyroza.engine.cache;

import com.cyroza.engine.download.DownloadCache;

import java.io.File;
import java.util.Comparator;

public final class FileAgeComparator implements Comparator {
    public final FileCache owner;

    public FileAgeComparator(FileCache fileCache) {
        this.owner = fileCache;
    }

    public FileAgeComparator(DownloadCache downloadCache) {
        this.owner = null;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        File fLeft = (File) lhs;
        File fRight = (File) rhs;
        boolean invalidLeft = fLeft == null || fLeft.exists() == false;
        boolean invalidRight = fRight == null || fRight.exists() == false;
        if (invalidLeft && invalidRight) {
            return 0;
        } else if (invalidLeft) {
            return 1;
        } else if (invalidRight) {
            return -1;
        } else {
            return Long.valueOf(fLeft.lastModified()).compareTo(fRight.lastModified()) * -1;
        }
    }
}
