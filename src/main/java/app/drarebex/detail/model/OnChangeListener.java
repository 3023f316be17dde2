/*
 * Callback with no arguments, fired when a row's check state changes.
 */
package app.drarebex.detail.model;

public interface OnChangeListener {

    void onChanged();
}
