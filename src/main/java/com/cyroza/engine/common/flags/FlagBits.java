package com.cyroza.engine.common.flags;

// Bit tests on a flag value read from the engine's settings (a number or its text).
public final class FlagBits {

    private FlagBits() {
    }

    public static boolean hasFlag(Object value, int mask) {
        int flags;
        if (value instanceof Number) {
            flags = ((Number) value).intValue();
        } else if (value instanceof String) {
            try {
                flags = Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            return false;
        }
        return (flags & mask) != 0;
    }

    public static boolean isSet(Object value, int mask) {
        return hasFlag(value, mask);
    }
}
