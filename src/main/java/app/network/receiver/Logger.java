package app.network.receiver;

import android.util.Log;

// Log of the network events the listeners are told about.
public final class Logger {
    public static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    public static void log(Logger logger, String message) {
        Log.d(NetworkReceiverHub.TAG, message);
    }
}
