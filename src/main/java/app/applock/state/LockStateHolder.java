package app.applock.state;

import java.util.ArrayList;

public final class LockStateHolder {
    public static String pendingPassword = "";
    public static final LockStateHolder INSTANCE = null;
    public static int lockType = 101;
    public static final ArrayList<String> lockedPackages = new ArrayList<>();
    // The apps picked in the guide, locked once the password is set.
    public static final ArrayList<String> pendingPackages = lockedPackages;
}
