/*
 * Defines the battery monitor's binder contract plus the stub and proxy that carry it across
 * processes. A caller passes a binder to BatteryMonitorStub.asInterface and gets either the
 * in-process implementation or a Proxy. Each Proxy method writes the interface token (plus a
 * client binder for register and unregister), sends a transaction code, and reads back an
 * exception marker and an int. On the service side, onTransact checks the token, dispatches on the
 * code to the abstract methods, and writes the result in the same order. The transaction numbers
 * and the write/read order must match on both sides for any call to work.
 */
package battery.monitor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The battery monitor's binder interface (AIDL-style): state queries, start/stop, client callbacks. */
public interface IBatteryMonitor extends IInterface {

    void start() throws RemoteException;

    void stop() throws RemoteException;

    int getChargeState() throws RemoteException;

    void registerClient(IBinder client) throws RemoteException;

    void unregisterClient(IBinder client) throws RemoteException;

    boolean isCharging2() throws RemoteException;

    int getLevel() throws RemoteException;

    int getTemperature() throws RemoteException;

    int getRemainingMinutes() throws RemoteException;

    int getPlugType() throws RemoteException;

    /**
     * Service-side base: a subclass supplies the ten methods, and binder calls arrive through
     * onTransact.
     */
    abstract class BatteryMonitorStub extends Binder implements IBatteryMonitor {
        /**
         * The token each request carries; enforceInterface rejects requests whose token differs.
         */
        static final String DESCRIPTOR = "battery.monitor.IBatteryMonitor";

        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION, and onTransact's range check
         * depends on that, so a new method must take the next number after TRANSACTION_getPlugType
         * and move the upper bound.
         */
        static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getChargeState = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_registerClient = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_unregisterClient = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_isCharging2 = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getLevel = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getTemperature = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getRemainingMinutes = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getPlugType = IBinder.FIRST_CALL_TRANSACTION + 9;

        public BatteryMonitorStub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it when the
            // caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object itself when it lives in this process
         * (so calls skip parceling), and otherwise a Proxy wrapping the remote binder.
         */
        public static IBatteryMonitor asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IBatteryMonitor) {
                return (IBatteryMonitor) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's interface query with the descriptor before any token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the range go to Binder's own handling, so only this interface's ten
            // codes reach the switch.
            if (code < TRANSACTION_start || code > TRANSACTION_getPlugType) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // Each case writes the no-exception marker before its result, because the proxy calls
            // readException before readInt.
            switch (code) {
                case TRANSACTION_start:
                    start();
                    reply.writeNoException();
                    break;
                case TRANSACTION_stop:
                    stop();
                    reply.writeNoException();
                    break;
                case TRANSACTION_getChargeState:
                    int chargeState = getChargeState();
                    reply.writeNoException();
                    reply.writeInt(chargeState);
                    break;
                case TRANSACTION_registerClient:
                    registerClient(data.readStrongBinder());
                    reply.writeNoException();
                    break;
                case TRANSACTION_unregisterClient:
                    unregisterClient(data.readStrongBinder());
                    reply.writeNoException();
                    break;
                case TRANSACTION_isCharging2:
                    boolean charging = isCharging2();
                    reply.writeNoException();
                    // Booleans travel as an int, 1 or 0; the proxy turns any non-zero value back
                    // into true.
                    reply.writeInt(charging ? 1 : 0);
                    break;
                case TRANSACTION_getLevel:
                    int level = getLevel();
                    reply.writeNoException();
                    reply.writeInt(level);
                    break;
                case TRANSACTION_getTemperature:
                    int temperature = getTemperature();
                    reply.writeNoException();
                    reply.writeInt(temperature);
                    break;
                case TRANSACTION_getRemainingMinutes:
                    int minutes = getRemainingMinutes();
                    reply.writeNoException();
                    reply.writeInt(minutes);
                    break;
                // After the range check, the only code left here is TRANSACTION_getPlugType.
                default:
                    int plugType = getPlugType();
                    reply.writeNoException();
                    reply.writeInt(plugType);
                    break;
            }
            return true;
        }

        /**
         * Client-side implementation that turns each method call into one synchronous transaction
         * on the remote binder.
         */
        private static final class Proxy implements IBatteryMonitor {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * On success it returns the reply parcel, which the caller must read and recycle. On
             * failure it recycles the reply and rethrows. The request parcel is recycled on every
             * path. Flags 0 means the call waits for the reply, and readException rethrows any
             * exception the service wrote.
             */
            private Parcel call(int code, IBinder argument, boolean withArgument) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (withArgument) {
                        data.writeStrongBinder(argument);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * For calls without a result, the reply is recycled as soon as it comes back.
             */
            private void callVoid(int code, IBinder argument, boolean withArgument) throws RemoteException {
                call(code, argument, withArgument).recycle();
            }

            /**
             * Reads the single int result and recycles the reply even when the read throws.
             */
            private int callInt(int code) throws RemoteException {
                Parcel reply = call(code, null, false);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void start() throws RemoteException {
                callVoid(TRANSACTION_start, null, false);
            }

            @Override
            public void stop() throws RemoteException {
                callVoid(TRANSACTION_stop, null, false);
            }

            @Override
            public int getChargeState() throws RemoteException {
                return callInt(TRANSACTION_getChargeState);
            }

            @Override
            public void registerClient(IBinder client) throws RemoteException {
                // The client binder is the only argument written after the token, which matches
                // the readStrongBinder on the service side.
                callVoid(TRANSACTION_registerClient, client, true);
            }

            @Override
            public void unregisterClient(IBinder client) throws RemoteException {
                callVoid(TRANSACTION_unregisterClient, client, true);
            }

            @Override
            public boolean isCharging2() throws RemoteException {
                return callInt(TRANSACTION_isCharging2) != 0;
            }

            @Override
            public int getLevel() throws RemoteException {
                return callInt(TRANSACTION_getLevel);
            }

            @Override
            public int getTemperature() throws RemoteException {
                return callInt(TRANSACTION_getTemperature);
            }

            @Override
            public int getRemainingMinutes() throws RemoteException {
                return callInt(TRANSACTION_getRemainingMinutes);
            }

            @Override
            public int getPlugType() throws RemoteException {
                return callInt(TRANSACTION_getPlugType);
            }
        }
    }
}
