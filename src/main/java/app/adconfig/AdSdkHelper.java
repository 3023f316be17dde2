/*
 * Holds process-wide ad state as statics behind one shared instance: the app context, activity and
 * application, per-key ready flags, a main-thread handler and a worker looper started at class
 * load. String keys name vendors and each vendor's ad formats; toAdType maps a format key to an
 * OhAdType and getKeyForType maps it to its vendor key, both returning null for unmatched keys.
 * loadModules reflectively calls a static method taking an Application on each named class, so the
 * application field must be set before it runs or every module fails. Version strings are
 * formatted from remote config values or a fixed code.
 */
package app.adconfig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.oh.ad.core.base.OhAdType;
import com.oh.ad.core.config.OhAdConfig;

import app.sdk.ads.config.helper.ConfigHelper;

import app.base.util.text.MenuHelper;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Methods read and write only static fields, so any instance, INSTANCE included, sees the same
 * state.
 */
public final class AdSdkHelper {
   /**
    * Vendor keys, decoded once in the static block; getAllKeys lists all ten and getKeyForType
    * returns one of them for a matched format key.
    */
   public static final String VENDOR_1;
   public static final String VENDOR_2;
   public static final String VENDOR_3;
   public static final String VENDOR_4;
   public static final String VENDOR_5;
   public static final String VENDOR_6;
   public static final String VENDOR_7;
   public static final String VENDOR_8;
   public static final String VENDOR_9;
   public static final String VENDOR_10;
   /**
    * Format keys, five per vendor for vendors 1 to 7 and 10; vendors 8 and 9 have none, so neither
    * switch below ever resolves to them.
    */
   public static final String VENDOR_1_NATIVE;
   public static final String VENDOR_1_EXPRESS;
   public static final String VENDOR_1_INTERSTITIAL;
   public static final String VENDOR_1_SPLASH;
   public static final String VENDOR_1_REWARD;
   public static final String VENDOR_2_NATIVE;
   public static final String VENDOR_2_EXPRESS;
   public static final String VENDOR_2_INTERSTITIAL;
   public static final String VENDOR_2_SPLASH;
   public static final String VENDOR_2_REWARD;
   public static final String VENDOR_3_NATIVE;
   public static final String VENDOR_3_EXPRESS;
   public static final String VENDOR_3_INTERSTITIAL;
   public static final String VENDOR_3_SPLASH;
   public static final String VENDOR_3_REWARD;
   public static final String VENDOR_4_NATIVE;
   public static final String VENDOR_4_EXPRESS;
   public static final String VENDOR_4_INTERSTITIAL;
   public static final String VENDOR_4_SPLASH;
   public static final String VENDOR_4_REWARD;
   public static final String VENDOR_5_NATIVE;
   public static final String VENDOR_5_EXPRESS;
   public static final String VENDOR_5_INTERSTITIAL;
   public static final String VENDOR_5_SPLASH;
   public static final String VENDOR_5_REWARD;
   public static final String VENDOR_6_NATIVE;
   public static final String VENDOR_6_EXPRESS;
   public static final String VENDOR_6_INTERSTITIAL;
   public static final String VENDOR_6_SPLASH;
   public static final String VENDOR_6_REWARD;
   public static final String VENDOR_7_NATIVE;
   public static final String VENDOR_7_EXPRESS;
   public static final String VENDOR_7_INTERSTITIAL;
   public static final String VENDOR_7_SPLASH;
   public static final String VENDOR_7_REWARD;
   public static final String VENDOR_10_NATIVE;
   public static final String VENDOR_10_EXPRESS;
   public static final String VENDOR_10_INTERSTITIAL;
   public static final String VENDOR_10_SPLASH;
   public static final String VENDOR_10_REWARD;
   /**
    * Shared instance, created in the static block before readyFlags and the handlers are assigned.
    */
   public static final AdSdkHelper INSTANCE;
   @SuppressLint("StaticFieldLeak")
   public static Context context;
   @SuppressLint("StaticFieldLeak")
   public static Activity activity;
   /**
    * Must be assigned before loadModules runs, because each module's call to getApplication throws
    * while it is null.
    */
   public static Application application;
   public static boolean initialized;
   /**
    * Read by loadModules: a module failure propagates only when this is true and ConfigHelper
    * reports enabled; otherwise the failure is swallowed and the loop goes on.
    */
   public static boolean rethrowErrors;
   /**
    * Ready state per key; a key never set reads as false through isReady.
    */
   public static final HashMap<String, Boolean> readyFlags;
   /**
    * Handler bound to the main thread's looper, built at class load.
    */
   public static final Handler mainHandler;
   /**
    * Looper of the background HandlerThread started in the static block; assigned once there
    * although the field is not final.
    */
   public static Looper workerLooper;
   public static String versionName;
   public static boolean loggingEnabled;
   public static boolean debugMode;

