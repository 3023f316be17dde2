/*
 * Serves the engine's asset access: it reads one asset as text, or copies an asset folder tree
 * onto disk and counts the files copied. copyTree walks the tree recursively, and each leaf goes
 * through copyFile.
 */
package com.cyroza.engine.core;

import android.content.res.AssetManager;

import com.cyroza.engine.util.AssetReader;
import com.cyroza.engine.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import lib.text.codec.Strings;

// Reads and copies the engine's files out of the app's assets.
public final class CompletionHandler implements AssetReader {

    @Override
    public String readAsset(AssetManager assets, String name, String charset) {
        InputStream in = null;
        try {
            in = assets.open(name);
            // Returns null when the asset cannot be opened or read.
            return IoUtils.readToString(in, charset);
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    @Override
    public int extractAssets(AssetManager assets, String assetDir, String targetDir, List skip) {
        try {
            // Any I/O failure collapses to -1, and files copied before the failure stay in place.
            return copyTree(assets, assetDir, new File(targetDir), skip);
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * An asset with no listed children is treated as a file, so an empty asset folder is copied as
     * if it were a file. For a folder with a.so and sub/b.so, the result is 1 + 1 = 2.
     */
    private int copyTree(AssetManager assets, String assetPath, File target, List skip) throws IOException {
        String[] children = assets.list(assetPath);
        if (children == null || children.length == 0) {
            copyFile(assets, assetPath, target);
            return 1;
        }
        if (!target.exists() && !target.mkdirs()) {
            throw new IOException(target.getPath());
        }
        int count = 0;
        for (String child : children) {
            // Skip names are matched against the child name alone at every level, so a listed name
            // is skipped in any subfolder too, along with everything beneath it.
            if (skip != null && skip.contains(child)) {
                continue;
            }
            count += copyTree(assets, assetPath + "/" + child, new File(target, child), skip);
        }
        return count;
    }

    private void copyFile(AssetManager assets, String assetPath, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assets.open(assetPath);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(in);
        }
    }

    @Override
    public String getKeyPath() {
        return Strings.decode("");
    }
}
