package app.clean.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import app.clean.service.listener.ScanListener;

/** The clean service's binder interface as its clients see it (CleanServiceStub serves it). */
public interface CleanManager extends IInterface {
    void watchPackage(String pkg) throws RemoteException;

    void registerPathScan(String path, IBinder callback) throws RemoteException;

    void cancelPathJunkScan(IBinder callback) throws RemoteException;

    void requestStorageScan(IBinder callback) throws RemoteException;

    void cancelStorageScan(IBinder callback) throws RemoteException;

    void requestCacheScan(IBinder callback) throws RemoteException;

    void cancelCacheScan(IBinder callback) throws RemoteException;

    void requestAppJunkScan(IBinder callback) throws RemoteException;

    void cancelAppJunkScan(IBinder callback) throws RemoteException;

    void requestSystemCacheClear() throws RemoteException;

    void requestFileTypeScan(IBinder callback) throws RemoteException;

    void cancelFileTypeScan(IBinder callback) throws RemoteException;

    void requestLargeFileScan(IBinder callback) throws RemoteException;

    void cancelLargeFileScan(IBinder callback) throws RemoteException;

    // A volume scan is the file-type scan of the storage, reported to the listener.
    default void addListener(ScanListener listener) throws RemoteException {
        requestFileTypeScan(listener.asBinder());
    }

    default void removeListener(FileTypeCallback.FileTypeCallbackStub listener) throws RemoteException {
        cancelFileTypeScan(listener.asBinder());
    }

    abstract class Stub extends Binder implements CleanManager {
        public static final String DESCRIPTOR = "app.clean.service.CleanManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        // The clean service runs in the app's own process, so the binder is always the local object.
        public static CleanManager asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof CleanManager ? (CleanManager) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
