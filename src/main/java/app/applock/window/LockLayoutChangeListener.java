/*
 * Resizes the lock panel and unlock area of a LockAppView by changing their percent layout values
 * whenever the view's layout changes. The LockAppView's currentOrientation field carries state
 * between calls, and a negative value means no layout has been seen yet. The first call records
 * the orientation and applies landscape values only when it starts in landscape. Later calls do
 * nothing until the orientation differs, then apply the portrait set or a landscape set that has a
 * tablet variant. Both areas must carry PercentRelativeLayout.LayoutParams: missing params throw
 * NullPointerException and another params type throws ClassCastException.
 */
package app.applock.window;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.percentlayout.widget.PercentLayoutHelper;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.oh.app.modules.applock.lockscreen.LockAppView;

import lib.text.codec.Strings;
import app.lock.monitor.AppLockUtils;

import kotlin.jvm.internal.Intrinsics;

public final class LockLayoutChangeListener implements View.OnLayoutChangeListener {
    /**
     * Read and written on every callback; its lockPanelArea and unlockArea must be non-null when a
     * change is applied.
     */
    public final LockAppView lockAppView;

    public LockLayoutChangeListener(LockAppView lockAppView) {
        this.lockAppView = lockAppView;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // First layout: remember the orientation and set up landscape percentages
        if (this.lockAppView.currentOrientation < 0) {
            // initialOrientation is assigned only here, on the first layout.
            this.lockAppView.initialOrientation = this.lockAppView.getResources().getConfiguration().orientation;
            LockAppView lockAppView1 = this.lockAppView;
            lockAppView1.currentOrientation = lockAppView1.initialOrientation;
            // 2 is Configuration.ORIENTATION_LANDSCAPE; in portrait the first layout keeps the
            // inflated percentages and changes nothing.
            if (this.lockAppView.currentOrientation == 2) {
                RelativeLayout relativeLayout = this.lockAppView.lockPanelArea;
                Intrinsics.checkNotNull(relativeLayout);
                ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
                if (layoutParams != null) {
                    // The cast assumes the parent is a PercentRelativeLayout.
                    PercentRelativeLayout.LayoutParams layoutParams2 = (PercentRelativeLayout.LayoutParams) layoutParams;
                    PercentLayoutHelper.PercentLayoutInfo percentLayoutInfo = layoutParams2.getPercentLayoutInfo();
                    Intrinsics.checkNotNullExpressionValue(percentLayoutInfo, Strings.get(""));
                    percentLayoutInfo.widthPercent = 0.5f;
                    // The height and the top margin put the panel near the vertical middle: 0.1113
                    // + 0.7774 + 0.1113 = 0.9999 of the parent height.
                    percentLayoutInfo.heightPercent = 0.7774f;
                    percentLayoutInfo.topMarginPercent = 0.1113f;
                    RelativeLayout relativeLayout2 = this.lockAppView.lockPanelArea;
                    Intrinsics.checkNotNull(relativeLayout2);
                    // Setting the same params object again requests a new layout, so the edited
                    // percentages take effect; that layout calls back here and stops at the
                    // equal-orientation check.
                    relativeLayout2.setLayoutParams(layoutParams2);
                    View view2 = this.lockAppView.unlockArea;
                    Intrinsics.checkNotNull(view2);
                    ViewGroup.LayoutParams layoutParams3 = view2.getLayoutParams();
                    if (layoutParams3 != null) {
                        PercentRelativeLayout.LayoutParams layoutParams4 = (PercentRelativeLayout.LayoutParams) layoutParams3;
                        PercentLayoutHelper.PercentLayoutInfo percentLayoutInfo2 = layoutParams4.getPercentLayoutInfo();
                        Intrinsics.checkNotNullExpressionValue(percentLayoutInfo2, Strings.get(""));
                        percentLayoutInfo2.widthPercent = 0.5f;
                        percentLayoutInfo2.heightPercent = 1.0f;
                        // With width 0.5, the unlock area spans 0.48 to 0.98 of the parent width.
                        percentLayoutInfo2.leftMarginPercent = 0.48f;
                        View view3 = this.lockAppView.unlockArea;
                        Intrinsics.checkNotNull(view3);
                        view3.setLayoutParams(layoutParams4);
                        return;
                    }
                    // Reached only when unlockArea has no layout params.
                    throw new NullPointerException(Strings.get(""));
                }
                // Reached only when lockPanelArea has no layout params.
                throw new NullPointerException(Strings.get(""));
            }
        } else {
            // Every later layout compares the live orientation with the last one handled.
            int orientation = this.lockAppView.getResources().getConfiguration().orientation;
            // No rotation means nothing to do; this also ends the extra layout pass that
            // setLayoutParams below triggers.
            if (this.lockAppView.currentOrientation == orientation) {
                Strings.get("");
                Strings.get("");
                return;
            }
            // Stored before the params change, so the layout pass it starts sees an unchanged
            // orientation and returns.
            this.lockAppView.currentOrientation = orientation;
            Strings.get("");
            Intrinsics.stringPlus(Strings.get(""), Integer.valueOf(this.lockAppView.currentOrientation));
            int current = this.lockAppView.currentOrientation;
            // 1 is portrait and 2 landscape; any other value only updates currentOrientation and
            // leaves both areas as they were.
            if (current != 1) {
                if (current == 2) {
                    RelativeLayout relativeLayout3 = this.lockAppView.lockPanelArea;
                    Intrinsics.checkNotNull(relativeLayout3);
                    ViewGroup.LayoutParams layoutParams5 = relativeLayout3.getLayoutParams();
                    if (layoutParams5 != null) {
                        PercentRelativeLayout.LayoutParams layoutParams6 = (PercentRelativeLayout.LayoutParams) layoutParams5;
                        PercentLayoutHelper.PercentLayoutInfo percentLayoutInfo3 = layoutParams6.getPercentLayoutInfo();
                        Intrinsics.checkNotNullExpressionValue(percentLayoutInfo3, Strings.get(""));
                        // Tablet: 0.57 width and full height with no top margin. Phone: 0.52 width
                        // with the same 0.7774 / 0.1113 vertical split used on a first landscape
                        // layout, where the width is 0.5.
                        if (AppLockUtils.isTablet()) {
                            percentLayoutInfo3.widthPercent = 0.57f;
                            percentLayoutInfo3.heightPercent = 1.0f;
                            percentLayoutInfo3.topMarginPercent = 0.0f;
                        } else {
                            percentLayoutInfo3.widthPercent = 0.52f;
                            percentLayoutInfo3.heightPercent = 0.7774f;
                            percentLayoutInfo3.topMarginPercent = 0.1113f;
                        }
                        RelativeLayout relativeLayout4 = this.lockAppView.lockPanelArea;
                        if (relativeLayout4 != null) {
                            relativeLayout4.setLayoutParams(layoutParams6);
                        }
                        View relativeLayout5 = this.lockAppView.unlockArea;
                        Intrinsics.checkNotNull(relativeLayout5);
                        ViewGroup.LayoutParams layoutParams7 = relativeLayout5.getLayoutParams();
                        if (layoutParams7 != null) {
                            PercentRelativeLayout.LayoutParams layoutParams8 = (PercentRelativeLayout.LayoutParams) layoutParams7;
                            PercentLayoutHelper.PercentLayoutInfo percentLayoutInfo4 = layoutParams8.getPercentLayoutInfo();
                            Intrinsics.checkNotNullExpressionValue(percentLayoutInfo4, Strings.get(""));
                            // 0.5 left margin plus 0.5 width fills the right half exactly, pushed
                            // down by a 0.06 top margin.
                            percentLayoutInfo4.widthPercent = 0.5f;
                            percentLayoutInfo4.heightPercent = 1.0f;
                            percentLayoutInfo4.leftMarginPercent = 0.5f;
                            percentLayoutInfo4.topMarginPercent = 0.06f;
                            relativeLayout5 = this.lockAppView.unlockArea;
                            if (relativeLayout5 == null) {
                                return;
                            }
                            relativeLayout5.setLayoutParams(layoutParams8);
                            return;
                        }
                        throw new NullPointerException(Strings.get(""));
                    }
                    throw new NullPointerException(Strings.get(""));
                }
            } else {
                // Portrait branch: both areas go back to full width, stacked by height fraction.
                RelativeLayout relativeLayout6 = this.lockAppView.lockPanelArea;
                Intrinsics.checkNotNull(relativeLayout6);
                ViewGroup.LayoutParams layoutParams9 = relativeLayout6.getLayoutParams();
                if (layoutParams9 != null) {
                    PercentRelativeLayout.LayoutParams layoutParams10 = (PercentRelativeLayout.LayoutParams) layoutParams9;
                    PercentLayoutHelper.PercentLayoutInfo percentLayoutInfo5 = layoutParams10.getPercentLayoutInfo();
                    Intrinsics.checkNotNullExpressionValue(percentLayoutInfo5, Strings.get(""));
                    percentLayoutInfo5.widthPercent = 1.0f;
                    // The panel takes the top 0.488 of the height; its top margin is reset to 0 in
                    // case a landscape pass set 0.1113.
                    percentLayoutInfo5.heightPercent = 0.488f;
                    percentLayoutInfo5.topMarginPercent = 0.0f;
                    RelativeLayout relativeLayout7 = this.lockAppView.lockPanelArea;
                    if (relativeLayout7 != null) {
                        relativeLayout7.setLayoutParams(layoutParams10);
                    }
                    View relativeLayout8 = this.lockAppView.unlockArea;
                    Intrinsics.checkNotNull(relativeLayout8);
                    ViewGroup.LayoutParams layoutParams11 = relativeLayout8.getLayoutParams();
                    if (layoutParams11 != null) {
                        PercentRelativeLayout.LayoutParams layoutParams12 = (PercentRelativeLayout.LayoutParams) layoutParams11;
                        PercentLayoutHelper.PercentLayoutInfo percentLayoutInfo6 = layoutParams12.getPercentLayoutInfo();
                        Intrinsics.checkNotNullExpressionValue(percentLayoutInfo6, Strings.get(""));
                        percentLayoutInfo6.widthPercent = 1.0f;
                        percentLayoutInfo6.heightPercent = 0.56f;
                        // The left margin is cleared from the landscape 0.48 or 0.5; the unlock
                        // area's topMarginPercent is not touched here.
                        percentLayoutInfo6.leftMarginPercent = 0.0f;
                        relativeLayout8 = this.lockAppView.unlockArea;
                        if (relativeLayout8 == null) {
                            return;
                        }
                        relativeLayout8.setLayoutParams(layoutParams12);
                        return;
                    }
                    // Reached only when unlockArea has no layout params.
                    throw new NullPointerException(Strings.get(""));
                }
                // Reached only when lockPanelArea has no layout params.
                throw new NullPointerException(Strings.get(""));
            }
        }
    }
}
