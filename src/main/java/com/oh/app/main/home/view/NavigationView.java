/*
 * Inflates the drawer's layout and wires its three entries to open the settings, about and
 * feedback screens. Each click starts the chosen screen from the view's context and then closes
 * the drawer if this view sits directly in a DrawerLayout.
 */
package com.oh.app.main.home.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.oh.app.R;
import com.oh.app.modules.aboutwe.AboutWeActivity;
import com.oh.app.modules.feedback.FeedbackActivity;
import com.oh.app.modules.setting.SettingActivity;

/** The main screen's drawer: plain entries to the settings, about and feedback screens. */
public final class NavigationView extends LinearLayout {

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_main_navigation_view, this, true);
        findViewById(R.id.navigationSettingItem).setOnClickListener(v -> open(SettingActivity.class));
        findViewById(R.id.navigationAboutItem).setOnClickListener(v -> open(AboutWeActivity.class));
        findViewById(R.id.navigationFeedbackItem).setOnClickListener(v -> open(FeedbackActivity.class));
    }

    private void open(Class<? extends Activity> screen) {
        Context context = getContext();
        Intent intent = new Intent(context, screen);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
        // otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        ViewParent parent = getParent();
        // Only a direct DrawerLayout parent is closed; if the view is nested deeper, the drawer
        // stays open.
        if (parent instanceof DrawerLayout) {
            ((DrawerLayout) parent).closeDrawer(this);
        }
    }
}
