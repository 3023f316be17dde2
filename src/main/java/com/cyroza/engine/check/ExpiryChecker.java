/*
 * Reports whether the context's expiry store considers a decoded key expired at the current
 * wall-clock time, and treats a null context as not expired.
 */
package com.cyroza.engine.check;

import com.cyroza.engine.store.core.EngineContext;

import lib.text.codec.Strings;

public final class ExpiryChecker {

    // 检测是否过期，true 表示已过期
    public static synchronized boolean checkExpiry( EngineContext context) {
        if (null != context) {
            //获取当前时间的毫秒数
            long time = System.currentTimeMillis();
            //从上下文中获取过期存储对象，检查是否已过期，并返回结果
            return context.getExpiryStore().isExpired(Strings.decode(""), time);
        }

        return false;
    }

}
