package com.oh.clean;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.clean.service.CleanServiceStub;

/** The bound service of the clean engine: its binder runs the scans (CleanServiceStub). */
public final class CleanService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return CleanServiceStub.INSTANCE;
    }
}
