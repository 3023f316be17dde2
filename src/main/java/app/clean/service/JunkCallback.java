package app.clean.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.oh.clean.data.AppJunkInfo;
import com.oh.clean.data.CleanError;

/** Receives the junk a scan of the clean service finds; a null error means the scan finished. */
public interface JunkCallback extends IInterface {
    void onJunkFound(AppJunkInfo info) throws RemoteException;

    void onError(CleanError error) throws RemoteException;

    abstract class Stub extends Binder implements JunkCallback {
        public static final String DESCRIPTOR = "app.clean.service.JunkCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        // The clean service runs in the app's own process, so the binder is always the local object.
        public static JunkCallback asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof JunkCallback ? (JunkCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
