// Stands in for the old support-library SparseArrayCompat that material-calendarview 1.4.3 links against, on top of androidx's.
package android.support.v4.util;

public class SparseArrayCompat<E> extends androidx.collection.SparseArrayCompat<E> {
}
