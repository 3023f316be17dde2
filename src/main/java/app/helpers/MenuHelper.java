package app.helpers;

import android.util.DisplayMetrics;

import app.adconfig.AdSdkHelper;

public final class MenuHelper {

    private MenuHelper() {
    }

    public static String buildMessage(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    public static String logEvent(String first, String second, String third) {
        return first + second + third;
    }

    public static DisplayMetrics getDisplayMetrics(AdSdkHelper helper) {
        return helper.getContext().getResources().getDisplayMetrics();
    }
}
