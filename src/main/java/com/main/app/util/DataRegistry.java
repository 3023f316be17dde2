package com.main.app.util;

import app.core.common.ThreadPool;

import kotlin.jvm.functions.Function0;

/** Runs list items' loading work (icons, labels) off the main thread. */
public final class DataRegistry {
    public static final DataRegistry INSTANCE = new DataRegistry();

    private DataRegistry() {
    }

    public static void execute(final Function0<?> task) {
        ThreadPool.executor.execute(task::invoke);
    }

    public static void register(Function0<?> task) {
        execute(task);
    }
}
