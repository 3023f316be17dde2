// Stands in for the old support-library PagerAdapter that material-calendarview 1.4.3 links against, on top of androidx's.
package android.support.v4.view;

public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
