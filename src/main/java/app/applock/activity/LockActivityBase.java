package app.applock.activity;

import android.annotation.SuppressLint;

import java.util.LinkedHashMap;

import app.suite.framework.base.app.BaseActivity;

@SuppressLint({"Registered"})
public class LockActivityBase extends BaseActivity {
    public LockActivityBase() {
        // The allocated map is not kept.
        new LinkedHashMap<>();
    }
}
