package app.clean.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.oh.clean.data.AppStorageInfo;
import com.oh.clean.data.CleanError;

/** Receives the apps' storage figures a storage scan finds; a null error means the scan finished. */
public interface StorageCallback extends IInterface {
    void onAppStorageFound(AppStorageInfo info) throws RemoteException;

    void onError(CleanError error) throws RemoteException;

    abstract class Stub extends Binder implements StorageCallback {
        public static final String DESCRIPTOR = "app.clean.service.StorageCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        // The clean service runs in the app's own process, so the binder is always the local object.
        public static StorageCallback asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof StorageCallback ? (StorageCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
