/*
 * Inflates a row of tool entries and wires each of its five items to start its own screen:
 * compass, calculator, level meter, marquee or ruler. The constructor attaches the layout and the
 * click listeners. Each static open method ignores the clicked view and starts its activity from
 * the ToolsView's context with an explicit Intent and no extras.
 */
package com.oh.minitools;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.oh.minitools.R;
import com.oh.minitools.calculator.CalculatorActivity;
import com.oh.minitools.compass.CompassActivity;
import com.oh.minitools.levelmeter.LevelActivity;
import com.oh.minitools.marquee.MarqueeActivity;
import com.oh.minitools.ruler.RulerActivity;

public final class ToolsView extends LinearLayout {

    public ToolsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Attaching to this layout (third argument true) must come first, because the findViewById
        // calls below search the inflated children and would return null without them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_tools_entry, this, true);

        // Each listener passes this view, not the clicked item, so the activity is always started
        // from the ToolsView's context.
        findViewById(R.id.item_compass).setOnClickListener(view -> openCompass(this, view));
        findViewById(R.id.item_calculator).setOnClickListener(view -> openCalculator(this, view));
        findViewById(R.id.item_level_meter).setOnClickListener(view -> openLevelMeter(this, view));
        findViewById(R.id.item_marquee).setOnClickListener(view -> openMarquee(this, view));
        findViewById(R.id.item_ruler).setOnClickListener(view -> openRuler(this, view));
    }

    public static final void openCompass(ToolsView toolsView, View view) {
        Context context = toolsView.getContext();
        context.startActivity(new Intent(context, CompassActivity.class));
    }

    public static final void openCalculator(ToolsView toolsView, View view) {
        Context context = toolsView.getContext();
        context.startActivity(new Intent(context, CalculatorActivity.class));
    }

    public static final void openRuler(ToolsView toolsView, View view) {
        Context context = toolsView.getContext();
        context.startActivity(new Intent(context, RulerActivity.class));
    }

    public static final void openLevelMeter(ToolsView toolsView, View view) {
        Context context = toolsView.getContext();
        context.startActivity(new Intent(context, LevelActivity.class));
    }

    public static final void openMarquee(ToolsView toolsView, View view) {
        Context context = toolsView.getContext();
        context.startActivity(new Intent(context, MarqueeActivity.class));
    }
}
