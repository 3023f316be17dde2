/*
 * Sorts CountedAlert items by display interval, highest first: swapped Integer.compare arguments
 * put 5 before 3.
 */
package app.alert.window;

import java.util.Comparator;

// Orders alerts by descending display interval.
public final class PrimaryRankComparator<T> implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        return Integer.compare(((CountedAlert) o2).getDisplayInterval(), ((CountedAlert) o1).getDisplayInterval());
    }
}
