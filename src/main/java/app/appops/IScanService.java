/*
 * Binder glue: asInterface returns the in-process implementation when the binder holds one under
 * DESCRIPTOR, and otherwise wraps the binder in a Proxy that only exposes it through asBinder.
 */
package app.appops;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import lib.text.codec.Strings;

public interface IScanService extends IInterface {

    abstract class Stub extends Binder implements IScanService {
        public static final String DESCRIPTOR =
                Strings.decode("");

        public static IScanService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof check keeps a local interface of another type from being cast; such
            // binders fall through to a Proxy.
            if (local != null && local instanceof IScanService) {
                return (IScanService) local;
            }
            return new Proxy(binder);
        }

        public static class Proxy implements IScanService {
            public IBinder binder;

            public Proxy(IBinder remote) {
                binder = remote;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        }
    }
}
