/*
 * Forwards each non-empty package reported through LockThemeManager's page callback to
 * AppLockMonitor.addLockedPackage; empty names are dropped.
 */
package app.lock.monitor;

public final class LockedAppCallback implements LockThemeManager.LockPageCallback {
    @Override
    public void onPackageChanged(String packageName) {
        if (packageName.length() != 0) {
            AppLockMonitor.INSTANCE.addLockedPackage(packageName);
            LockThemeManager lockThemeManager = LockThemeManager.instance;
        }
    }
}
