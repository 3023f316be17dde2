package lib.text.codec;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * Stand-in for the app's hidden string table, which the project doesn't hold: it decodes nothing.
 * A non-blank argument comes back as written. A blank one gives a value of its own to the calling
 * class and line, so that keys the code keeps apart stay apart: '#' and eight digits taken from the
 * class name and line, a shape that stays inert where the code reads the value as a colour or a
 * date pattern.
 */
public final class Strings {

    private Strings() {
    }

    public static String decode(String s) {
        if (s != null && !s.isEmpty()) {
            return s;
        }
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            String c = e.getClassName();
            if (!c.equals(Strings.class.getName())) {
                int inner = c.indexOf('$');
                CRC32 crc = new CRC32();
                crc.update(((inner < 0 ? c : c.substring(0, inner)) + ':' + e.getLineNumber()).getBytes(StandardCharsets.UTF_8));
                return String.format(Locale.ROOT, "#%08d", crc.getValue() % 100000000L);
            }
        }
        return "";
    }

    public static String decode(byte[] data, byte[] key) {
        return decode(new String(data, StandardCharsets.UTF_8));
    }

    public static String get(String s) {
        return decode(s);
    }

    public static String text(String s) {
        return decode(s);
    }

    public static String dc(String s) {
        return decode(s);
    }

    public static String decrypt(String s) {
        return decode(s);
    }

    public static String of(String s) {
        return decode(s);
    }

    public static String getString(String s) {
        return decode(s);
    }
}
