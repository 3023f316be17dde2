package app.ipc;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.example.libsecurity.OHAVLAppInfo;

import lib.text.codec.Strings;

import java.util.List;

/**
 * Связь с сервисом защиты: регистрирует в нём объект обратного вызова
 * и передаёт полученные события слушателю.
 */
public final class ServiceBridge {
    public static final ServiceBridge instance = new ServiceBridge();
    public static ISecurityService service;
    public static boolean bound = false;
    public static Listener listener;

    /**
     * Объект обратного вызова передаётся в сервис защиты.
     */
    public static final RiskCallback callback = new RiskCallback.Stub() {
        @Override
        public void requestStatus() {
            Strings.decode("");
            Strings.decode("");
            Listener current = listener;
            if (current != null) {
                current.onStatusRequested();
            }
        }

        @Override
        public void ping() {
            Strings.decode("");
            Strings.decode("");
            Listener current = listener;
            if (current != null) {
                current.onPing();
            }
        }

        @Override
        public void reportViolation(String packageName, String appName, String version) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(packageName, Strings.decode(""));
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appName, Strings.decode(""));
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(version, Strings.decode(""));
            Strings.decode("");
            Strings.decode("");
            Strings.decode("");
            Strings.decode("");
            Listener current = listener;
            if (current != null) {
                current.onViolation(packageName, appName);
            }
        }

        @Override
        public void onCrash() {
            Strings.decode("");
            Strings.decode("");
            Listener current = listener;
            if (current != null) {
                current.onCrash();
            }
        }

        @Override
        public void scanApps(List<OHAVLAppInfo> apps) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(apps, Strings.decode(""));
            Strings.decode("");
            kotlin.jvm.internal.Intrinsics.stringPlus(Strings.decode(""), apps);
            Listener current = listener;
            if (current != null) {
                current.onAppsScanned(apps);
            }
        }
    };

    public static final ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            Strings.decode("");
            Strings.decode("");

            bound = true;
            service = ISecurityService.Stub.asInterface(iBinder);

            // Register the callback on a separate thread
            new Thread(ServiceBridge::notifyListener).start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Strings.decode("");
            Strings.decode("");

            bound = false;
        }
    };

    // Passes the callback object to the connected service
    public static final void notifyListener() {
        ISecurityService current = service;
        if (current != null) {
            current.registerCallback(callback);
        }
    }

    // Receives the events forwarded by the callback
    public interface Listener {
        // The service reported a crash
        void onCrash();

        void onStarted();

        // The service reported a violation (package name and app name)
        void onViolation(String packageName, String appName);

        // The service returned a list of apps
        void onAppsScanned(List<OHAVLAppInfo> apps);

        // The service requested a status
        void onStatusRequested();

        // The service sent a ping
        void onPing();
    }
}
