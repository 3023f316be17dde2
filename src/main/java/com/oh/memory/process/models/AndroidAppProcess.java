/*
 * Builds a process record for a pid from two /proc files, rejecting the pid unless it looks like
 * an app. The constructor throws IOException when a file cannot be read, and
 * NotAndroidAppProcessException when the name or uid fails the checks.
 */
package com.oh.memory.process.models;

import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** A process under /proc that runs an installed app: its pid, uid and process name. */
public class AndroidAppProcess {
    public final int pid;
    public final String name;
    public final int uid;

    public AndroidAppProcess(int pid) throws IOException, NotAndroidAppProcessException {
        this.pid = pid;
        this.name = readCmdline(pid);
        this.uid = readUid(pid);
        // Kernel threads have an empty cmdline, native daemons a path, and app processes a dotted
        // package-style name; the uid must also lie in the app range of android.os.Process, 10000
        // to 19999.
        if (name.isEmpty() || name.startsWith("/") || !name.contains(".")
                || uid < Process.FIRST_APPLICATION_UID || uid > Process.LAST_APPLICATION_UID) {
            throw new NotAndroidAppProcessException(pid);
        }
    }

    private static String readCmdline(int pid) throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"))) {
            String line = reader.readLine();
            if (line == null) return "";
            // cmdline separates arguments with NUL and has no newline, so the one line read holds
            // all of them; only the first is kept.
            int end = line.indexOf('\0');
            return (end < 0 ? line : line.substring(0, end)).trim();
        }
    }

    private static int readUid(int pid) throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Uid:")) {
                    // The Uid line lists the real, effective, saved and filesystem uids, and the
                    // first, the real uid, is taken: "Uid:\t10123\t10123\t10123\t10123" gives
                    // 10123.
                    return Integer.parseInt(line.substring(4).trim().split("\\s+")[0]);
                }
            }
        }
        throw new IOException("no Uid line for pid " + pid);
    }

    public static final class NotAndroidAppProcessException extends Exception {
        public NotAndroidAppProcessException(int pid) {
            super("process " + pid + " is not an app process");
        }
    }
}
