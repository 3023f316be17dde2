/*
 * Declares a single no-argument release() method for implementers to define.
 */
package app.mireria.list;

public interface Releasable {

    void release();
}
