package app.applock.activity;

import android.annotation.SuppressLint;

import java.util.LinkedHashMap;

import f.n.h.b.a.BaseActivity;

@SuppressLint({"Registered"})
public class LockActivityBase extends BaseActivity {
    public LockActivityBase() {
        // The allocated map is not kept.
        new LinkedHashMap<>();
    }
}
