// Stands in for the ad SDK (no ad is ever served).
package com.oh.ad.core.base;

public enum OhAdType {
    NATIVE, EXPRESS, INTERSTITIAL, SPLASH, REWARD
}
