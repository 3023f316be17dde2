/*
 * Concrete listener with no callbacks; dispatch logs once per registered instance.
 */
package app.network.receiver;

public final class DefaultListener extends NetworkReceiverHub.Listener {
}
