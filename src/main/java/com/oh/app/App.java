/*
 * Passes this application to AppContext.init as soon as the process creates it.
 */
package com.oh.app;

import android.app.Application;

import f.n.h.b.a.AppContext;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
    }
}
