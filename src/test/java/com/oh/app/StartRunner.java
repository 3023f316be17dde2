/*
 * Drives the app from its launcher activity for up to 20 steps of half a second of main-looper
 * time each, following every activity the current one starts. Each step clicks the consent
 * dialog's agree button if such a dialog is showing, idles the looper, and launches the next
 * started activity if there is one. An activity that throws while starting ends the loop, and its
 * exception is rethrown after the screen and view tree are written. launch builds an activity from
 * its component class name, and dump writes one indented line per view with its id, visibility and
 * text.
 */
package com.oh.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.List;

import app.clean.service.CleanServiceStub;
import com.oh.clean.CleanService;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does: resolves the manifest's launcher activity, starts it, agrees to
 * the first-run consent dialog as a new user would, follows each activity started, then writes the
 * last screen as a PNG and its view tree. Run: mvn -B test -Dtest=StartRunner
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // as on a phone: the data partition has a size and the clean service binds (Robolectric gives neither until told)
        ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1000, 400, 400);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(context, CleanService.class), CleanServiceStub.INSTANCE);
        // the home meter turns forever: frames run only as the runner moves the clock
        ShadowChoreographer.setPaused(true);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
        // The first resolved launcher activity is used; an empty list makes get(0) throw before
        // anything is launched.
        Intent intent = new Intent(launcher).setClassName(context, found.get(0).activityInfo.name);
        Activity activity = launch(intent);
        RuntimeException failure = null;
        // The 20-step cap means a chain of screens that keeps starting new ones, or a screen that
        // never moves on, stops after 10 seconds of looper time.
        for (int step = 0; step < 20; step++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The agree button's id is looked up by resource name instead of through a generated R
            // field.
            int agree = context.getResources().getIdentifier("agree_button", "id", context.getPackageName());
            // The click happens only while the dialog is showing and holds an agree button, so
            // other dialogs and dismissed ones are left alone.
            if (dialog != null && dialog.isShowing() && dialog.findViewById(agree) != null) {
                dialog.findViewById(agree).performClick();
            }
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            // getNextStartedActivity takes the intent off the shadow's list, so each started
            // activity is followed only once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents without a component are not followed.
            if (next != null && next.getComponent() != null) {
                System.out.println("StartRunner: " + activity.getClass().getName() + " started " + next.getComponent().getClassName());
                try {
                    activity = launch(next);
                } catch (RuntimeException e) {
                    failure = e;
                    System.out.println("StartRunner: " + next.getComponent().getClassName() + " failed to start: " + e);
                    break;
                }
            }
        }
        // After a clean run the last screen gets two more seconds to settle. After a failure, the
        // previous activity is captured as it was.
        if (failure == null) {
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        }
        File dir = new File("target/start");
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        // Math.max keeps each side at 1 or more, since createBitmap rejects a zero width or height
        // when the decor view has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, "screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File tree = new File(dir, "views.txt");
        try (PrintWriter out = new PrintWriter(tree)) {
            out.println(activity.getClass().getName());
            dump(root, "", out);
        }
        System.out.println("StartRunner: last screen " + activity.getClass().getName() + " -> " + png.getAbsolutePath() + ", " + tree.getAbsolutePath());
        assertNotNull(activity);
        // The failure is rethrown only after the PNG and the view tree are written, so a crash
        // still leaves its last screen on disk.
        if (failure != null) {
            throw failure;
        }
    }

    /**
     * The activity class is loaded by the intent's component name and built with that intent, so
     * its extras reach the activity. setup then takes it through create, start, resume and
     * visible.
     */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Writes the view, then each child recursively two spaces further in, so the indentation shows
     * the depth in the tree.
     */
    private static void dump(View view, String indent, PrintWriter out) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                // An id with no resource entry makes getResourceEntryName throw, and the raw
                // number is written instead.
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = " #" + view.getId();
            }
        }
        // Only TextView and its subclasses add their text, in quotes.
        String text = view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
        out.println(indent + view.getClass().getSimpleName() + id + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)") + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
