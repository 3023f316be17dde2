// Stands in for the ad SDK (no ad is ever served): no ad campaign exists, so every user is a natural user.
package com.oh.ad.core;

public final class OhAds {
    public static final OhAds INSTANCE = new OhAds();
    // every user is a natural user; a test may ask for a user brought by a campaign
    public static boolean natureUser = true;

    private OhAds() {
    }

    public static boolean isNatureUser() {
        return natureUser;
    }

    public boolean isNatureUserPrejudge() {
        return natureUser;
    }

    // Already known, so nobody has to wait for a prejudge broadcast.
    public Boolean isNatureChannelPrejudge() {
        return Boolean.TRUE;
    }

    public void deviceActivate(String event) {
    }
}
