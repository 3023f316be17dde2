package app.appmanager.appinfo.list;

import android.os.Handler;

import java.util.Timer;

public final class TimerHolder {
    public final Handler handler = new Handler();

    public Timer timer;
}
