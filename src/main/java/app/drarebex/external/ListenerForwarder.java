/*
 * Relays a change notification to whatever listener its SummaryItem holds at call time, so the
 * listener may be set or replaced after the forwarder is created.
 */
package app.drarebex.external;

import app.drarebex.detail.model.OnChangeListener;

/**
 * Redirect listening
 */
public final class ListenerForwarder implements OnChangeListener {

    public final SummaryItem owner;

    public ListenerForwarder(SummaryItem owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        OnChangeListener listener = this.owner.listener;
        if (listener != null) listener.onChanged();
    }
}
