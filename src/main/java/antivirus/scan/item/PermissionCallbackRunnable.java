/*
 * Runs as the last step after a PermissionItem row has slid out: it enables the assistant, passes
 * the item to the callback, and then marks the item completed.
 */
package antivirus.scan.item;

import app.belronia.util.BelroNiaHelper;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PermissionCallbackRunnable implements Runnable {
    public final Function1<AbstractFlexibleItem<?>, Unit> callback;
    public final PermissionItem item;
    public PermissionCallbackRunnable(Function1<? super AbstractFlexibleItem<?>, Unit> callback, PermissionItem item) {
        this.callback = (Function1<AbstractFlexibleItem<?>, Unit>) (Function1) callback;
        this.item = item;
    }

    @Override
    public final void run() {
        BelroNiaHelper.instance.setAssistantEnabled(true);
        this.callback.invoke(this.item);
        // This is set after the callback runs, so the callback still sees the previous value of
        // completed.
        this.item.completed = true;
    }
}
