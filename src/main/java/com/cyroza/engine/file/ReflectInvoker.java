package com.cyroza.engine.file;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

// Reads a static field, or calls a static no-argument method, of a class named at run time.
public final class ReflectInvoker {

    private ReflectInvoker() {
    }

    public static Object invoke(String className, String memberName) {
        try {
            Class clazz = Class.forName(className);
            try {
                Field field = clazz.getDeclaredField(memberName);
                field.setAccessible(true);
                return field.get(null);
            } catch (NoSuchFieldException e) {
                Method method = clazz.getDeclaredMethod(memberName);
                method.setAccessible(true);
                return method.invoke(null);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
