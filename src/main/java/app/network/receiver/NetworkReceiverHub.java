/*
 * Receives system broadcasts, moves their handling onto the main thread, drops quick repeats and
 * fans each recognised action out to the registered listeners. onReceive rejects a null intent or
 * an empty action, then posts dispatchAction to mainHandler. dispatchAction keeps the last
 * accepted time of each action in lastEventTimes, ignores the same action again within one second,
 * and picks a branch first by the action's hash and then by exact string match. Listeners carry no
 * callbacks, so in most branches the only effect is a log message for each registered
 * DefaultListener, and in the rest nothing at all.
 */
package app.network.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络状态变化广播接收器
 */
public final class NetworkReceiverHub {

    public static final String TAG = Strings.decode("");

    /**
     * Single instance made in the static block; all of the hub's state is static.
     */
    public static final NetworkReceiverHub INSTANCE;

    /**
     * Defaults to false; no method here writes it.
     */
    public static boolean connected;
    /**
     * Last accepted time in milliseconds for each action string; a plain HashMap, used on the main
     * thread when reached through onReceive.
     */
    public static final HashMap<String, Long> lastEventTimes;
    /**
     * Copy-on-write, so adding or removing a listener while a dispatch loop iterates does not
     * throw; each loop walks a snapshot.
     */
    public static final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so every posted dispatch runs on the UI thread in the order it was
     * posted.
     */
    public static final Handler mainHandler;
    /**
     * The one receiver object; it must be registered with a Context before onReceive is ever
     * called.
     */
    public static final NetworkChangeReceiver receiver;

    static {
        INSTANCE = new NetworkReceiverHub();
        receiver = new NetworkChangeReceiver();
        mainHandler = new Handler(Looper.getMainLooper());
        lastEventTimes = new HashMap<>();
    }

    /**
     * Empty base type; dispatch only tests whether a listener is a DefaultListener.
     */
    public static abstract class Listener {
    }

    public static final class NetworkChangeReceiver extends BroadcastReceiver {

        /**
         * Private, so the only instance is the one the hub's static block creates.
         */
        private NetworkChangeReceiver() {
        }

