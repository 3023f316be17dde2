package app.alert.window;

import f.j.b.j.a.t;

import java.util.Comparator;

// Orders alerts by descending shown count.
public final class SecondaryRankComparator<T> implements Comparator {
    @Override
    public final int compare(Object t1, Object t2) {
        return t.e(((CountedAlert) t2).getShownCount(), ((CountedAlert) t1).getShownCount());
    }
}
