package app.belronia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens the dialer on a number, for calling back from the black list and the after-call report. */
public final class CallHelper {
    public static final CallHelper instance = new CallHelper();

    private CallHelper() {
    }

    public final void call(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