   public final Activity getActivity() {
      return activity;
   }

   /**
    * Behaves like a Kotlin lateinit getter: a null field raises
    * UninitializedPropertyAccessException, and the throw null after it is never reached but ends
    * the branch for the compiler.
    */
   public final Context getContext() {
      Context context = AdSdkHelper.context;
      if (context == null) {
         Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
         throw null;
      }

      return context;
   }

   /**
    * Same lateinit-style check as getContext; loadModules relies on it to fail each module while
    * the application is unset.
    */
   public final Application getApplication() {
      Application application = AdSdkHelper.application;
      if (application == null) {
         Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
         throw null;
      }

      return application;
   }

   /**
    * Unboxes the stored flag, so a key never passed to setReady yields false instead of throwing
    * on a null unbox.
    */
   public final boolean isReady(String key) {
      Intrinsics.checkNotNullParameter(key, Strings.decode(""));
      Boolean trueValue = readyFlags.get(key);
      return trueValue == null ? false : trueValue;
   }

   /**
    * Reads two integer settings from OhAdConfig, each defaulting to 0 when absent, and formats
    * both into one string with a decoded pattern; the config is read fresh on every call.
    */
   public final String getConfigVersion() {
      int adConfigVersion = OhAdConfig.INSTANCE.optInt(0, Strings.decode(""), Strings.decode(""));
      int duConfigVersion = OhAdConfig.INSTANCE.optInt(0, Strings.decode(""), Strings.decode(""));
      String formatted = String.format(Strings.decode(""), Arrays.copyOf(new Object[]{adConfigVersion, duConfigVersion}, 2));
      Intrinsics.checkNotNullExpressionValue(formatted, Strings.decode(""));
      return formatted;
   }

