/*
 * Deletes, copies and reads local files. copy chooses between copyFile, which removes any existing
 * target and moves bytes with FileChannel.transferTo, and copyDirectory, which walks a folder tree
 * through copyFile and itself while counting failures. deleteRecursively removes children before
 * their folder. readFirstLine returns a file's first line, or "" when reading fails.
 */
package com.cyroza.engine.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class FileUtils {
    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // Only regular files are deleted; a directory path is left alone and the result of delete
        // is ignored.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    public static boolean copyFile(File src, File dst) {
        // Returns false without touching anything when src is missing or not a regular file, or
        // when dst is a directory.
        if (!(src.exists() && src.isFile()) || dst.isDirectory()) {
            return false;
        }
        if (dst.exists()) {
            dst.delete();
        }
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inputStream = new FileInputStream(src);
            outputStream = new FileOutputStream(dst);
            inChannel = inputStream.getChannel();
            outChannel = outputStream.getChannel();
            // The whole source goes to transferTo from offset 0 in one call; true is returned
            // before the finally block closes the streams and channels.
            inChannel.transferTo(0, inChannel.size(), outChannel);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static int copyDirectory(File src, File dst) {
        // Returns the count of files that failed to copy. It returns -1 when dst cannot be created
        // or once more than five failures build up across the tree; for example, three failures
        // here plus three from a subfolder make six.
        int err = 0;
        if (!dst.exists() && !dst.mkdirs()) {
            return -1;
        }
        File[] files = src.listFiles();
        // listFiles gives null when src is not a readable directory; dst has already been created
        // by then, and 0 is returned.
        if (files == null) {
            return 0;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                if (!copyFile(files[i], new File(dst, files[i].getName()))) {
                    err++;
                    if (err > 5) {
                        return -1;
                    }
                }

            }
            if (files[i].isDirectory()) {
                int ret = copyDirectory(files[i], new File(dst, files[i].getName()));
                if (ret < 0) {
                    return ret;
                }
                // A subfolder's failure count is added to this folder's, so the limit of five
                // applies to the whole tree, and a -1 from below is passed straight up.
                err += ret;
                if (err > 5) {
                    return -1;
                }
            }
        }
        return err;
    }

    public static String readFirstLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            // For an empty file readLine returns null, so the result is null rather than "".
            String line = reader.readLine();
            reader.close();
            return line;
        } catch (Exception e) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            return "";
        } catch (Throwable error) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            throw error;
        }
    }

    public static void deleteRecursively(String dirPath) {
        File dir = new File(dirPath);
        if (dir.exists()) {
            if (dir.isFile()) {
                dir.delete();
                return;
            }
            String[] names = dir.list();
            if (names != null) {
                for (String name : names) {
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    } else {
                        String childPath;
                        // A separator is added only when dirPath lacks a trailing one, so "/a/"
                        // and "/a" both give "/a/b" for child b.
                        if (dirPath.endsWith(File.separator)) {
                            childPath = dirPath + name;
                        } else {
                            childPath = dirPath + File.separator + name;
                        }
                        File child = new File(childPath);
                        if (child.isFile()) {
                            child.delete();
                        }
                        if (child.isDirectory()) {
                            deleteRecursively(childPath);
                        }
                    }
                }
                // The folder is removed only after its children; if list() returned null it is
                // kept.
                dir.delete();
            }
        }
    }

    // Copies a file, or a folder with what it holds.
    public static boolean copy(File src, File dst) {
        // A folder counts as copied only when copyDirectory reports zero failures, so one failed
        // file makes this false.
        return src.isDirectory() ? copyDirectory(src, dst) == 0 : copyFile(src, dst);
    }
}
