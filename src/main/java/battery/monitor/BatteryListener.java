/*
 * Implements a Binder interface in AIDL's layout, with a server-side stub and a client proxy. The
 * proxy writes the interface token and each call's ints, then sends them one-way with no reply
 * parcel. The stub checks the token, reads one int, reads a second for the two-argument calls, and
 * dispatches to the matching method. Transaction codes count up from FIRST_CALL_TRANSACTION in
 * declaration order, so both sides must share this exact list.
 */
package battery.monitor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** A client's callback binder for the battery monitor (AIDL-style, one-way calls). */
public interface BatteryListener extends IInterface {

    void onChargingStarted(int estimatedMinutes) throws RemoteException;

    void onChargingStopped(int estimatedMinutes) throws RemoteException;

    void onPlugState(int oldState, int newState) throws RemoteException;

    void onLevelChanged(int oldLevel, int newLevel) throws RemoteException;

    void onPlugType(int estimatedMinutes) throws RemoteException;

    void onTemperatureChanged(int oldTemperature, int newTemperature) throws RemoteException;

    abstract class BatteryListenerStub extends Binder implements BatteryListener {
        static final String DESCRIPTOR = "battery.monitor.BatteryListener";

        /**
         * The codes are consecutive; onTransact's range check treats everything from the first to
         * the last as its own.
         */
        static final int TRANSACTION_onChargingStarted = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onChargingStopped = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onPlugState = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onLevelChanged = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onPlugType = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onTemperatureChanged = IBinder.FIRST_CALL_TRANSACTION + 5;

        public BatteryListenerStub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Otherwise it returns the local object itself, so calls
         * stay direct with no parcels, or else a Proxy that marshals each call.
         */
        public static BatteryListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof BatteryListener) {
                return (BatteryListener) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's descriptor query with this interface's name.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_onChargingStarted || code > TRANSACTION_onTemperatureChanged) {
                // Codes outside the six are left to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the parcel's token is not this descriptor.
            data.enforceInterface(DESCRIPTOR);
            // Every method takes at least one int, so it is read before dispatch.
            int first = data.readInt();
            switch (code) {
                case TRANSACTION_onChargingStarted:
                    onChargingStarted(first);
                    break;
                case TRANSACTION_onChargingStopped:
                    onChargingStopped(first);
                    break;
                case TRANSACTION_onPlugState:
                    onPlugState(first, data.readInt());
                    break;
                case TRANSACTION_onLevelChanged:
                    onLevelChanged(first, data.readInt());
                    break;
                case TRANSACTION_onPlugType:
                    onPlugType(first);
                    break;
                // Only onTemperatureChanged's code can reach here, because the range check already
                // limited the code to six values.
                default:
                    onTemperatureChanged(first, data.readInt());
                    break;
            }
            return true;
        }

        private static final class Proxy implements BatteryListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Writes the ints in the order the stub reads them. FLAG_ONEWAY makes transact return
             * without waiting, so errors in the receiver don't come back to the caller.
             */
            private void send(int code, int[] values) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (int value : values) {
                        data.writeInt(value);
                    }
                    remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // In finally, so the parcel goes back to the pool even when transact throws.
                    data.recycle();
                }
            }

            @Override
            public void onChargingStarted(int estimatedMinutes) throws RemoteException {
                send(TRANSACTION_onChargingStarted, new int[]{estimatedMinutes});
            }

            @Override
            public void onChargingStopped(int estimatedMinutes) throws RemoteException {
                send(TRANSACTION_onChargingStopped, new int[]{estimatedMinutes});
            }

            @Override
            public void onPlugState(int oldState, int newState) throws RemoteException {
                send(TRANSACTION_onPlugState, new int[]{oldState, newState});
            }

            @Override
            public void onLevelChanged(int oldLevel, int newLevel) throws RemoteException {
                send(TRANSACTION_onLevelChanged, new int[]{oldLevel, newLevel});
            }

            @Override
            public void onPlugType(int estimatedMinutes) throws RemoteException {
                send(TRANSACTION_onPlugType, new int[]{estimatedMinutes});
            }

            @Override
            public void onTemperatureChanged(int oldTemperature, int newTemperature) throws RemoteException {
                send(TRANSACTION_onTemperatureChanged, new int[]{oldTemperature, newTemperature});
            }
        }
    }
}
