/*
 * Single-method hook; the detail rows implement it by setting a released flag.
 */
package app.drarebex.detail.model;

public interface Releasable {

    void release();
}
