/*
 * Sorts CountedAlert items by shown count, highest first: swapped Integer.compare arguments put 7
 * before 2.
 */
package app.alert.window;

import java.util.Comparator;

// Orders alerts by descending shown count.
public final class SecondaryRankComparator<T> implements Comparator {
    @Override
    public final int compare(Object t1, Object t2) {
        return Integer.compare(((CountedAlert) t2).getShownCount(), ((CountedAlert) t1).getShownCount());
    }
}
