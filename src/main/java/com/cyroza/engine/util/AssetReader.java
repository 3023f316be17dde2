package com.cyroza.engine.util;

import android.content.res.AssetManager;

import java.util.List;

// Reads the engine's files out of the app's assets.
public interface AssetReader {

    // The asset's text, or null when it can't be read.
    String readAsset(AssetManager assets, String name, String charset);

    // Copies the files under the asset folder into the target folder, leaving out the names in skip;
    // the number of files copied, or -1 on failure.
    int extractAssets(AssetManager assets, String assetDir, String targetDir, List skip);

    // Folder (under the extracted files) that holds the key files.
    String getKeyPath();
}
