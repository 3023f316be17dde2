/*
 * A Runnable that appends its content to the file at path in one write, keeping the existing text.
 * Logger.writeToFile queues instances on a single-thread executor, so log appends run one after
 * another in the order they were submitted.
 */
package com.cyroza.engine.util;

import lib.text.codec.Strings;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public final class FileAppendTask implements Runnable {

    public final String path;

    public final String content;

    public final String tag;

    public FileAppendTask(String path, String content, String tag) {
        this.path = path;
        this.content = content;
        this.tag = tag;
    }

    @Override
    public final void run() {
        BufferedWriter writer = null;

        try {
            // Passing true to FileWriter opens the file in append mode and creates the file if it
            // does not exist.
            writer = new BufferedWriter(new FileWriter(path, true));
            writer.write(content);
            StringBuilder builder = new StringBuilder();
            builder.append(Strings.decode("")).append(path).append(Strings.decode(""));
        } catch (IOException e) {
            e.printStackTrace();
            StringBuilder builder = new StringBuilder();
            builder.append(Strings.decode("")).append(path).append(Strings.decode(""));
        } finally {
            // writer is still null when the FileWriter constructor failed, so close is only
            // attempted on an opened writer; closing also flushes the buffered content to the
            // file.
            if (null != writer) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
