/*
 * Lets callers read and set a boolean checked state on an object.
 */
package app.ui.select;

public interface Checkable {
    boolean isChecked();

    void setChecked(boolean checked);
}
