/*
 * Orders package names by a rank that comes from their membership in the system app set and in a
 * supplied list.
 */
package com.oh.app.modules.zalmenia;

import f.j.b.j.a.DimensionUtils;
import app.boost.process.ProcessScanner;

import java.util.Comparator;
import java.util.List;

public final class PriorityComparator<T> implements Comparator {
    public final List list;

    // rank: 0 only in SYSTEM_APP_SET, 1 in neither, 2 in both, 3 only in the list
    @Override
    public final int compare(Object o1, Object o2) {
        String packageName = (String)o1;
        int p1 = (ProcessScanner.SYSTEM_APP_SET.contains(packageName) && list.contains(packageName)) ? 2 : (ProcessScanner.SYSTEM_APP_SET.contains(packageName) ? 0 : (list.contains(packageName) ? 3 : 1));
        String packageName1 = (String)o2;
        int p2 = (ProcessScanner.SYSTEM_APP_SET.contains(packageName1) && list.contains(packageName1)) ? 2 : (ProcessScanner.SYSTEM_APP_SET.contains(packageName1) ? 0 : (list.contains(packageName1) ? 3 : 1));
        return DimensionUtils.compare(p1,p2);
    }

    public PriorityComparator(List list) {
        this.list = list;
    }
}
