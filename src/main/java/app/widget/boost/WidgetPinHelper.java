package app.widget.boost;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.oh.app.modules.appwidget.provider.ViewWidgetProvider;

import f.n.h.b.a.AppContext;

// Tells whether the boost (view) widget is already on the home screen, so that it isn't offered again.
public final class WidgetPinHelper {
    public static final WidgetPinHelper INSTANCE = new WidgetPinHelper();

    private WidgetPinHelper() {
    }

    public final boolean isWidgetAdded() {
        if (WidgetSettings.INSTANCE.hasViewWidget()) {
            return true;
        }
        Context context = AppContext.getContext();
        int[] ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, ViewWidgetProvider.class));
        return ids != null && ids.length > 0;
    }
}
