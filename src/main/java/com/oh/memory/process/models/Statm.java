/*
 * Parses the single line of a process's statm file once into fields, in the file's order: size,
 * resident, shared, text, lib, data and dt. The only derived value is the resident size.
 */
package com.oh.memory.process.models;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** Memory pages of a process as /proc/[pid]/statm reports them. */
public final class Statm {
    private static final long PAGE_SIZE = 4096;

    public final long[] fields;

    private Statm(long[] fields) {
        this.fields = fields;
    }

    public static Statm get(int pid) throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/statm"))) {
            String line = reader.readLine();
            if (line == null) throw new IOException("empty statm for pid " + pid);
            String[] parts = line.trim().split("\\s+");
            long[] fields = new long[parts.length];
            for (int i = 0; i < parts.length; i++) {
                fields[i] = Long.parseLong(parts[i]);
            }
            return new Statm(fields);
        }
    }

    /** Resident set size in bytes. */
    public long getResidentSetSize() {
        // Index 1 is the resident page count, counted at 4096 bytes a page: 2500 pages give
        // 10,240,000 bytes.
        return fields[1] * PAGE_SIZE;
    }
}
