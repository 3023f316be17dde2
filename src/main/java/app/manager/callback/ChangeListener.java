/*
 * Callback with one no-argument method, fired when checked state changes.
 */
package app.manager.callback;

public interface ChangeListener {
    void onChanged();
}
