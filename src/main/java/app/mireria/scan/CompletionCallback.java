/*
 * A single no-argument callback that is run when some piece of work has completed.
 */
package app.mireria.scan;

public interface CompletionCallback {
    void onComplete();
}
