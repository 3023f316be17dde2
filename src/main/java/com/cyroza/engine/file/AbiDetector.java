package com.cyroza.engine.file;

import android.content.ContextWrapper;
import android.os.Build;
import android.text.TextUtils;

import com.cyroza.engine.store.core.AppContext;

import java.lang.reflect.Method;

import lib.text.codec.Strings;

public final class AbiDetector {
    public static int detectArch() {
        int flag = readSystemFlag();
        if (flag == -1) {
            // fall back to the suffix of the native library directory
            ContextWrapper ctx = AppContext.getInstance();
            if (ctx != null) {
                String path = ctx.getApplicationInfo().nativeLibraryDir;
                flag = !TextUtils.isEmpty(path)
                        ? (path.endsWith(Strings.get("")) ? 2 : 1)
                        : -1;
            } else {
                flag = -1;
            }
            if (flag == -1) {
                flag = FileHeaders.getFileType(Strings.get(""));
            }
        }
        String[] names;
        if (flag != 1) {
            if (flag != 2) {
                return 0;
            }
            Object raw = ReflectInvoker.invoke(Strings.get(""), Strings.get(""));
            names = raw == null ? null : (String[]) raw;
            return (names == null || names.length <= 0) ? 0 : archFromName(names[0]);
        }
        Object raw = ReflectInvoker.invoke(Strings.get(""), Strings.get(""));
        names = raw == null ? null : (String[]) raw;
        return (names == null || names.length <= 0) ? 0 : archFromName(names[0]);
    }

    public static int archFromName(String name) {
        if (name == null) return -1;
        if (name.startsWith(Strings.get(""))) return 6;
        if (name.startsWith(Strings.get(""))) return 0;
        if (Strings.get("").equals(name)) return 1;
        if (Strings.get("").equals(name)) return 2;
        if (Strings.get("").equals(name)) return 3;
        if (Strings.get("").equals(name)) return 4;
        if (Strings.get("").equals(name)) return 5;
        Strings.get("").equals(name);
        return -1;
    }

    // Reads a boolean through reflection: 2 when true, 1 when false, -1 when unavailable.
    public static int readSystemFlag() {
        int flag;
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                Class clazz = Class.forName(Strings.get(""));
                String methodName = Strings.get("");
                Class[] paramTypes = new Class[0];
                Method method = clazz.getDeclaredMethod(methodName, paramTypes);
                method.setAccessible(true);
                Object result = method.invoke(null, new Object[0]);
                if (result != null) {
                    return (Boolean) result ? 2 : 1;
                }
            } else {
                return -1;
            }
        } catch (Exception e) {
            flag = -1;
            e.printStackTrace();
            return flag;
        }

        return -1;
    }
}
