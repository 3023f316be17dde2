package app.applock.state;

import java.util.ArrayList;

public final class LockStateHolder {
    public static String currentPackageName = "";
    public static final LockStateHolder INSTANCE = null;
    public static int lockType = 101;
    public static final ArrayList<String> lockedPackages = new ArrayList<>();
}
