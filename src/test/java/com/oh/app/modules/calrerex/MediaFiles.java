package com.oh.app.modules.calrerex;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.zip.CRC32;

import static org.junit.Assert.assertTrue;

/**
 * Images and files laid on the test's file system, waits for the screens' background work, and the
 * values the hidden-string stand-in gives.
 */
public final class MediaFiles {

    /**
     * The media index's column names and selections are hidden strings, which an index that reads them
     * rejects: the tests stand in an empty index, and hand the scans the files laid for them.
     */
    public static void useEmptyMediaIndex() {
        answerQueries("media", uri -> null);
    }

    /** Stands a provider in for the authority: each query gets the row that the function gives for its uri (none for null). */
    public static void answerQueries(String authority, Function<Uri, Object[]> row) {
        ShadowContentResolver.registerProviderInternal(authority, new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                MatrixCursor cursor = new MatrixCursor(projection);
                Object[] values = row.apply(uri);
                if (values != null) {
                    cursor.addRow(values);
                }
                return cursor;
            }

            public String getType(Uri uri) {
                return null;
            }

            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    /** A 96x96 PNG of soft random shapes: kind 0 one picture, 1 the same with a small mark, 2 another picture. */
    public static File image(File dir, String name, int kind) throws IOException {
        dir.mkdirs();
        Random random = new Random(kind == 2 ? 7 : 3);
        double[][][] weights = new double[3][8][8];
        for (double[][] channel : weights) {
            for (double[] row : channel) {
                for (int v = 0; v < 8; v++) row[v] = random.nextGaussian() * 10;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                int[] rgb = new int[3];
                for (int c = 0; c < 3; c++) {
                    double sum = 128;
                    for (int u = 0; u < 8; u++) {
                        for (int v = 0; v < 8; v++) {
                            sum += weights[c][u][v] * Math.cos((y + 0.5) * u * Math.PI / 96) * Math.cos((x + 0.5) * v * Math.PI / 96);
                        }
                    }
                    rgb[c] = (int) Math.max(0, Math.min(255, sum));
                }
                if (kind == 1 && x > 40 && x < 46 && y > 40 && y < 46) {
                    rgb[0] = Math.min(255, rgb[0] + 20);
                }
                bitmap.setPixel(x, y, Color.rgb(rgb[0], rgb[1], rgb[2]));
            }
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the first decode sets the native decoder up: here on one thread, not on the scan's threads at once
        Bitmap.createScaledBitmap(BitmapFactory.decodeFile(file.getPath()), 64, 64, false);
        return file;
    }

    /** A file of the given number of zero bytes, its folders made. */
    public static File file(File dir, String name, int size) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** Lets the worker threads, the main looper and the screens' animations run for the given seconds. */
    public static void run(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(done.getAsBoolean());
    }

    public static List<View> viewsWithId(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(viewsWithId(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /** The codec stand-in's value for a blank hidden string on the given line of the caller's source. */
    public static String hidden(Class<?> caller, int line) {
        CRC32 crc = new CRC32();
        crc.update((caller.getName() + ':' + line).getBytes(StandardCharsets.UTF_8));
        return String.format(Locale.ROOT, "#%08d", crc.getValue() % 100000000L);
    }
}
