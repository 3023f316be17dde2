/*
 * Builds AdPlacement objects from the ad configuration held by OhAdConfig and keeps them in a
 * static map keyed by placement name. loadPlacement reads a placement's list of groups and
 * resolves each group's unit names to AdUnitConfig objects. Those unit objects are cached
 * separately in AdUnitConfig.cache under "placement_unit" keys. Unit sizes come from config values
 * combined with the screen width, height and density, which DisplayMetricsCache fills on first use
 * and then reuses. A listener registered in the static initializer swaps in an empty placement map
 * on every config change, so the next call rebuilds from fresh values. Units, groups or placements
 * missing required data are dropped silently, and a placement that cannot be built yields null and
 * is not cached.
 */
package app.adconfig2;

import android.util.DisplayMetrics;

import app.adconfig.AdSdkHelper;
import app.adconfig.unit.AdUnitConfig;
import app.adconfig.util.ConfigHelper;
import app.adconfig.util.ConfigReader;
import app.adconfig.util.DisplayMetricsCache;
import lib.text.codec.Strings;
import app.helpers.MenuHelper;

import com.oh.ad.core.config.OhAdConfig;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdConfigLoader {
    public static final String configPrefix = Strings.decode("");
    /**
     * Shared instance. loadPlacement keeps no per-instance state: every cached result lives in the
     * static maps, so all callers see the same placements.
     */
    public static final AdConfigLoader instance = new AdConfigLoader();

    /**
     * Maps a placement name to its built AdPlacement. Only successfully built placements are
     * stored, so a name whose config is absent or empty gets no entry and is retried on every
     * call.
     */
    public static HashMap<String, AdPlacement> cache;

    /** Drops all cached placements whenever the ad config changes. */
    private static final class CacheResetListener implements OhAdConfig.OhConfigChangedListener {
        @Override
        public void onConfigChanged() {
            // A fresh map is assigned instead of clearing the old one, so any code still holding
            // the previous map keeps its contents. The per-unit map in AdUnitConfig.cache is not
            // touched by this listener.
            cache = new HashMap<>();
        }
    }

    static {
        // The map exists before the listener is registered, so loadPlacement never starts from a
        // null cache.
        HashMap<String, AdPlacement> hashMap = new HashMap<>();
        cache = hashMap;
        // Registered once, when the class loads. From then on every config change empties the
        // placement cache, and the next loadPlacement call for each name rebuilds it from the
        // current config.
        OhAdConfig.INSTANCE.addConfigChangedListener(new CacheResetListener());
    }


    /**
     * Returns the cached placement for the given name, or builds it from the
     * ad config and caches it when it is not cached yet.
     */
    public final AdPlacement loadPlacement(String placementName) {
        // Fails immediately when placementName is null, before any cache or config lookup happens.
        Intrinsics.checkNotNullParameter(placementName, Strings.decode(""));
        AdPlacement cachedPlacement = null;

        HashMap<String, AdPlacement> hashMap = cache;
        // The null guard lets a read go through even if the static field has been left null. In
        // that case the lookup counts as a miss.
        AdPlacement cachedEntry = hashMap == null ? null : hashMap.get(placementName);
        // Only a cache miss builds anything. On a hit control jumps straight to the final return,
        // which hands back cachedEntry.
        if (cachedEntry == null) {
            // The placement's own config map is fetched by a key path that contains placementName
            // as one segment. It is null when the config has no such entry, and then nothing is
            // built.
            Map<String, Object> placementConfig = OhAdConfig.INSTANCE.optMap(null, Strings.decode(""), Strings.decode(""), placementName, Strings.decode(""));
            if (placementConfig != null) {
                ConfigHelper configHelper = ConfigHelper.INSTANCE;
                Strings.decode("");
                if (configHelper == null) throw null;

                // An empty placement map produces no placement. The method then returns null
                // without caching, so a later call reads the config again.
                if (placementConfig.size() != 0) {
                    // This is the list of group entries for the placement. A null or empty list
                    // again ends with null and no cache entry.
                    List<Object> groupListData = ConfigReader.getList(placementConfig, null, Strings.decode(""));
                    if (groupListData != null && groupListData.size() != 0) {
                        ArrayList<AdPlacement.Group> groupList = new ArrayList<>();

                        for (Object groupData : groupListData) {
                            // Entries that are not maps are skipped without error. Only map-shaped
                            // entries can describe a group.
                            if (groupData != null && groupData instanceof Map) {
                                Map<String, Object> groupConfig = (Map<String, Object>) groupData;
                                // Each group lists unit names. A group whose list is missing or
                                // empty contributes nothing and is later dropped by the isEmpty
                                // check.
                                List<Object> configListData = ConfigReader.getList(groupConfig, null, Strings.decode(""));
                                if (configListData != null && configListData.size() != 0) {
                                    ArrayList<AdUnitConfig> configList = new ArrayList<>();
                                    for (Object configData : configListData) {
                                        ConfigHelper confHelper = ConfigHelper.INSTANCE;
                                        Intrinsics.stringPlus(Strings.decode(""), configData);
                                        if (confHelper == null) throw null;
                                        // Only non-empty strings are treated as unit names. Nulls,
                                        // numbers, nested maps and "" are skipped.
                                        if (configData != null && configData instanceof String && configData.toString().length() != 0) {
                                            AdUnitConfig.Companion companion = AdUnitConfig.Companion;
                                            String unitName = (String) configData;
                                            if (companion == null) throw null;

                                            MenuHelper.buildMessage("", placementName, "", unitName);
                                            ConfigHelper configHelper2 = ConfigHelper.INSTANCE;
                                            MenuHelper.logEvent("", "", "");
                                            if (configHelper2 == null) throw null;

                                            // Units are cached per placement. For example, unit
                                            // "n1" under placement "home" is stored as "home_n1",
                                            // so the same unit name under another placement is
                                            // built and cached as a separate object.
                                            String cacheKey = placementName + '_' + unitName;
                                            HashMap<String, AdUnitConfig> unitCache = AdUnitConfig.cache;
                                            AdUnitConfig unitConfig = unitCache == null ? null : unitCache.get(cacheKey);
                                            AdUnitConfig adConfig;
                                            // A unit is read from config only when its key is not
                                            // cached yet. A cached unit is reused as is, even if a
                                            // different group asks for it.
                                            if (unitConfig == null) {
                                                // The unit's config lives under a path containing
                                                // both the placement name and the unit name. A null
                                                // result leaves adConfig null, and the unit is
                                                // skipped.
                                                Map<String, Object> configConf = OhAdConfig.INSTANCE.optMap(null, Strings.decode(""), Strings.decode(""), placementName, Strings.decode(""), unitName);
                                                adConfig = null;
                                                if (configConf != null) {
                                                    String sdkKey = ConfigReader.getString(configConf, null, Strings.decode(""));
                                                    ConfigHelper configHelper3 = ConfigHelper.INSTANCE;
                                                    Strings.decode("");
                                                    Intrinsics.stringPlus(Strings.decode(""), sdkKey);
                                                    if (configHelper3 == null) throw null;

                                                    // A unit needs a non-empty SDK key. Without one
                                                    // adConfig stays null, and the unit is neither
                                                    // cached nor added to the group.
                                                    if (sdkKey != null && sdkKey.length() != 0) {
                                                        String unitId = ConfigReader.getString(configConf, null, Strings.decode(""), Strings.decode(""), Strings.decode(""));
                                                        // A non-empty unit id is the second requirement.
                                                        // Only when both strings are present is an
                                                        // AdUnitConfig created.
                                                        if (unitId != null && unitId.length() != 0) {
                                                            AdUnitConfig newConfig = new AdUnitConfig(sdkKey, unitId, null);
                                                            // The owning placement is recorded on the unit,
                                                            // matching the placement part of its cache key.
                                                            newConfig.placementName = placementName;
                                                            ConfigHelper configHelper4 = ConfigHelper.INSTANCE;
                                                            MenuHelper.logEvent("", "", "");
                                                            if (configHelper4 == null) throw null;

                                                            String skimIdVal = ConfigReader.getString(configConf, Strings.decode(""), Strings.decode(""));
                                                            // A missing value falls back to a fixed string, so
                                                            // tag is never left null by this method.
                                                            if (skimIdVal == null) {
                                                                skimIdVal = Strings.decode("");
                                                            }
                                                            newConfig.tag = skimIdVal;

                                                            String[] splashKeys = new String[]{Strings.decode("")};
                                                            // Starts as "" and is replaced only when the later
                                                            // options lookup returns a non-null value.
                                                            String labelVal = "";
                                                            ConfigReader.getString(configConf, "", splashKeys);
                                                            // Units are enabled unless the config says
                                                            // otherwise.
                                                            newConfig.enabled = ConfigReader.getBoolean(configConf, true, Strings.decode(""));
                                                            ConfigReader.getString(configConf, "", Strings.decode(""));
                                                            ConfigReader.getInt(configConf, -1, Strings.decode(""), Strings.decode(""), Strings.decode(""));
                                                            ConfigReader.getString(configConf, "", Strings.decode(""), Strings.decode(""), Strings.decode(""));
                                                            String discountVal = ConfigReader.getString(configConf, "", Strings.decode(""), Strings.decode(""), Strings.decode(""));
                                                            // A null result is turned into "" so variant is
                                                            // always a non-null string.
                                                            if (discountVal == null) {
                                                                discountVal = "";
                                                            }
                                                            newConfig.variant = discountVal;

                                                            Map<String, Object> optionsObj = ConfigReader.getMap(configConf, null, Strings.decode(""), Strings.decode(""), Strings.decode(""));
                                                            String priceVal = ConfigReader.getString(optionsObj, null, Strings.decode(""));
                                                            if (priceVal != null) {
                                                                // hasValue is set only when the key is present. It
                                                                // is true when the value differs from a fixed
                                                                // string, compared ignoring case. When the key is
                                                                // absent the field is left unchanged.
                                                                newConfig.hasValue = !StringsKt.equals(priceVal, Strings.decode(""), true);
                                                            }

                                                            // Size options; out-of-range values fall back to their defaults.
                                                            float parsedVal;
                                                            // The defaults of -1 act as "not configured": a
                                                            // negative width or height switches to the derived
                                                            // formulas below.
                                                            float floatVal2 = ConfigReader.getFloat(optionsObj, -1.0f, Strings.decode(""));
                                                            float floatVal3 = ConfigReader.getFloat(optionsObj, -1.0f, Strings.decode(""));
                                                            float floatVal4 = ConfigReader.getFloat(optionsObj, 1.0f, Strings.decode(""));
                                                            // The width fraction must lie in (0, 1]. For example
                                                            // 0.9 is kept, while 0 or 1.5 become 1.
                                                            if (floatVal4 > 1.0f || floatVal4 <= 0.0f) {
                                                                floatVal4 = 1.0f;
                                                            }
                                                            float floatVal5 = ConfigReader.getFloat(optionsObj, 0.0f, Strings.decode(""));
                                                            // The margin must lie in [0, 50). A margin of 50 or
                                                            // more, or a negative one, becomes 0.
                                                            if (floatVal5 < 0.0f || floatVal5 >= 50.0f) {
                                                                floatVal5 = 0.0f;
                                                            }
                                                            float floatVal6 = ConfigReader.getFloat(optionsObj, 1.9f, Strings.decode(""));
                                                            // The aspect ratio must lie strictly between 0.2 and
                                                            // 5. Anything else, such as 6, becomes 1.9.
                                                            if (floatVal6 >= 5.0f || floatVal6 <= 0.2f) {
                                                                floatVal6 = 1.9f;
                                                            }

                                                            // A configured width (zero or more) is taken as a
                                                            // density-independent value and converted to pixels.
                                                            // Otherwise the width is derived from the screen
                                                            // width.
                                                            boolean configFlag = floatVal2 >= 0.0f;
                                                            if (configFlag) {
                                                                // The density is read from the display only once and
                                                                // then reused from DisplayMetricsCache. Every later
                                                                // density lookup in this method follows the same
                                                                // fill-if-null pattern.
                                                                if (DisplayMetricsCache.cachedDensity == null) {
                                                                    DisplayMetricsCache.cachedDensity = MenuHelper.getDisplayMetrics(AdSdkHelper.INSTANCE).density;
                                                                }
                                                                Float cachedDensityVal = DisplayMetricsCache.cachedDensity;
                                                                Intrinsics.checkNotNull(cachedDensityVal);
                                                                // For example, a configured width of 300 at density
                                                                // 2.75 gives 825 pixels.
                                                                parsedVal = cachedDensityVal * floatVal2;
                                                            } else {
                                                                if (DisplayMetricsCache.cachedWidth == null) {
                                                                    DisplayMetrics dm = MenuHelper.getDisplayMetrics(AdSdkHelper.INSTANCE);
                                                                    Intrinsics.checkNotNullExpressionValue(dm, Strings.decode(""));
                                                                    DisplayMetricsCache.cachedWidth = dm.widthPixels;
                                                                }
                                                                Integer cachedWidthVal = DisplayMetricsCache.cachedWidth;
                                                                Intrinsics.checkNotNull(cachedWidthVal);
                                                                float widthVal = (float) cachedWidthVal.intValue();
                                                                widthVal *= floatVal4;

                                                                if (DisplayMetricsCache.cachedDensity == null) {
                                                                    DisplayMetricsCache.cachedDensity = MenuHelper.getDisplayMetrics(AdSdkHelper.INSTANCE).density;
                                                                }
                                                                Float cachedDensityVal2 = DisplayMetricsCache.cachedDensity;
                                                                Intrinsics.checkNotNull(cachedDensityVal2);
                                                                // Screen width times the fraction, minus the margin
                                                                // on both sides in pixels. For example, 1080 px ×
                                                                // 0.9 = 972, minus 2 × 2.0 × 8 = 32, gives 940.
                                                                parsedVal = widthVal - (((float) 2) * cachedDensityVal2 * floatVal5);
                                                            }
                                                            // The cast drops the fractional part, so 940.8
                                                            // becomes 940.
                                                            newConfig.width = (int) parsedVal;

                                                            // Height uses the same rule: a configured value of
                                                            // zero or more is converted from density-independent
                                                            // units, otherwise the height is derived from the
                                                            // width just computed.
                                                            boolean configFlag2 = floatVal3 >= 0.0f;
                                                            if (configFlag2) {
                                                                if (DisplayMetricsCache.cachedDensity == null) {
                                                                    DisplayMetricsCache.cachedDensity = MenuHelper.getDisplayMetrics(AdSdkHelper.INSTANCE).density;
                                                                }
                                                                Float cachedDensityVal3 = DisplayMetricsCache.cachedDensity;
                                                                Intrinsics.checkNotNull(cachedDensityVal3);
                                                                parsedVal = cachedDensityVal3 * floatVal3;
                                                            } else {
                                                                float heightVal = newConfig.width;
                                                                // The derived height is width divided by the ratio.
                                                                // For example, 940 / 1.9 ≈ 494.7, which is stored as
                                                                // 494.
                                                                parsedVal = heightVal / floatVal6;
                                                            }
                                                            newConfig.height = (int) parsedVal;

                                                            ConfigHelper helperConfig = ConfigHelper.INSTANCE;
                                                            Strings.decode("");
                                                            Strings.decode("");
                                                            Strings.decode("");
                                                            Strings.decode("");
                                                            if (helperConfig == null) throw null;

                                                            // Read from a separate sub-map. The defaults are 1.0
                                                            // for both screen fractions, 0 for the side inset
                                                            // and 40 for the top/bottom inset.
                                                            Map<String, Object> configZoom = ConfigReader.getMap(configConf, null, Strings.decode(""), Strings.decode(""), Strings.decode(""));
                                                            float zoomValue = ConfigReader.getFloat(configZoom, 1.0f, Strings.decode(""));
                                                            float zoomValue2 = ConfigReader.getFloat(configZoom, 1.0f, Strings.decode(""));
                                                            float thresholdVal = ConfigReader.getFloat(configZoom, 0.0f, Strings.decode(""));
                                                            float slideOffset = ConfigReader.getFloat(configZoom, 40.0f, Strings.decode(""));

                                                            // The screen width is cached the same way as the
                                                            // density, so the display is read at most once per
                                                            // cached value.
                                                            if (DisplayMetricsCache.cachedWidth == null) {
                                                                DisplayMetrics dmWidth = MenuHelper.getDisplayMetrics(AdSdkHelper.INSTANCE);
                                                                Intrinsics.checkNotNullExpressionValue(dmWidth, Strings.decode(""));
                                                                DisplayMetricsCache.cachedWidth = Integer.valueOf(dmWidth.widthPixels);
                                                            }
                                                            Integer widthPixels = DisplayMetricsCache.cachedWidth;
                                                            Intrinsics.checkNotNull(widthPixels);
                                                            float scaledWidth = (float) widthPixels.intValue() * zoomValue;
                                                            if (DisplayMetricsCache.cachedDensity == null) {
                                                                DisplayMetricsCache.cachedDensity = MenuHelper.getDisplayMetrics(AdSdkHelper.INSTANCE).density;
                                                            }
                                                            Float densityVal4 = DisplayMetricsCache.cachedDensity;
                                                            Intrinsics.checkNotNull(densityVal4);
                                                            // Screen width times its fraction, minus the inset
                                                            // on both sides. For example, 1080 × 1.0 − 2 × 0 ×
                                                            // 2.0 = 1080.
                                                            newConfig.maxWidth = (int) (scaledWidth - (((float) 2) * thresholdVal * densityVal4));

                                                            if (DisplayMetricsCache.cachedHeight == null) {
                                                                DisplayMetrics dmHeight = MenuHelper.getDisplayMetrics(AdSdkHelper.INSTANCE);
                                                                Intrinsics.checkNotNullExpressionValue(dmHeight, Strings.decode(""));
                                                                DisplayMetricsCache.cachedHeight = Integer.valueOf(dmHeight.heightPixels);
                                                            }
                                                            Integer heightPixels = DisplayMetricsCache.cachedHeight;
                                                            Intrinsics.checkNotNull(heightPixels);
                                                            float scaledHeight = (float) heightPixels.intValue() * zoomValue2;
                                                            if (DisplayMetricsCache.cachedDensity == null) {
                                                                DisplayMetricsCache.cachedDensity = MenuHelper.getDisplayMetrics(AdSdkHelper.INSTANCE).density;
                                                            }
                                                            Float densityVal5 = DisplayMetricsCache.cachedDensity;
                                                            Intrinsics.checkNotNull(densityVal5);
                                                            // For example, a 1920 px screen with fraction 1.0
                                                            // and the default inset of 40 at density 2.0 gives
                                                            // 1920 − 160 = 1760.
                                                            newConfig.maxHeight = (int) (scaledHeight - (((float) 2) * slideOffset * densityVal5));

                                                            // Non-positive results, for example from a large
                                                            // inset or a zero fraction, fall back to 1080 ×
                                                            // 1920.
                                                            if (newConfig.maxWidth <= 0.0f) {
                                                                newConfig.maxWidth = 1080;
                                                            }
                                                            if (newConfig.maxHeight <= 0.0f) {
                                                                newConfig.maxHeight = 1920;
                                                            }

                                                            // A second set of size options with the same -1 "not
                                                            // configured" defaults. The ranges differ from the
                                                            // earlier set: the ratio accepts values up to 10,
                                                            // and an extra vertical offset is read.
                                                            Map<String, Object> options2 = ConfigReader.getMap(configConf, null, Strings.decode(""), Strings.decode(""), Strings.decode(""));
                                                            float thresholdX = ConfigReader.getFloat(options2, -1.0f, Strings.decode(""));
                                                            float thresholdY = ConfigReader.getFloat(options2, -1.0f, Strings.decode(""));
                                                            float roundRadius = ConfigReader.getFloat(options2, 1.0f, Strings.decode(""));
                                                            // The fraction must lie in (0, 1], and the side
                                                            // value in [0, 50). Out-of-range values take the
                                                            // defaults 1 and 0.
                                                            if (roundRadius > 1.0f || roundRadius <= 0.0f) {
                                                                roundRadius = 1.0f;
                                                            }
                                                            float radiusValue = ConfigReader.getFloat(options2, 0.0f, Strings.decode(""));
                                                            if (radiusValue < 0.0f || radiusValue >= 50.0f) {
                                                                radiusValue = 0.0f;
                                                            }
                                                            float heightRatio = ConfigReader.getFloat(options2, 1.9f, Strings.decode(""));
                                                            // The ratio must lie strictly between 0.2 and 10,
                                                            // and otherwise becomes 1.9.
                                                            if (heightRatio >= 10.0f || heightRatio <= 0.2f) {
                                                                heightRatio = 1.9f;
                                                            }
                                                            float heightOffset = ConfigReader.getFloat(options2, 0.0f, Strings.decode(""));
                                                            // The offset must lie in [0, 300). A value of 300 or
                                                            // more, or a negative one, becomes 0.
                                                            if (heightOffset < 0.0f || heightOffset >= 300.0f) {
                                                                heightOffset = 0.0f;
                                                            }
                                                            ConfigHelper configHelper8 = ConfigHelper.INSTANCE;
                                                            Strings.decode("");
                                                            Strings.decode("");
                                                            Strings.decode("");
                                                            Strings.decode("");
                                                            Strings.decode("");
                                                            Strings.decode("");
                                                            Strings.decode("");
                                                            if (configHelper8 == null) throw null;

                                                            // Without a configured value, derive it from the screen width in dp.
                                                            boolean isValidX = thresholdX >= 0.0f;
                                                            if (!isValidX) {
                                                                if (DisplayMetricsCache.cachedWidth == null) {
                                                                    DisplayMetrics dmWidth2 = MenuHelper.getDisplayMetrics(AdSdkHelper.INSTANCE);
                                                                    Intrinsics.checkNotNullExpressionValue(dmWidth2, Strings.decode(""));
                                                                    DisplayMetricsCache.cachedWidth = Integer.valueOf(dmWidth2.widthPixels);
                                                                }
                                                                Integer widthPixels2 = DisplayMetricsCache.cachedWidth;
                                                                Intrinsics.checkNotNull(widthPixels2);
                                                                float adjustedWidth = (float) widthPixels2.intValue();
                                                                if (DisplayMetricsCache.cachedDensity == null) {
                                                                    DisplayMetricsCache.cachedDensity = MenuHelper.getDisplayMetrics(AdSdkHelper.INSTANCE).density;
                                                                }
                                                                Float densityVal6 = DisplayMetricsCache.cachedDensity;
                                                                Intrinsics.checkNotNull(densityVal6);
                                                                // Pixels are turned into dp here. For example, 1080
                                                                // px at density 2.75 gives about 392.7 dp.
                                                                thresholdX = adjustedWidth / densityVal6;
                                                                // The fraction is applied first, then twice the side
                                                                // value is subtracted. For example, 392.7 × 1.0 − 2
                                                                // × 10 = 372.7.
                                                                thresholdX = (thresholdX * roundRadius) - (((float) 2) * radiusValue);
                                                            }

                                                            // When derived, this value is in dp, unlike width
                                                            // and maxWidth, which are in pixels.
                                                            newConfig.widthFactor = thresholdX;
                                                            boolean hasThresholdY = thresholdY >= 0.0f;
                                                            if (hasThresholdY) {
                                                                // A configured height of zero or more is stored
                                                                // exactly as read, with no unit conversion.
                                                                newConfig.heightFactor = thresholdY;
                                                            } else {
                                                                // For example, a width of 372.7 with the default
                                                                // ratio 1.9 and offset 0 gives about 196.2. A large
                                                                // offset can make the result negative, because no
                                                                // floor is applied.
                                                                newConfig.heightFactor = (thresholdX / heightRatio) - (((float) 2) * heightOffset);
                                                            }

                                                            Map<String, Object> optionsConfig = ConfigReader.getMap(configConf, null, Strings.decode(""), Strings.decode(""));
                                                            ConfigReader.getString(optionsConfig, "", Strings.decode(""), Strings.decode(""));
                                                            ConfigReader.getString(optionsConfig, "", Strings.decode(""), Strings.decode(""));
                                                            ConfigReader.getString(optionsConfig, "", Strings.decode(""));
                                                            ConfigReader.getString(optionsConfig, "", Strings.decode(""), Strings.decode(""));
                                                            ConfigReader.getString(optionsConfig, "", Strings.decode(""), Strings.decode(""));

                                                            // Preloading is off unless the config enables it.
                                                            newConfig.preload = ConfigReader.getBoolean(optionsConfig, false, Strings.decode(""));
                                                            String labelConf = ConfigReader.getString(optionsConfig, "", Strings.decode(""), Strings.decode(""));
                                                            if (labelConf != null) {
                                                                labelVal = labelConf;
                                                            }
                                                            // The label is "" when no value was found, so it is
                                                            // never left null by this method.
                                                            newConfig.label = labelVal;
                                                            // The priority defaults to 0 and is not
                                                            // range-checked.
                                                            newConfig.priority = ConfigReader.getInt(optionsConfig, 0, Strings.decode(""), Strings.decode(""));

                                                            Map<String, Object> behaviorConfig = ConfigReader.getMap(configConf, null, Strings.decode(""), Strings.decode(""), Strings.decode(""));
                                                            // Read from its own sub-map. Only the first flag
                                                            // defaults to false, and every flag assigned below
                                                            // defaults to true.
                                                            newConfig.closable = ConfigReader.getBoolean(behaviorConfig, false, Strings.decode(""));
                                                            newConfig.clickable = ConfigReader.getBoolean(behaviorConfig, true, Strings.decode(""));
                                                            ConfigReader.getBoolean(behaviorConfig, true, Strings.decode(""));
                                                            newConfig.active = ConfigReader.getBoolean(behaviorConfig, true, Strings.decode(""));
                                                            newConfig.visible = ConfigReader.getBoolean(behaviorConfig, true, Strings.decode(""));
                                                            newConfig.draggable = ConfigReader.getBoolean(behaviorConfig, true, Strings.decode(""));
                                                            newConfig.dismissible = ConfigReader.getBoolean(behaviorConfig, true, Strings.decode(""));

                                                            Map<String, Object> timeoutConfig = ConfigReader.getMap(configConf, null, Strings.decode(""), Strings.decode(""));
                                                            ConfigReader.getInt(timeoutConfig, 1, Strings.decode(""));
                                                            ConfigReader.getInt(timeoutConfig, 1, Strings.decode(""));
                                                            ConfigReader.getInt(timeoutConfig, 1, Strings.decode(""));

                                                            // Timeout is kept within 500..60000 ms.
                                                            int timeoutValue = ConfigReader.getInt(timeoutConfig, 3000, Strings.decode(""));
                                                            // Stored first and corrected afterwards. For
                                                            // example, 200 becomes 500 and 90000 becomes 60000,
                                                            // while the default of 3000 is kept.
                                                            newConfig.timeoutMs = timeoutValue;
                                                            if (timeoutValue < 500) {
                                                                newConfig.timeoutMs = 500;
                                                            }
                                                            if (newConfig.timeoutMs > 60000) {
                                                                newConfig.timeoutMs = 60000;
                                                            }

                                                            // These four integers default to 1800, 0, 0 and 0
                                                            // and are stored without range checks.
                                                            newConfig.refreshSeconds = ConfigReader.getInt(configConf, 1800, Strings.decode(""), Strings.decode(""));
                                                            newConfig.retryCount = ConfigReader.getInt(configConf, 0, Strings.decode(""), Strings.decode(""));
                                                            newConfig.offset = ConfigReader.getInt(configConf, 0, Strings.decode(""), Strings.decode(""));
                                                            newConfig.delay = ConfigReader.getInt(configConf, 0, Strings.decode(""), Strings.decode(""));

                                                            // The scale defaults to 1.0 and is not
                                                            // range-checked.
                                                            newConfig.scale = ConfigReader.getFloat(configConf, 1.0f, Strings.decode(""), Strings.decode(""));

                                                            // Handing the finished object to adConfig is what
                                                            // allows it to be cached and added to the group
                                                            // below.
                                                            adConfig = newConfig;
                                                        }
                                                    }
                                                }

                                                // Only built units are cached. A unit that failed
                                                // the key or id checks is looked up again on every
                                                // later build of any placement that lists it.
                                                if (adConfig != null) {
                                                    HashMap<String, AdUnitConfig> adCache = AdUnitConfig.cache;
                                                    if (adCache != null) {
                                                        adCache.put(placementName + '_' + unitName, adConfig);
                                                    }
                                                }
                                            } else {
                                                // A cache hit skips all config reading, so changed
                                                // unit values are not seen while the old entry stays
                                                // in AdUnitConfig.cache.
                                                adConfig = unitConfig;
                                            }

                                            // Units that could not be built are left out, so a
                                            // group can end up with fewer units than names listed.
                                            if (adConfig != null) {
                                                configList.add(adConfig);
                                            }
                                        }
                                    }
                                    // A group with no usable units is dropped entirely. Its weight
                                    // and other values are never read.
                                    if (configList.isEmpty()) continue;

                                    // Group weight is kept within 1..8.
                                    int weightVal = ConfigReader.getInt(groupConfig, 1, Strings.decode(""));
                                    ConfigHelper configHelper5 = ConfigHelper.INSTANCE;
                                    Intrinsics.stringPlus(Strings.decode(""), weightVal);
                                    if (configHelper5 == null) throw null;
                                    // For example, a weight of 0 or a negative one becomes 1, and
                                    // 12 becomes 8. The default when the key is missing is 1.
                                    if (weightVal <= 0) weightVal = 1;
                                    if (weightVal > 8) weightVal = 8;

                                    // This second integer defaults to 0 and, unlike the weight, is
                                    // passed through without clamping.
                                    int switchWeightVal = ConfigReader.getInt(groupConfig, 0, Strings.decode(""));
                                    ConfigHelper configHelper6 = ConfigHelper.INSTANCE;
                                    Intrinsics.stringPlus(Strings.decode(""), switchWeightVal);
                                    if (configHelper6 == null) throw null;

                                    // Groups keep the order of the config list, minus the ones
                                    // that were dropped.
                                    groupList.add(new AdPlacement.Group(configList, weightVal, switchWeightVal));
                                }
                            }
                        }

                        // A placement needs at least one surviving group. If none survive,
                        // cachedPlacement stays null.
                        if (!groupList.isEmpty()) {
                            cachedPlacement = new AdPlacement(groupList);
                        }
                    }
                }
            }

            if (cachedPlacement != null) {
                HashMap<String, AdPlacement> adMap = cache;
                if (adMap != null) {
                    // The placement is cached under its name only after it was fully built, so a
                    // later call returns this same object until the config changes.
                    adMap.put(placementName, cachedPlacement);
                }
                return cachedPlacement;
            }
        }

        // On a cache hit this is the stored placement. When building failed it is null, because
        // cachedEntry was null to begin with.
        return cachedEntry;
    }
}
