/*
 * Exposes a list of files as indexed entries, giving each entry's name and an input stream over
 * its bytes. Out-of-range indexes and a null list yield null, and count reports -1 for a null
 * list. When a prefix is set, each stream is built fully in memory instead of reading the file
 * directly.
 */
package com.cyroza.engine.report;

import com.cyroza.engine.net.request.EntrySource;
import com.cyroza.engine.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

public final class FileEntrySource implements EntrySource {
    public final List<File> files;
    public final byte[] prefix;

    public FileEntrySource(List<File> files, byte[] prefix) {
        this.files = files;
        this.prefix = prefix;
    }

    @Override // com.cyroza.engine.net.request.EntrySource
    public String getName(int i) {
        List<File> list = this.files;
        if (list == null || i < 0 || i >= list.size()) {
            return null;
        }
        return this.files.get(i).getName();
    }

    @Override // com.cyroza.engine.net.request.EntrySource
    public int count() {
        List<File> list = this.files;
        if (list != null) {
            return list.size();
        }
        // -1 distinguishes a null list from an empty one, which counts 0.
        return -1;
    }

    @Override // com.cyroza.engine.net.request.EntrySource
    public InputStream openStream(int index) throws FileNotFoundException {
        List<File> list = this.files;
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        File f = this.files.get(index);
        f.getPath();
        if (this.prefix == null) {
            // Without a prefix, a missing file throws FileNotFoundException to the caller instead
            // of returning null.
            return new FileInputStream(f);
        }
        // The first four bytes of the file are replaced by the prefix.
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            fis = new FileInputStream(f);
            // A file shorter than four bytes cannot skip them all, so the entry yields null. For
            // example, a 10-byte file with a 2-byte prefix gives a stream of 2 + 6 = 8 bytes.
            boolean stripped = fis.skip(4L) == 4;
            if (!stripped) {
                return null;
            }
            baos.write(this.prefix);
            byte[] buf = new byte[5120];
            // Copies the rest in 5120-byte chunks until read returns -1, so the whole file is held
            // in memory.
            while (true) {
                int read = fis.read(buf);
                if (read == -1) {
                    break;
                }
                baos.write(buf, 0, read);
            }
            baos.flush();
            byte[] writeResult = baos.toByteArray();
            ByteArrayInputStream bais = new ByteArrayInputStream(writeResult);
            return bais;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(fis);
            IoUtils.closeQuietly(baos);
        }
    }
}
