// Stands in for a vendor SDK that the main screen starts for natural users; the SDK isn't available here, so it does nothing.
package vendor.sdk.core.entry;

import android.content.Context;

public final class SdkEntry {

    private SdkEntry() {
    }

    public static void start(Context context) {
    }
}
