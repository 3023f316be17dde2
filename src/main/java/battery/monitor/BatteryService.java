/*
 * Serves the IBatteryMonitor binder interface from one static instance whose static fields hold
 * the battery state. start and stop are reference counted on a background work thread: the first
 * start restores saved timing, reads the charging flag and registers BatteryReceiver, and the last
 * stop unregisters it and clears timing. The receiver and a one-second tick on the same thread
 * update level, plug type, temperature and the full-charge timer. Changes reach binder listeners
 * through a copy of the client map posted to the main thread, and plug and charging changes are
 * delayed 500 ms and rechecked first.
 */
package battery.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import f.n.h.b.a.AppContext;
import lib.text.codec.Strings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public final class BatteryService extends IBatteryMonitor.BatteryMonitorStub {

    public static final String logTag = Strings.get("");

    public static final BatteryService INSTANCE;
    /**
     * Start calls minus stop calls, clamped at zero; most update and notify paths do nothing while
     * it is zero.
     */
    public static int registerCount;
    public static long startTime;
    public static int fullLevel;
    public static final Handler mainHandler;
    public static BroadcastReceiver receiver;
    /**
     * Milliseconds counted at full charge, capped at 600000; reaching the cap moves the stage from
     * 4 to 5.
     */
    public static long chargeTimeMillis;
    public static boolean resetPending;
    /**
     * Keyed by each client's binder and modified here through work-handler posts; notifiers copy
     * its values before leaving that thread.
     */
    public static final HashMap<IBinder, BatteryListener> clients;
    public static final Handler workHandler;
    public static final Handler tickHandler;
    public static int level;
    public static int plugType;
    public static int chargeState;
    public static int temperature;
    public static boolean charging;

    private BatteryService() {
    }

    @Override
    public void start() {
        // Posting keeps the count and the receiver registration on the work thread, the same
        // thread that runs the receiver.
        workHandler.post(BatteryService::startMonitoring);
    }

    public static final void startMonitoring() {
        INSTANCE.updateMonitoring(true);
    }

    @Override
    public void stop() {
        workHandler.post(BatteryService::stopMonitoring);
    }

    public static final void stopMonitoring() {
        INSTANCE.updateMonitoring(false);
    }

    // The receiver is registered for the first user and released after the last one.
    public final void updateMonitoring(boolean isStart) {
        if (isStart) {
            ++registerCount;
        } else {
            --registerCount;
        }
        Strings.get("");
        Strings.get("");

        // A stop with no matching start drives the count to -1 and is clamped back to 0. Because
        // this branch comes before the zero check, such a stop does not unregister a second time.
        if (registerCount < 0) {
            registerCount = 0;
        }   else if (isStart && registerCount == 1) {
            chargeTimeMillis = BatteryPrefs.INSTANCE.getContext().getSharedPreferences(BatteryPrefs.prefsName, Context.MODE_PRIVATE).getLong(BatteryPrefs.chargeTimeKey, 0); // 充电时间
            startTime = BatteryPrefs.INSTANCE.getContext().getSharedPreferences(BatteryPrefs.prefsName, Context.MODE_PRIVATE).getLong(BatteryPrefs.startTimeKey, 0);
            Strings.get("");
            boolean isCharging;
            // On API 23 and later the flag comes from BatteryManager; below that the previous
            // static value is kept.
            if (Build.VERSION.SDK_INT >= 23) {
                Object systemService = AppContext.context.getSystemService(Strings.get(""));
                if (systemService == null) {
                    throw new NullPointerException(Strings.get(""));
                }
                isCharging = ((BatteryManager) systemService).isCharging();
                kotlin.jvm.internal.Intrinsics.stringPlus(Strings.get(""), isCharging);
            } else {
                isCharging = charging;
            }
            charging = isCharging;

            receiver = new BatteryReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Strings.get(""));
            filter.addAction(Strings.get(""));
            filter.addAction(Strings.get(""));
            // These two extra actions are only listened for from API 23 on.
            if (Build.VERSION.SDK_INT >= 23) {
                filter.addAction(Strings.get(""));
                filter.addAction(Strings.get(""));
            }

            try {
                // Passing workHandler makes onReceive run on the work thread. A failed
                // registration is only printed, and the count stays raised.
                AppContext.getContext().registerReceiver(receiver, filter, null, workHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (registerCount == 0) {
            try {
                 AppContext.getContext().unregisterReceiver(receiver);
             } catch (Exception e) {
                 e.printStackTrace();
             }
             receiver = null;
             // Clearing timing here means the next session counts full-charge time from zero.
             // Setting resetPending skips the below-full reset until the level has been full once.
             resetPending = true;
             startTime = 0;
             chargeTimeMillis = 0;
             BatteryPrefs.INSTANCE.saveChargeTime(0);
             BatteryPrefs.INSTANCE.saveStartTime(0);
        }

    }

    @Override
    public int getChargeState(){
        return chargeState;
    }


    /**
     * The local holds seconds until the final division. Stages 2 and 3 estimate (100 - level) *
     * 100 + 600 seconds, or 80% of that when chargeState is not 1: level 50 gives 5600 s (93
     * minutes) or 4480 s (74 minutes). Stage 4 counts down what is left of 600000 ms, e.g. 120000
     * ms counted leaves 480 s, which is 8 minutes. Every other stage gives 0.
     */
    public final int estimateMinutes() {
        int minute = 0;
        int stage = this.getChargeStage();
        if (stage != 2 && stage != 3) {
            if (stage == 4) {
                long time = 600000L - chargeTimeMillis; //当前正在充电状态要倒计时
                minute = (int) (time / 1000);
            }
        } else if (chargeState == 1) {
            minute = (100 - level) * 100 + 600;
        } else {
            minute = (int) ((float) ((100 - level) * 100 + 600) * 0.8F);
        }
        return minute / 60;
    }


    //返回状态
    public final int getChargeStage() {
        // Stage 0 for a level outside 0 to 100 and 1 when not charging. While charging: 2 up to
        // 80, 3 from 81 to 99, and at 100 stage 4 until chargeTimeMillis reaches 600000, then 5.
        // The bounds use 100, not fullLevel.
        int stage = 0;
        if (level >= 0 && level <= 100) {
            if(charging) {
                if (level <= 80) {
                    stage = 2;
                } else if(level < 100){
                    stage = 3;
                } else {
                    if (chargeTimeMillis < 600000) { //已经充满电但未满10分钟
                        stage = 4;
                    } else {
                        stage = 5;
                    }
                }
            } else {
                stage = 1;
            }
        }

        return stage;
    }


    public final void onChargingStarted() {
        kotlin.jvm.internal.Intrinsics.stringPlus(Strings.get(""), registerCount);
        // Acts only while monitoring is active and the flag actually flips, so repeated start
        // signals give one scheduled callback.
        if (registerCount <= 0) {
            return ;
        }

        if (!charging) {
            charging = true;
            this.scheduleCharging(true, chargeState);
        }
    }

    public final void onChargingStopped() {
        kotlin.jvm.internal.Intrinsics.stringPlus(Strings.get(""), registerCount);
        if (registerCount <= 0) {
            return;
        }

        if (charging) {
            charging = false;
            this.scheduleCharging(false, chargeState);
        }
    }

    public final void broadcastPlugType(int estimateMinutes) {
        if (registerCount > 0 && !clients.isEmpty()) {
            HashSet listeners = new HashSet<>(clients.values());
            mainHandler.post(()-> BatteryService.notifyPlugType(listeners, estimateMinutes));
        }
    }

    /**
     * dispatchPlugState rechecks the change after 500 ms and takes its arguments in (dst, src)
     * order. Nothing is queued when there are no clients.
     */
    public final void schedulePlugState(int src, int dst) {
        if (registerCount > 0 && !clients.isEmpty()) {
            Strings.get("");
            Strings.get("");
            workHandler.postDelayed( ()-> BatteryService.dispatchPlugState(dst, src), 500L);
        }
    }

    public final void scheduleCharging(boolean isCharging, int chargeState) {
        if (registerCount > 0 && !clients.isEmpty()) {
            // dispatchCharging drops the callback if the charging flag no longer matches when it
            // runs.
            workHandler.postDelayed(()-> BatteryService.dispatchCharging(isCharging, chargeState), 500L);
        }
    }

    //对外接口快回调
    @Override
    public void registerClient(IBinder binder) {
        kotlin.jvm.internal.Intrinsics.stringPlus(Strings.get(""), binder);
        try {
            // If the client's process dies, it is removed. If linking fails, the client is still
            // added. Adds and removals both go through the work handler, so they apply in posting
            // order.
            binder.linkToDeath(()-> BatteryService.removeClient(binder), 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        workHandler.post(()-> BatteryService.putClient(binder));
    }

    public static final void removeClient(IBinder binder) {
        INSTANCE.unregisterClient(binder);
    }

    public static final void putClient(IBinder binder) {
        // Registering the same binder again replaces its entry, so each client still gets one
        // callback per event.
        clients.put(binder, BatteryListener.BatteryListenerStub.asInterface(binder));
    }

    public static final void notifyPlugType(HashSet listeners, int estimateMinutes) {
        // Runs on the main thread. A RemoteException from one listener is printed and the
        // remaining listeners are still called; the other notify methods follow the same pattern.
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            try {
            ((BatteryListener)iterator.next()).onPlugType(estimateMinutes);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    public static final void notifyLevelChanged(HashSet listeners, int src, int dst) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            try {
                ((BatteryListener)iterator.next()).onLevelChanged(src, dst);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    public static final void dispatchCharging(boolean isCharging, int chargeState) {
        // Unlike the scheduling step, this does not recheck the registration count or whether
        // clients are empty.
        if (isCharging != charging) {
            return;
        }

        HashSet listeners = new HashSet<>(clients.values());
        mainHandler.post(()-> BatteryService.notifyCharging(listeners, isCharging, chargeState));
    }

    public static final void notifyCharging(HashSet listeners, boolean isCharging, int chargeState) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            try {
                BatteryListener listener = (BatteryListener)iterator.next();

                // chargeState is the value captured when the change was scheduled, not a fresh
                // read.
                if (isCharging){
                    listener.onChargingStarted(chargeState);
                }else {
                    listener.onChargingStopped(chargeState);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    // Skips the callback when the plug type changed again in the meantime.
    public static final void dispatchPlugState(int dst, int src) {
        if (dst != plugType) {
            return;
        }

        HashSet listeners = new HashSet<>(clients.values());
        mainHandler.post(()-> BatteryService.notifyPlugState(listeners, src, dst));
    }

    public static final void notifyPlugState(HashSet listeners, int src, int dst) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            try {
                BatteryListener listener = (BatteryListener)iterator.next();
                listener.onPlugState(src, dst);
            } catch (RemoteException e) {
                e.printStackTrace();
                kotlin.jvm.internal.Intrinsics.stringPlus(Strings.get(""), e);
            }
        }
    }

    public static final void notifyTemperature(HashSet listeners, int src, int dst) {
        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            try {
                BatteryListener listener = (BatteryListener)iterator.next();
                listener.onTemperatureChanged(src, dst);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    //快回调的binder
    @Override
    public void unregisterClient(IBinder clientBinder) {
        kotlin.jvm.internal.Intrinsics.stringPlus(Strings.get(""), clientBinder);
        workHandler.post(()-> BatteryService.unregisterBinder(clientBinder));
    }

    public static final void unregisterBinder(IBinder clientBinder){
        clients.remove(clientBinder);
    }

    @Override
    public boolean isCharging2() {
        return charging;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public int getTemperature(){
        return temperature;
    }

    @Override
    public int getRemainingMinutes() {
        return estimateMinutes();
    }


    @Override
    public int getPlugType() {
        return plugType;
    }

    static {
        INSTANCE = new BatteryService();
        mainHandler = new Handler(Looper.getMainLooper());
        clients = new HashMap();

        // The default full scale, used until the receiver stores the broadcast maximum.
        BatteryService.fullLevel = 100;

        // One background thread backs both workHandler and tickHandler, so receiver work,
        // client-map changes and ticks run one at a time.
        HandlerThread handlerThread = new HandlerThread(Strings.get(""));
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());

        Looper looper = handlerThread.getLooper();

        // Once the battery is full, counts the charging time second by second.
        tickHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 102) {
                    // Clearing queued ticks first keeps a single chain even if the receiver has
                    // also sent one.
                    this.removeMessages(102);
                    // Outside stage 4 the chain ends without rescheduling, and only the receiver
                    // starts it again.
                    if (INSTANCE.getChargeStage() == 4) {

                        if (INSTANCE.level == BatteryService.fullLevel) {

                            long previousStart = startTime;
                            startTime = System.currentTimeMillis();
                            // With no earlier start time, the tick only saves the new one; later
                            // ticks add one second each.
                            if (previousStart != 0L) {
                                int oldStage = INSTANCE.getChargeStage();
                                int oldMinutes = INSTANCE.estimateMinutes();
                                chargeTimeMillis += 1000L;
                                int newStage = INSTANCE.getChargeStage();
                                int newMinutes = INSTANCE.estimateMinutes();
                                // Crossing into stage 5 clamps the count to exactly 600000, saves
                                // both values and broadcasts 0 minutes. The next tick then sees
                                // stage 5 and ends the chain.
                                if (oldStage == 4 && newStage == 5) {
                                    chargeTimeMillis = 600*1000;

                                    BatteryPrefs.INSTANCE.saveChargeTime(chargeTimeMillis);
                                    BatteryPrefs.INSTANCE.saveStartTime(startTime);
                                    INSTANCE.broadcastPlugType(0);
                                } else {
                                    // Otherwise values are saved and broadcast only when the
                                    // whole-minute estimate changes: going from 120000 to 121000
                                    // ms turns 480 s into 479 s, so 8 minutes becomes 7 and 7 is
                                    // sent.
                                    if (oldMinutes != newMinutes) {
                                        BatteryPrefs.INSTANCE.saveChargeTime(chargeTimeMillis);
                                        BatteryPrefs.INSTANCE.saveStartTime(startTime);
                                        INSTANCE.broadcastPlugType(newMinutes);
                                    }
                                }

                            } else {
                                BatteryPrefs.INSTANCE.saveStartTime(startTime);
                            }


                        }

                        // Rescheduling happens even when level differs from fullLevel, so the
                        // chain keeps running without counting time.
                        this.sendEmptyMessageDelayed(102, 1000L);
                    }

                }
            }
        };
    }
    }