   /**
    * Resolves a format key by switching on key.hashCode() and then confirming with equals, so a
    * different string sharing a hash still gets null. Each case constant must equal the hashCode
    * of the key it checks; if a key's text changes without its constant, that key falls to default
    * and returns null. Unmatched keys and anything for vendors 8 and 9 also return null.
    */
   public final OhAdType toAdType(String key) {
      // A null key fails here, before hashCode is taken.
      Intrinsics.checkNotNullParameter(key, Strings.decode(""));
      OhAdType adType;
      switch (key.hashCode()) {
         // Interstitial matches break out of the switch instead of returning, so all eight
         // interstitial keys share the tail that returns INTERSTITIAL.
         case -1797602105:
            if (key.equals(VENDOR_3_INTERSTITIAL)) {
               break;
            }

            return null;
         case -1722491933:
            if (key.equals(VENDOR_2_INTERSTITIAL)) {
               break;
            }

            return null;
         case -1332045676:
            if (key.equals(VENDOR_4_INTERSTITIAL)) {
               break;
            }

            return null;
         case -1279326688:
            if (key.equals(VENDOR_7_EXPRESS)) {
               adType = OhAdType.EXPRESS;
               return adType;
            }

            return null;
         case -935602421:
            if (key.equals(VENDOR_7_NATIVE)) {
               adType = OhAdType.NATIVE;
               return adType;
            }

            return null;
         case -924051824:
            if (key.equals(VENDOR_10_INTERSTITIAL)) {
               break;
            }

            return null;
         case -848958201:
            if (key.equals(VENDOR_3_EXPRESS)) {
               adType = OhAdType.EXPRESS;
               return adType;
            }

            return null;
         case -817310173:
            if (key.equals(VENDOR_7_REWARD)) {
               adType = OhAdType.REWARD;
               return adType;
            }

            return null;
         case -778849957:
            if (key.equals(VENDOR_7_SPLASH)) {
               adType = OhAdType.SPLASH;
               return adType;
            }

            return null;
         case -615522668:
            if (key.equals(VENDOR_4_EXPRESS)) {
               adType = OhAdType.EXPRESS;
               return adType;
            }

            return null;
         case -527005405:
            if (key.equals(VENDOR_2_EXPRESS)) {
               adType = OhAdType.EXPRESS;
               return adType;
            }

            return null;
         case -505233934:
            if (key.equals(VENDOR_3_NATIVE)) {
               adType = OhAdType.NATIVE;
               return adType;
            }

            return null;
         case -386941686:
            if (key.equals(VENDOR_3_REWARD)) {
               adType = OhAdType.REWARD;
               return adType;
            }

            return null;
         case -348481470:
            if (key.equals(VENDOR_3_SPLASH)) {
               adType = OhAdType.SPLASH;
               return adType;
            }

            return null;
         case -271798401:
            if (key.equals(VENDOR_4_NATIVE)) {
               adType = OhAdType.NATIVE;
               return adType;
            }

            return null;
         case -265333975:
            if (key.equals(VENDOR_1_EXPRESS)) {
               adType = OhAdType.EXPRESS;
               return adType;
            }

            return null;
         case -183281138:
            if (key.equals(VENDOR_2_NATIVE)) {
               adType = OhAdType.NATIVE;
               return adType;
            }

            return null;
         case -165246576:
            if (key.equals(VENDOR_10_EXPRESS)) {
               adType = OhAdType.EXPRESS;
               return adType;
            }

            return null;
         case -153506153:
            if (key.equals(VENDOR_4_REWARD)) {
               adType = OhAdType.REWARD;
               return adType;
            }

            return null;
         case -115045937:
            if (key.equals(VENDOR_4_SPLASH)) {
               adType = OhAdType.SPLASH;
               return adType;
            }

            return null;
         case -64988890:
            if (key.equals(VENDOR_2_REWARD)) {
               adType = OhAdType.REWARD;
               return adType;
            }

            return null;
         case -26528674:
            if (key.equals(VENDOR_2_SPLASH)) {
               adType = OhAdType.SPLASH;
               return adType;
            }

            return null;
         case 78390292:
            if (key.equals(VENDOR_1_NATIVE)) {
               adType = OhAdType.NATIVE;
               return adType;
            }

            return null;
         case 178477691:
            if (key.equals(VENDOR_10_NATIVE)) {
               adType = OhAdType.NATIVE;
               return adType;
            }

            return null;
         case 196682540:
            if (key.equals(VENDOR_1_REWARD)) {
               adType = OhAdType.REWARD;
               return adType;
            }

            return null;
         case 231664293:
            if (key.equals(VENDOR_5_EXPRESS)) {
               adType = OhAdType.EXPRESS;
               return adType;
            }

            return null;
         case 235142756:
            if (key.equals(VENDOR_1_SPLASH)) {
               adType = OhAdType.SPLASH;
               return adType;
            }

            return null;
         case 296769939:
            if (key.equals(VENDOR_10_REWARD)) {
               adType = OhAdType.REWARD;
               return adType;
            }

            return null;
         case 335230155:
            if (key.equals(VENDOR_10_SPLASH)) {
               adType = OhAdType.SPLASH;
               return adType;
            }

            return null;
         case 367694821:
            if (key.equals(VENDOR_5_INTERSTITIAL)) {
               break;
            }

            return null;
         case 575388560:
            if (key.equals(VENDOR_5_NATIVE)) {
               adType = OhAdType.NATIVE;
               return adType;
            }

            return null;
         case 693680808:
            if (key.equals(VENDOR_5_REWARD)) {
               adType = OhAdType.REWARD;
               return adType;
            }

            return null;
         case 732141024:
            if (key.equals(VENDOR_5_SPLASH)) {
               adType = OhAdType.SPLASH;
               return adType;
            }

            return null;
         case 732736562:
            if (key.equals(VENDOR_6_EXPRESS)) {
               adType = OhAdType.EXPRESS;
               return adType;
            }

            return null;
         case 985196320:
            if (key.equals(VENDOR_7_INTERSTITIAL)) {
               break;
            }

            return null;
         case 1076460829:
            if (key.equals(VENDOR_6_NATIVE)) {
               adType = OhAdType.NATIVE;
               return adType;
            }

            return null;
         case 1194753077:
            if (key.equals(VENDOR_6_REWARD)) {
               adType = OhAdType.REWARD;
               return adType;
            }

            return null;
         case 1233213293:
            if (key.equals(VENDOR_6_SPLASH)) {
               adType = OhAdType.SPLASH;
               return adType;
            }

            return null;
         case 1333934002:
            if (key.equals(VENDOR_6_INTERSTITIAL)) {
               break;
            }

            return null;
         case 2131986793:
            if (key.equals(VENDOR_1_INTERSTITIAL)) {
               break;
            }

            return null;
         default:
            return null;
      }

      // Reached only through the break of an interstitial case; e.g. a key equal to
      // VENDOR_5_INTERSTITIAL lands in case 367694821, passes equals, breaks, and returns
      // INTERSTITIAL here.
      adType = OhAdType.INTERSTITIAL;
      return adType;
   }

