package app.base.util.log;

public final class MenuHelper {

    private MenuHelper() {
    }

    // The message with the milliseconds passed since start.
    public static String logElapsed(long start, String message) {
        return message + (System.currentTimeMillis() - start);
    }
}
