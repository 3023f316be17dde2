// Stands in for androidx.percentlayout (not served): percent sizes and margins of a PercentRelativeLayout's children.
package androidx.percentlayout.widget;

import android.view.View;
import android.view.ViewGroup;

public class PercentLayoutHelper {

    /** Sizes and margins as fractions of the parent; a negative value means "not set". */
    public static class PercentLayoutInfo {
        /**
         * Only these four fractions exist here; the library's info also has right, bottom, start
         * and end margin fractions and an aspect ratio, which this stub never applies.
         */
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        public float leftMarginPercent = -1f;
        public float topMarginPercent = -1f;

        final ViewGroup.MarginLayoutParams original = new ViewGroup.MarginLayoutParams(0, 0);

        void apply(ViewGroup.MarginLayoutParams params, int parentWidth, int parentHeight) {
            original.width = params.width;
            original.height = params.height;
            original.leftMargin = params.leftMargin;
            original.topMargin = params.topMargin;
            if (widthPercent >= 0) {
                params.width = Math.round(parentWidth * widthPercent);
            }
            if (heightPercent >= 0) {
                params.height = Math.round(parentHeight * heightPercent);
            }
            if (leftMarginPercent >= 0) {
                params.leftMargin = Math.round(parentWidth * leftMarginPercent);
            }
            if (topMarginPercent >= 0) {
                params.topMargin = Math.round(parentHeight * topMarginPercent);
            }
        }

        void restore(ViewGroup.MarginLayoutParams params) {
            params.width = original.width;
            params.height = original.height;
            params.leftMargin = original.leftMargin;
            params.topMargin = original.topMargin;
        }
    }

    static void adjustChildren(ViewGroup host, int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec) - host.getPaddingLeft() - host.getPaddingRight();
        int height = View.MeasureSpec.getSize(heightMeasureSpec) - host.getPaddingTop() - host.getPaddingBottom();
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            // Only PercentRelativeLayout children are adjusted here; the library accepts any
            // params implementing its PercentLayoutParams interface, such as PercentFrameLayout's.
            if (params instanceof PercentRelativeLayout.LayoutParams) {
                PercentRelativeLayout.LayoutParams percentParams = (PercentRelativeLayout.LayoutParams) params;
                percentParams.getPercentLayoutInfo().apply(percentParams, width, height);
            }
        }
    }

    static void restoreOriginalParams(ViewGroup host) {
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (params instanceof PercentRelativeLayout.LayoutParams) {
                PercentRelativeLayout.LayoutParams percentParams = (PercentRelativeLayout.LayoutParams) params;
                percentParams.getPercentLayoutInfo().restore(percentParams);
            }
        }
    }
}