   /**
    * Maps a format key to the key of the vendor it belongs to, using the same hashCode-then-equals
    * switch and the same case constants as toAdType, so both switches need updating together when
    * a key changes. Returns null for an unmatched key.
    */
   public final String getKeyForType(String key) {
      Intrinsics.checkNotNullParameter(key, Strings.decode(""));
      String vendorKey;
      switch (key.hashCode()) {
         // All five VENDOR_3 format keys break out to the shared tail below; every other vendor's
         // keys return inside their own case.
         case -1797602105:
            if (key.equals(VENDOR_3_INTERSTITIAL)) {
               break;
            }

            return null;
         case -1722491933:
            if (key.equals(VENDOR_2_INTERSTITIAL)) {
               vendorKey = VENDOR_2;
               return vendorKey;
            }

            return null;
         case -1332045676:
            if (key.equals(VENDOR_4_INTERSTITIAL)) {
               vendorKey = VENDOR_4;
               return vendorKey;
            }

            return null;
         case -1279326688:
            if (key.equals(VENDOR_7_EXPRESS)) {
               vendorKey = VENDOR_7;
               return vendorKey;
            }

            return null;
         case -935602421:
            if (key.equals(VENDOR_7_NATIVE)) {
               vendorKey = VENDOR_7;
               return vendorKey;
            }

            return null;
         case -924051824:
            if (key.equals(VENDOR_10_INTERSTITIAL)) {
               vendorKey = VENDOR_10;
               return vendorKey;
            }

            return null;
         case -848958201:
            if (key.equals(VENDOR_3_EXPRESS)) {
               break;
            }

            return null;
         case -817310173:
            if (key.equals(VENDOR_7_REWARD)) {
               vendorKey = VENDOR_7;
               return vendorKey;
            }

            return null;
         case -778849957:
            if (key.equals(VENDOR_7_SPLASH)) {
               vendorKey = VENDOR_7;
               return vendorKey;
            }

            return null;
         case -615522668:
            if (key.equals(VENDOR_4_EXPRESS)) {
               vendorKey = VENDOR_4;
               return vendorKey;
            }

            return null;
         case -527005405:
            if (key.equals(VENDOR_2_EXPRESS)) {
               vendorKey = VENDOR_2;
               return vendorKey;
            }

            return null;
         case -505233934:
            if (key.equals(VENDOR_3_NATIVE)) {
               break;
            }

            return null;
         case -386941686:
            if (key.equals(VENDOR_3_REWARD)) {
               break;
            }

            return null;
         case -348481470:
            if (key.equals(VENDOR_3_SPLASH)) {
               break;
            }

            return null;
         case -271798401:
            if (key.equals(VENDOR_4_NATIVE)) {
               vendorKey = VENDOR_4;
               return vendorKey;
            }

            return null;
         case -265333975:
            if (key.equals(VENDOR_1_EXPRESS)) {
               vendorKey = VENDOR_1;
               return vendorKey;
            }

            return null;
         case -183281138:
            if (key.equals(VENDOR_2_NATIVE)) {
               vendorKey = VENDOR_2;
               return vendorKey;
            }

            return null;
         case -165246576:
            if (key.equals(VENDOR_10_EXPRESS)) {
               vendorKey = VENDOR_10;
               return vendorKey;
            }

            return null;
         case -153506153:
            if (key.equals(VENDOR_4_REWARD)) {
               vendorKey = VENDOR_4;
               return vendorKey;
            }

            return null;
         case -115045937:
            if (key.equals(VENDOR_4_SPLASH)) {
               vendorKey = VENDOR_4;
               return vendorKey;
            }

            return null;
         case -64988890:
            if (key.equals(VENDOR_2_REWARD)) {
               vendorKey = VENDOR_2;
               return vendorKey;
            }

            return null;
         case -26528674:
            if (key.equals(VENDOR_2_SPLASH)) {
               vendorKey = VENDOR_2;
               return vendorKey;
            }

            return null;
         case 78390292:
            if (key.equals(VENDOR_1_NATIVE)) {
               vendorKey = VENDOR_1;
               return vendorKey;
            }

            return null;
         case 178477691:
            if (key.equals(VENDOR_10_NATIVE)) {
               vendorKey = VENDOR_10;
               return vendorKey;
            }

            return null;
         case 196682540:
            if (key.equals(VENDOR_1_REWARD)) {
               vendorKey = VENDOR_1;
               return vendorKey;
            }

            return null;
         case 231664293:
            if (key.equals(VENDOR_5_EXPRESS)) {
               vendorKey = VENDOR_5;
               return vendorKey;
            }

            return null;
         case 235142756:
            if (key.equals(VENDOR_1_SPLASH)) {
               vendorKey = VENDOR_1;
               return vendorKey;
            }

            return null;
         case 296769939:
            if (key.equals(VENDOR_10_REWARD)) {
               vendorKey = VENDOR_10;
               return vendorKey;
            }

            return null;
         case 335230155:
            if (key.equals(VENDOR_10_SPLASH)) {
               vendorKey = VENDOR_10;
               return vendorKey;
            }

            return null;
         case 367694821:
            if (key.equals(VENDOR_5_INTERSTITIAL)) {
               vendorKey = VENDOR_5;
               return vendorKey;
            }

            return null;
         case 575388560:
            if (key.equals(VENDOR_5_NATIVE)) {
               vendorKey = VENDOR_5;
               return vendorKey;
            }

            return null;
         case 693680808:
            if (key.equals(VENDOR_5_REWARD)) {
               vendorKey = VENDOR_5;
               return vendorKey;
            }

            return null;
         case 732141024:
            if (key.equals(VENDOR_5_SPLASH)) {
               vendorKey = VENDOR_5;
               return vendorKey;
            }

            return null;
         case 732736562:
            if (key.equals(VENDOR_6_EXPRESS)) {
               vendorKey = VENDOR_6;
               return vendorKey;
            }

            return null;
         case 985196320:
            if (key.equals(VENDOR_7_INTERSTITIAL)) {
               vendorKey = VENDOR_7;
               return vendorKey;
            }

            return null;
         case 1076460829:
            if (key.equals(VENDOR_6_NATIVE)) {
               vendorKey = VENDOR_6;
               return vendorKey;
            }

            return null;
         case 1194753077:
            if (key.equals(VENDOR_6_REWARD)) {
               vendorKey = VENDOR_6;
               return vendorKey;
            }

            return null;
         case 1233213293:
            if (key.equals(VENDOR_6_SPLASH)) {
               vendorKey = VENDOR_6;
               return vendorKey;
            }

            return null;
         case 1333934002:
            if (key.equals(VENDOR_6_INTERSTITIAL)) {
               vendorKey = VENDOR_6;
               return vendorKey;
            }

            return null;
         case 2131986793:
            if (key.equals(VENDOR_1_INTERSTITIAL)) {
               vendorKey = VENDOR_1;
               return vendorKey;
            }

            return null;
         default:
            return null;
      }

      // Reached only by a VENDOR_3 format key; e.g. VENDOR_3_SPLASH matches case -348481470,
      // breaks, and returns VENDOR_3.
      vendorKey = VENDOR_3;
      return vendorKey;
   }

