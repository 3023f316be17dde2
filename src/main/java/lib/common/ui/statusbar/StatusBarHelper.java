/*
 * Lets an activity draw under a transparent status bar and paints that strip with an overlay View
 * added to android.R.id.content. The overlay is as tall as the system status bar, read once when
 * the class loads. Each instance wraps one activity, and the many factory and method aliases reach
 * only the constructor, transparentStatusBar, setLightStatusBar or apply. The shared INSTANCE has
 * no activity, so methods that touch a window need an instance made from an activity.
 */
package lib.common.ui.statusbar;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import f.n.h.b.a.AppContext;

/** Lays an activity out behind a see-through status bar, painted by an overlay view of the chosen colour. */
public final class StatusBarHelper {
    public static final String OVERLAY_TAG = "status_bar_overlay";
    /**
     * Read at class load, so AppContext must be set by then. It is 0 when the platform dimen can't
     * be found.
     */
    public static final int statusBarHeight = readStatusBarHeight();
    public static final int STATUS_BAR_HEIGHT = statusBarHeight;
    /**
     * Holds no activity, so only the height accessors work on it.
     */
    public static final StatusBarHelper INSTANCE = new StatusBarHelper(null);
    public static final StatusBarHelper instance = INSTANCE;

    public final Activity activity;
    /**
     * Overlay colour, transparent unless set. apply paints whatever it holds.
     */
    private int color = Color.TRANSPARENT;

    private StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    private static int readStatusBarHeight() {
        Resources res = AppContext.getContext().getResources();
        // Looks up the framework's status_bar_height dimen by name. getIdentifier returns 0 when
        // it is missing.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getPadding() {
        return statusBarHeight;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public static StatusBarHelper with(Activity activity) {
        return new StatusBarHelper(activity);
    }

    public static StatusBarHelper from(Activity activity) {
        return new StatusBarHelper(activity);
    }

    public static StatusBarHelper of(Activity activity) {
        return new StatusBarHelper(activity);
    }

    public static StatusBarHelper attach(Activity activity) {
        return new StatusBarHelper(activity);
    }

    public static StatusBarHelper create(Activity activity) {
        return new StatusBarHelper(activity);
    }

    public static StatusBarHelper forActivity(Activity activity) {
        return new StatusBarHelper(activity);
    }

    public static StatusBarHelper getInstance(Activity activity) {
        return new StatusBarHelper(activity);
    }

    /**
     * Like the other factories, but preset to 0x66000000, which is black at alpha 0x66 (about
     * 40%), for a later apply.
     */
    public static StatusBarHelper partialDarkMode(Activity activity) {
        StatusBarHelper helper = new StatusBarHelper(activity);
        helper.color = 0x66000000;
        return helper;
    }

    public void transparentStatusBar() {
        Window window = activity.getWindow();
        // Translucency is cleared and system-bar drawing enabled, so setStatusBarColor takes
        // effect and the bar itself is transparent.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // The existing visibility bits are kept by OR-ing. The layout flags make content extend
        // under the status bar.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * This alias and those after it up to translucentStatusBar only forward to
     * transparentStatusBar.
     */
    public void setup() {
        transparentStatusBar();
    }

    public void init() {
        transparentStatusBar();
    }

    public void initialize() {
        transparentStatusBar();
    }

    public void prepare() {
        transparentStatusBar();
    }

    public void configure() {
        transparentStatusBar();
    }

    public void enable() {
        transparentStatusBar();
    }

    public void transparent() {
        transparentStatusBar();
    }

    public void makeTransparent() {
        transparentStatusBar();
    }

    public void setTransparentStatusBar() {
        transparentStatusBar();
    }

    public void setupTransparent() {
        transparentStatusBar();
    }

    public void setupStatusBar() {
        transparentStatusBar();
    }

    public void setFullScreen() {
        transparentStatusBar();
    }

    public void clip() {
        transparentStatusBar();
    }

    public void setTranslucent() {
        transparentStatusBar();
    }

    public void makeTranslucent() {
        transparentStatusBar();
    }

    public void translucentStatusBar() {
        transparentStatusBar();
    }

    public void setLightStatusBar() {
        // Dark status-bar icons exist from API 23; below that this does nothing.
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void setLightMode() {
        setLightStatusBar();
    }

    /**
     * The colour is stored and applied at once, which creates the overlay on first use.
     */
    public void setColor(int color) {
        this.color = color;
        apply();
    }

    public void setStatusBarColor(int color) {
        setColor(color);
    }

    public void apply() {
        // The content view must exist, so call this after setContentView.
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The tag lookup means repeated calls recolour one overlay instead of stacking new ones.
        View overlay = content.findViewWithTag(OVERLAY_TAG);
        if (overlay == null) {
            overlay = new View(activity);
            overlay.setTag(OVERLAY_TAG);
            // Added last, so it draws above the layout's own children, pinned to the top at
            // statusBarHeight pixels.
            content.addView(overlay, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight, Gravity.TOP));
        }
        overlay.setBackgroundColor(color);
    }

    /**
     * This alias and the ones after it only call apply.
     */
    public void commit() {
        apply();
    }

    public void applyStyle() {
        apply();
    }

    public void applyTopInset() {
        apply();
    }

    public void applyInsets() {
        apply();
    }

    public void applyLayout() {
        apply();
    }

    public void refresh() {
        apply();
    }
}
