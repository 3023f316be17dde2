/*
 * Defines a Binder callback contract with five void calls, plus the two halves that carry those
 * calls between processes. Stub runs on the receiving side. Its onTransact checks the interface
 * token, reads any arguments from the incoming Parcel, calls the matching abstract method and
 * writes a reply with no exception. Proxy runs on the calling side. Each of its methods writes the
 * token and arguments, sends them with a blocking transact, rethrows any remote exception found in
 * the reply, and recycles both parcels. Both halves must agree on the descriptor, the transaction
 * codes and the order in which each call writes and reads its values.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.example.libsecurity.OHAVLAppInfo;

import lib.text.codec.Strings;

import java.util.List;

/**
 * Интерфейс обратного вызова, который приложение передаёт сервису защиты.
 */
public interface RiskCallback extends IInterface {

    abstract class Stub extends Binder implements RiskCallback {

        /**
         * Every Proxy call writes this token and every Stub case checks it, so a parcel with a
         * different token is rejected by enforceInterface; asInterface also uses it for the local
         * lookup.
         */
        public static final String descriptor = Strings.decode("");

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in asInterface
            // returns it directly when caller and callee share a process.
            this.attachInterface(this, descriptor);
        }

        public static RiskCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            // A non-null result means the binder lives in this process, so calls go straight to
            // the object without marshalling; otherwise a Proxy wraps the remote binder.
            IInterface iin = obj.queryLocalInterface(descriptor);

            if (iin != null && iin instanceof RiskCallback) {
                return (RiskCallback) iin;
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
                    // Answers the framework's descriptor query, which carries no interface token
                    // to enforce.
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_requestStatus:
                    data.enforceInterface(DESCRIPTOR);
                    requestStatus();
                    reply.writeNoException();
                    return true;

                case TRANSACTION_ping:
                    data.enforceInterface(DESCRIPTOR);
                    ping();
                    reply.writeNoException();
                    return true;

                case TRANSACTION_onCrash:
                    data.enforceInterface(DESCRIPTOR);
                    onCrash();
                    reply.writeNoException();
                    return true;

                case TRANSACTION_reportViolation:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the three strings in the order Proxy.reportViolation writes them:
                    // package name, app name, then version. Changing the order on only one side
                    // would mix up the fields.
                    reportViolation(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_scanApps:
                    data.enforceInterface(DESCRIPTOR);
                    // Builds a new list from the incoming parcel. Writing it back after scanApps
                    // returns lets the caller see any changes the callee made.
                    List<OHAVLAppInfo> apps = data.createTypedArrayList(OHAVLAppInfo.CREATOR);
                    scanApps(apps);
                    reply.writeNoException();
                    reply.writeTypedList(apps);
                    return true;
            }

            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements RiskCallback {

            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void requestStatus() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(descriptor);
                        // Flags 0 make this a two-way call that blocks until the callee has
                        // returned.
                        mRemote.transact(TRANSACTION_requestStatus, _data, _reply, 0);
                        // Rethrows an exception that the remote side recorded in the reply, before
                        // any other reply data is read.
                        _reply.readException();
                    } finally {
                        // The finally block returns both parcels to the pool even when transact or
                        // readException throws.
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    // Passes RemoteException and other checked throwables on unchanged, because
                    // the interface methods declare no throws clause.
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public void ping() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(descriptor);
                        mRemote.transact(TRANSACTION_ping, _data, _reply, 0);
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
            public void onCrash() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(descriptor);
                        mRemote.transact(TRANSACTION_onCrash, _data, _reply, 0);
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
            public void reportViolation(String packageName, String appName, String version) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(descriptor);
                        _data.writeString(packageName);
                        _data.writeString(appName);
                        _data.writeString(version);
                        mRemote.transact(TRANSACTION_reportViolation, _data, _reply, 0);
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
            public void scanApps(List<OHAVLAppInfo> apps) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(descriptor);
                        _data.writeTypedList(apps);
                        mRemote.transact(TRANSACTION_scanApps, _data, _reply, 0);
                        _reply.readException();
                        // Fills the caller's own list from the reply, so apps serves as both the
                        // input and the output of the call.
                        _reply.readTypedList(apps, OHAVLAppInfo.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            // Пробрасывает исключение дальше без объявления в сигнатуре
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // The unchecked cast to T is erased at run time, so the original throwable is
                // thrown as it is. The declared RuntimeException return type lets callers write
                // throw sneakyThrow(...) so the compiler treats that path as ending.
                throw (T) thrown;
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and rise by one per method. Both ends of a
         * connection must use the same numbers, or a call reaches the wrong method.
         */
        static final int TRANSACTION_requestStatus = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_ping = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_onCrash = IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int TRANSACTION_reportViolation = IBinder.FIRST_CALL_TRANSACTION + 3;

        static final int TRANSACTION_scanApps = IBinder.FIRST_CALL_TRANSACTION + 4;
    }

    public void requestStatus();

    public void ping();

    public void onCrash();

    public void reportViolation(String packageName, String appName, String version);

    /**
     * The Stub side writes the list back after this call returns, so changes the implementation
     * makes to apps reach the remote caller.
     */
    public void scanApps(List<OHAVLAppInfo> apps);
}
