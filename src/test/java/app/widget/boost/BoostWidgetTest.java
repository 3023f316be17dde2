package app.widget.boost;

import android.animation.ValueAnimator;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oh.app.R;
import com.oh.app.modules.appwidget.provider.BannerWidgetProvider;
import com.oh.app.modules.appwidget.provider.ViewWidgetProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BoostWidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // the controller keeps its state in statics, which outlive a test's application
        BoostWidgetController.enabled = false;
        BoostWidgetController.viewPercent = -1;
        BoostWidgetController.bannerPercent = -1;
        BoostWidgetController.animatedPercent = -1;
        BoostWidgetController.boostAnimator = null;
    }

    @After
    public void tearDown() {
        // the boost's end reads the memory meter, which fails here (see enableAsStartupDoes)
        ValueAnimator boost = BoostWidgetController.boostAnimator;
        if (boost != null) {
            boost.removeAllListeners();
            boost.removeAllUpdateListeners();
            boost.cancel();
        }
    }

    // Runs what is due on the main thread. Reading the memory meter throws there (see below): in the settings
    // observer that turns the controller on when a widget is placed, and at the boost's end.
    private static void settle(long millis) {
        for (int i = 0; i < 10; i++) {
            try {
                ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
                return;
            } catch (NullPointerException meterBlocked) {
                millis = 0;
            }
        }
    }

    // As StartupManager starts it. The controller registers its receiver, then reads the memory meter, which
    // throws here: MemoryStats finds neither its (hidden) meminfo path nor its (hidden) system service.
    private static void enableAsStartupDoes() {
        try {
            BoostWidgetController.setEnabled(BoostWidgetController.INSTANCE, WidgetSettings.INSTANCE.hasAnyWidget());
        } catch (NullPointerException meterBlocked) {
            // StartupManager logs it and goes on
        }
    }

    @Test
    public void widgetsShowTheMeterAndATapStartsTheBoost() {
        int viewId = widgets.createWidget(ViewWidgetProvider.class, R.layout.app_widget_home_view);
        int bannerId = widgets.createWidget(BannerWidgetProvider.class, R.layout.app_widget_home_banner);
        assertTrue(WidgetSettings.INSTANCE.hasViewWidget());
        settle(0);
        enableAsStartupDoes();
        assertTrue(BoostWidgetController.enabled);

        BoostWidgetController.INSTANCE.updateBannerWidgets(42);
        View banner = widgets.getViewFor(bannerId);
        assertEquals(app.getString(R.string.app_widget_banner_title, 42),
                ((TextView) banner.findViewById(R.id.title_label)).getText().toString());
        assertEquals(42, ((ProgressBar) banner.findViewById(R.id.progress_bar)).getProgress());
        BoostWidgetController.INSTANCE.updateViewWidgets(42);
        ImageView meter = widgets.getViewFor(viewId).findViewById(R.id.content_image_view);
        Drawable before = meter.getDrawable();
        assertNotNull(before);

        // the meter's tap broadcasts ACTION_BOOST; the controller counts the meter down and redraws it
        BoostWidgetController.viewPercent = 42;
        assertTrue(meter.performClick());
        shadowOf(BoostWidgetController.workHandler.getLooper()).idle();
        settle(300);
        assertNotNull(BoostWidgetController.boostAnimator);
        assertTrue(BoostWidgetController.animatedPercent >= 0 && BoostWidgetController.animatedPercent <= 42);
        ImageView redrawn = widgets.getViewFor(viewId).findViewById(R.id.content_image_view);
        assertNotSame(before, redrawn.getDrawable());
    }

    @Test
    public void aSecondTapDoesNotRestartTheBoostAndWithoutWidgetsTapsAreIgnored() {
        widgets.createWidget(ViewWidgetProvider.class, R.layout.app_widget_home_view);
        settle(0);
        enableAsStartupDoes();
        tapBoost();
        ValueAnimator running = BoostWidgetController.boostAnimator;
        assertNotNull(running);
        tapBoost();
        assertSame(running, BoostWidgetController.boostAnimator);
        tearDown();
        BoostWidgetController.boostAnimator = null;
        BoostWidgetController.animatedPercent = -1;

        // the last widget leaves the home screen; the settings observer turns the controller off
        new ViewWidgetProvider().onDisabled(app);
        BoostWidgetController.setEnabled(BoostWidgetController.INSTANCE, WidgetSettings.INSTANCE.hasAnyWidget());
        assertFalse(BoostWidgetController.enabled);
        tapBoost();
        assertNull(BoostWidgetController.boostAnimator);
    }

    private void tapBoost() {
        app.sendBroadcast(new Intent(BoostWidgetController.ACTION_BOOST));
        shadowOf(BoostWidgetController.workHandler.getLooper()).idle();
        settle(0);
    }
}
