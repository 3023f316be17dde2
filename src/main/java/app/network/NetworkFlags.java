/*
 * Holds one static process-wide flag, false until code sets it.
 */
package app.network;

public final class NetworkFlags {
    public static boolean registered;
}
