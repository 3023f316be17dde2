/*
 * Hands a ResultPage to the done page by storing it in the static pendingPage and then starting
 * DonePageLitePreActivity. The page travels only through this field, not through intent extras, so
 * each launch replaces the one before.
 */
package app.donepage.boost;

import android.app.Activity;
import android.content.Intent;

import com.oh.app.modules.donepage.DonePageLitePreActivity;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DonePageLauncher {

    @Nullable
    public static ResultPage pendingPage;

    public static final void launch(@NotNull Activity activity, @NotNull ResultPage resultPage) {
        Intrinsics.checkNotNullParameter(activity, Strings.decode(""));
        Intrinsics.checkNotNullParameter(resultPage, Strings.decode(""));
        pendingPage = resultPage;
        Intent intent = new Intent(activity, DonePageLitePreActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
        intent.addFlags(603979776);
        activity.startActivity(intent);
        // Passing 0 for both animations suppresses the activity transition.
        activity.overridePendingTransition(0, 0);
    }

}
