/*
 * Holds a thread-safe scanning flag that starts false.
 */
package app.scan.state;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ScanState {
    private final AtomicBoolean isScanning = new AtomicBoolean(false);
}