   /**
    * Builds a new array on each call, so callers can change it without touching shared state; it
    * includes VENDOR_8 and VENDOR_9 though no format key maps to them.
    */
   public final String[] getAllKeys() {
      return new String[]{VENDOR_1, VENDOR_2, VENDOR_3, VENDOR_4, VENDOR_5, VENDOR_6, VENDOR_7, VENDOR_8, VENDOR_9, VENDOR_10};
   }

   /**
    * Overwrites any earlier flag for the key; isReady reads it back.
    */
   public final void setReady(String key, boolean isReady) {
      Intrinsics.checkNotNullParameter(key, Strings.decode(""));
      readyFlags.put(key, isReady);
   }

   /**
    * The result never changes: the constant 9384 is formatted with a decoded pattern, independent
    * of config or other state.
    */
   public final String getSdkVersion() {
      int sdkVersionCode = 9384;
      String formatted = String.format(Strings.decode(""), Arrays.copyOf(new Object[]{sdkVersionCode}, 1));
      Intrinsics.checkNotNullExpressionValue(formatted, Strings.decode(""));
      return formatted;
   }

   /**
    * Tries each name in order: load the class, find its public method taking one Application, and
    * call it with the application; the method must be static, since it is invoked with a null
    * receiver. A failure in one module is caught and the loop moves on, unless rethrowErrors and
    * ConfigHelper both allow propagation, which stops the remaining modules. A null array throws
    * at modules.length and leaves through the outer catch.
    */
   public final void loadModules(String[] modules) {
      AdSdkHelper thisObj = this;

      try {
         String[] moduleArray = modules;
         int count = modules.length;
         int index = 0;

         while(true) {
            String module;
            if (index >= count) {
               break;
            }

            module = moduleArray[index];
            ++index;

            try {
               // Fetched inside the per-module try, so an unset application fails each module
               // separately instead of aborting the loop.
               Application app = thisObj.getApplication();
               Intrinsics.checkNotNullParameter(module, Strings.decode(""));
               Intrinsics.checkNotNullParameter(app, Strings.decode(""));
               // Class.forName also runs the module class's static initializers on first load,
               // before its method is looked up.
               Class moduleClass = Class.forName(module);
               Intrinsics.checkNotNullExpressionValue(moduleClass, Strings.decode(""));
               // getMethod finds public methods only, inherited ones included; a missing one
               // throws NoSuchMethodException into the catch.
               Method initMethod = moduleClass.getMethod(Strings.decode(""), Application.class);
               Intrinsics.checkNotNullExpressionValue(initMethod, Strings.decode(""));
               // Exceptions thrown by the module's method arrive wrapped in
               // InvocationTargetException, so that wrapper is what the catch sees and may
               // rethrow.
               initMethod.invoke((Object)null, app);
            } catch (Throwable error) {
               // the failure message is built but not emitted
               MenuHelper.logBuilder("").append(Strings.decode("")).append(module).append(Strings.decode("")).append(error).toString();
               // Both conditions must hold; the error escaping here ends the loop and skips later
               // modules.
               if (rethrowErrors && ConfigHelper.INSTANCE.isEnabled()) {
                  throw error;
               }
            }
         }
      } catch (Throwable undeclared) {
         // Lets the caught Throwable, checked or not, leave a method with no throws clause; the
         // throw keyword only tells the compiler that the path ends, since rethrow never returns.
         throw rethrow(undeclared);
      }
   }

