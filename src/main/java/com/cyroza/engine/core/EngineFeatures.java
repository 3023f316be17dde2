/*
 * Keeps a process-wide bit set of feature flags and turns it into a list of feature names, merged
 * with an optional extra list.
 */
package com.cyroza.engine.core;

import java.util.ArrayList;
import java.util.List;

import lib.text.codec.Strings;

public final class EngineFeatures {
    public static int flags;
    public static List extraFeatures;

    /**
     * Each set bit among 1, 2, 4, 8, 16 and 32 adds its names, and bits 2 and 8 add two names
     * each; for example flags 6 yields three names. Extra features are appended only when not
     * already present, and each is cast to String.
     */
    public static synchronized List getFeatures() {
        ArrayList<String> features = new ArrayList<>();
        // Read once into a local, so every bit test sees the same value.
        int mFlags = flags;
        if ((mFlags & 1) != 0) {
            features.add(Strings.decode(""));
        }
        if ((mFlags & 2) != 0) {
            features.add(Strings.decode(""));
            features.add(Strings.decode(""));
        }
        if ((mFlags & 4) != 0) {
            features.add(Strings.decode(""));
        }
        if ((mFlags & 8) != 0) {
            features.add(Strings.decode(""));
            features.add(Strings.decode(""));
        }
        if ((mFlags & 16) != 0) {
            features.add(Strings.decode(""));
        }
        if ((mFlags & 32) != 0) {
            features.add(Strings.decode(""));
        }
        if (extraFeatures != null) {
            for (Object feature : extraFeatures) {
                if (!features.contains(feature)) {
                    features.add((String) feature);
                }
            }
        }
        return features;
    }

    /**
     * Bits are only ever ORed in here, so repeating a call changes nothing and no flag is cleared.
     */
    public synchronized static void addFlags(int newFlags) {
        flags |= newFlags;
    }
}
