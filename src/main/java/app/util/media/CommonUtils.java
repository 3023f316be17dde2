/*
 * A grab-bag of static helpers shared by rendering, animation parsing and ad-loading code: float
 * trig wrappers, sRGB-correct ARGB blending, keyframe-list parsing wrappers around r.o, inflating
 * a stored pixmap, ad parameter maps and id-to-name lookups, argument checks and reflective
 * constructor lookup. The one piece of shared state that matters is the cached Application:
 * setApplication stores it and moves the f.d.a.a.k_2.O0o lifecycle callbacks onto it, and
 * getApplication returns it or, when nothing is cached yet, obtains one by reflection through that
 * lifecycle object and hands it to setApplication. Names, keys and messages are produced at run
 * time by f.n.c.b.o rather than written as plain literals.
 */
package app.util.media;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bykvm_19do.bykvm_19do.bykvm_if122.bykvm_new1.j0;

import com.airbnb.lottie.parser.moshi.JsonEncodingException;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.blankj.utilcode.util.ThreadUtils;
import com.bytedance.msdk.adapter.TTAbsAdLoaderAdapter;
import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTRequestExtraParams;
import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;
import com.bytedance.msdk.base.TTBaseAd;

import app.util.media.f_2;
import app.util.media.h0;
import app.util.media.i_2;
import app.util.media.o;
import app.util.media.r;
import app.util.media.w;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.zip.InflaterInputStream;

public class CommonUtils {

    /**
     * Written only by setApplication and only with a non-null value; getApplication reads it
     * before trying reflection.
     */
    @SuppressLint("StaticFieldLeak")
    public static Application application;
    public static Comparator<TTBaseAd> adComparator;
    public static List<Field> cachedFields;
    public static com.badlogic.gdx.Application gdxApplication;
    public static Graphics graphics;
    public static f.c.a.f.d_2 primaryRenderState;
    public static Files files;
    public static f.c.a.d.a.f_2 platformBackend;
    public static f.c.a.f.d_2 secondaryRenderState;

    /**
     * Multiplies by pi/180 in float before the double-precision Math.sin, so 90 degrees becomes
     * about 1.5708 and returns 1.0.
     */
    public static float sinDegrees(float degrees) {
        return (float) Math.sin(degrees * 0.017453292f);
    }

    /**
     * Uses the same degree-to-radian factor as sinDegrees, so 180 degrees returns about -1.0.
     */
    public static float cosDegrees(float degrees) {
        return (float) Math.cos(degrees * 0.017453292f);
    }

    /**
     * Takes y first and x second, as Math.atan2 does, and returns radians in the range -pi to pi
     * narrowed to float.
     */
    public static float atan2(float y, float x) {
        return (float) Math.atan2(y, x);
    }

    /**
     * Computes in double and narrows the result, so results can differ in the last bits from a
     * pure float routine.
     */
    public static float sin(float radians) {
        return (float) Math.sin(radians);
    }


    public static float cos(float radians) {
        return (float) Math.cos(radians);
    }


    /**
     * Builds the comparator on the first call and caches it in adComparator, so later calls return
     * that same instance.
     */
    public static Comparator<TTBaseAd> getAdComparator() {
        if (adComparator != null) {
            return adComparator;
        }
        return adComparator = new f.f.c.b.a.e();
    }