        /**
         * Runs on the main thread when posted by onReceive; intent is read only by the branches
         * that need its extras.
         */
        public static void dispatchAction(final String action, Intent intent) {
            Intrinsics.stringPlus(Strings.decode(""), action);
            // A missing entry becomes -1, so the first event of an action always passes the
            // one-second check, because the current time minus -1 is far above 1000.
            Number lastTime = (Long) lastEventTimes.get(action);
            if (lastTime == null) {
                lastTime = -1L;
            }
            long time = System.currentTimeMillis();
            // The same action is ignored if it repeats within one second
            if (time - lastTime.longValue() < 1000) {
                Strings.decode("");
                return;
            }
            // The time is stored before the action is matched, so unrecognised actions are
            // debounced too. Example: events at 0, 600 and 1200 ms; the second is dropped without
            // updating the stored time, so the third is compared with 0 and passes.
            lastEventTimes.put(action, time);
            NetworkInfo network;
            // Switching on hashCode and then calling equals is a string switch written out by
            // hand; the equals check keeps another action with the same hash out of the branch.
            switch (action.hashCode()) {
                case -2128145023:
                    if (action.equals(Strings.decode(""))) {
                        Strings.decode("");
                        for (Listener listener : listeners) {
                            // Listener has no callback for this event
                        }
                    }
                    break;
                case -1886648615:
                    if (!action.equals(Strings.decode(""))) {
                        break;
                    }
                    Strings.decode("");
                    for (Listener listener : listeners) {
                        // The message is written once per DefaultListener present, so two
                        // registered instances produce two messages.
                        if (listener instanceof DefaultListener) {
                            Logger.log(Logger.INSTANCE, Strings.decode(""));
                        }
                    }
                    break;
                case -1513032534:
                    if (action.equals(Strings.decode(""))) {
                        Strings.decode("");
                        for (Listener listener : listeners) {
                            if (listener instanceof DefaultListener) {
                                Logger.log(Logger.INSTANCE, Strings.decode(""));
                            }
                        }
                    }
                    break;
                case -1454123155:
                    if (action.equals(Strings.decode(""))) {
                        Strings.decode("");
                        for (Listener listener : listeners) {
                            // Listener has no callback for this event
                        }
                    }
                    break;
                case -810471698:
                    if (action.equals(Strings.decode(""))) {
                        Strings.decode("");
                        for (Listener listener : listeners) {
                            if (listener instanceof DefaultListener) {
                                Logger.log(Logger.INSTANCE, Strings.decode(""));
                            }
                        }
                    }
                    break;
                case -403228793:
                    if (action.equals(Strings.decode(""))) {
                        // The branch depends on a string extra; if it matches neither compared
                        // value, no listener is touched.
                        String type = intent.getStringExtra(Strings.decode(""));
                        if (Intrinsics.areEqual(type, Strings.decode(""))) {
                            Strings.decode("");
                            for (Listener listener : listeners) {
                                if (listener instanceof DefaultListener) {
                                    Logger.log(Logger.INSTANCE, Strings.decode(""));
                                }
                            }
                        } else if (Intrinsics.areEqual(type, Strings.decode(""))) {
                            Strings.decode("");
                            for (Listener listener : listeners) {
                                // Listener has no callback for this event
                            }
                        }
                    }
                    break;
                case -343630553:
                    if (action.equals(Strings.decode(""))) {
                        // A missing extra leaves network null, so its state is null and equals
                        // neither DISCONNECTED nor CONNECTED; other states such as CONNECTING also
                        // fall through without a log.
                        NetworkInfo networkInfo = intent.getParcelableExtra(Strings.decode(""));
                        if (networkInfo != null) {
                            network = networkInfo;
                        } else {
                            network = null;
                        }
                        if ((network != null ? network.getState() : null) == NetworkInfo.State.DISCONNECTED) {
                            Strings.decode("");
                            for (Listener listener : listeners) {
                                if (listener instanceof DefaultListener) {
                                    Logger.log(Logger.INSTANCE, Strings.decode(""));
                                }
                            }
                        } else if ((network != null ? network.getState() : null) == NetworkInfo.State.CONNECTED) {
                            Strings.decode("");
                            for (Listener listener : listeners) {
                                if (listener instanceof DefaultListener) {
                                    Logger.log(Logger.INSTANCE, Strings.decode(""));
                                }
                            }
                        }
                    }
                    break;
                case 490310653:
                    if (action.equals(Strings.decode(""))) {
                        Strings.decode("");
                        for (Listener listener : listeners) {
                            if (listener instanceof DefaultListener) {
                                Logger.log(Logger.INSTANCE, Strings.decode(""));
                            }
                        }
                    }
                    break;
                case 525384130:
                    if (action.equals(Strings.decode(""))) {
                        Strings.decode("");
                        for (Listener listener : listeners) {
                            if (listener instanceof DefaultListener) {
                                Logger.log(Logger.INSTANCE, Strings.decode(""));
                            }
                        }
                    }
                    break;
                case 505380757:
                    if (action.equals(Strings.decode(""))) {
                        Strings.decode("");
                        for (Listener listener : listeners) {
                            // Listener has no callback for this event
                        }
                    }
                    break;
                case 823795052:
                    if (action.equals(Strings.decode(""))) {
                        Strings.decode("");
                        // Same shape as the other logging branches: one message per
                        // DefaultListener, nothing for other listener types.
                        for (Listener listener : listeners) {
                            if (listener instanceof DefaultListener) {
                                Logger.log(Logger.INSTANCE, Strings.decode(""));
                            }
                        }
                    }
                    break;
                case 1019184907:
                    if (action.equals(Strings.decode(""))) {
                        Strings.decode("");
                        for (Listener listener : listeners) {
                            if (listener instanceof DefaultListener) {
                                Logger.log(Logger.INSTANCE, Strings.decode(""));
                            }
                        }
                    }
                    break;
                case 1544582882:
                    if (action.equals(Strings.decode(""))) {
                        Strings.decode("");
                        for (Listener listener : listeners) {
                            if (listener instanceof DefaultListener) {
                                Logger.log(Logger.INSTANCE, Strings.decode(""));
                            }
                        }
                    }
                    break;
                case 1657371219:
                    if (action.equals(Strings.decode(""))) {
                        Strings.decode("");
                        for (Listener listener : listeners) {
                            if (listener instanceof DefaultListener) {
                                Logger.log(Logger.INSTANCE, Strings.decode(""));
                            }
                        }
                    }
                    break;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is dropped before the debounce table is touched.
            if (intent == null) {
                Strings.decode("");
                Strings.decode("");
                return;
            }
            final String action = intent.getAction();
            // A null or empty action is dropped here, so dispatchAction never switches on a null
            // string.
            if (action != null && action.length() != 0) {
                // Posting runs the dispatch later on the main thread, after onReceive has
                // returned; the lambda captures action and intent for that call.
                mainHandler.post(() -> dispatchAction(action, intent));
            } else {
                Strings.decode("");
                Strings.decode("");
            }
        }
    }
}
