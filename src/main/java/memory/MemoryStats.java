package memory;

import android.app.ActivityManager;

import lib.text.codec.Strings;
import f.n.h.b.a.AppContext;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemoryStats {
    static {
        Strings.decode("");
    }

    public static final String memInfoPath = Strings.decode("");

    /**
     * Regular expression that picks the numeric value out of a line of the memory info file.
     */
    public static final Pattern numberPattern = Pattern.compile(Strings.decode(""));

    /**
     * Reads the memory info file to capture the total and available physical memory of the device.
     * @return
     *   An array of two elements. First element contains total and second one contains
     * available physical memory in bytes
     */
    public static long[] getMemoryTotals() {
        BufferedReader reader = null;
        long[] memory = {0, 0};
        try {
            reader = new BufferedReader(new FileReader(memInfoPath), 4096);
            int i = 0;
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }

                if (line.contains(Strings.decode(""))) {
                    Matcher matcher = numberPattern.matcher(line);
                    if (matcher.find()) {
                        // ram value in kb
                        memory[0] = Long.parseLong(matcher.group()) * 1024;
                    }
                    i++;
                } else if (line.contains(Strings.decode("")) || line.contains(Strings.decode(""))) {
                    Matcher matcher = numberPattern.matcher(line);
                    if (matcher.find()) {
                        // ram value in kb
                        memory[1] += Long.parseLong(matcher.group()) * 1024;
                    }
                    i++;
                }

                if (i >= 3) {
                    // break the loop so that we don't unnecessarily read the rest of file.
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (memory[0] == 0 || memory[1] == 0) {
            ActivityManager activityManager = (ActivityManager) AppContext.getContext().getSystemService(Strings.decode(""));
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            memory[0] = memoryInfo.totalMem;
            memory[1] = memoryInfo.availMem;
        }
        return memory;
    }

    /** The boost screen's name for getMemoryTotals(). */
    public static long[] getMemoryInfo() {
        return getMemoryTotals();
    }

    public static int getMemoryUsagePercent() {
        long[] memories = getMemoryTotals();
        if (memories[0] == 0) return 0;
        int percent = (int) ((memories[0] - memories[1]) * 100f / memories[0]);
        if (percent < 0) percent = 0;
        else if (percent > 100) percent = 100;
        return percent;
    }

    /** Total and available bytes of the data partition. */
    public static long[] getStorageSizes() {
        android.os.StatFs stat = new android.os.StatFs(android.os.Environment.getDataDirectory().getPath());
        return new long[]{stat.getTotalBytes(), stat.getAvailableBytes()};
    }
}