    /**
     * Returns the cached Application if there is one; otherwise it loads a class by decoded name,
     * takes an object from the lifecycle's oo(), and invokes a decoded no-argument method on it to
     * get the Application.
     */
    public static Application getApplication() {
        Application current = application;
        if (current != null) {
            return current;
        }
        f.d.a.a.k_2 lifecycle = f.d.a.a.k_2.O0o;
        Application reflected = null;
        try {
            // A failed class or method lookup, or a null from oo(), leaves reflected as null; the
            // exception is only printed.
            Class<?> activityThreadClass = Class.forName(f.n.c.b.o(""));
            Object activityThread = lifecycle.oo();
            if (activityThread != null) {
                Object app = activityThreadClass.getMethod(f.n.c.b.o("")).invoke(activityThread);
                if (app != null) {
                    reflected = (Application) app;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registers the lifecycle callbacks and starts the background task on first use; with a
        // null argument it changes nothing.
        setApplication(reflected);
        if (application == null) {
            // Reached only when neither the cache nor reflection produced an Application.
            throw new NullPointerException(f.n.c.b.o(""));
        }
        f.n.c.b.o("");
        String processName;
        try {
            // Reads the first line of a file whose path is built around the current pid; a missing
            // file or an empty file (readLine gives null, so trim throws) ends in an empty name.
            BufferedReader bufferedReader = new BufferedReader(new FileReader(new File(f.n.c.b.o("") + android.os.Process.myPid() + f.n.c.b.o(""))));
            processName = bufferedReader.readLine().trim();
            bufferedReader.close();
        } catch (Exception e2) {
            e2.printStackTrace();
            processName = "";
        }
        if (TextUtils.isEmpty(processName)) {
            try {
                // First fallback: scans the running processes and takes the first entry whose pid
                // matches and whose name is not null; application is set by now, so this
                // getApplication call returns the cached value.
                ActivityManager activityManager = (ActivityManager) getApplication().getSystemService(f.n.c.b.o(""));
                if (activityManager != null) {
                    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
                    if (runningAppProcesses != null && runningAppProcesses.size() != 0) {
                        int myPid = android.os.Process.myPid();
                        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                            if (runningAppProcessInfo.pid == myPid && runningAppProcessInfo.processName != null) {
                                processName = runningAppProcessInfo.processName;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            if (TextUtils.isEmpty(processName)) {
                try {
                    // Second fallback: getField finds only public fields, then a declared field of
                    // that object is read and a declared no-argument method on it is invoked; any
                    // failure is printed and the name stays empty.
                    Application applicationContext = getApplication();
                    Field declaredField = applicationContext.getClass().getField(f.n.c.b.o(""));
                    declaredField.setAccessible(true);
                    Object obj = declaredField.get(applicationContext);
                    Field declaredField2 = obj.getClass().getDeclaredField(f.n.c.b.o(""));
                    declaredField2.setAccessible(true);
                    Object obj2 = declaredField2.get(obj);
                    processName = (String) obj2.getClass().getDeclaredMethod(f.n.c.b.o("")).invoke(obj2);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        f.n.c.b.o("");
        return application;
    }

    /**
     * A null argument is ignored. The first non-null one is stored, gets the lifecycle callbacks
     * and starts the task; an equal one changes nothing; a different one takes the callbacks over
     * from the old one.
     */
    public static void setApplication(Application app) {

        if (app == null) {
            f.n.c.b.o("");
            f.n.c.b.o("");
            return;
        }
        Application current = application;
        if (current == null) {
            application = app;
            f.d.a.a.k_2 lifecycle = f.d.a.a.k_2.O0o;
            app.registerActivityLifecycleCallbacks(lifecycle);
            // Each task in this array is handed to the shared pool for type -2 and priority 5.
            Runnable[] tasks = new Runnable[] {new f.d.a.a.a_2()};
            for (Runnable task : tasks) {
                ExecutorService executor;
                // Reuses or creates the pool registered for type -2 and priority 5
                synchronized (ThreadUtils.o0) {
                    // ThreadUtils.o0 maps a type key to a map from priority to executor. Looking
                    // up and creating under this lock means concurrent callers end up with one
                    // executor per pair.
                    Map<Integer, ExecutorService> pools = ThreadUtils.o0.get(-2);
                    if (pools == null) {
                        ConcurrentHashMap<Integer, ExecutorService> newPools = new ConcurrentHashMap<>();
                        executor = ThreadUtils.a_2.o(-2, 5);
                        newPools.put(5, executor);
                        ThreadUtils.o0.put(-2, newPools);
                    } else {
                        executor = pools.get(5);
                        if (executor == null) {
                            executor = ThreadUtils.a_2.o(-2, 5);
                            pools.put(5, executor);
                        }
                    }
                }
                // Submitted after the lock is released, so the lock covers only the lookup.
                executor.execute(task);
            }
            return;
        }
        // Uses equals, so passing the same Application again does not register the callbacks
        // twice.
        if (current.equals(app)) {
            return;
        }
        Application previous = application;
        f.d.a.a.k_2 lifecycle = f.d.a.a.k_2.O0o;
        // Clears the lifecycle's collection o before the callbacks leave the old Application, so
        // nothing it held carries over to the new one.
        lifecycle.o.clear();
        previous.unregisterActivityLifecycleCallbacks(lifecycle);
        application = app;
        app.registerActivityLifecycleCallbacks(f.d.a.a.k_2.O0o);
    }


    /**
     * A null comparator selects the single-argument j0.a; otherwise the comparator is passed
     * through.
     */
    public static void sortAdList(List<TTBaseAd> list, @Nullable Comparator<TTBaseAd> comparator) {
        if (comparator == null) {
            j0.a(list);
        } else {
            j0.a(list, comparator);
        }
    }

    /**
     * Builds a new map on every call. Credentials come from the app config found for
     * networkConfig.e(), or else from the request info. Counts, slot data and the scalar arguments
     * follow, and the caller's map goes in last.
     */
    public static Map<String, Object> buildAdParams(bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_byte12b.i_2 networkConfig, AdSlot adSlot, Map<String, Object> map, GMNetworkRequestInfo gMNetworkRequestInfo, int i, int i2, boolean z, long j) {
        Map<String, Object> hashMap = new HashMap<>();
        bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_byte12b.a_2 appConfig = bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.a_2.f().a(networkConfig.e());
        if (appConfig != null) {
            hashMap.put(f.n.c.b.o(""), appConfig.a());
            hashMap.put(f.n.c.b.o(""), appConfig.b());
        } else {
            // Request credentials are used only when request info is given, networkConfig.p() is
            // -4, and the network name equals the name getSlotTypeName gives for the request's
            // flat id.
            String networkName = networkConfig.e();
            String str = null;
            if (gMNetworkRequestInfo != null) {
                str = getSlotTypeName(gMNetworkRequestInfo.getAdNetworkFlatFromId());
            }
            if (gMNetworkRequestInfo != null && networkConfig.p() == -4 && !TextUtils.isEmpty(networkName) && networkName.equals(str)) {
                hashMap.put(f.n.c.b.o(""), gMNetworkRequestInfo.getAppId());
                hashMap.put(f.n.c.b.o(""), gMNetworkRequestInfo.getAppKey());
            }
        }
        hashMap.put(f.n.c.b.o(""), Integer.valueOf(networkConfig.s()));
        hashMap.put(f.n.c.b.o(""), Integer.valueOf(networkConfig.z()));
        if (adSlot != null) {
            TTRequestExtraParams reuestParam = adSlot.getReuestParam();
            if (reuestParam != null) {
                // Slot extras go in before the fixed slot keys, so those later puts win if an
                // extra uses the same key.
                hashMap.putAll(reuestParam.getExtraObject());
            }
            int imgAcceptedWidth = adSlot.getImgAcceptedWidth();
            int imgAcceptedHeight = adSlot.getImgAcceptedHeight();
            // Negative sizes are clamped, so a slot reporting width -1 stores 0.
            if (imgAcceptedWidth < 0) {
                imgAcceptedWidth = 0;
            }
            if (imgAcceptedHeight < 0) {
                imgAcceptedHeight = 0;
            }
            hashMap.put(f.n.c.b.o(""), Integer.valueOf(imgAcceptedHeight));
            hashMap.put(f.n.c.b.o(""), Integer.valueOf(imgAcceptedWidth));
            hashMap.put(f.n.c.b.o(""), Integer.valueOf(adSlot.getAdType()));
        }
        hashMap.put(f.n.c.b.o(""), Integer.valueOf(i));
        hashMap.put(f.n.c.b.o(""), Integer.valueOf(i2));
        hashMap.put(f.n.c.b.o(""), Boolean.valueOf(z));
        hashMap.put(f.n.c.b.o(""), Long.valueOf(j));
        // The caller's map goes in last and so overrides any key set above; a null or empty map is
        // skipped.
        if (map != null && map.size() > 0) {
            hashMap.putAll(map);
        }
        return hashMap;
    }



    /**
     * Returns a random version 4 UUID in its 36-character hyphenated form.
     */
    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    // Interpolates the color channels in linear space and the alpha channel directly
    public static int blendColor(float fraction, int startColor, int endColor) {
        // Equal colors return at once with no colour-space round trip.
        if (startColor == endColor) {
            return startColor;
        }
        // Unpacks ARGB by shifts of 24, 16, 8 and 0 into 0..1. Only the colour channels are
        // linearised; for 0x80FF0000 alpha is 128/255, about 0.502, and red is 1.0.
        float startA = ((startColor >> 24) & 0xff) / 255.0f;
        float startR = srgbToLinear(((startColor >> 16) & 0xff) / 255.0f);
        float startG = srgbToLinear(((startColor >> 8) & 0xff) / 255.0f);
        float startB = srgbToLinear((startColor & 0xff) / 255.0f);
        float endR = srgbToLinear(((endColor >> 16) & 0xff) / 255.0f);
        float endG = srgbToLinear(((endColor >> 8) & 0xff) / 255.0f);
        float endB = srgbToLinear((endColor & 0xff) / 255.0f);
        float alpha = f.b.a.a.OutlinedCode.interpolate(((endColor >> 24) & 0xff) / 255.0f, startA, fraction, startA);
        float red = f.b.a.a.OutlinedCode.interpolate(endR, startR, fraction, startR);
        float green = f.b.a.a.OutlinedCode.interpolate(endG, startG, fraction, startG);
        float blue = f.b.a.a.OutlinedCode.interpolate(endB, startB, fraction, startB);
        // Converts back to sRGB before scaling to 0..255, so the midpoint of black and white comes
        // out near 188 rather than 128.
        float redOut = linearToSrgb(red) * 255.0f;
        float greenOut = linearToSrgb(green) * 255.0f;
        float blueOut = linearToSrgb(blue) * 255.0f;
        int alphaBits = Math.round(alpha * 255.0f) << 24;
        // Repacks as ARGB with alpha in the top byte; a full alpha of 255 shifted left 24 makes
        // the int negative, which is the expected packed form.
        int colorBits = Math.round(redOut) << 16 | alphaBits | Math.round(greenOut) << 8;
        return Math.round(blueOut) | colorBits;
    }

    /**
     * sRGB decoding: values up to 0.04045 use the linear segment v/12.92, and larger values use
     * ((v+0.055)/1.055)^2.4, so 0.5 maps to about 0.214.
     */
    public static float srgbToLinear(float value) {
        return value <= 0.04045f ? value / 12.92f : (float) Math.pow((value + 0.055f) / 1.055f, 2.4000000953674316d);
    }

    /**
     * Inverse of srgbToLinear: values up to 0.0031308 are multiplied by 12.92, and larger ones
     * give 1.055*v^(1/2.4)-0.055, so 0.214 maps back to about 0.5.
     */
    public static float linearToSrgb(float value) {
        return value <= 0.0031308f ? value * 12.92f : (float) (Math.pow(value, 0.4166666567325592d) * 1.0549999475479126d - 0.054999999701976776d);
    }


    /**
     * The mask clears bit 24, the lowest exponent bit of an IEEE 754 float, before the bits are
     * reinterpreted; 0x3F800000 (1.0) becomes 0x3E800000, which is 0.25.
     */
    public static float intBitsToFloat(int i) {
        return Float.intBitsToFloat(i & 0xfeffffff);
    }


    /**
     * Ids 1 to 9 and -1 pick a literal that is decoded by f.n.c.b.o; any other id returns its
     * literal directly, without decoding.
     */
    public static String getSlotTypeName(int i) {
        String name;
        if (i == 3) {
            name = "";
        } else if (i == 2) {
            name = "";
        } else if (i == 1) {
            name = "";
        } else if (i == 4) {
            name = "";
        } else if (i == 5) {
            name = "";
        } else if (i == 6) {
            name = "";
        } else if (i == 7) {
            name = "";
        } else if (i == 8) {
            name = "";
        } else if (i == 9) {
            name = "";
        } else {
            if (i != -1) {
                return "";
            }
            name = "";
        }
        return f.n.c.b.o(name);
    }

    /**
     * Ids 3 and 4 share a name, ids 2 and 8 return at once, and id 10 depends on i2 being 1 or 2.
     * Id 6, any other unlisted id, and id 10 with any other i2 give null.
     */
    public static String getDeviceTypeName(int i, int i2) {
        String name;
        switch (i) {
            case 1:
                name = "";
                break;
            case 2:
                return f.n.c.b.o("");
            case 3:
            case 4:
                name = "";
                break;
            case 5:
                name = "";
                break;
            case 7:
                name = "";
                break;
            case 8:
                return f.n.c.b.o("");
            case 9:
                name = "";
                break;
            case 10:
                if (i2 == 1) {
                    return f.n.c.b.o("");
                }
                if (i2 == 2) {
                    return f.n.c.b.o("");
                }
                // fall through
            default:
                return null;
        }
        return f.n.c.b.o(name);
    }


    /**
     * Creates the named class through its no-argument constructor. A missing class, a missing or
     * inaccessible constructor or a failed cast is logged and gives null.
     */
    public static TTAbsAdLoaderAdapter loadAdapter(Map<String, TTAbsAdLoaderAdapter> map, bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_byte12b.i_2 networkConfig, String str) {
        TTAbsAdLoaderAdapter tTAbsAdLoaderAdapter = null;

        try {
            return (TTAbsAdLoaderAdapter) Class.forName(str).newInstance();

        } catch (Exception e) {
            String message = f.n.c.b.o("")
                    + str
                    + f.n.c.b.o("") + e.toString();

            Logger.e(f.n.c.b.o(""), message);
        }
        return tTAbsAdLoaderAdapter;
    }

    /**
     * Id 5 is settled by networkConfig.s() being 1 or 2, then by hbPlatLimit being 1, and
     * otherwise falls back to a default, so it never yields null. Id 10 depends on paymentType,
     * and id 6 or any unlisted id gives null.
     */
    public static String getNetworkName(int adNetworkId, int paymentType, bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_byte12b.i_2 networkConfig, int hbPlatLimit) {
        String name;
        switch (adNetworkId) {
            case 1:
                name = "";
                break;
            case 2:
                name = "";
                break;
            case 3:
            case 4:
                name = "";
                break;
            case 5:
                if (networkConfig != null) {
                    int type = networkConfig.s();
                    if (type == 1) {
                        return f.n.c.b.o("");
                    }
                    if (type == 2) {
                        return f.n.c.b.o("");
                    }
                }
                if (hbPlatLimit == 1) {
                    return f.n.c.b.o("");
                }
                return f.n.c.b.o("");
            case 7:
                name = "";
                break;
            case 8:
                name = "";
                break;
            case 9:
                name = "";
                break;
            case 10:
                if (paymentType == 1) {
                    name = "";
                    break;
                }
                if (paymentType == 2) {
                    name = "";
                    break;
                }
                // fall through
            default:
                return null;
        }
        return f.n.c.b.o(name);
    }

    /**
     * The message is formatted with the original tag before any relabelling, so only the prefix
     * part shows the replacement label; a null tag skips the matching and StringBuilder appends it
     * as "null".
     */
    public static String formatMessage(String format, String tag, String detail) {
        String message = String.format(format, tag, detail);
        StringBuilder builder = new StringBuilder().append(f.n.c.b.o(""));
        if (!TextUtils.isEmpty(tag)) {
            // A recognised tag is replaced by its own label
            if (tag.equalsIgnoreCase(f.n.c.b.o(""))) {
                tag = f.n.c.b.o("");
            } else if (tag.equalsIgnoreCase(f.n.c.b.o(""))) {
                tag = f.n.c.b.o("");
            } else if (tag.equalsIgnoreCase(f.n.c.b.o(""))) {
                tag = f.n.c.b.o("");
            } else if (tag.equalsIgnoreCase(f.n.c.b.o(""))) {
                tag = f.n.c.b.o("");
            } else if (tag.equalsIgnoreCase(f.n.c.b.o(""))) {
                tag = f.n.c.b.o("");
            } else if (tag.equalsIgnoreCase(f.n.c.b.o(""))) {
                tag = f.n.c.b.o("");
            } else if (tag.equalsIgnoreCase(f.n.c.b.o(""))) {
                tag = f.n.c.b.o("");
            } else if (tag.equalsIgnoreCase(f.n.c.b.o(""))) {
                tag = f.n.c.b.o("");
            } else if (tag.equalsIgnoreCase(f.n.c.b.o(""))) {
                tag = f.n.c.b.o("");
            }
        }
        return builder.append(tag).append(f.n.c.b.o("")).append(message).toString();
    }




    /**
     * Scales values by f.a.a.b0.g_2.o00(), parses each one with w.o, and passes true as the last
     * flag to r.o.
     */
    public static f.a.a.y.i.f_2 parseScalars(JsonReader reader, f.a.a.g_2 composition) throws JsonEncodingException {
        return new f.a.a.y.i.f_2(r.o(reader, composition, f.a.a.b0.g_2.o00(), w.o, true));
    }


    /**
     * With scaled false the factor is 1.0, so values keep their raw units; i_2.o parses each value
     * and the last flag is false.
     */
    public static f.a.a.y.i.b parseAnimation(JsonReader reader, f.a.a.g_2 composition, boolean scaled) throws JsonEncodingException {
        return new f.a.a.y.i.b(r.o(reader, composition, scaled ? f.a.a.b0.g_2.o00() : 1.0f, i_2.o, false));
    }




    /**
     * Expects a deflate-compressed stream holding a big-endian width, height and gdx2d format
     * code, then raw pixel bytes. Any failure, including more data than the pixel buffer holds, is
     * rethrown as GdxRuntimeException naming the file.
     */
    public static Pixmap readPixmap(f.c.a.e.a_2 file) {
        DataInputStream stream = null;
        try {
            stream = new DataInputStream(new InflaterInputStream(new BufferedInputStream(file.Ooo())));
            int width = stream.readInt();
            int height = stream.readInt();
            Pixmap.Format format = Pixmap.Format.fromGdx2DPixmapFormat(stream.readInt());
            Pixmap pixmap = new Pixmap(width, height, format);
            ByteBuffer pixels = pixmap.getPixels();
            ((Buffer) pixels).position(0);
            ((Buffer) pixels).limit(pixels.capacity());
            // The chunk buffer f.c.a.f.g_2.o is shared, so it is locked while it is used. Position
            // and limit are reset before filling and again afterwards, so the caller sees the
            // whole buffer from index 0.
            synchronized (f.c.a.f.g_2.o) {
                int read;
                while ((read = stream.read(f.c.a.f.g_2.o)) > 0) {
                    pixels.put(f.c.a.f.g_2.o, 0, read);
                }
            }
            ((Buffer) pixels).position(0);
            ((Buffer) pixels).limit(pixels.capacity());
            return pixmap;
        } catch (Exception e) {
            throw new GdxRuntimeException(f.n.c.b.o("") + file + f.n.c.b.o(""), e);
        } finally {
            // Closing the outer stream also closes the inflater and file streams beneath it;
            // errors on close are ignored, so they cannot hide the result or the original
            // exception.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }


    /**
     * Always uses a scale of 1.0 and false as the flag; the caller picks the per-value parser.
     */
    public static <T> List<f.a.a.c0.a_2<T>> parseList(JsonReader reader, f.a.a.g_2 composition, h0<T> valueParser) throws JsonEncodingException {
        return r.o(reader, composition, 1.0f, valueParser, false);
    }

    public static f.a.a.y.i.a_2 parseFloatKeyframes(JsonReader reader, f.a.a.g_2 composition) throws JsonEncodingException {
        return new f.a.a.y.i.a_2(parseList(reader, composition, f_2.o));
    }


    /**
     * Delegates to parseAnimation with scaling on, so it uses the same i_2.o parser and o00()
     * factor.
     */
    public static f.a.a.y.i.b parseColorAnimation(JsonReader reader, f.a.a.g_2 composition) throws JsonEncodingException {
        return parseAnimation(reader, composition, true);
    }



    public static f.a.a.y.i.d_2 parseGradient(JsonReader reader, f.a.a.g_2 composition) throws JsonEncodingException {
        return new f.a.a.y.i.d_2(parseList(reader, composition, o.o));
    }


    /**
     * Upper-cases the first character and lower-cases the rest in the default locale, so "hELLO"
     * becomes "Hello"; null and empty strings come back unchanged.
     */
    public static String capitalize(String str) {
        if (!TextUtils.isEmpty(str)) {
            return String.valueOf(str.substring(0, 1).toUpperCase()).concat(String.valueOf(str.substring(1).toLowerCase()));
        }
        return str;
    }

    public static void checkArgument(boolean condition, @NonNull String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    @NonNull
    public static <T> T checkNotNull(@Nullable T obj) {
        // Uses a fixed decoded message, unlike requireNonNull, which takes the message from the
        // caller.
        requireNonNull(obj, f.n.c.b.o(""));
        return obj;
    }


    @NonNull
    public static <T> T requireNonNull(@Nullable T obj, @NonNull String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        } else {
            return obj;
        }
    }


    /**
     * Null arrays are rejected before copying. An index error is rethrown with both array lengths,
     * both positions and the length in its message, while other errors such as ArrayStoreException
     * pass through as they are.
     */
    public static void safeArrayCopy(Object src, int srcPos, Object dest, int destPos, int length) {
        if (src == null) {
            throw new IllegalArgumentException(f.n.c.b.o(""));
        } else if (dest == null) {
            throw new IllegalArgumentException(f.n.c.b.o(""));
        } else {
            try {
                System.arraycopy(src, srcPos, dest, destPos, length);
            } catch (ArrayIndexOutOfBoundsException e) {
                StringBuilder message = new StringBuilder();
                message.append(f.n.c.b.o(""));
                message.append(Array.getLength(src));
                message.append(f.n.c.b.o(""));
                message.append(srcPos);
                message.append(f.n.c.b.o(""));
                message.append(Array.getLength(dest));
                message.append(f.n.c.b.o(""));
                message.append(destPos);
                message.append(f.n.c.b.o(""));
                message.append(length);
                throw new ArrayIndexOutOfBoundsException(message.toString());
            }

        }

    }


    /**
     * Unboxes into an int array, so a null element throws NullPointerException. It sorts ascending
     * with a stable insertion sort, then clears and refills the list. For [3,1,2]: 1 moves ahead
     * of 3, then 2 moves ahead of 3, giving [1,2,3].
     */
    public static void insertionSort(List<Integer> list) {
        if (list != null && list.size() > 1) {
            int size = list.size();
            int[] values = new int[size];

            int i;
            for(i = 0; i < size; ++i) {
                values[i] = (Integer)list.get(i);
            }

            for(i = 1; i < size; ++i) {
                int current = values[i];

                int j;
                for(j = i; j > 0 && values[j - 1] > current; --j) {
                    values[j] = values[j - 1];
                }

                values[j] = current;
            }

            list.clear();

            for(i = 0; i < size; ++i) {
                list.add(values[i]);
            }

        }
    }


    public static boolean isSizeWithinLimit(int width, int height) {
        // Rejects Integer.MIN_VALUE in either dimension, then accepts up to 512 by 384. 512x384
        // passes, 513x1 fails, and other negative sizes such as -5x10 pass.
        return width != -2147483648 && height != Integer.MIN_VALUE && width <= 512 && height <= 384;
    }


    public static boolean isValidUri(Uri uri) {
        // Calls equals on the decoded constants, so a null scheme or authority gives false rather
        // than an exception.
        return uri != null && f.n.c.b.o("").equals(uri.getScheme()) && f.n.c.b.o("").equals(uri.getAuthority());
    }

    /**
     * getConstructor finds only public constructors, including none inherited. Security and
     * missing-constructor errors become ReflectionException with the type name.
     */
    public static f.c.a.h.u.a_2 createInstance(Class type, Class... parameterTypes) throws ReflectionException {
        try {
            return new f.c.a.h.u.a_2(type.getConstructor(parameterTypes));
        } catch (SecurityException e) {
            throw new ReflectionException(f.n.c.b.o("")
                    + type.getName() + f.n.c.b.o(""), e);
        } catch (NoSuchMethodException e) {
            throw new ReflectionException(f.n.c.b.o("") + type.getName(),
                    e);
        }

    }

    /**
     * getDeclaredConstructor also finds non-public constructors, but only those the class itself
     * declares.
     */
    public static f.c.a.h.u.a_2 createDeclaredInstance(Class type, Class... parameterTypes) throws ReflectionException {
        try {
            return new f.c.a.h.u.a_2(type.getDeclaredConstructor(parameterTypes));
        } catch (SecurityException e) {
            throw new ReflectionException(f.n.c.b.o("")
                    + type.getName(), e);
        } catch (NoSuchMethodException e) {
            throw new ReflectionException(f.n.c.b.o("") + type.getName(),
                    e);
        }

    }

}
