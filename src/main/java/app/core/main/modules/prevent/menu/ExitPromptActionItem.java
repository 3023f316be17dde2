package app.core.main.modules.prevent.menu;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** A leave-the-screen prompt whose main button runs an action of the screen. */
public class ExitPromptActionItem extends ExitPromptItem {
    public final Function0<Unit> action;

    public ExitPromptActionItem(String type, String title, CharSequence subtitle, String label, String tag,
                                Function0<Unit> action) {
        super(type, title, subtitle, label, tag);
        this.action = action;
    }
}
