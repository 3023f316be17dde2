/*
 * Keeps WidgetSettings' banner widget flag in step with the home screen. The framework calls
 * onEnabled when the first instance of this widget is placed and onDisabled when the last one is
 * removed; the flag is set true on enable and on every update and false on disable. Enabling also
 * logs an analytics event carrying the device brand.
 */
package com.oh.app.modules.appwidget.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.Build;

import lib.text.codec.Strings;
import app.widget.boost.WidgetSettings;
import app.core.framework.analytics.Analytics;

public final class BannerWidgetProvider extends AppWidgetProvider {
    public static final String TAG = Strings.decode("");

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        Strings.decode("");

        WidgetSettings.instance.setBannerWidget(true);

        final String deviceVendor = Build.BRAND;
        // The device brand from Build.BRAND goes in as the event's value.
        Analytics.logEventWithValue(Strings.decode(""), Strings.decode(""), deviceVendor);
    }

    @Override
    public void onUpdate(Context context,
                         AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        Strings.decode("");

        // Setting the flag again on each update makes it true whenever any instance is being
        // updated.
        WidgetSettings.instance.setBannerWidget(true);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        Strings.decode("");

        // Runs only after the last instance is gone, so the flag reads false only when no banner
        // widget is on screen.
        WidgetSettings.instance.setBannerWidget(false);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        Strings.decode("");
    }

}
