package app.clean.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.oh.clean.data.CleanError;
import com.oh.clean.data.FileTypeInfo;

/** Receives the files a file-type or large-file scan finds; a null error means the scan finished. */
public interface FileTypeCallback extends IInterface {
    void onFileTypeFound(FileTypeInfo info) throws RemoteException;

    void onError(CleanError error) throws RemoteException;

    abstract class Stub extends Binder implements FileTypeCallback {
        public static final String DESCRIPTOR = "app.clean.service.FileTypeCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        // The clean service runs in the app's own process, so the binder is always the local object.
        public static FileTypeCallback asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof FileTypeCallback ? (FileTypeCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** The name the volume-space callbacks know the stub by. */
    abstract class FileTypeCallbackStub extends Stub {
    }
}
