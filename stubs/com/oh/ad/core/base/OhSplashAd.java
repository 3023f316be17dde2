// Stands in for the ad SDK (no ad is ever served): never instantiated here.
package com.oh.ad.core.base;

public abstract class OhSplashAd {
}
