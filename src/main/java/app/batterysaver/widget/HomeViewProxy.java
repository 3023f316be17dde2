/*
 * Inflates a layout holding a title label and a percent circle into this ConstraintLayout and
 * keeps references to both. setPercent drives the circle and shows the same number as formatted
 * text, and setCircleAlpha fades both together. Each setter checks that its view reference is set
 * and throws an uninitialized-property exception if it is not.
 */
package app.batterysaver.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.oh.app.R;
import com.oh.app.modules.appwidget.view.MemCircleView;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

/**
 * Proxy view of the home app widget showing a percent circle and its value label.
 */
public final class HomeViewProxy extends ConstraintLayout {

    public TextView titleView;
    public MemCircleView circleView;

    public HomeViewProxy(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        new LinkedHashMap();
        // Passing this as the root with attach set to true adds the inflated views as children and
        // returns this layout, so the lookups below search it.
        View contentView = LayoutInflater.from(context).inflate(R.layout.app_widget_home_view_proxy, this, true);
        View titleLabel = contentView.findViewById(R.id.title_label);
        // Throws if the layout has no view with this id, so a missing view fails at construction
        // rather than at the first setter call.
        Intrinsics.checkNotNullExpressionValue(titleLabel, Strings.decode(""));
        this.titleView = (TextView) titleLabel;
        View circle = contentView.findViewById(R.id.circle_view);
        Intrinsics.checkNotNullExpressionValue(circle, Strings.decode(""));
        this.circleView = (MemCircleView) circle;
    }

    public final void setCircleAlpha(float alpha) {
        View circleView = this.circleView;
        if (circleView == null) {
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
        circleView.setAlpha(alpha);
        TextView titleView = this.titleView;
        if (titleView == null) {
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
        titleView.setAlpha(alpha);
    }

    public final void setPercent(int percent) {
        MemCircleView circleView = this.circleView;
        if (circleView == null) {
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
        circleView.setPercent(percent);
        TextView titleView = this.titleView;
        if (titleView == null) {
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
        // The text comes from the percent_value resource formatted with the number, so 42 fills
        // that template with 42.
        titleView.setText(getContext().getString(R.string.percent_value, percent));
    }
}
