package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import lib.text.codec.Strings;

/**
 * Binder-интерфейс сервиса защиты.
 */
public interface ISecurityService extends IInterface {

    abstract class Stub extends Binder implements ISecurityService {
        public static final String descriptor = Strings.decode("");

        public Stub() {
            this.attachInterface(this, descriptor);
        }

        public static ISecurityService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iin = obj.queryLocalInterface(descriptor);

            if (iin != null && iin instanceof ISecurityService) {
                return (ISecurityService) iin;
            }

            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String DESCRIPTOR = descriptor;

            switch (code) {

                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(RiskCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;

                case TRANSACTION_start:
                    data.enforceInterface(DESCRIPTOR);
                    start();
                    reply.writeNoException();
                    return true;
            }

            return super.onTransact(code, data, reply, flags);
        }

        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION + 1;

        public static class Proxy implements ISecurityService {

            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void registerCallback(RiskCallback callback) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(descriptor);
                        _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                        mRemote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public void start() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(descriptor);
                    mRemote.transact(TRANSACTION_start, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            // Пробрасывает исключение дальше без объявления в сигнатуре
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    public void registerCallback(RiskCallback callback);

    public void start() throws RemoteException;
}