   // throws any throwable without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is unchecked and erased, so no ClassCastException occurs and the original
      // throwable propagates as it is; the RuntimeException return type exists only so callers can
      // write throw rethrow(...).
      throw (T) thrown;
   }

   static {
      // Key texts are decoded once at class load; both switches depend on each format key's
      // hashCode matching its case constant.
      VENDOR_1 = Strings.decode("");
      VENDOR_2 = Strings.decode("");
      VENDOR_3 = Strings.decode("");
      VENDOR_4 = Strings.decode("");
      VENDOR_5 = Strings.decode("");
      VENDOR_6 = Strings.decode("");
      VENDOR_7 = Strings.decode("");
      VENDOR_8 = Strings.decode("");
      VENDOR_9 = Strings.decode("");
      VENDOR_10 = Strings.decode("");
      VENDOR_1_NATIVE = Strings.decode("");
      VENDOR_1_EXPRESS = Strings.decode("");
      VENDOR_1_INTERSTITIAL = Strings.decode("");
      VENDOR_1_SPLASH = Strings.decode("");
      VENDOR_1_REWARD = Strings.decode("");
      VENDOR_2_NATIVE = Strings.decode("");
      VENDOR_2_EXPRESS = Strings.decode("");
      VENDOR_2_INTERSTITIAL = Strings.decode("");
      VENDOR_2_SPLASH = Strings.decode("");
      VENDOR_2_REWARD = Strings.decode("");
      VENDOR_3_NATIVE = Strings.decode("");
      VENDOR_3_EXPRESS = Strings.decode("");
      VENDOR_3_INTERSTITIAL = Strings.decode("");
      VENDOR_3_SPLASH = Strings.decode("");
      VENDOR_3_REWARD = Strings.decode("");
      VENDOR_4_NATIVE = Strings.decode("");
      VENDOR_4_EXPRESS = Strings.decode("");
      VENDOR_4_INTERSTITIAL = Strings.decode("");
      VENDOR_4_SPLASH = Strings.decode("");
      VENDOR_4_REWARD = Strings.decode("");
      VENDOR_5_NATIVE = Strings.decode("");
      VENDOR_5_EXPRESS = Strings.decode("");
      VENDOR_5_INTERSTITIAL = Strings.decode("");
      VENDOR_5_SPLASH = Strings.decode("");
      VENDOR_5_REWARD = Strings.decode("");
      VENDOR_6_NATIVE = Strings.decode("");
      VENDOR_6_EXPRESS = Strings.decode("");
      VENDOR_6_INTERSTITIAL = Strings.decode("");
      VENDOR_6_SPLASH = Strings.decode("");
      VENDOR_6_REWARD = Strings.decode("");
      VENDOR_7_NATIVE = Strings.decode("");
      VENDOR_7_EXPRESS = Strings.decode("");
      VENDOR_7_INTERSTITIAL = Strings.decode("");
      VENDOR_7_SPLASH = Strings.decode("");
      VENDOR_7_REWARD = Strings.decode("");
      VENDOR_10_NATIVE = Strings.decode("");
      VENDOR_10_EXPRESS = Strings.decode("");
      VENDOR_10_INTERSTITIAL = Strings.decode("");
      VENDOR_10_SPLASH = Strings.decode("");
      VENDOR_10_REWARD = Strings.decode("");
      // Built before readyFlags, mainHandler and workerLooper are assigned; the class has no
      // constructor code, so nothing reads those fields before they are set.
      AdSdkHelper instance = new AdSdkHelper();
      INSTANCE = instance;
      readyFlags = new HashMap<>();
      mainHandler = new Handler(Looper.getMainLooper());
      // The thread is started before getLooper is called because getLooper returns null for a
      // thread that is not alive, and otherwise waits until the thread has prepared its looper.
      HandlerThread thread = new HandlerThread(Strings.decode(""));
      thread.start();
      workerLooper = thread.getLooper();
   }
}
