package framework.platform.provider;

import android.net.Uri;
import android.os.Bundle;

import f.n.h.b.a.AppContext;

/** ContentProvider call() to another process of the app; null when the provider can't be reached. */
public final class RemoteProviderCaller {

    private RemoteProviderCaller() {
    }

    public static Bundle call(Uri uri, String method, String arg, Bundle extras) {
        try {
            return AppContext.getContext().getContentResolver().call(uri, method, arg, extras);
        } catch (IllegalArgumentException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
