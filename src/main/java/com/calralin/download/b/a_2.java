/*
 * Routes download commands that arrive as service start intents to the object returned by d_2.a(),
 * and stops the host service once that object's b() returns true. onCreate must run first: it
 * stores the Service and the d_2 instance and schedules the first check. The handler a_3 then
 * repeats that check through the static accessors a and b. The map b_3 ties a string key from each
 * intent to the Integer that a.a returned, so later commands for that key reuse it.
 */
package com.calralin.download.b;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.calralin.download.DownloadTask;
import com.calralin.download.d_2;

import lib.text.codec.Strings;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class a_2 extends com.kwad.sdk.h.a_2 {
    public d_2 a;
    public Service c;
    public final Map<String, Integer> b_3 = new ConcurrentHashMap();
    public final a_3 d = new a_3(this);

    // Stops the service once the downloader reports it is done, checking every 30 seconds.
    public static final class a_3 extends Handler {
        /**
         * Held weakly so a pending delayed message does not keep the object alive; once it is
         * gone, messages are ignored and no further check is scheduled.
         */
        public final WeakReference<a_2> a;

        public a_3(a_2 target) {
            a = new WeakReference(target);
        }

        @Override
        public final void handleMessage(Message message) {
            a_2 service = (a_2) a.get();
            if (service != null && message.what == 1) {
                d_2 downloader = a_2.a(service);
                // A missing instance or a false b() schedules the next check; after stopSelf
                // nothing is sent again, so the cycle ends.
                if (downloader == null || !downloader.b()) {
                    sendEmptyMessageDelayed(1, 30000L);
                } else {
                    a_2.b(service).stopSelf();
                }
            }
        }
    }

    private void a(Intent intent) {
        if (intent != null) {
            try {
                int intExtra = intent.getIntExtra(Strings.decode(""), 0);
                String stringExtra = intent.getStringExtra(Strings.decode(""));
                DownloadTask.DownloadRequest downloadRequest = (DownloadTask.DownloadRequest) intent.getSerializableExtra(Strings.decode(""));
                // Null when no earlier case 1 stored a value for this key; cases 3 and 4 then
                // throw on intValue(), and the catch below discards that exception.
                Integer num = (Integer) b_3.get(stringExtra);
                switch (intExtra) {
                    case 1:
                        // Replaces any earlier value stored under the same key.
                        b_3.put(stringExtra, Integer.valueOf(a.a(downloadRequest, null)));
                        return;
                    case 2:
                        a.c(num);
                        return;
                    case 3:
                        a.d(num.intValue());
                        return;
                    case 4:
                        a.b(num.intValue());
                        break;
                    default:
                        return;
                }
            } catch (Exception unused) {
            }
        }
    }

    @Override
    public void onCreate(Service service) {
        if (service != null) {
            this.c = service;
            this.a = d_2.a();
            this.d.sendEmptyMessageDelayed(1, 30000L);
        }
    }

    @Override
    public int onStartCommand(Service service, Intent intent, int i, int i2) {
        a(intent);
        return super.onStartCommand(service, intent, i, i2);
    }

    public static d_2 a(a_2 target) {
        return target.a;
    }

    public static Service b(a_2 target) {
        return target.c;
    }
}
