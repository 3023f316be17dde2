/*
 * Base type for result pages. It holds a title, an optional content description and a mutable
 * checked flag. With mask 8, which both subclasses pass, checked ends up false whatever was passed
 * in; with mask 0, the argument is kept.
 */
package app.donepage.boost;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ResultPage {

    @NotNull
    public final String title;

    @Nullable
    public final String contentDescription;

    public boolean checked;

    public ResultPage(@NotNull String str, String str2, String str3, boolean checked, int mask) {
        // Bit 8 of the mask makes the checked flag default to false.
        boolean value = (mask & 8) != 0 ? false : checked;
        this.title = str2;
        this.contentDescription = str3;
        this.checked = value;
    }
}
