/*
 * A tab built from main_tab_layout: a title label, a second label that always gets the same text,
 * and a container holding one swappable PathIconView. setUserSelected applies a fixed selected or
 * unselected look, while setFillAlpha cross-fades between the two labels and forwards the level to
 * the icon. Icon updates are skipped until setTabIconView has supplied an icon.
 */
package app.tab.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.oh.app.R;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public final class TabItemView extends RelativeLayout {

    public final TextView titleLabel;
    public final TextView titleLabelBackground;
    public final ViewGroup iconContainer;

    /**
     * Selected uses the primary_green resource color, otherwise a parsed fixed color; either way
     * the title is fully shown and its background copy hidden, undoing any partial fade.
     */
    public final void setUserSelected(boolean isPositive) {
        titleLabel.setTextColor(isPositive ? ContextCompat.getColor(getContext(), R.color.primary_green) : Color.parseColor(Strings.decode("")));
        titleLabel.setAlpha(1.0F);
        titleLabelBackground.setAlpha(0.0F);

        if (tabIcon != null) {
            tabIcon.setPositive(isPositive);
        }
    }

    public PathIconView tabIcon;

    /**
     * Expects 0 to 1: at 0.25 the title gets alpha 0.25, the background copy 0.75, and the icon
     * (int) 63.75 = 63. Values outside that range give view alphas and icon values outside their
     * normal ranges.
     */
    public final void setFillAlpha(float fillAlpha) {
        titleLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_green));
        titleLabel.setAlpha(fillAlpha);
        titleLabelBackground.setAlpha(1f - fillAlpha);

        if (tabIcon != null) {
            tabIcon.setFillAlpha((int) (fillAlpha * 255));
        }
    }

    /**
     * Whatever the container held is removed first, so afterwards it holds just this icon.
     */
    public final void setTabIconView(PathIconView view) {
        Intrinsics.checkNotNullParameter(view, Strings.decode(""));
        this.tabIcon = view;
        iconContainer.removeAllViews();
        iconContainer.addView(view);
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, Strings.decode(""));
        titleLabel.setText(title);
        titleLabelBackground.setText(title);
    }

    // Bit 4 of defaultsMask means no style attribute was given, so 0 is used instead.
    public TabItemView(Context context, AttributeSet attributeSet, int defStyleAttr, int defaultsMask) {
        super(context, null, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        new LinkedHashMap();
        // With attachToRoot true, the layout's children are added under this view and this view is
        // returned, so the lookups below search this tab; a missing id makes
        // checkNotNullExpressionValue throw.
        View rootView = LayoutInflater.from(context).inflate(R.layout.main_tab_layout, this, true);

        View titleView = rootView.findViewById(R.id.title_label);
        Intrinsics.checkNotNullExpressionValue(titleView, Strings.decode(""));
        this.titleLabel = (TextView) titleView;
        View titleBackgroundView = rootView.findViewById(R.id.title_label_background);
        Intrinsics.checkNotNullExpressionValue(titleBackgroundView, Strings.decode(""));
        this.titleLabelBackground = (TextView) titleBackgroundView;

        View iconContainerView = rootView.findViewById(R.id.icon_container_view);
        Intrinsics.checkNotNullExpressionValue(iconContainerView, Strings.decode(""));
        this.iconContainer = (ViewGroup) iconContainerView;
    }

    public TabItemView(Context context) {
        this(context, null, 0, 4);
    }
}
